package br.com.selteren.cpmtracking.logbr.db.bean;

import java.io.Serializable;

/**
 * A courier of this phone's base; the password is checked locally at login.
 */
public class Entregador implements Serializable {
    private int _id = 0;
    private int idExp = 0;
    private String senha = "";
    private String aplicativo = "";
    private String nome = "";

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getIdExp() {
        return idExp;
    }

    public void setIdExp(int idExp) {
        this.idExp = idExp;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getAplicativo() {
        return aplicativo;
    }

    public void setAplicativo(String aplicativo) {
        this.aplicativo = aplicativo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
