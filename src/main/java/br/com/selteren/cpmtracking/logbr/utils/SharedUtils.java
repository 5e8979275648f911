/*
 * Keeps the device session in one private preferences file, read and written through typed getters
 * and setters keyed by the constants below. Grouped writers such as registrarCelular, iniciarRota
 * and setPosicaoCache store related keys in a single edit. iniciarRota also resets the route
 * counters and flags, while finalizarRota clears only the movement and history ids. Every instance
 * opens the same file, so a value written through one instance is seen by the others. Unset
 * integers read as 0 and unset booleans as false, except the cleanup attempt count, which defaults
 * to 3.
 */
package br.com.selteren.cpmtracking.logbr.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sessão do aparelho guardada em SharedPreferences: celular, entregador, operação dedicada, rota
 * em andamento, contadores, cache da última posição e flags. Getters de String nunca retornam null.
 */
public class SharedUtils {

    /**
     * Name of the preferences file; changing it would start every getter from its default, because
     * earlier values stay in the file under the old name.
     */
    private static final String PREFERENCIAS = "logbr_sessao";

    // Celular
    private static final String NUM_CEL = "numCel";
    private static final String ID_CEL = "idCel";
    private static final String ID_BASE = "idBase";
    private static final String LIMPAR_DADOS = "limparDados";

    // Entregador
    private static final String NOME_ENTREGADOR = "nomeEntregador";
    private static final String ID_ENTREGADOR = "idEntregador";
    private static final String PESQ_ENTREGADOR = "pesqEntregador";

    // Operação dedicada
    private static final String OPERACAO_DEDICADA = "operacaoDedicada";
    private static final String ID_ROTA_DEDICADA = "idRotaDedicada";
    private static final String ROTA_DEDICADA = "rotaDedicada";
    private static final String PONTOS_ENDERECOS = "pontosEnderecos";

    // Rota
    private static final String ID_MOV = "idMov";
    private static final String ID_MOV_HIST = "idMovHist";
    private static final String ID_ROTA = "idRota";
    private static final String ID_ROTA_PONTO = "idRotaPonto";
    private static final String ROTA = "rota";
    private static final String TIPO_OPERACAO = "tipoOperacao";
    private static final String FOLHA_ROTINA = "folhaRotina";
    private static final String CAIXA = "caixa";
    private static final String ODOMETRO_INICIAL = "odometroInicial";
    private static final String DT_INICIO_ROTA = "dtInicioRota";
    private static final String ROTINA_INSUMO = "rotinaInsumo";
    private static final String ROTINA_BIOLOGICO = "rotinaBiologico";
    private static final String ID_SOL_HIST = "idSolHist";
    private static final String ID_PONTO_HIST = "idPontoHist";

    // Contadores e flags da rota
    private static final String QTDE_REALIZADOS = "qtdeRealizados";
    private static final String QTDE_OCORRENCIAS = "qtdeOcorrencias";
    private static final String QTDE_TOTAL = "qtdeTotal";
    private static final String ORDEM_EXECUCAO = "ordemExecucao";
    private static final String PONTOS_SINCRONIZADOS = "pontosSincronizados";
    private static final String SEM_LEITURA = "semLeitura";
    private static final String COLETA_CAIXA_PUBLICO = "coletaCaixaPublico";
    private static final String COLETOU_CAIXAS = "coletouCaixas";

    // Posição
    private static final String LAT_CACHE = "latCache";
    private static final String LON_CACHE = "lonCache";
    private static final String DT_POSICAO_CACHE = "dtPosicaoCache";
    private static final String INFO_GPS = "infoGps";

    /**
     * Tentativas de envio antes da limpeza quando o celular ainda não foi registrado.
     */
    private static final int TENTATIVAS_LIMPAR_DADOS = 3;

    /**
     * Obtained once in the constructor; every read and edit of this instance goes through it.
     */
    private final SharedPreferences sp;

    public SharedUtils(Context context) {
        // The application context keeps the handle from holding the calling Activity, and every
        // instance gets the same preferences file.
        this.sp = context.getApplicationContext().getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
    }

    // ==============================================================================================
    // Celular
    // ==============================================================================================

    /**
     * O último valor é o número de tentativas de envio antes da limpeza de dados (ex.: "3").
     */
    public void registrarCelular(String numCel, int idCel, int idBase, String tentativasLimparDados) {
        int tentativas;
        try {
            // trim lets " 5 " store 5. A null argument throws NullPointerException and "abc"
            // throws NumberFormatException; both are RuntimeException, so both fall back to 3.
            tentativas = Integer.parseInt(tentativasLimparDados.trim());
        } catch (RuntimeException e) {
            tentativas = TENTATIVAS_LIMPAR_DADOS;
        }
        // The four keys go in one edit and are applied together. apply updates memory at once and
        // writes to disk in the background.
        sp.edit()
                .putString(NUM_CEL, numCel)
                .putInt(ID_CEL, idCel)
                .putInt(ID_BASE, idBase)
                .putInt(LIMPAR_DADOS, tentativas)
                .apply();
    }

    public String getNumCel() {
        return getString(NUM_CEL);
    }

    public int getIdCel() {
        return sp.getInt(ID_CEL, 0);
    }

    public int getIdBase() {
        return sp.getInt(ID_BASE, 0);
    }

    public int getLimparDados() {
        // Returns 3 until registrarCelular or setLimparDados stores a value.
        return sp.getInt(LIMPAR_DADOS, TENTATIVAS_LIMPAR_DADOS);
    }

    public void setLimparDados(int tentativas) {
        sp.edit().putInt(LIMPAR_DADOS, tentativas).apply();
    }

    // ==============================================================================================
    // Entregador
    // ==============================================================================================

    public void registrarEntregador(String nome, int id) {
        sp.edit().putString(NOME_ENTREGADOR, nome).putInt(ID_ENTREGADOR, id).apply();
    }

    public String getNomeEntregador() {
        return getString(NOME_ENTREGADOR);
    }

    public int getIdEntregador() {
        return sp.getInt(ID_ENTREGADOR, 0);
    }

    /**
     * Dia (yyyyMMdd) da última busca automática de senhas.
     */
    public String getPesqEntregador() {
        return getString(PESQ_ENTREGADOR);
    }

    public void setPesqEntregador(String dia) {
        sp.edit().putString(PESQ_ENTREGADOR, dia).apply();
    }

    // ==============================================================================================
    // Operação dedicada
    // ==============================================================================================

    public void setDadosOperacaoDedicada(int operacaoDedicada, int idRotaDedicada, String rotaDedicada) {
        // Sets all three dedicated-operation values. updateDadosOperacaoDedicada below changes
        // only the route id and name and leaves the operacaoDedicada value as it was.
        sp.edit()
                .putInt(OPERACAO_DEDICADA, operacaoDedicada)
                .putInt(ID_ROTA_DEDICADA, idRotaDedicada)
                .putString(ROTA_DEDICADA, rotaDedicada)
                .apply();
    }

    public void updateDadosOperacaoDedicada(int idRotaDedicada, String rotaDedicada) {
        sp.edit().putInt(ID_ROTA_DEDICADA, idRotaDedicada).putString(ROTA_DEDICADA, rotaDedicada).apply();
    }

    /**
     * 1 quando o celular pode operar rotas dedicadas.
     */
    public int getOperacaoDedicada() {
        return sp.getInt(OPERACAO_DEDICADA, 0);
    }

    public int getIdRotaDedicada() {
        return sp.getInt(ID_ROTA_DEDICADA, 0);
    }

    public String getRotaDedicada() {
        return getString(ROTA_DEDICADA);
    }

    /**
     * Pontos de endereço escolhidos, no formato "#id#,&tipo&;...".
     */
    public String getPontosEnderecos() {
        return getString(PONTOS_ENDERECOS);
    }

    public void setPontosEnderecos(String pontosEnderecos) {
        sp.edit().putString(PONTOS_ENDERECOS, pontosEnderecos).apply();
    }

    // ==============================================================================================
    // Rota
    // ==============================================================================================

    /**
     * Abre a sessão da rota e zera os contadores e as flags da rota anterior.
     */
    public void iniciarRota(int idMov, int idMovHist, int idRota, int idRotaPonto, String rota, int tipoOperacao,
                            int folhaRotina, int caixa, String odometroInicial, String dtHora,
                            int rotinaInsumo, int rotinaBiologico) {
        // One edit writes the twelve route values and zeroes the history ids, the three counters,
        // the execution order and the four route flags, so no count from a previous route carries
        // over. Keys outside the route are left untouched, such as the entregador, the cached
        // position, pontosEnderecos and infoGps.
        sp.edit()
                .putInt(ID_MOV, idMov)
                .putInt(ID_MOV_HIST, idMovHist)
                .putInt(ID_ROTA, idRota)
                .putInt(ID_ROTA_PONTO, idRotaPonto)
                .putString(ROTA, rota)
                .putInt(TIPO_OPERACAO, tipoOperacao)
                .putInt(FOLHA_ROTINA, folhaRotina)
                .putInt(CAIXA, caixa)
                .putString(ODOMETRO_INICIAL, odometroInicial)
                .putString(DT_INICIO_ROTA, dtHora)
                .putInt(ROTINA_INSUMO, rotinaInsumo)
                .putInt(ROTINA_BIOLOGICO, rotinaBiologico)
                .putInt(ID_SOL_HIST, 0)
                .putInt(ID_PONTO_HIST, 0)
                .putInt(QTDE_REALIZADOS, 0)
                .putInt(QTDE_OCORRENCIAS, 0)
                .putInt(QTDE_TOTAL, 0)
                .putInt(ORDEM_EXECUCAO, 0)
                .putBoolean(PONTOS_SINCRONIZADOS, false)
                .putInt(SEM_LEITURA, 0)
                .putInt(COLETA_CAIXA_PUBLICO, 0)
                .putBoolean(COLETOU_CAIXAS, false)
                .apply();
    }

    /**
     * Encerra a rota: sem idMov a próxima tela não vê rota em andamento, e o histórico de
     * localização deixa de ser atribuído a ela.
     */
    public void finalizarRota() {
        // Only these four ids are zeroed. The route name, type, counters and flags keep the
        // finished route's values until the next iniciarRota overwrites them.
        sp.edit()
                .putInt(ID_MOV, 0)
                .putInt(ID_MOV_HIST, 0)
                .putInt(ID_SOL_HIST, 0)
                .putInt(ID_PONTO_HIST, 0)
                .apply();
    }

    public int getIdMov() {
        return sp.getInt(ID_MOV, 0);
    }

    public int getIdMovHist() {
        return sp.getInt(ID_MOV_HIST, 0);
    }

    /**
     * Negativo para rota dedicada.
     */
    public int getIdRota() {
        return sp.getInt(ID_ROTA, 0);
    }

    public String getRota() {
        return getString(ROTA);
    }

    public int getTipoOperacao() {
        return sp.getInt(TIPO_OPERACAO, 0);
    }

    public int getFolhaRotina() {
        return sp.getInt(FOLHA_ROTINA, 0);
    }

    public int getCaixa() {
        return sp.getInt(CAIXA, 0);
    }

    public String getOdometroInicial() {
        return getString(ODOMETRO_INICIAL);
    }

    public int getRotinaInsumo() {
        return sp.getInt(ROTINA_INSUMO, 0);
    }

    public int getRotinaBiologico() {
        return sp.getInt(ROTINA_BIOLOGICO, 0);
    }

    /**
     * Solicitação e ponto em atendimento, usados no histórico de localização.
     */
    public void registrarHistoricoInfo(int idSol, int idPonto) {
        // Both ids are written in one edit. iniciarRota and finalizarRota set both back to 0.
        sp.edit().putInt(ID_SOL_HIST, idSol).putInt(ID_PONTO_HIST, idPonto).apply();
    }

    public int getIdSolHist() {
        return sp.getInt(ID_SOL_HIST, 0);
    }

    public int getidPontoHist() {
        return sp.getInt(ID_PONTO_HIST, 0);
    }

    // ==============================================================================================
    // Contadores da rota
    // ==============================================================================================

    public int getQtdeRealizados() {
        return sp.getInt(QTDE_REALIZADOS, 0);
    }

    public int getQtdeOcorrencias() {
        return sp.getInt(QTDE_OCORRENCIAS, 0);
    }

    public int getQtdeTotal() {
        return sp.getInt(QTDE_TOTAL, 0);
    }

    public void setQtdeTotal(int qtdeTotal) {
        // Overwrites the total; atualizarContador calls it with the current total plus the
        // increment.
        sp.edit().putInt(QTDE_TOTAL, qtdeTotal).apply();
    }

    /**
     * Soma aos pontos realizados e às ocorrências (ex.: (1, 1) para um ponto finalizado com
     * ocorrência).
     */
    public void somarQtdeMovimentacoes(int realizados, int ocorrencias) {
        // Reads the current counts and writes both sums in one edit; a negative argument
        // subtracts. Ex.: with realizados 3 and ocorrências 1, the call (1, 0) leaves 4 and 1.
        sp.edit()
                .putInt(QTDE_REALIZADOS, getQtdeRealizados() + realizados)
                .putInt(QTDE_OCORRENCIAS, getQtdeOcorrencias() + ocorrencias)
                .apply();
    }

    /**
     * Soma ao total e aos realizados; as ocorrências só contam quando o ponto tem idOcorrencia.
     * Ex.: (0, 1, 1, 0) soma um realizado; (0, 1, 1, 7) soma um realizado e uma ocorrência.
     */
    public void atualizarContador(int total, int realizados, int ocorrencias, int idOcorrencia) {
        // Runs two edits in sequence: first the total, then realizados and ocorrências through
        // somarQtdeMovimentacoes, with ocorrências forced to 0 when idOcorrencia is 0 or negative.
        // Ex.: from total 10, realizados 3, ocorrências 1, the call (2, 1, 1, 0) leaves 12, 4, 1.
        setQtdeTotal(getQtdeTotal() + total);
        somarQtdeMovimentacoes(realizados, idOcorrencia > 0 ? ocorrencias : 0);
    }

    /**
     * Próxima ordem de execução da movimentação atual (1, 2, 3...); volta a zero em iniciarRota.
     */
    public int getNovaOrdemExecucao() {
        // Increments and stores the value before returning it. The first call after iniciarRota
        // returns 1, and each later call returns one more, since apply makes the new value visible
        // to the next read at once.
        int ordem = sp.getInt(ORDEM_EXECUCAO, 0) + 1;
        sp.edit().putInt(ORDEM_EXECUCAO, ordem).apply();
        return ordem;
    }

    // ==============================================================================================
    // Flags da rota
    // ==============================================================================================

    public boolean getPontosSincronizados() {
        // iniciarRota resets this and the other three route flags; finalizarRota leaves them as
        // they are.
        return sp.getBoolean(PONTOS_SINCRONIZADOS, false);
    }

    public void setPontosSincronizados(boolean pontosSincronizados) {
        sp.edit().putBoolean(PONTOS_SINCRONIZADOS, pontosSincronizados).apply();
    }

    public int getSemLeitura() {
        return sp.getInt(SEM_LEITURA, 0);
    }

    public void setSemLeitura(int semLeitura) {
        sp.edit().putInt(SEM_LEITURA, semLeitura).apply();
    }

    public int getColetaCaixaPublico() {
        return sp.getInt(COLETA_CAIXA_PUBLICO, 0);
    }

    public void setColetaCaixaPublico(int coletaCaixaPublico) {
        sp.edit().putInt(COLETA_CAIXA_PUBLICO, coletaCaixaPublico).apply();
    }

    public boolean getColetouCaixas() {
        return sp.getBoolean(COLETOU_CAIXAS, false);
    }

    public void setColetouCaixas(boolean coletouCaixas) {
        sp.edit().putBoolean(COLETOU_CAIXAS, coletouCaixas).apply();
    }

    // ==============================================================================================
    // Posição
    // ==============================================================================================

    /**
     * Última posição recebida; dtPosicaoCache no formato ddMMyyyyHHmmss.
     */
    public void setPosicaoCache(String latitude, String longitude, String dtPosicaoCache) {
        // Latitude, longitude and date go in one edit, so the stored date always belongs to the
        // stored coordinates.
        sp.edit()
                .putString(LAT_CACHE, latitude)
                .putString(LON_CACHE, longitude)
                .putString(DT_POSICAO_CACHE, dtPosicaoCache)
                .apply();
    }

    public String getLatCache() {
        return getString(LAT_CACHE);
    }

    public String getLonCache() {
        return getString(LON_CACHE);
    }

    public String getDtPosicaoCache() {
        // Returns "" before the first position, and GpsUtils.posicaoAntiga counts that as stale.
        return getString(DT_POSICAO_CACHE);
    }

    /**
     * true enquanto a tela InformacaoGps já foi aberta e não terminou.
     */
    public boolean getInfoGps() {
        // GpsUtils.confereTempo opens InformacaoGps only while this is false, and sets it to true
        // just before opening it.
        return sp.getBoolean(INFO_GPS, false);
    }

    public void setInfoGps(boolean infoGps) {
        sp.edit().putBoolean(INFO_GPS, infoGps).apply();
    }

    public void limparInfoGps() {
        // Back to false, so the next missing or stale position seen by confereTempo opens
        // InformacaoGps again.
        setInfoGps(false);
    }

    // ==============================================================================================

    private String getString(String chave) {
        // A key never written, or written with null, comes back as "", so callers can compare or
        // concatenate without null checks.
        String valor = sp.getString(chave, "");
        return valor == null ? "" : valor;
    }
}
