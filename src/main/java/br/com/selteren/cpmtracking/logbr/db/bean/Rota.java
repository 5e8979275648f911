/*
 * Carries one route's data as mutable fields with getters and setters, each starting at 0 or the
 * empty string. Because it implements Serializable, a Rota can be put whole into an Intent extra
 * or a Bundle. Every field is a primitive or a String, so default Java serialization covers the
 * object. No serialVersionUID is declared, so the runtime derives one from the class shape.
 */
package br.com.selteren.cpmtracking.logbr.db.bean;

import java.io.Serializable;

/**
 * A route offered to this phone (buscaRotas.php); passed to InicioRota.
 */
public class Rota implements Serializable {
    private int _id = 0;
    private int idRotaPonto = 0;
    private int tipoOperacao = 0;
    /**
     * Starts as the empty string rather than null, like dtRota, so an unset value can be used
     * without a null check unless a setter was given null.
     */
    private String rota = "";
    private int caixa = 0;
    private int folhaRotina = 0;
    private String dtRota = "";
    private int rotinaInsumo = 0;
    private int rotinaBiologico = 0;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getIdRotaPonto() {
        return idRotaPonto;
    }

    public void setIdRotaPonto(int idRotaPonto) {
        this.idRotaPonto = idRotaPonto;
    }

    public int getTipoOperacao() {
        return tipoOperacao;
    }

    public void setTipoOperacao(int tipoOperacao) {
        this.tipoOperacao = tipoOperacao;
    }

    public String getRota() {
        return rota;
    }

    public void setRota(String rota) {
        this.rota = rota;
    }

    public int getCaixa() {
        return caixa;
    }

    public void setCaixa(int caixa) {
        this.caixa = caixa;
    }

    public int getFolhaRotina() {
        return folhaRotina;
    }

    public void setFolhaRotina(int folhaRotina) {
        this.folhaRotina = folhaRotina;
    }

    public String getDtRota() {
        return dtRota;
    }

    public void setDtRota(String dtRota) {
        this.dtRota = dtRota;
    }

    public int getRotinaInsumo() {
        return rotinaInsumo;
    }

    public void setRotinaInsumo(int rotinaInsumo) {
        this.rotinaInsumo = rotinaInsumo;
    }

    public int getRotinaBiologico() {
        return rotinaBiologico;
    }

    public void setRotinaBiologico(int rotinaBiologico) {
        this.rotinaBiologico = rotinaBiologico;
    }
}
