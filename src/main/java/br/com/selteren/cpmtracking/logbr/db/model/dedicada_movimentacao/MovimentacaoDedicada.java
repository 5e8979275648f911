/*
 * Holds one dedicated movement record as a plain serializable bean: integer ids for the movement,
 * phone, deliverer and dedicated route, plus text for phone, deliverer, plate, odometer, pickup
 * and delivery points, route and mobile operation. Every text field starts empty and its setter
 * maps null to an empty string, so text getters never return null. The numeric fields start at
 * zero. criarOperacaoMobile builds the operation value from the current date-time and a
 * caller-given label.
 */
package br.com.selteren.cpmtracking.logbr.db.model.dedicada_movimentacao;

import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.io.Serializable;

public class MovimentacaoDedicada implements Serializable {

    /**
     * Local table key. The insert path leaves it out, so it holds a database value only on objects
     * read back through the helper's cursor mapping; a new bean keeps 0.
     */
    private long id;
    private int idMov = 0;
    private int idCelular = 0;
    private String celular = "";
    private int idEntregador = 0;
    private String entregador = "";
    private String placa = "";
    private String odometro = "";
    private String pontosColeta = "";
    private String pontosEntrega = "";
    private String operacaoMobile = "";
    private int idRotaDedicado = 0;
    private String rotaDedicado = "";

    /**
     * Overwrites operacaoMobile with the date-time text from Utils, an underscore and the label,
     * so label X gives "<date-time>_X". String.format renders a null label as the text "null", not
     * as empty.
     */
    public void criarOperacaoMobile(String operacao) {
        this.operacaoMobile = String.format("%s_%s",
                Utils.getDataHoraAtual(),
                operacao);
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIdMov() {
        return idMov;
    }

    public void setIdMov(int idMov) {
        this.idMov = idMov;
    }

    public int getIdCelular() {
        return idCelular;
    }

    public void setIdCelular(int idCelular) {
        this.idCelular = idCelular;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular == null ? "" : celular;
    }

    public int getIdEntregador() {
        return idEntregador;
    }

    public void setIdEntregador(int idEntregador) {
        this.idEntregador = idEntregador;
    }

    public String getEntregador() {
        return entregador;
    }

    public void setEntregador(String entregador) {
        this.entregador = entregador == null ? "" : entregador;

    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa == null ? "" : placa;

    }

    public String getOdometro() {
        return odometro;
    }

    public void setOdometro(String odometro) {
        this.odometro = odometro == null ? "" : odometro;
    }

    public String getPontosColeta() {
        return pontosColeta;
    }

    public void setPontosColeta(String pontosColeta) {
        this.pontosColeta = pontosColeta == null ? "" : pontosColeta;

    }

    public String getPontosEntrega() {
        return pontosEntrega;
    }

    public void setPontosEntrega(String pontosEntrega) {
        this.pontosEntrega = pontosEntrega == null ? "" : pontosEntrega;

    }

    public String getOperacaoMobile() {
        return operacaoMobile;
    }

    /**
     * Stores the value as given, with null mapped to empty. Unlike criarOperacaoMobile, it adds no
     * timestamp prefix.
     */
    public void setOperacaoMobile(String operacaoMobile) {
        this.operacaoMobile = operacaoMobile == null ? "" : operacaoMobile;

    }

    public int getIdRotaDedicado() {
        return idRotaDedicado;
    }

    public void setIdRotaDedicado(int idRotaDedicado) {
        this.idRotaDedicado = idRotaDedicado;
    }

    public String getRotaDedicado() {
        return rotaDedicado;
    }

    public void setRotaDedicado(String rotaDedicado) {
        this.rotaDedicado = rotaDedicado == null ? "" : rotaDedicado;
    }
}
