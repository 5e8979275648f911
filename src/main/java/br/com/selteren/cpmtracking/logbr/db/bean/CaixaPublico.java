/*
 * Minimal data holder with a movement id, box number, read time, temperature and a delivery flag,
 * only gets and sets them; unlike Caixa it is not Serializable.
 */
package br.com.selteren.cpmtracking.logbr.db.bean;

public class CaixaPublico {
    private int idMov;
    private String numCaixa;
    private String dtLeitura;
    /**
     * Field and accessors keep the spelling temepratura.
     */
    private String temepratura;
    /**
     * entrega starts at 0; the Strings start null.
     */
    private int entrega = 0;

    public int getIdMov() {
        return idMov;
    }

    public void setIdMov(int idMov) {
        this.idMov = idMov;
    }

    public String getNumCaixa() {
        return numCaixa;
    }

    public void setNumCaixa(String numCaixa) {
        this.numCaixa = numCaixa;
    }

    public String getDtLeitura() {
        return dtLeitura;
    }

    public void setDtLeitura(String dtLeitura) {
        this.dtLeitura = dtLeitura;
    }

    public String getTemepratura() {
        return temepratura;
    }

    public void setTemepratura(String temepratura) {
        this.temepratura = temepratura;
    }

    public int getEntrega() {
        return entrega;
    }

    public void setEntrega(int entrega) {
        this.entrega = entrega;
    }
}
