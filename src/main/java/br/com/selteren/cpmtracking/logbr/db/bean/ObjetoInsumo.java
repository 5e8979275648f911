/*
 * Holds one supply-item record as a mutable bean whose int ids, codes and text fields each have a
 * plain getter and setter that pass values through unchanged; nothing is derived or checked. It
 * implements Serializable with only int and String fields, so an instance can be serialized whole.
 */
package br.com.selteren.cpmtracking.logbr.db.bean;

import java.io.Serializable;

/**
 * A supply item loaded at route start and delivered at a point (table objetos_insumo).
 * situacao 1 collected, 2 delivered.
 */
public class ObjetoInsumo implements Serializable {
    private int _id = 0;
    private int idMov = 0;
    private int idSol = 0;
    /**
     * idRota and rota are separate fields, an int id and a text, and the bean keeps them in step
     * only if both setters are called.
     */
    private int idRota = 0;
    private String rota = "";
    private String codigo = "";
    /**
     * volume is an int starting at 0 with no lower bound, so a negative count is stored as given.
     */
    private int volume = 0;
    /**
     * idPonto, idPontoDasa and ponto are three separate ints with no link between them in this
     * class.
     */
    private int idPonto = 0;
    private int idPontoDasa = 0;
    private int ponto = 0;
    /**
     * setSituacao accepts any int: the 1 and 2 codes are not enforced, and a new instance has 0,
     * which is neither.
     */
    private int situacao = 0;
    private String processo = "";
    private int tipoOperacao = 0;
    private String entregador = "";
    /**
     * Collection date and time are split across dtColeta and hrColeta, and delivery across
     * dtEntrega and hrEntrega, all as unchecked strings, so a full timestamp needs both parts of a
     * pair.
     */
    private String dtColeta = "";
    private String hrColeta = "";
    /**
     * nomeRecebe and rgRecebe are set independently of situacao; marking an item 2 does not fill
     * them in.
     */
    private String nomeRecebe = "";
    private String dtEntrega = "";
    private String hrEntrega = "";
    private String rgRecebe = "";
    private String operacaoMobile = "";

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

    public int getIdSol() {
        return idSol;
    }

    public void setIdSol(int idSol) {
        this.idSol = idSol;
    }

    public int getIdRota() {
        return idRota;
    }

    public void setIdRota(int idRota) {
        this.idRota = idRota;
    }

    public String getRota() {
        return rota;
    }

    public void setRota(String rota) {
        this.rota = rota;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getIdPonto() {
        return idPonto;
    }

    public void setIdPonto(int idPonto) {
        this.idPonto = idPonto;
    }

    public int getIdPontoDasa() {
        return idPontoDasa;
    }

    public void setIdPontoDasa(int idPontoDasa) {
        this.idPontoDasa = idPontoDasa;
    }

    public int getPonto() {
        return ponto;
    }

    public void setPonto(int ponto) {
        this.ponto = ponto;
    }

    public int getSituacao() {
        return situacao;
    }

    public void setSituacao(int situacao) {
        this.situacao = situacao;
    }

    public String getProcesso() {
        return processo;
    }

    public void setProcesso(String processo) {
        this.processo = processo;
    }

    public int getTipoOperacao() {
        return tipoOperacao;
    }

    public void setTipoOperacao(int tipoOperacao) {
        this.tipoOperacao = tipoOperacao;
    }

    public String getEntregador() {
        return entregador;
    }

    public void setEntregador(String entregador) {
        this.entregador = entregador;
    }

    public String getDtColeta() {
        return dtColeta;
    }

    public void setDtColeta(String dtColeta) {
        this.dtColeta = dtColeta;
    }

    public String getHrColeta() {
        return hrColeta;
    }

    public void setHrColeta(String hrColeta) {
        this.hrColeta = hrColeta;
    }

    public String getNomeRecebe() {
        return nomeRecebe;
    }

    public void setNomeRecebe(String nomeRecebe) {
        this.nomeRecebe = nomeRecebe;
    }

    public String getDtEntrega() {
        return dtEntrega;
    }

    public void setDtEntrega(String dtEntrega) {
        this.dtEntrega = dtEntrega;
    }

    public String getHrEntrega() {
        return hrEntrega;
    }

    public void setHrEntrega(String hrEntrega) {
        this.hrEntrega = hrEntrega;
    }

    public String getRgRecebe() {
        return rgRecebe;
    }

    public void setRgRecebe(String rgRecebe) {
        this.rgRecebe = rgRecebe;
    }

    public String getOperacaoMobile() {
        return operacaoMobile;
    }

    public void setOperacaoMobile(String operacaoMobile) {
        this.operacaoMobile = operacaoMobile;
    }
}
