/*
 * Holds one object record with two parallel sets of fields: the plain fields describe the
 * collection reading and those ending in Entrega describe the delivery reading of the same object.
 * Every member is a plain accessor that stores or returns a value unchanged, with no derived state
 * or checks. The class implements Serializable and all its fields are ints or Strings, so an
 * instance can travel through Java serialization as a whole.
 */
package br.com.selteren.cpmtracking.logbr.db.bean;

import java.io.Serializable;

/**
 * An object (label, box or pouch) collected at a point and delivered at another (table objetos).
 * numCaixa "" means the object is in no box.
 */
public class Objeto implements Serializable {
    /**
     * Ids start at 0 and Strings at ""; setters store any value they are given, including null,
     * which would then come back from the getter in place of the empty default.
     */
    private int _id = 0;
    private int idMov = 0;
    /**
     * idPonto, idSol and idRotaPonto belong to the collection side; idPontoEntrega, idSolEntrega
     * and idRotaPontoEntrega hold the matching ids for the delivery side, and the two sets are
     * independent, so an object can carry different values in each.
     */
    private int idPonto = 0;
    private int idSol = 0;
    private int idRotaPonto = 0;
    private int idCliente = 0;
    private String cliente = "";
    private String numObjeto = "";
    /**
     * tipo and tipoOperacao are plain int codes with no range check; a new instance has 0 in both.
     */
    private int tipo = 0;
    /**
     * dtLeitura and dtLeituraEntrega are date strings with no parsing, so comparing or ordering
     * them depends on the format the caller writes.
     */
    private String dtLeitura = "";
    private int tipoOperacao = 0;
    /**
     * semEtiqueta, semLeitura and naoPrevisto are ints, not booleans, so any value, not just 0 or
     * 1, is kept as given.
     */
    private int semEtiqueta = 0;
    private String operacaoMobileObjeto = "";
    private String foto = "";
    private int semLeitura = 0;
    /**
     * numCaixa and numLacre are independent strings; setting a box number leaves numLacre as it
     * was.
     */
    private String numCaixa = "";
    private String numLacre = "";
    /**
     * codLeitura and ocorrMaterial belong to the collection reading; codLeituraEntrega and
     * ocorrMaterialEntrega are their delivery counterparts and change only through their own
     * setters.
     */
    private int codLeitura = 0;
    private int idSolItens = 0;
    private int tipoItemPrivado = 0;
    private int naoPrevisto = 0;
    /**
     * Temperatures are kept as text, one for collection and one for delivery, with no numeric
     * conversion or unit.
     */
    private String temperatura = "";
    private int ocorrMaterial = 0;
    private int idSolEntrega = 0;
    private int idRotaPontoEntrega = 0;
    private int idPontoEntrega = 0;
    private String dtLeituraEntrega = "";
    private String operacaoMobileObjetoEntrega = "";
    private String fotoEntrega = "";
    private int codLeituraEntrega = 0;
    private int ocorrMaterialEntrega = 0;
    /**
     * sincronizarColeta and sincronizarEntrega are separate ints, so the collection and the
     * delivery of one object can be marked for sync independently.
     */
    private int sincronizarColeta = 0;
    private int sincronizarEntrega = 0;
    /**
     * situacao is an int with no codes defined in this class; it starts at 0.
     */
    private int situacao = 0;
    private String temperaturaEntrega = "";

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

    public int getIdSol() {
        return idSol;
    }

    public void setIdSol(int idSol) {
        this.idSol = idSol;
    }

    public int getIdRotaPonto() {
        return idRotaPonto;
    }

    public void setIdRotaPonto(int idRotaPonto) {
        this.idRotaPonto = idRotaPonto;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getNumObjeto() {
        return numObjeto;
    }

    public void setNumObjeto(String numObjeto) {
        this.numObjeto = numObjeto;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getDtLeitura() {
        return dtLeitura;
    }

    public void setDtLeitura(String dtLeitura) {
        this.dtLeitura = dtLeitura;
    }

    public int getTipoOperacao() {
        return tipoOperacao;
    }

    public void setTipoOperacao(int tipoOperacao) {
        this.tipoOperacao = tipoOperacao;
    }

    public int getSemEtiqueta() {
        return semEtiqueta;
    }

    public void setSemEtiqueta(int semEtiqueta) {
        this.semEtiqueta = semEtiqueta;
    }

    public String getOperacaoMobileObjeto() {
        return operacaoMobileObjeto;
    }

    public void setOperacaoMobileObjeto(String operacaoMobileObjeto) {
        this.operacaoMobileObjeto = operacaoMobileObjeto;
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

    public String getNumCaixa() {
        return numCaixa;
    }

    /**
     * Passing "" puts the object in no box, per the class rule; null is also stored as given and
     * is a different value from "".
     */
    public void setNumCaixa(String numCaixa) {
        this.numCaixa = numCaixa;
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

    public int getIdSolItens() {
        return idSolItens;
    }

    public void setIdSolItens(int idSolItens) {
        this.idSolItens = idSolItens;
    }

    public int getTipoItemPrivado() {
        return tipoItemPrivado;
    }

    public void setTipoItemPrivado(int tipoItemPrivado) {
        this.tipoItemPrivado = tipoItemPrivado;
    }

    public int getNaoPrevisto() {
        return naoPrevisto;
    }

    public void setNaoPrevisto(int naoPrevisto) {
        this.naoPrevisto = naoPrevisto;
    }

    public String getTemperatura() {
        return temperatura;
    }

    public void setTemperatura(String temperatura) {
        this.temperatura = temperatura;
    }

    public int getOcorrMaterial() {
        return ocorrMaterial;
    }

    public void setOcorrMaterial(int ocorrMaterial) {
        this.ocorrMaterial = ocorrMaterial;
    }

    public int getIdSolEntrega() {
        return idSolEntrega;
    }

    public void setIdSolEntrega(int idSolEntrega) {
        this.idSolEntrega = idSolEntrega;
    }

    public int getIdRotaPontoEntrega() {
        return idRotaPontoEntrega;
    }

    public void setIdRotaPontoEntrega(int idRotaPontoEntrega) {
        this.idRotaPontoEntrega = idRotaPontoEntrega;
    }

    public int getIdPontoEntrega() {
        return idPontoEntrega;
    }

    public void setIdPontoEntrega(int idPontoEntrega) {
        this.idPontoEntrega = idPontoEntrega;
    }

    public String getDtLeituraEntrega() {
        return dtLeituraEntrega;
    }

    public void setDtLeituraEntrega(String dtLeituraEntrega) {
        this.dtLeituraEntrega = dtLeituraEntrega;
    }

    public String getOperacaoMobileObjetoEntrega() {
        return operacaoMobileObjetoEntrega;
    }

    public void setOperacaoMobileObjetoEntrega(String operacaoMobileObjetoEntrega) {
        this.operacaoMobileObjetoEntrega = operacaoMobileObjetoEntrega;
    }

    public String getFotoEntrega() {
        return fotoEntrega;
    }

    public int getCodLeituraEntrega() {
        return codLeituraEntrega;
    }

    public void setCodLeituraEntrega(int codLeituraEntrega) {
        this.codLeituraEntrega = codLeituraEntrega;
    }

    public int getOcorrMaterialEntrega() {
        return ocorrMaterialEntrega;
    }

    public void setOcorrMaterialEntrega(int ocorrMaterialEntrega) {
        this.ocorrMaterialEntrega = ocorrMaterialEntrega;
    }

    public int getSincronizarColeta() {
        return sincronizarColeta;
    }

    public void setSincronizarColeta(int sincronizarColeta) {
        this.sincronizarColeta = sincronizarColeta;
    }

    public int getSincronizarEntrega() {
        return sincronizarEntrega;
    }

    public void setSincronizarEntrega(int sincronizarEntrega) {
        this.sincronizarEntrega = sincronizarEntrega;
    }

    public int getSituacao() {
        return situacao;
    }

    public void setSituacao(int situacao) {
        this.situacao = situacao;
    }

    public String getTemperaturaEntrega() {
        return temperaturaEntrega;
    }

    public void setTemperaturaEntrega(String temperaturaEntrega) {
        this.temperaturaEntrega = temperaturaEntrega;
    }
}
