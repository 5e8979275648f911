/*
 * Runs end-to-end work at a route point on Robolectric: each test starts its own route (101 to
 * 105), picks a point by id and drives the screens as a user would, then checks the local database
 * and, in the first test, the test server. Screens open one another through intents that the
 * shared helpers pick up and build. A screen that must show what a child screen saved is paused
 * and resumed through its ActivityController. Signatures are checked with confereAssinatura. Where
 * two signatures are taken at one point, proximoSegundo runs before the second so their
 * operacaoMobile keys differ, and background sending is run in place with JobsTeste.executar.
 */
package br.com.selteren.cpmtracking.logbr.activity.operacoes;

import static br.com.selteren.cpmtracking.logbr.Telas.*;
import static br.com.selteren.cpmtracking.logbr.activity.operacoes.Operacao.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.ServidorTeste;
import br.com.selteren.cpmtracking.logbr.activity.FotoColeta;
import br.com.selteren.cpmtracking.logbr.activity.ListaOcorrencias;
import br.com.selteren.cpmtracking.logbr.activity.TipoRotinaActivity;
import br.com.selteren.cpmtracking.logbr.activity.barcode.BarcodeScanner;
import br.com.selteren.cpmtracking.logbr.assistant.validacao.TipoRotinaUtils;
import br.com.selteren.cpmtracking.logbr.db.bean.Caixa;
import br.com.selteren.cpmtracking.logbr.db.bean.FolhaRotinaPonto;
import br.com.selteren.cpmtracking.logbr.db.bean.FotoParte;
import br.com.selteren.cpmtracking.logbr.db.bean.Objeto;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.Foto.FotoModel;
import br.com.selteren.cpmtracking.logbr.db.model.caixa.CaixaModel;
import br.com.selteren.cpmtracking.logbr.db.model.objetos.ObjetoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.assinatura.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.folhaRotina.FolhaRotinaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.jobs.jobservice.EnviaAssinaturaJobService;
import br.com.selteren.cpmtracking.logbr.jobs.jobservice.EnviaFotoObjetoJobService;
import br.com.selteren.cpmtracking.logbr.jobs.jobservice.EnviaPontoJobService;
import br.com.selteren.cpmtracking.logbr.jobs.jobservice.JobsTeste;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

/**
 * Trabalho no ponto a partir de uma rota iniciada: coletas (objetos, caixas com itens e lacre,
 * privado e hub), entrega, fotos e AWB no FinalizarPonto, ocorrência, e o ponto no servidor.
 */
@RunWith(RobolectricTestRunner.class)
public class OperacoesTest {

    @Test
    public void coletaNoApoioComESemEtiquetaChegaAoServidor() throws Exception {
        // Route 101 at point 5101 is the support collection whose labels ask for a temperature.
        rotaIniciada(101);
        Ponto ponto = ponto(5101);
        ActivityController<TipoRotinaActivity> rotina = Robolectric.buildActivity(TipoRotinaActivity.class,
                new Intent(app(), TipoRotinaActivity.class).putExtra("ponto", ponto)).setup();
        clicar(rotina.get(), R.id.btnMaterialBiologico);
        // The material button on TipoRotinaActivity opens Coleta for this route.
        Coleta coleta = proxima(Coleta.class);

        // Apoio (operação 1): a etiqueta lida abre o formulário da temperatura
        ler(coleta, R.id.btnLeitura, "AM1001");
        confirmar(coleta, "form_etiqueta", R.id.temperatura, "5");
        menu(coleta, R.id.actionSemEtiqueta);
        // The unlabelled item's form has no field to fill; its camera request with photo type 0 is
        // then answered with the test image, and fotografar asserts that type.
        confirmar(coleta, "form_etiqueta", 0, null);
        fotografar(coleta, 0);

        // Situation 10 holds both collected objects in the order they were made: the read label
        // first with temperature "5", then the unlabelled one.
        List<Objeto> coletados = ObjetoModel.listaObjetoByPontoTipoSituacao(app(), ponto, 10);
        assertEquals(2, coletados.size());
        assertEquals("AM1001", coletados.get(0).getNumObjeto());
        assertEquals("5", coletados.get(0).getTemperatura());
        assertEquals(1, coletados.get(0).getCodLeitura());
        Objeto semEtiqueta = coletados.get(1);
        assertEquals(1, semEtiqueta.getSemEtiqueta());
        assertEquals("2", texto(coleta, R.id.textQtdeColetados));

        // A linha do objeto sem etiqueta mostra a sua foto
        ListView lista = coleta.findViewById(R.id.listaObjetos);
        // Position 1 is the unlabelled row; the click starts FotoColeta with the object, whose
        // photo is the stored image.
        lista.performItemClick(null, 1, 1);
        assertEquals(PNG64, ((Objeto) iniciada(FotoColeta.class).getSerializableExtra("objeto")).getFoto());

        clicar(coleta, R.id.btnFinalizar);
        FinalizarPonto fim = proxima(FinalizarPonto.class);
        // At this point the receiver's name field is shown, so the name is saved with the
        // signature.
        assertEquals(View.VISIBLE, fim.findViewById(R.id.editNome).getVisibility());
        assinar(fim, "ANA COSTA");
        clicar(fim, R.id.btnConcluir);
        assertTrue(fim.isFinishing());
        ponto = recarregar(ponto);
        assertEquals("ANA COSTA", ponto.getNome());
        confereAssinatura(ponto.getAssinatura(), ponto.getOperacaoMobile());

        // Fim do ponto na TipoRotinaActivity, depois os envios em segundo plano
        rotina.pause().resume();
        esperar(() -> rotina.get().findViewById(R.id.btnFInalizarPonto).isEnabled());
        clicar(rotina.get(), R.id.btnFInalizarPonto);
        // Finishing the point asks for confirmation, and the activity closes only after the
        // answer.
        confirmar(rotina.get(), "alert_pergunta", 0, null);
        esperar(rotina.get()::isFinishing);
        // Point, then signature, then object photo jobs, each run to its end before the
        // assertions.
        JobsTeste.executar(EnviaPontoJobService.class);
        JobsTeste.executar(EnviaAssinaturaJobService.class);
        JobsTeste.executar(EnviaFotoObjetoJobService.class);

        // O servidor aceitou o ponto (200) e as imagens chegaram inteiras e saíram do celular
        assertEquals(200, recarregar(ponto).getSincronizar());
        JSONObject servidor = ServidorTeste.estado();
        // The server keys each point by movement id, point id 5101 and the point's operacaoMobile,
        // joined with underscores.
        JSONObject enviado = servidor.getJSONObject("pontos").getJSONObject(ponto.getIdMov() + "_5101_" + ponto.getOperacaoMobile());
        assertEquals("ANA COSTA", enviado.getString("nomeRecebe"));
        JSONArray itens = enviado.getJSONObject("itens").getJSONArray("itens");
        // Both objects are sent, the read label first, with tipo "C".
        assertEquals(2, itens.length());
        assertEquals("AM1001", itens.getJSONObject(0).getString("etiqueta"));
        assertEquals("C", itens.getJSONObject(0).getString("tipo"));
        JSONObject imagens = servidor.getJSONObject("imagens");
        imagemRecebida(imagens.getJSONObject("assinatura").getJSONObject(ponto.getOperacaoMobile()));
        // The photo is keyed by the object's operacaoMobileObjeto followed by "|0|".
        imagemRecebida(imagens.getJSONObject("foto").getJSONObject(semEtiqueta.getOperacaoMobileObjeto() + "|0|"));
        // No signature part and no object photo part is left with sincronizar 100 after the jobs
        // ran.
        assertEquals(0, AssinaturaPontoModel.countAssinaturasPontosBySincronizar(app(), 100));
        assertEquals(0, FotoModel.countFotoObjetoBySituacaoAndSincronizar(app(), 2, 100));
    }

    /**
     * Reads the file the server wrote under its directory and compares its bytes with the decoded
     * PNG64, so the parts must have been put back together in order with nothing missing.
     */
    private static void imagemRecebida(JSONObject imagem) throws Exception {
        File arquivo = new File(ServidorTeste.iniciar(), imagem.getString("arquivo"));
        assertArrayEquals(Base64.getDecoder().decode(PNG64), Files.readAllBytes(arquivo.toPath()));
    }

    @Test
    public void coletaDeCaixasComItensELacre() throws Exception {
        // Route 105 at point 5501 opens ColetaCaixa; it is built from the started intent and its
        // controller is kept for the resume below.
        rotaIniciada(105);
        Ponto ponto = ponto(5501);
        TipoRotinaActivity rotina = abrir(TipoRotinaActivity.class, ponto);
        clicar(rotina, R.id.btnMaterialBiologico);
        ActivityController<ColetaCaixa> controle = Robolectric.buildActivity(ColetaCaixa.class, iniciada(ColetaCaixa.class)).setup();
        ColetaCaixa coleta = controle.get();

        ler(coleta, R.id.btnLeitura, "CX9001");
        // A second read of the same box is refused, and the count stays at 1.
        ler(coleta, R.id.btnLeitura, "CX9001");
        assertEquals("Caixa já registrada.", toast());
        assertEquals("1", texto(coleta, R.id.textQtdeColetados));

        ((ListView) coleta.findViewById(R.id.listaCaixas)).performItemClick(null, 0, 0);
        ColetaCaixaItens itens = proxima(ColetaCaixaItens.class);
        ler(itens, R.id.btnLeitura, "AM9001");
        menu(itens, R.id.actionLacreManual);
        // The seal is typed through the manual menu and shown at once.
        confirmar(itens, "Num. Lacre", R.id.editNumObjeto, "LC777");
        assertEquals("Lacre: LC777", texto(itens, R.id.textLacre));
        assertEquals("1", texto(itens, R.id.textQtdeItens));

        Caixa caixa = CaixaModel.getCaixaByNumCaixa(app(), ponto.getIdMov(), "CX9001");
        assertEquals("LC777", caixa.getNumLacre());
        // Two objects fall under CX9001 in situation 10 while the screen counts one item; each
        // carries the seal and tipoItemPrivado 1.
        List<Objeto> daCaixa = ObjetoModel.listaObjetoByPontoTipoSituacaoNumCaixa(app(), ponto, 10, "CX9001");
        assertEquals(2, daCaixa.size());
        for (Objeto objeto : daCaixa) {
            assertEquals("LC777", objeto.getNumLacre());
            assertEquals(1, objeto.getTipoItemPrivado());
        }

        clicar(itens, R.id.btnConcluir);
        assertTrue(itens.isFinishing());
        // Resuming the box screen rebuilds its rows, so the row shows the item count and the seal
        // saved in the item screen.
        controle.pause().resume();
        ListView lista = coleta.findViewById(R.id.listaCaixas);
        assertEquals("CX9001 - 1 item(ns) - Lacre: LC777", lista.getAdapter().getItem(0));
        clicar(coleta, R.id.btnFinalizar);
        FinalizarCaixa fim = proxima(FinalizarCaixa.class);
        assinar(fim, "RECEPCAO UBS");
        clicar(fim, R.id.btnFinalizar);
        assertTrue(fim.isFinishing());
        ponto = recarregar(ponto);
        confereAssinatura(ponto.getAssinatura(), ponto.getOperacaoMobile());

        // checarFormulario gathers what is still missing on the point; an error of 0 means nothing
        // is missing, and getMsg is passed as the assertion message so a failure shows the list.
        TipoRotinaUtils utils = new TipoRotinaUtils(rotina, 0, 0);
        utils.checarFormulario(ponto);
        assertEquals(utils.getMsg(), 0, utils.getErro());
    }

    @Test
    public void privadoColetaCaixasEMalotesCadaUmComAssinaturaERefazCaixa() throws Exception {
        // Route 102 is the private route, entered through IndexPrivado.
        rotaIniciada(102);
        Ponto ponto = ponto(5201);
        ActivityController<IndexPrivado> controle = Robolectric.buildActivity(IndexPrivado.class,
                new Intent(app(), IndexPrivado.class).putExtra("ponto", ponto)).setup();
        IndexPrivado index = controle.get();

        // A caixa prevista CX0001 leva os seus dois itens; o servidor os mandou na situação 0
        clicar(index, R.id.btnColetaCaixas);
        Coleta coleta = proxima(Coleta.class);
        ler(coleta, R.id.btnLeitura, "CX0001");
        assertEquals(2, ObjetoModel.countItensPrevisto(app(), ponto, 10, 1, 0, false));
        // The read box is listed as "Caixa: CX0001", not as its items.
        assertEquals("Caixa: CX0001", ((ListView) coleta.findViewById(R.id.listaObjetos)).getAdapter().getItem(0));
        clicar(coleta, R.id.btnFinalizar);
        FinalizarCaixa caixas = proxima(FinalizarCaixa.class);
        assinar(caixas, "ROSA CAIXAS");
        clicar(caixas, R.id.btnFinalizar);
        assertTrue(caixas.isFinishing());

        // The index is resumed after the box signature before the malotes are opened.
        controle.pause().resume();
        clicar(index, R.id.btnColetaMalotes);
        ColetaMalote malotes = proxima(ColetaMalote.class);
        ler(malotes, R.id.btnLeitura, "MLT0001");
        // One malote, tipoItemPrivado 2, is in situation 10 after the read.
        assertEquals(1, ObjetoModel.countCaixasByPontoAndTipoItemPrivado(app(), ponto, 10, 2));
        clicar(malotes, R.id.btnFinalizar);
        FinalizarMalote fimMalote = proxima(FinalizarMalote.class);
        assinar(fimMalote, "ROSA MALOTES");
        // The box signature was taken earlier in this same test; waiting for the next second keeps
        // the malote's operacaoMobile from matching the box's.
        proximoSegundo();
        clicar(fimMalote, R.id.btnFinalizar);

        // Cada coleta com a sua assinatura, guardada inteira nas suas 10 partes
        ponto = recarregar(ponto);
        // Names and signatures are kept apart for boxes and malotes, each signature with its own
        // key and its own 10 parts.
        assertEquals("ROSA CAIXAS", ponto.getNome());
        assertEquals("ROSA MALOTES", ponto.getNomeMalote());
        confereAssinatura(ponto.getAssinatura(), ponto.getOperacaoMobile());
        confereAssinatura(ponto.getAssinaturaMalote(), ponto.getOperacaoMobileMalote());
        TipoRotinaUtils utils = new TipoRotinaUtils(index, 0, 0);
        utils.checarFormularioPrivado(ponto);
        assertEquals(utils.getMsg(), 0, utils.getErro());

        // Refazer a coleta de caixas já assinada
        controle.pause().resume();
        clicar(index, R.id.btnColetaCaixas);
        // Redoing a signed box collection needs confirmation; it clears the box signature to an
        // empty string and leaves the malote data as it was.
        confirmar(index, "Confirmar Refazer", 0, null);
        proxima(Coleta.class);
        ponto = recarregar(ponto);
        assertEquals("", ponto.getAssinatura());
        assertEquals("ROSA MALOTES", ponto.getNomeMalote());
        utils.checarFormularioPrivado(ponto);
        // The check now lists only the box signature and nothing for the malotes.
        assertTrue(utils.getMsg(), utils.getMsg().contains("Assinatura (Caixas)"));
        assertFalse(utils.getMsg().contains("Malotes"));
    }

    @Test
    public void hubColetaCaixasEMalotesComAssinaturas() throws Exception {
        // Route 104 is the hub route, where the box and malote menu is IndexPrivadoHub.
        rotaIniciada(104);
        Ponto ponto = ponto(5401);
        clicar(abrir(TipoRotinaActivity.class, ponto), R.id.btnMaterialBiologico);
        ActivityController<IndexPrivadoHub> controle = Robolectric.buildActivity(IndexPrivadoHub.class,
                iniciada(IndexPrivadoHub.class)).setup();
        IndexPrivadoHub hub = controle.get();

        clicar(hub, R.id.btnColetaCaixas);
        ColetaCaixa caixas = proxima(ColetaCaixa.class);
        ler(caixas, R.id.btnLeitura, "CXH01");
        clicar(caixas, R.id.btnFinalizar);
        FinalizarCaixa fimCaixa = proxima(FinalizarCaixa.class);
        assinar(fimCaixa, "JOSE HUB");
        clicar(fimCaixa, R.id.btnFinalizar);

        controle.pause().resume();
        clicar(hub, R.id.btnColetaMalotes);
        ColetaMalote malotes = proxima(ColetaMalote.class);
        ler(malotes, R.id.btnLeitura, "MLH01");
        Objeto malote = ObjetoModel.getObjetoByNumObjeto(app(), "MLH01", ponto.getIdMov());
        // The hub read of a malote not expected at the point stores tipoItemPrivado 2 and
        // naoPrevisto 1.
        assertEquals(2, malote.getTipoItemPrivado());
        assertEquals(1, malote.getNaoPrevisto());
        clicar(malotes, R.id.btnFinalizar);
        FinalizarMalote fimMalote = proxima(FinalizarMalote.class);
        assinar(fimMalote, "JOSE HUB");
        // The same signer signs both, so only the wait keeps the two operacaoMobile keys apart.
        proximoSegundo();
        clicar(fimMalote, R.id.btnFinalizar);

        TipoRotinaUtils utils = new TipoRotinaUtils(hub, 0, 0);
        utils.checarFormularioPrivado(recarregar(ponto));
        assertEquals(utils.getMsg(), 0, utils.getErro());
    }

    @Test
    public void entregaPelaLeituraPelaListaDosNaoLidosESemEtiquetaNoPontoFinal() throws Exception {
        // Objects collected at point 5101 (two labels, one box entry under CX2001 and an
        // unlabelled one with a saved photo) are delivered at point 5109.
        rotaIniciada(101);
        Ponto coleta = ponto(5101);
        ObjetoModel.inserir(app(), Coleta.novoObjeto(coleta, "AM2001", "", "", 1));
        ObjetoModel.inserir(app(), Coleta.novoObjeto(coleta, "AM2002", "", "", 1));
        ObjetoModel.inserir(app(), Coleta.novoObjeto(coleta, "-1", "CX2001", "", 1));
        Objeto naoColetado = Coleta.novoObjeto(coleta, "AM2003", "", "", 1);
        // Situation 0 leaves AM2003 uncollected, so reading it at delivery is refused.
        naoColetado.setSituacao(0);
        ObjetoModel.inserir(app(), naoColetado);
        Objeto semEtiqueta = Coleta.novoObjeto(coleta, "", "", "", 2);
        semEtiqueta.setSemEtiqueta(1);
        ObjetoModel.inserir(app(), semEtiqueta);
        // The unlabelled object's photo is saved under its operacaoMobileObjeto with type 0, the
        // link the delivery photo list uses.
        Coleta.salvarFoto(app(), coleta, "", "", semEtiqueta.getOperacaoMobileObjeto(), PNG64, 0);

        Ponto ponto = ponto(5109);
        clicar(abrir(TipoRotinaActivity.class, ponto), R.id.btnMaterialBiologico);
        ActivityController<Entrega> controle = Robolectric.buildActivity(Entrega.class, iniciada(Entrega.class)).setup();
        Entrega entrega = controle.get();

        ler(entrega, R.id.btnLeitura, "AM2001");
        confirmar(entrega, "form_objeto", R.id.temperatura, "4");
        Objeto entregue = ObjetoModel.getObjetoByNumObjeto(app(), "AM2001", ponto.getIdMov());
        // Delivery sets situation 20, the delivery route point and the delivery temperature.
        assertEquals(20, entregue.getSituacao());
        assertEquals(ponto.getIdRotaPonto(), entregue.getIdRotaPontoEntrega());
        assertEquals("4", entregue.getTemperaturaEntrega());
        ler(entrega, R.id.btnLeitura, "AM2001");
        assertEquals("Objeto já entregue.", toast());
        ler(entrega, R.id.btnLeitura, "AM2003");
        assertEquals("Objeto não coletado.", toast());

        // A caixa lida entrega-se inteira e aparece como caixa; lida de novo, já entregue
        ler(entrega, R.id.btnLeitura, "CX2001");
        confirmar(entrega, "form_objeto", 0, null);
        // The box row follows AM2001 at position 1.
        assertEquals("Caixa: CX2001", ((ListView) entrega.findViewById(R.id.listaObjetos)).getAdapter().getItem(1));
        ler(entrega, R.id.btnLeitura, "CX2001");
        assertEquals("Caixa já entregue.", toast());

        // Recriada (rotação) com a lista dos não lidos aberta: a lista volta na tela nova e o toque
        // chega a ela; o formulário aberto fecha, porque a tela que o pediu não existe mais
        menu(entrega, R.id.actionObjetosEntrega);
        dialogo(entrega, "Objetos Entrega");
        // Recreating with the unread list open brings it back on the new activity with a single
        // entry, and a tap on it opens form_objeto.
        controle.recreate();
        entrega = controle.get();
        ListView naoLidos = dialogo(entrega, "Objetos Entrega").findViewById(R.id.listaObjetos);
        assertEquals(1, naoLidos.getAdapter().getCount());
        naoLidos.performItemClick(null, 0, 0);
        dialogo(entrega, "form_objeto");
        controle.recreate();
        entrega = controle.get();
        // After the second recreate, idle runs the pending fragment work, so the form opened for
        // the destroyed activity is gone.
        idle();
        assertNull(entrega.getSupportFragmentManager().findFragmentByTag("form_objeto"));
        menu(entrega, R.id.actionObjetosEntrega);
        ((ListView) dialogo(entrega, "Objetos Entrega").findViewById(R.id.listaObjetos)).performItemClick(null, 0, 0);
        confirmar(entrega, "form_objeto", 0, null);

        // O sem etiqueta aparece pela foto; o toque longo o entrega
        RecyclerView fotos = entrega.findViewById(R.id.listaFotos);
        assertEquals(View.VISIBLE, fotos.getVisibility());
        // The view holder is created and bound by hand for position 0, since the RecyclerView was
        // never laid out.
        RecyclerView.ViewHolder linha = fotos.getAdapter().createViewHolder(fotos, 0);
        fotos.getAdapter().bindViewHolder(linha, 0);
        linha.itemView.performLongClick();
        confirmar(entrega, "form_objeto", 0, null);
        // The photo list hides once its last unlabelled object is delivered.
        assertEquals(View.GONE, fotos.getVisibility());
        assertEquals("4", texto(entrega, R.id.textQtdeEntregues));
        // Four delivered: AM2001, the CX2001 box entry, the one unread entry and the unlabelled
        // object.
        assertEquals(4, ObjetoModel.countObjetoByPontoAndSituacao(app(), ponto, 20));

        clicar(entrega, R.id.btnFinalizar);
        FinalizarPonto fim = proxima(FinalizarPonto.class);
        ((EditText) fim.findViewById(R.id.editOdometro)).setText("1090");
        assinar(fim, "BASE");
        clicar(fim, R.id.btnConcluir);
        assertTrue(fim.isFinishing());
        assertEquals("1090", recarregar(ponto).getOdometroFinal());
        // No labelled object of the movement is left in situation 10 after the final point is
        // concluded.
        assertEquals(0, ObjetoModel.countObjetoComEtiquetaBySituacao(app(), 10, ponto.getIdMov()));
    }

    @Test
    public void fotoDoComentarioEFolhaDeRotinaNoPontoFinal() throws Exception {
        // Route 103 has an unlabelled object seeded at point 5301 before the final point 5309 is
        // opened.
        rotaIniciada(103);
        Objeto semEtiqueta = Coleta.novoObjeto(ponto(5301), "", "", "", 2);
        semEtiqueta.setSemEtiqueta(1);
        ObjetoModel.inserir(app(), semEtiqueta);
        Ponto ponto = ponto(5309);
        FinalizarPonto fim = abrir(FinalizarPonto.class, ponto);
        assertEquals(View.VISIBLE, fim.findViewById(R.id.boxFotoFolhaRotina).getVisibility());
        // The starting odometer of 1000 comes from the route data.
        assertEquals("Odômetro Inicial: 1000", texto(fim, R.id.textOdometroInicio));

        clicar(fim, R.id.btnFotoComentario);
        // Photo type 2 is the comment photo; it is saved in the background, so esperar polls until
        // the point has its operacaoMobileComentario.
        fotografar(fim, 2);
        esperar(() -> !recarregar(ponto).getOperacaoMobileComentario().equals(""));
        String operacao = recarregar(ponto).getOperacaoMobileComentario();
        // The key ends with the movement id and point 5309, joined with underscores.
        assertTrue(operacao, operacao.endsWith("_" + ponto.getIdMov() + "_5309"));
        List<FotoParte> partes = FotoModel.listarTodos(app());
        assertEquals(operacao, partes.get(0).getOperacaoMobile());
        assertEquals(2, partes.get(0).getTipoFoto());

        clicar(fim, R.id.btnFotoFolhaRotina);
        // Photo type 3 is the routine sheet, stored whole on the point.
        fotografar(fim, 3);
        assertEquals(PNG64, recarregar(ponto).getFolhaRotina());

        ((EditText) fim.findViewById(R.id.editOdometro)).setText("1050");
        ((EditText) fim.findViewById(R.id.editComentario)).setText("Portão fechado, entregue na recepção");
        assinar(fim, "ANA BASE");
        clicar(fim, R.id.btnConcluir);
        assertTrue(fim.isFinishing());
        Ponto salvo = recarregar(ponto);
        assertEquals("Portão fechado, entregue na recepção", salvo.getComentario());
        // The routine sheet is also stored as FolhaRotinaPonto parts, which joined in listing
        // order give the same image.
        StringBuilder folha = new StringBuilder();
        for (FolhaRotinaPonto parte : FolhaRotinaPontoModel.listarTodos(app())) {
            folha.append(parte.getImagem());
        }
        assertEquals(PNG64, folha.toString());
    }

    @Test
    public void awbLidoPeloCodigoDeBarrasNoPontoDeAeroporto() throws Exception {
        rotaIniciada(101);
        Ponto ponto = ponto(5101);
        // The point is saved as tipoLocal 6 before FinalizarPonto opens, so the AWB box is shown.
        ponto.setTipoLocal(6); // ponto de aeroporto
        PontoModel.atualizar(app(), ponto);
        ObjetoModel.inserir(app(), Coleta.novoObjeto(ponto, "AM3001", "", "", 1));

        FinalizarPonto fim = abrir(FinalizarPonto.class, ponto);
        assertEquals(View.VISIBLE, fim.findViewById(R.id.boxAwb).getVisibility());
        // ler returns the scanner intent, titled "AWB", and the scanned value is written to
        // editAwb.
        Intent pedido = ler(fim, R.id.btnAwb, "AWB7788");
        assertEquals(BarcodeScanner.class.getName(), pedido.getComponent().getClassName());
        assertEquals("AWB", pedido.getStringExtra("titulo"));
        assertEquals("AWB7788", texto(fim, R.id.editAwb));
        assinar(fim, "CARGA");
        clicar(fim, R.id.btnConcluir);
        // Concluding stores the AWB on the point.
        assertEquals("AWB7788", recarregar(ponto).getAwb());
    }

    @Test
    public void ocorrenciaRegistradaNoFinalizarPontoPermiteConcluirSemObjetos() throws Exception {
        rotaIniciada(101);
        Ponto ponto = ponto(5101);
        ActivityController<FinalizarPonto> controle = Robolectric.buildActivity(FinalizarPonto.class,
                new Intent(app(), FinalizarPonto.class).putExtra("ponto", ponto)).setup();
        FinalizarPonto fim = controle.get();

        clicar(fim, R.id.btnOcorrencia);
        Intent pedido = iniciada(ListaOcorrencias.class);
        // The occurrence list is opened with origem 2 and tipo 2.
        assertEquals(2, pedido.getIntExtra("origem", 0));
        assertEquals(2, pedido.getIntExtra("tipo", 0));
        ListaOcorrencias ocorrencias = Robolectric.buildActivity(ListaOcorrencias.class, pedido).setup().get();
        ((ListView) ocorrencias.findViewById(R.id.listaOcorrencia)).performItemClick(null, 1, 1);
        confirmar(ocorrencias, "alert_ocorrencia", 0, null);
        assertTrue(ocorrencias.isFinishing());

        // Resuming shows the chosen occurrence; no object was collected at this point, yet with
        // the occurrence set the point can be concluded.
        controle.pause().resume();
        assertEquals("TEMPERATURA FORA DA FAIXA", texto(fim, R.id.textOcorrencia));
        assinar(fim, "PORTEIRO");
        clicar(fim, R.id.btnConcluir);
        assertTrue(fim.isFinishing());
        Ponto salvo = recarregar(ponto);
        // The occurrence id saved is that of the second list entry.
        assertEquals(12, salvo.getIdOcorrencia());
        assertEquals("PORTEIRO", salvo.getNome());
    }
}
