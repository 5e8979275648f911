/*
 * Plain data holder for a routine-sheet image record: movement, route point and point ids, part
 * index, part count and size, the image as a String, an operation string, _idChavePonto, the
 * request id and a sync flag. It contains only getters and setters and mirrors the AssinaturaPonto
 * layout, with imagem in place of assinatura and _idChavePonto in place of situacao.
 */
package br.com.selteren.cpmtracking.logbr.db.bean;

public class FolhaRotinaPonto {
    private int _id;
    private int idMov;
    private int idRotaPonto;
    private int idPonto;
    private int parte;
    private int partes;
    private int tamanho;
    private String imagem;
    private String operacaoMobile;
    /**
     * _idChavePonto has no initializer and reads 0 until set.
     */
    private int _idChavePonto;
    private int idSol;
    /**
     * Only sincronizar is set explicitly to 0; imagem and operacaoMobile stay null until set.
     */
    private int sincronizar = 0;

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

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public String getOperacaoMobile() {
        return operacaoMobile;
    }

    public void setOperacaoMobile(String operacaoMobile) {
        this.operacaoMobile = operacaoMobile;
    }

    public int get_idChavePonto() {
        return _idChavePonto;
    }

    public void set_idChavePonto(int _idChavePonto) {
        this._idChavePonto = _idChavePonto;
    }

    public int getIdSol() {
        return idSol;
    }

    public void setIdSol(int idSol) {
        this.idSol = idSol;
    }

    public int getSincronizar() {
        return sincronizar;
    }

    public void setSincronizar(int sincronizar) {
        this.sincronizar = sincronizar;
    }
}
