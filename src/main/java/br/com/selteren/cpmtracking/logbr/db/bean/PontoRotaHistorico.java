package br.com.selteren.cpmtracking.logbr.db.bean;

/**
 * Marks a point (idSol) as already part of a movement, so a removed point does not come back
 * with the next download of the itinerary.
 */
public class PontoRotaHistorico {
    private int idMov = 0;
    private int idRotaPonto = 0;
    private int idSol = 0;
    private int tipoOperacao = 0;

    public PontoRotaHistorico() {
    }

    public PontoRotaHistorico(int idMov, int idRotaPonto, int idSol, int tipoOperacao) {
        this.idMov = idMov;
        this.idRotaPonto = idRotaPonto;
        this.idSol = idSol;
        this.tipoOperacao = tipoOperacao;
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

    public int getIdSol() {
        return idSol;
    }

    public void setIdSol(int idSol) {
        this.idSol = idSol;
    }

    public int getTipoOperacao() {
        return tipoOperacao;
    }

    public void setTipoOperacao(int tipoOperacao) {
        this.tipoOperacao = tipoOperacao;
    }
}
