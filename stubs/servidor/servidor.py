#!/usr/bin/env python3
"""Servidor substituto do app logbr.

Faz as vezes do back end PHP do app (os scripts POST /mobile/<script>.php), que não se pode ter.
Só biblioteca padrão do Python 3. As respostas são calculadas a partir de um arquivo de dados de
partida (dados.json: celulares, bases, entregadores, rotas, pontos, ocorrências, D-Zero, pontos de
endereço, versão) e do que o app já enviou, guardado na pasta de estado (estado.json, partes e
imagens, despejos de limpeza), de modo que um reinício mantém o que foi recebido.

    python3 stubs/servidor/servidor.py [--porta 18080] [--dados stubs/servidor/dados.json] [--estado DIR]
"""
import argparse
import base64
import binascii
import json
import os
import re
import sys
import threading
import unicodedata
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

PASTA = os.path.dirname(os.path.abspath(__file__))
# Diferença máxima aceita entre o relógio do aparelho e o do servidor (segundos)
TOLERANCIA_RELOGIO = 5 * 60


def inteiro(valor, padrao=0):
    try:
        return int(str(valor).strip())
    except (TypeError, ValueError):
        return padrao


def agora():
    return datetime.now().strftime("%d/%m/%Y %H:%M:%S")


def relogio_ok(texto, formato):
    """True se a data do aparelho (no formato dado) está perto da hora do servidor."""
    try:
        data = datetime.strptime(texto or "", formato)
    except ValueError:
        return False
    return abs((data - datetime.now()).total_seconds()) <= TOLERANCIA_RELOGIO


def ler_json(texto):
    try:
        return json.loads(texto)
    except (TypeError, ValueError):
        return None


def nome_arquivo(chave):
    return re.sub(r"[^A-Za-z0-9_.-]", "_", chave)[:150] or "_"


def sem_acento(texto):
    return "".join(c for c in unicodedata.normalize("NFD", str(texto)) if not unicodedata.combining(c)).lower()


class Servidor:
    """Dados de partida + estado guardado. Um pedido por vez mexe no estado (self.trava)."""

    def __init__(self, arq_dados, pasta_estado):
        with open(arq_dados, encoding="utf-8") as f:
            self.dados = json.load(f)
        self.pasta = pasta_estado
        os.makedirs(self.pasta, exist_ok=True)
        self.arq_estado = os.path.join(self.pasta, "estado.json")
        self.trava = threading.Lock()
        self.estado = {"contadores": {"idMov": 1000, "idSol": 700000, "idJornada": 0},
                       "movimentos": {}, "jornadas": {}, "pontos": {}, "insumos": {},
                       "posicoes": {}, "historico": {}, "imagens": {}, "dzero": {}, "limpezas": {}}
        if os.path.exists(self.arq_estado):
            with open(self.arq_estado, encoding="utf-8") as f:
                self.estado.update(json.load(f))

    # ---- estado ----
    def gravar(self):
        tmp = self.arq_estado + ".tmp"
        with open(tmp, "w", encoding="utf-8") as f:
            json.dump(self.estado, f, ensure_ascii=False, indent=1)
        os.replace(tmp, self.arq_estado)

    def proximo(self, nome):
        self.estado["contadores"][nome] += 1
        return self.estado["contadores"][nome]

    # ---- consultas aos dados de partida ----
    def celular(self, numCel=None, idCel=None):
        """O celular cadastrado com esse número e/ou id (os dois têm de bater quando dados)."""
        for c in self.dados["celulares"]:
            if numCel is not None and c["numCel"] != str(numCel).strip():
                continue
            if idCel is not None and c["idCel"] != inteiro(idCel, -1):
                continue
            return c
        return None

    def entregadores(self, idBase):
        return [{k: e[k] for k in ("idEntregador", "entregador", "senha", "aplicativo")}
                for e in self.dados["entregadores"] if e["idBase"] == idBase]

    def rota(self, idRota):
        return next((r for r in self.dados["rotas"] if r["id_rota"] == idRota), None)

    def rota_dedicada(self, idRota):
        return next((r for r in self.dados["rotasDedicadas"] if r["idRotaDedicada"] == idRota), None)

    def ponto_endereco(self, idPonto, idBase):
        return next((p for p in self.dados["pontosEndereco"]
                     if p["idPonto"] == idPonto and p["idBase"] == idBase), None)

    def dados_dedicados(self, cel):
        return {"operacaoDedicada": cel["operacaoDedicada"], "idRotaDedicada": cel["idRotaDedicada"],
                "rotaDedicada": cel["rotaDedicada"]}

    def movimento_do_celular(self, f):
        """O movimento idMov, desde que seja do celular numCel/idCel enviado."""
        cel = self.celular(f.get("numCel", ""), f.get("idCel", ""))
        mov = self.estado["movimentos"].get(str(inteiro(f.get("idMov"))))
        if cel is None or mov is None or mov["idCel"] != cel["idCel"]:
            return None
        return mov

    # ---- scripts ----
    def buscaVersao(self, f):
        v = self.dados["versao"]
        erro = 0 if relogio_ok(f.get("dataAtual"), "%d%m%Y%H%M%S") else 1
        return {"dados": {"ultimaVersao": v["ultimaVersao"], "urlVersao": v["urlVersao"], "erroData": erro}}

    def ativaCel(self, f):
        cel = self.celular(f.get("numCel", ""))
        if cel is None or cel["senha"] != f.get("senha", "").strip():
            return {"confirma": "0", "erro": "Celular ou senha inválidos"}
        r = {"confirma": "1", "idCel": cel["idCel"], "idBase": cel["idBase"],
             "dadosEntregador": self.entregadores(cel["idBase"])}
        r.update(self.dados_dedicados(cel))
        return r

    def buscaSenhas(self, f):
        cel = self.celular(idCel=f.get("idCelular", ""))
        if cel is None or cel["idBase"] != inteiro(f.get("idBase")):
            return "ERRO: celular não cadastrado"
        r = self.dados_dedicados(cel)
        r["dadosEntregador"] = self.entregadores(cel["idBase"])
        return r

    def buscaRotas(self, f):
        cel = self.celular(f.get("numCel", ""), f.get("idCel", ""))
        if cel is None or cel["idBase"] != inteiro(f.get("idBase")):
            return {"dados": ""}
        campos = ("id_rota", "id_rota_ponto", "tipo_operacao", "rota", "coleta_caixa",
                  "foto_folha_rotina", "hora_inicio", "rotina_insumos", "rotina_biologico")
        rotas = [{k: r[k] for k in campos} for r in self.dados["rotas"] if cel["idCel"] in r["celulares"]]
        return {"dados": rotas or ""}

    def inicioRota(self, f):
        cel = self.celular(f.get("numCel", ""), f.get("idCel", ""))
        rota = self.rota(inteiro(f.get("idRota")))
        if cel is None or rota is None or cel["idCel"] not in rota["celulares"]:
            return {"idMov": 0}
        if not relogio_ok(f.get("dtHoraCel"), "%Y|%m|%d|%H|%M|%S"):
            return {"idMov": -1}
        idMov = self.proximo("idMov")
        self.estado["movimentos"][str(idMov)] = {
            "idMov": idMov, "dedicado": 0, "idRota": rota["id_rota"], "idCel": cel["idCel"],
            "numCel": cel["numCel"], "idBase": cel["idBase"], "entregador": f.get("entregador", ""),
            "odometro": f.get("odometro", ""), "placa": f.get("placa", ""),
            "latIni": f.get("latIni", ""), "lonIni": f.get("lonFim", ""),  # o app manda lonFim
            "dtHoraCel": f.get("dtHoraCel", ""), "inicio": agora()}
        self.gravar()
        return {"idMov": idMov}

    def buscaPontos(self, f):
        mov = self.estado["movimentos"].get(str(inteiro(f.get("idMov"))))
        if mov is None:
            return {"pontos": ""}
        if mov["dedicado"]:
            pontos = mov["pontos"]
        else:
            rota = self.rota(mov["idRota"])
            pontos = []
            for p in rota["pontos"]:
                p = dict(p)
                p.setdefault("tipoOperacao", rota["tipo_operacao"])
                p.setdefault("dZero", 0)
                pontos.append(p)
        # pontos já finalizados e enviados nesse movimento não voltam
        feitos = {p["idSol"] for p in self.estado["pontos"].values()
                  if p["idMov"] == mov["idMov"] and inteiro(p.get("refeito")) != 1}
        return {"pontos": [p for p in pontos if p["idSol"] not in feitos]}

    def buscaOcorrencias(self, f):
        if self.celular(idCel=f.get("idCel", "")) is None:
            return {"ocorrencias": ""}
        return {"ocorrencias": self.dados["ocorrencias"]}

    def buscaSolDZero(self, f):
        idSol = inteiro(f.get("idSolDzero"))
        mov = self.estado["movimentos"].get(str(inteiro(f.get("idMov"))))
        if mov is None:
            return {"erro": "Rota não iniciada no servidor"}
        sol = next((s for s in self.dados["solDZero"] if s["idSol"] == idSol), None)
        if sol is None or sol["idBase"] != mov["idBase"]:
            return {"erro": "Solicitação D-Zero %s não encontrada" % f.get("idSolDzero", "")}
        dono = self.estado["dzero"].setdefault(str(idSol), mov["idMov"])
        if dono != mov["idMov"]:
            return {"erro": "Solicitação D-Zero %d já atribuída a outra rota" % idSol}
        self.gravar()
        r = {k: v for k, v in sol.items() if k != "idBase"}
        tipo = self.rota(mov["idRota"])["tipo_operacao"] if not mov["dedicado"] else mov["tipoOp"]
        r.update({"dZero": 1, "tipoOperacao": tipo})
        return r

    def criaMovMotoq_v2(self, f):
        if f.get("c") != self.dados["chaveApp"]:
            return {"info": "Chave do aplicativo inválida"}
        cel = self.celular(f.get("numCel", ""), f.get("idCelular", ""))
        if cel is None:
            return {"info": "Celular não cadastrado"}
        rota = self.rota_dedicada(inteiro(f.get("idRotaDedicada")))
        if cel["operacaoDedicada"] != 1 or rota is None or rota["idRotaDedicada"] != cel["idRotaDedicada"]:
            return {"info": "Celular sem permissão para esta rota dedicada"}
        if not any(e["idEntregador"] == inteiro(f.get("idEntregador")) for e in self.entregadores(cel["idBase"])):
            return {"info": "Entregador não encontrado"}
        coletas, entregas = ler_json(f.get("coletas")), ler_json(f.get("entregas"))
        if not isinstance(coletas, list) or not isinstance(entregas, list) \
                or not all(isinstance(e, dict) for e in coletas + entregas):
            return {"info": "Pontos inválidos"}
        if not any(str(e.get("tipo")) == "9" and str(e.get("id_ponto", "")).strip() for e in entregas):
            return {"info": "Selecione o ponto final"}
        escolhidos = []
        for e, coleta in [(e, True) for e in coletas] + [(e, False) for e in entregas]:
            pe = self.ponto_endereco(inteiro(e.get("id_ponto")), cel["idBase"])
            if pe is None:
                return {"info": "Ponto %s não encontrado" % e.get("id_ponto")}
            escolhidos.append((e, pe, coleta))
        for mov in self.estado["movimentos"].values():
            if mov.get("operacaoMobile") == f.get("operacaoMobile") and mov["idCel"] == cel["idCel"]:
                return {"idMov": mov["idMov"], "tipoOp": mov["tipoOp"]}  # repetição
        idMov, tipo = self.proximo("idMov"), rota["tipoOperacao"]
        pontos = []
        for e, pe, coleta in escolhidos:
            idSol = self.proximo("idSol")
            final = not coleta and str(e.get("tipo")) == "9"
            pontos.append({"idSol": idSol, "idPonto": pe["idPonto"], "idRotaPonto": idSol, "idCliente": 0,
                           "cliente": pe["ponto"], "ponto": pe["ponto"], "endereco": pe["endereco"],
                           "bairro": pe["bairro"], "cidade": pe["cidade"], "complemento": pe["complemento"],
                           "coleta": 1 if coleta else 0, "entrega": 0 if coleta else 1,
                           "tipoPonto": 9 if final else 5, "dZero": 0, "tipoOperacao": tipo, "tipoLocal": 1,
                           "janelaInicio": "", "janelaFim": "", "coletaCaixaPonto": 0,
                           "clienteSolicita": 0, "sequencia": inteiro(e.get("sequencia"))})
        self.estado["movimentos"][str(idMov)] = {
            "idMov": idMov, "dedicado": 1, "idRota": -rota["idRotaDedicada"], "tipoOp": tipo,
            "idCel": cel["idCel"], "numCel": cel["numCel"], "idBase": cel["idBase"],
            "idEntregador": inteiro(f.get("idEntregador")), "entregador": f.get("entregador", ""),
            "odometro": f.get("odoIni", ""), "placa": f.get("placa", ""),
            "operacaoMobile": f.get("operacaoMobile", ""), "pontos": pontos, "inicio": agora()}
        self.gravar()
        return {"idMov": idMov, "tipoOp": tipo}

    def buscaPontosEnderecos(self, f):
        if f.get("c") != self.dados["chaveApp"]:
            return "ERRO: chave do aplicativo inválida"
        idBase, idRota = inteiro(f.get("idBase")), inteiro(f.get("idRotaDedicada"))
        busca = sem_acento(f.get("pesquisa", "").strip())
        achados = []
        for p in self.dados["pontosEndereco"]:
            if p["idBase"] != idBase:
                continue
            if f.get("apenasDedicado") == "1" and p["idRotaDedicada"] != idRota:
                continue
            texto = sem_acento(" ".join(str(p[k]) for k in ("ponto", "endereco", "bairro", "cidade", "cep")))
            if busca in texto:
                achados.append(p)
        return {"pontosEndereco": achados}

    def syncInicioJornadaDedicada(self, f):
        if f.get("c") != self.dados["chaveApp"]:
            return {"info": "Chave do aplicativo inválida"}
        cel = self.celular(f.get("numCel", ""), f.get("idCelular", ""))
        if cel is None or cel["operacaoDedicada"] != 1:
            return {"info": "Celular sem operação dedicada"}
        if not any(e["idEntregador"] == inteiro(f.get("idEntregador")) for e in self.entregadores(cel["idBase"])):
            return {"info": "Entregador não encontrado"}
        chave = f.get("operacaoMobile", "")
        jornada = self.estado["jornadas"].get(chave)
        if jornada is None:
            jornada = {"idJornadaDedicada": self.proximo("idJornada"), "idCel": cel["idCel"],
                       "idBase": cel["idBase"], "idEntregador": inteiro(f.get("idEntregador")),
                       "entregador": f.get("entregador", ""), "latitude": f.get("latitude", ""),
                       "longitude": f.get("longitude", ""), "dataInicial": f.get("dataInicial", ""),
                       "fim": None}
            self.estado["jornadas"][chave] = jornada
            self.gravar()
        r = {"confirma": 1, "idJornadaDedicada": jornada["idJornadaDedicada"]}
        r.update(self.dados_dedicados(cel))
        r["pontosEndereco"] = [p for p in self.dados["pontosEndereco"]
                               if p["idRotaDedicada"] == cel["idRotaDedicada"] and p["idBase"] == cel["idBase"]]
        return r

    def syncFimJornadaDedicada(self, f):
        if f.get("c") != self.dados["chaveApp"]:
            return {"info": "Chave do aplicativo inválida"}
        jornada = self.estado["jornadas"].get(f.get("operacaoMobile", ""))
        if jornada is None or jornada["idCel"] != inteiro(f.get("idCelular"), -1):
            return {"info": "Jornada não encontrada"}
        if jornada["fim"] is None:
            jornada["fim"] = {k: f.get(k, "") for k in
                              ("idEntregador", "entregador", "latitude", "longitude", "dataFinal")}
            self.gravar()
        return {"confirma": 1}

    def syncMovimentacoes(self, script, f):
        mov = self.movimento_do_celular(f)
        if mov is None:
            return "ERRO: celular ou movimentação desconhecidos"
        chave = "%s_%s_%s" % (mov["idMov"], f.get("idSol", ""), f.get("operacaoMobile", ""))
        if chave not in self.estado["pontos"]:  # repetição não muda nada
            ponto = dict(f)
            ponto.update({"script": script, "idMov": mov["idMov"], "idSol": inteiro(f.get("idSol")),
                          "recebido": agora()})
            for k in ("itens", "insumos"):
                ponto[k] = ler_json(f.get(k)) if f.get(k) else f.get(k, "")
            self.estado["pontos"][chave] = ponto
            if f.get("tipoPonto") == "9":
                mov["fim"] = {"odometroFinal": f.get("odometroFinal", ""), "recebido": agora()}
            self.gravar()
        return "OK"

    def syncMovimentacoes_material_insumo(self, f):
        mov = self.movimento_do_celular(f)
        lista = ler_json(f.get("insumos"))
        if mov is None or not isinstance(lista, dict) or not isinstance(lista.get("insumos"), list):
            return "ERRO: dados inválidos"
        previstos = {i["codigo"] for i in (self.rota(mov["idRota"]) or {}).get("insumos", [])}
        for i in lista["insumos"]:
            chave = "%s_%s" % (mov["idMov"], i.get("codigo", ""))
            if chave not in self.estado["insumos"]:
                self.estado["insumos"][chave] = dict(i, previsto=i.get("codigo") in previstos, recebido=agora())
        self.gravar()
        return "OK"

    def syncPosicao(self, f):
        return self.guardar_lista(f, "posicoes", "posicoes", "idPosicao")

    def syncHistoricoLocalizacao(self, f):
        # o aparelho reusa o id das linhas já enviadas e apagadas: a chave é a linha inteira
        return self.guardar_lista(f, "historico", "historico", "id", linha_inteira=True)

    def guardar_lista(self, f, campo, onde, chave_id, linha_inteira=False):
        cel = self.celular(f.get("numCel", ""), f.get("idCel", ""))
        dados = ler_json(f.get(campo))
        if cel is None or not isinstance(dados, dict) or not isinstance(dados.get(campo), list):
            return {"confirma": "0"}
        ids = []
        for item in dados[campo]:
            if not isinstance(item, dict) or chave_id not in item:
                continue
            chave = json.dumps(item, sort_keys=True) if linha_inteira else item[chave_id]
            self.estado[onde].setdefault("%s_%s" % (cel["idCel"], chave), dict(item, idCel=cel["idCel"]))
            ids.append(item[chave_id])
        self.gravar()
        return {"confirma": "1", "ids": ids}

    def parte_imagem(self, tipo, chave, f, extras):
        """Guarda uma parte (chave+parte; repetição inofensiva) e monta a imagem quando chegam todas."""
        foto, parte, partes = f.get("foto", ""), inteiro(f.get("parte")), inteiro(f.get("partes"))
        tamanho = f.get("tamanho", "")
        if (self.celular(f.get("numCel", "")) is None or not chave or not foto or not 1 <= parte <= partes
                or (tamanho and inteiro(tamanho, -1) != len(foto))):
            return {"confirma": "0"}
        pasta = os.path.join(self.pasta, "partes", tipo, nome_arquivo(chave))
        os.makedirs(pasta, exist_ok=True)
        with open(os.path.join(pasta, str(parte)), "w", encoding="utf-8") as a:
            a.write(foto)
        reg = self.estado["imagens"].setdefault(tipo, {}).setdefault(
            chave, dict(extras, numCel=f.get("numCel"), partes=partes, arquivo=None))
        faltam = [n for n in range(1, partes + 1) if not os.path.exists(os.path.join(pasta, str(n)))]
        if not faltam and reg["arquivo"] is None:
            texto = ""
            for n in range(1, partes + 1):
                with open(os.path.join(pasta, str(n)), encoding="utf-8") as a:
                    texto += a.read()
            reg["arquivo"] = self.gravar_imagem(tipo, chave, texto)
        self.gravar()
        return {"confirma": "1"}

    def gravar_imagem(self, tipo, chave, texto):
        texto = re.sub(r"\s", "", texto)
        try:
            dados = base64.b64decode(texto + "=" * (-len(texto) % 4), altchars=b"-_" if "-" in texto or "_" in texto else None)
            ext = ".png" if dados.startswith(b"\x89PNG") else ".jpg"
        except (binascii.Error, ValueError):
            dados, ext = texto.encode(), ".b64"
        os.makedirs(os.path.join(self.pasta, "imagens", tipo), exist_ok=True)
        rel = os.path.join("imagens", tipo, nome_arquivo(chave) + ext)
        with open(os.path.join(self.pasta, rel), "wb") as a:
            a.write(dados)
        return rel

    def syncFoto(self, f, tipo="foto"):
        chave = "%s|%s|%s" % (f.get("operacaoMobileObjeto", ""), f.get("tipoFoto", ""), f.get("numCaixa", ""))
        extras = {k: f.get(k, "") for k in ("idMov", "operacaoMobileObjeto", "tipoFoto", "numCaixa")}
        return self.parte_imagem(tipo, chave if f.get("operacaoMobileObjeto") else "", f, extras)

    def syncFotoMov(self, f):
        return self.syncFoto(f, "fotoMov")

    def syncAssinatura(self, f):
        if f.get("operacaoMobileMat"):  # assinatura da entrega de insumos
            return self.parte_imagem("assinaturaInsumo", f["operacaoMobileMat"], f, {"idSol": f.get("idSol", "")})
        return self.parte_imagem("assinatura", f.get("operacaoMobile", ""), f, {"idSol": f.get("idSol", "")})

    def syncFotoFolha(self, f):
        return self.parte_imagem("folha", f.get("operacaoMobileFolha", ""), f, {"idSol": f.get("idSol", "")})

    def syncLimparDados(self, f):
        if self.celular(f.get("numCel", "")) is None:
            return "ERRO: celular não cadastrado"
        despejo = {k: (ler_json(f.get(k)) or f.get(k, "") if k in ("pontos", "objetos", "insumos", "imagens")
                       else f.get(k, "")) for k in ("numCel", "idBase", "data", "pontos", "objetos", "insumos", "imagens", "domiciliar")}
        nome = nome_arquivo("%s_%s" % (f.get("numCel"), f.get("data", ""))) + ".json"
        os.makedirs(os.path.join(self.pasta, "limpezas"), exist_ok=True)
        with open(os.path.join(self.pasta, "limpezas", nome), "w", encoding="utf-8") as a:
            json.dump(despejo, a, ensure_ascii=False, indent=1)
        self.estado["limpezas"][nome] = agora()
        self.gravar()
        return "OK"

    def tratar(self, script, campos):
        """Resposta (texto) do script, ou None se o script não existe."""
        if script not in SCRIPTS and script not in SCRIPTS_PONTO:
            return None
        with self.trava:
            r = self.syncMovimentacoes(script, campos) if script in SCRIPTS_PONTO else getattr(self, script)(campos)
        return r if isinstance(r, str) else json.dumps(r, ensure_ascii=False)


SCRIPTS_PONTO = {"syncMovimentacoes_%s" % s for s in
                 ("apoio_v3", "privado", "hub", "publico", "publico_caixa", "apoio_dedicado_v1",
                  "privado_dedicado_v1", "hub_dedicado_v1", "publico_dedicado_v1", "publico_caixa_dedicado_v1")}
SCRIPTS = {"buscaVersao", "ativaCel", "buscaSenhas", "buscaRotas", "inicioRota", "buscaPontos",
           "buscaOcorrencias", "buscaSolDZero", "criaMovMotoq_v2", "buscaPontosEnderecos",
           "syncInicioJornadaDedicada", "syncFimJornadaDedicada", "syncFoto", "syncFotoMov",
           "syncAssinatura", "syncFotoFolha", "syncLimparDados", "syncMovimentacoes_material_insumo",
           "syncPosicao", "syncHistoricoLocalizacao"}


class Pedido(BaseHTTPRequestHandler):
    servidor = None  # Servidor, posto por criar()

    def responder(self, codigo, corpo):
        dados = corpo.encode("utf-8")
        self.send_response(codigo)
        self.send_header("Content-Type", "text/html; charset=UTF-8")
        self.send_header("Content-Length", str(len(dados)))
        self.end_headers()
        self.wfile.write(dados)

    def ler_corpo(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            corpo = b""
            while True:
                n = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if n == 0:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass
                    return corpo
                corpo += self.rfile.read(n)
                self.rfile.readline()
        tamanho = inteiro(self.headers.get("Content-Length"))
        return self.rfile.read(tamanho) if tamanho > 0 else b""

    def do_POST(self):
        corpo = self.ler_corpo().decode("utf-8", "replace")
        campos = {k: v[0] for k, v in parse_qs(corpo, keep_blank_values=True).items()}
        m = re.fullmatch(r"/mobile/([A-Za-z0-9_]+)\.php", self.path.split("?")[0])
        try:
            resposta = self.servidor.tratar(m.group(1), campos) if m else None
        except Exception as e:  # nunca fica sem corpo
            resposta = "ERRO: %s" % e
        if resposta is None:
            self.responder(404, "script desconhecido: %s" % self.path)
        else:
            self.responder(200, resposta)

    def do_GET(self):
        self.responder(404, "use POST /mobile/<script>.php")

    def log_message(self, formato, *args):
        pass  # sem log por pedido: quem inicia o processo pode nem ler a saída


def criar(porta, arq_dados, pasta_estado):
    """Servidor HTTP com threads, ainda sem rodar (porta 0 = qualquer porta livre)."""
    tratador = type("PedidoLogbr", (Pedido,), {"servidor": Servidor(arq_dados, pasta_estado)})
    return ThreadingHTTPServer(("localhost", porta), tratador)


def main():
    p = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    p.add_argument("--porta", type=int, default=18080)
    p.add_argument("--dados", default=os.path.join(PASTA, "dados.json"))
    p.add_argument("--estado", default=os.path.join(PASTA, "estado"))
    a = p.parse_args()
    http = criar(a.porta, a.dados, a.estado)
    print("servidor logbr em http://localhost:%d/mobile/ (estado em %s)" % (http.server_port, a.estado), flush=True)
    try:
        http.serve_forever()
    except KeyboardInterrupt:
        pass
    http.server_close()


if __name__ == "__main__":
    sys.exit(main())
