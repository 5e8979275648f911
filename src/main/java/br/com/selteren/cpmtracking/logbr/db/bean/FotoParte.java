/*
 * Serializable data holder for a photo record, plus two static helpers that build an operation
 * string. Almost every field has an explicit default of 0 or an empty string, so a new instance
 * has no null Strings. FotoCompleta inherits all of this and only adds a constructor.
 */
package br.com.selteren.cpmtracking.logbr.db.bean;

import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from this class's shape; changing fields
 * invalidates previously serialized instances.
 */
public class FotoParte implements Serializable {
    private int _id;
    private int idMov = 0;
    private int idRotaPonto = 0;
    private int idObjeto = 0;
    private String numObjeto = "";
    private int parte = 0;
    private int partes = 0;
    private int tamanho = 0;
    private String foto = "";
    private String operacaoMobile = "";
    private int idSolObjeto = 0;
    private String numCaixa = "";
    private int idSolItens = 0;
    /**
     * _id and _idChavePonto are the only fields without an initializer; as ints they still start
     * at 0.
     */
    private int _idChavePonto;
    private int situacao = 0;
    private int sincronizar = 0;
    /**
     * tipoFoto defaults to 0; FotoCompleta's constructor sets it from parTipoFoto.
     */
    private int tipoFoto = 0;

    /**
     * Builds the current date-time from Utils, then _, idMov, _, idSol; idMov 12 and idSol 34 give
     * the timestamp followed by _12_34. The movement id comes first although the parameters list
     * idSol first.
     */
    public static String operacaoMobileBySol(int idSol, int idMov) {
        String operacao = "";
        operacao += Utils.getDataHoraAtual();
        operacao += "_";
        operacao += idMov;
        operacao += "_";
        operacao += idSol;

        return operacao;
    }

    /**
     * Produces exactly the same string as operacaoMobileBySol for the same arguments; both read
     * the clock, so two calls can differ if the time moves between them.
     */
    public static String operacaoMobileByMov(int idSol, int idMov) {
        String operacao = "";
        operacao += Utils.getDataHoraAtual();
        operacao += "_";
        operacao += idMov;
        operacao += "_";
        operacao += idSol;

        return operacao;
    }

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

    public int getIdRotaPonto() {
        return idRotaPonto;
    }

    public void setIdRotaPonto(int idRotaPonto) {
        this.idRotaPonto = idRotaPonto;
    }

    public int getIdObjeto() {
        return idObjeto;
    }

    public void setIdObjeto(int idObjeto) {
        this.idObjeto = idObjeto;
    }

    public String getNumObjeto() {
        return numObjeto;
    }

    public void setNumObjeto(String numObjeto) {
        this.numObjeto = numObjeto;
    }

    public int getParte() {
        return parte;
    }

    public void setParte(int parte) {
        this.parte = parte;
    }

    public int getPartes() {
        return partes;
    }

    public void setPartes(int partes) {
        this.partes = partes;
    }

    public int getTamanho() {
        return tamanho;
    }

    public void setTamanho(int tamanho) {
        this.tamanho = tamanho;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getOperacaoMobile() {
        return operacaoMobile;
    }

    public void setOperacaoMobile(String operacaoMobile) {
        this.operacaoMobile = operacaoMobile;
    }

    public int getIdSolObjeto() {
        return idSolObjeto;
    }

    public void setIdSolObjeto(int idSolObjeto) {
        this.idSolObjeto = idSolObjeto;
    }

    public String getNumCaixa() {
        return numCaixa;
    }

    public void setNumCaixa(String numCaixa) {
        this.numCaixa = numCaixa;
    }

    public int get_idChavePonto() {
        return _idChavePonto;
    }

    public void set_idChavePonto(int _idChavePonto) {
        this._idChavePonto = _idChavePonto;
    }

    public int getIdSolItens() {
        return idSolItens;
    }

    public void setIdSolItens(int idSolItens) {
        this.idSolItens = idSolItens;
    }

    public int getSituacao() {
        return situacao;
    }

    public void setSituacao(int situacao) {
        this.situacao = situacao;
    }

    public int getSincronizar() {
        return sincronizar;
    }

    public void setSincronizar(int sincronizar) {
        this.sincronizar = sincronizar;
    }

    public int getTipoFoto() {
        return tipoFoto;
    }

    public void setTipoFoto(int tipoFoto) {
        this.tipoFoto = tipoFoto;
    }
}
