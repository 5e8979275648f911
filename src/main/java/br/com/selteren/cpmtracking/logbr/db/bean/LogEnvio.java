/*
 * Holds one send-log row as a mutable bean: int ids plus the url and retorno strings, each with a
 * getter and setter that pass values through unchanged.
 */
package br.com.selteren.cpmtracking.logbr.db.bean;

/**
 * A log line of a request sent to the server (table log_envio).
 */
public class LogEnvio {
    /**
     * Ids start at 0 and url and retorno at ""; nothing checks that url is well formed or that
     * retorno was ever filled.
     */
    private int _id = 0;
    private int idMov = 0;
    private int idRota = 0;
    private int idRotaPonto = 0;
    private int idSol = 0;
    /**
     * url and retorno are independent; setting one leaves the other unchanged.
     */
    private String url = "";
    private String retorno = "";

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

    public int getIdRota() {
        return idRota;
    }

    public void setIdRota(int idRota) {
        this.idRota = idRota;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRetorno() {
        return retorno;
    }

    public void setRetorno(String retorno) {
        this.retorno = retorno;
    }
}
