package br.com.selteren.cpmtracking.logbr.db.model.dedicada_jornada;

import br.com.selteren.cpmtracking.logbr.utils.StringXmlUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.io.Serializable;

/**
 * One journey record with start and end data. String fields start as "" and the setters turn null
 * into "", so the string getters do not return null.
 */
public class JornadaDedicada implements Serializable {

    // Situações iniciais
    public final static int INICIAL = 1;
    /**
     * Situation codes stored in situacao. The field's default of 1 equals INICIAL.
     */
    public final static int INICIAL_CONFIRMADO = 10;

    // Situação final
    public final static int FINAL = 100;

    // Identificador
    private long id;

    // Dados para identificação
    private int idJornada = 0; // Id da jornada
    private int idBase = 0; // Id da base
    private int idCelular = 0; // ID do celular, referente a jornada
    private String numCel = ""; // Numero do celular
    private String operacaoMobile = ""; // Identificador da operação mobile
    /**
     * Starts at INICIAL.
     */
    private int situacao = INICIAL; // Registro de Situaçao

    // Dados Iniciais da Jornada
    private int idEntregadorIni = 0; // Identificador do entregador no banco de dados
    private String entregadorIni = ""; // Nome do entregador
    private String latIni = ""; // Latitude
    private String lonIni = ""; // Longitude
    private String dataIni = ""; // Data de início da jornada

    // Dados Finais da Jornada
    private int idEntregadorFim = 0; // Identificador do entregador no banco de dados
    private String entregadorFim = ""; // Nome do entregador
    private String latFim = ""; // Latitude
    private String lonFim = ""; // Longitude
    private String dataFim = ""; // Data de fim da jornada

    public void criarOperacaoMobile(String nomeOperacao) {
        // The result, "<current date-time>_<nomeOperacao>", is the key JornadaDedicadaModel uses
        // to update, find and delete the row. Changing it after insert makes later lookups by the
        // new value miss the stored row.
        this.operacaoMobile = String.format("%s_%s", Utils.getDataHoraAtual(), nomeOperacao);
    }

    /**
     * Retorna os dados iniciais da jornada formatados
     *
     * @return String
     */
    public String getDadosIniciais() {

        // Dados iniciais
        String entregador = this.entregadorIni;
        String data = this.dataIni;
        String latitude = this.latIni;
        String longitude = this.lonIni;

        // Uses the start fields only; getDadosFinais builds the same layout from the end fields.
        return getDadosJornada(entregador, data, latitude, longitude);
    }

    /**
     * Retorna os dados finais da jornada formatados
     *
     * @return String
     */
    public String getDadosFinais() {

        // Dados finais
        String entregador = this.entregadorFim;
        String data = this.dataFim;
        String latitude = this.latFim;
        String longitude = this.lonFim;

        return getDadosJornada(entregador, data, latitude, longitude);
    }

    /**
     * Retorna os dados informados formatados em HTML
     *
     * @param entregador Nome do Entregador
     * @param data       Data do registro
     * @param latitude   Latitude
     * @param longitude  Longitude
     * @return String Formatada
     */
    private String getDadosJornada(String entregador, String data, String latitude, String longitude) {
        // Any exception, for example from formatting the date, yields "" instead of propagating.
        try {

            // Nome do entregador
            String infoEntregador = "<b>Entregador: </b>" + entregador;

            // Localização
            String location = "<b>Localização: </b>" + StringXmlUtils.getStringColorDanger(latitude) + ", " + StringXmlUtils.getStringColorDanger(longitude);

            // Data e hora
            String infoDataHora = "<b>Data: </b>" + Utils.formatDataBySubstring(data);

            // The result is HTML: entregador, then date, then an empty line from the double <br>,
            // then the location. For example, "<b>Entregador: </b>X<br><b>Data:
            // </b>...<br><br><b>Localização: </b>...".
            return infoEntregador + "<br>" + infoDataHora + "<br>" + "<br>" + location;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /* INICIO DOS GETTERS E SETTERS */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIdJornada() {
        return idJornada;
    }

    public void setIdJornada(int idJornada) {
        this.idJornada = idJornada;
    }

    public int getIdBase() {
        return idBase;
    }

    public void setIdBase(int idBase) {
        this.idBase = idBase;
    }

    public int getIdCelular() {
        return idCelular;
    }

    public void setIdCelular(int idCelular) {
        this.idCelular = idCelular;
    }

    public String getNumCel() {
        return numCel;
    }

    public void setNumCel(String numCel) {
        this.numCel = (numCel == null) ? "" : numCel;
    }

    public String getOperacaoMobile() {
        return operacaoMobile;
    }

    public void setOperacaoMobile(String operacaoMobile) {
        this.operacaoMobile = (operacaoMobile == null) ? "" : operacaoMobile;
    }

    public int getSituacao() {
        return situacao;
    }

    public void setSituacao(int situacao) {
        this.situacao = situacao;
    }

    public int getIdEntregadorIni() {
        return idEntregadorIni;
    }

    public void setIdEntregadorIni(int idEntregadorIni) {
        this.idEntregadorIni = idEntregadorIni;
    }

    public String getEntregadorIni() {
        return entregadorIni;
    }

    public void setEntregadorIni(String entregadorIni) {
        this.entregadorIni = (entregadorIni == null) ? "" : entregadorIni;
    }

    public String getLatIni() {
        return latIni;
    }

    public void setLatIni(String latIni) {
        this.latIni = (latIni == null) ? "" : latIni;
    }

    public String getLonIni() {
        return lonIni;
    }

    public void setLonIni(String lonIni) {
        this.lonIni = (lonIni == null) ? "" : lonIni;
    }

    public String getDataIni() {
        return dataIni;
    }

    public void setDataIni(String dataIni) {
        this.dataIni = (dataIni == null) ? "" : dataIni;
    }

    public int getIdEntregadorFim() {
        return idEntregadorFim;
    }

    public void setIdEntregadorFim(int idEntregadorFim) {
        this.idEntregadorFim = idEntregadorFim;
    }

    public String getEntregadorFim() {
        return entregadorFim;
    }

    public void setEntregadorFim(String entregadorFim) {
        this.entregadorFim = (entregadorFim == null) ? "" : entregadorFim;
    }

    public String getLatFim() {
        return latFim;
    }

    public void setLatFim(String latFim) {
        this.latFim = (latFim == null) ? "" : latFim;
    }

    public String getLonFim() {
        return lonFim;
    }

    public void setLonFim(String lonFim) {
        this.lonFim = (lonFim == null) ? "" : lonFim;
    }

    public String getDataFim() {
        return dataFim;
    }

    public void setDataFim(String dataFim) {
        this.dataFim = (dataFim == null) ? "" : dataFim;
    }
}
