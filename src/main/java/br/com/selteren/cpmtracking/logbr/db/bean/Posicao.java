/*
 * Holds one GPS fix as plain fields with getters and setters. LocationUpdatesService fills every
 * field but idPosicao, and PosicaoJobService turns each field into one key of a JSON object per
 * fix.
 */
package br.com.selteren.cpmtracking.logbr.db.bean;

/**
 * A GPS fix kept until PosicaoJobService sends it (table posicao).
 */
public class Posicao {
    /**
     * PosicaoJobService compares this value with the ids the server confirms to decide which fixes
     * to delete; a new instance holds 0 until it is set.
     */
    private int idPosicao = 0;
    private String latitude = "";
    private String longitude = "";
    private String provider = "";
    /**
     * LocationUpdatesService writes the current time here in the pattern ddMMyyyyHHmmss, the same
     * string it stores in the SharedUtils position cache.
     */
    private String dtCadastro = "";
    private int idMov = 0;
    private int idSol = 0;

    public int getIdPosicao() {
        return idPosicao;
    }

    public void setIdPosicao(int idPosicao) {
        this.idPosicao = idPosicao;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getDtCadastro() {
        return dtCadastro;
    }

    public void setDtCadastro(String dtCadastro) {
        this.dtCadastro = dtCadastro;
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
}
