/*
 * Serializable data holder for one read item at a point: ids for request, movement, point and
 * route point, plus the box number, type, situation, read time and operation string. It also holds
 * operation type, photo, seal number and several int flags defaulting to 0. It has no logic; every
 * method only gets or sets a field.
 */
package br.com.selteren.cpmtracking.logbr.db.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing
 * fields changes it, and previously serialized instances will no longer deserialize.
 */
public class Caixa implements Serializable {
    private int _id;
    private int idSol;
    private int idMov;
    private int idPonto;
    private int idRotaPonto;
    /**
     * numCaixa is a String, so box numbers keep any letters or leading zeros.
     */
    private String numCaixa;
    private int tipo;
    private int situacao;
    private String dtLeitura;
    private String operacaoMobileCaixa;
    private int tipoOperacao;
    /**
     * semEtiqueta, semLeitura and naoPrevisto start at 0 when constructed, so an unset flag reads
     * as 0.
     */
    private int semEtiqueta = 0;
    private String foto;
    private int semLeitura = 0;
    /**
     * numLacre starts as an empty string rather than null, unlike numCaixa, foto and the other
     * Strings.
     */
    private String numLacre = "";
    private int codLeitura;
    private int naoPrevisto = 0;
    /** Vale para privados
     * 1 - Caixa
     * 2 - Malote
     **/
    private int tipoItemPrivado;

    public int getOcorrMaterial() {
        return ocorrMaterial;
    }

    public void setOcorrMaterial(int ocorrMaterial) {
        this.ocorrMaterial = ocorrMaterial;
    }

    /**
     * Declared after its accessors; placement has no effect, and the 0 initializer runs at
     * construction like the others.
     */
    private int ocorrMaterial = 0;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getIdMov() {
        return idMov;
    }

    public void setIdMov(int idMov) {
        this.idMov = idMov;
    }

    public int getIdPonto() {
        return idPonto;
    }

    public void setIdPonto(int idPonto) {
        this.idPonto = idPonto;
    }

    public int getIdRotaPonto() {
        return idRotaPonto;
    }

    public void setIdRotaPonto(int idRotaPonto) {
        this.idRotaPonto = idRotaPonto;
    }

    public String getNumCaixa() {
        return numCaixa;
    }

    public void setNumCaixa(String numCaixa) {
        this.numCaixa = numCaixa;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getSituacao() {
        return situacao;
    }

    public void setSituacao(int situacao) {
        this.situacao = situacao;
    }

    public String getDtLeitura() {
        return dtLeitura;
    }

    public void setDtLeitura(String dtLeitura) {
        this.dtLeitura = dtLeitura;
    }

    public String getOperacaoMobileCaixa() {
        return operacaoMobileCaixa;
    }

    public void setOperacaoMobileCaixa(String operacaoMobileCaixa) {
        this.operacaoMobileCaixa = operacaoMobileCaixa;
    }

    public int getTipoOperacao() {
        return tipoOperacao;
    }

    public void setTipoOperacao(int tipoOperacao) {
        this.tipoOperacao = tipoOperacao;
    }

    public int getIdSol() {
        return idSol;
    }

    public void setIdSol(int idSol) {
        this.idSol = idSol;
    }

    public int getSemEtiqueta() {
        return semEtiqueta;
    }

    public void setSemEtiqueta(int semEtiqueta) {
        this.semEtiqueta = semEtiqueta;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public int getSemLeitura() {
        return semLeitura;
    }

    public void setSemLeitura(int semLeitura) {
        this.semLeitura = semLeitura;
    }

    public String getNumLacre() {
        return numLacre;
    }

    public void setNumLacre(String numLacre) {
        this.numLacre = numLacre;
    }

    public int getCodLeitura() {
        return codLeitura;
    }

    public void setCodLeitura(int codLeitura) {
        this.codLeitura = codLeitura;
    }

    public int getNaoPrevisto() {
        return naoPrevisto;
    }

    public void setNaoPrevisto(int naoPrevisto) {
        this.naoPrevisto = naoPrevisto;
    }

    public int getTipoItemPrivado() {
        return tipoItemPrivado;
    }

    public void setTipoItemPrivado(int tipoItemPrivado) {
        this.tipoItemPrivado = tipoItemPrivado;
    }
}
