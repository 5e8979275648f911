/*
 * Holds one phone log row as a mutable bean whose getters and setters pass values through
 * unchanged, with no derived state or checks.
 */
package br.com.selteren.cpmtracking.logbr.db.bean;

/**
 * A log line of the phone (table log_celular).
 */
public class LogCelular {
    /**
     * Every int field starts at 0 and each String at "", so an unset instance never yields null,
     * but the setters store null if given it.
     */
    private int idLog = 0;
    private int idCel = 0;
    private int idMov = 0;
    /**
     * tipoLog and sincronizar are plain ints with no range check.
     */
    private int tipoLog = 0;
    private int sincronizar = 0;
    private String numCel = "";
    private String dtLog = "";

    public int getIdLog() {
        return idLog;
    }

    public void setIdLog(int idLog) {
        this.idLog = idLog;
    }

    public int getIdCel() {
        return idCel;
    }

    public void setIdCel(int idCel) {
        this.idCel = idCel;
    }

    public int getIdMov() {
        return idMov;
    }

    public void setIdMov(int idMov) {
        this.idMov = idMov;
    }

    public int getTipoLog() {
        return tipoLog;
    }

    public void setTipoLog(int tipoLog) {
        this.tipoLog = tipoLog;
    }

    public int getSincronizar() {
        return sincronizar;
    }

    public void setSincronizar(int sincronizar) {
        this.sincronizar = sincronizar;
    }

    public String getNumCel() {
        return numCel;
    }

    public void setNumCel(String numCel) {
        this.numCel = numCel;
    }

    public String getDtLog() {
        return dtLog;
    }

    public void setDtLog(String dtLog) {
        this.dtLog = dtLog;
    }
}
