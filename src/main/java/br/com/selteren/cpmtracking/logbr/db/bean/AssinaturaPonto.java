/*
 * Plain data holder for one signature record tied to a movement (idMov), route point and point. It
 * carries a part index, part count, size, the signature text, an operation string, request id and
 * situation, and only gets and sets values. AssinaturaEntregaInsumo has the same fields apart from
 * idMov.
 */
package br.com.selteren.cpmtracking.logbr.db.bean;

public class AssinaturaPonto {
    /**
     * _id is exposed through get_id and set_id, keeping the underscore in the accessor names.
     */
    private int _id;
    private int idMov;
    private int idRotaPonto;
    private int idPonto;
    private int parte;
    private int partes;
    private int tamanho;
    private String assinatura;
    private String operacaoMobile;
    private int idSol;
    private int situacao;
    /**
     * Only sincronizar has an explicit initializer, 0; other int fields default to 0 and the
     * String fields to null until set.
     */
    private int sincronizar = 0;

    public int get_id() {
        return _id;
    }

    public void set_id(int id) {
        _id = id;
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

    public int getIdPonto() {
        return idPonto;
    }

    public void setIdPonto(int idPonto) {
        this.idPonto = idPonto;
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

    public String getAssinatura() {
        return assinatura;
    }

    public void setAssinatura(String assinatura) {
        this.assinatura = assinatura;
    }

    public String getOperacaoMobile() {
        return operacaoMobile;
    }

    public void setOperacaoMobile(String operacaoMobile) {
        this.operacaoMobile = operacaoMobile;
    }

    public int getIdSol() {
        return idSol;
    }

    public void setIdSol(int idSol) {
        this.idSol = idSol;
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
}
