/*
 * Holds one occurrence entry with an id, a tipo code, a clienteSolicita int and its text, each
 * passed through plain accessors; it implements Serializable with only int and String fields.
 */
package br.com.selteren.cpmtracking.logbr.db.bean;

import java.io.Serializable;

/**
 * A reason for a point not served (tipo 1) or an occurrence recorded at a point (tipo 2).
 */
public class Ocorrencia implements Serializable {
    private int _id = 0;
    /**
     * tipo is not checked against 1 or 2; a new instance holds 0.
     */
    private int tipo = 0;
    private int clienteSolicita = 0;
    private String ocorrencia = "";

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getClienteSolicita() {
        return clienteSolicita;
    }

    public void setClienteSolicita(int clienteSolicita) {
        this.clienteSolicita = clienteSolicita;
    }

    public String getOcorrencia() {
        return ocorrencia;
    }

    public void setOcorrencia(String ocorrencia) {
        this.ocorrencia = ocorrencia;
    }
}
