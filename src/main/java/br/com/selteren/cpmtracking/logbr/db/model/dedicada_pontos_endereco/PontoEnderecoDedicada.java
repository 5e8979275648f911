/*
 * Holds one dedicated-route point and its address as a serializable bean, along with the codes
 * that classify a point's service type. Ids are longs, while the type codes and extra are ints.
 * Every text field starts empty and its setter maps null to an empty string, so text getters never
 * return null. The static codes are the values the model's queries compare tipoAtendimento against
 * to pick pickup points and the final point.
 */
package br.com.selteren.cpmtracking.logbr.db.model.dedicada_pontos_endereco;

import java.io.Serializable;

public class PontoEnderecoDedicada implements Serializable {

    /**
     * Service-type codes stored in tipoAtendimento. The pickup-point queries match 5 and
     * getPontoFinal matches 9; no query in the model compares against 6.
     */
    public static int TIPO_ATEND_COLETA = 5;
    public static int TIPO_ATEND_ENTREGA = 6;
    public static int TIPO_ATEND_FINAL = 9;


    /**
     * Local autoincrement key, left out of inserts and filled only when a row is read back.
     * idPonto is the separate value that getById and the NOT IN exclusions compare against.
     */
    private long id = 0;
    private long idBase = 0;
    private long idPonto = 0;
    private int tipoPonto = 0;
    /**
     * Defaults to the pickup code 5, so a point inserted without setting this field is returned by
     * the pickup listings and searches.
     */
    private int tipoAtendimento = TIPO_ATEND_COLETA;
    private String ponto = "";
    private String endereco = "";
    private String bairro = "";
    private String cidade = "";
    private String cep = "";
    private String uf = "";
    private String complemento = "";
    /**
     * Coordinates are kept as text exactly as given. Nothing here parses or checks them.
     */
    private String latitude = "";
    private String longitude = "";
    private int extra = 0;
    /**
     * Both route ids are plain longs stored alongside the route text. Nothing in this bean links
     * or checks them against each other.
     */
    private long idRotaPontoDedicada = 0;
    private long idRotaDedicada = 0;
    private String rotaDedicada = "";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIdBase() {
        return idBase;
    }

    public void setIdBase(long idBase) {
        this.idBase = idBase;
    }

    public long getIdPonto() {
        return idPonto;
    }

    public void setIdPonto(long idPonto) {
        this.idPonto = idPonto;
    }

    public String getPonto() {
        return ponto;
    }

    public void setPonto(String ponto) {
        this.ponto = ponto == null ? "" : ponto;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco == null ? "" : endereco;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro == null ? "" : bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade == null ? "" : cidade;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep == null ? "" : cep;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf == null ? "" : uf;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento == null ? "" : complemento;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude == null ? "" : latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude == null ? "" : longitude;
    }

    public int getTipoPonto() {
        return tipoPonto;
    }

    public void setTipoPonto(int tipoPonto) {
        this.tipoPonto = tipoPonto;
    }

    public int getTipoAtendimento() {
        return tipoAtendimento;
    }

    public void setTipoAtendimento(int tipoAtendimento) {
        this.tipoAtendimento = tipoAtendimento;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public long getIdRotaPontoDedicada() {
        return idRotaPontoDedicada;
    }

    public void setIdRotaPontoDedicada(long idRotaPontoDedicada) {
        this.idRotaPontoDedicada = idRotaPontoDedicada;
    }

    public long getIdRotaDedicada() {
        return idRotaDedicada;
    }

    public void setIdRotaDedicada(long idRotaDedicada) {
        this.idRotaDedicada = idRotaDedicada;
    }

    public String getRotaDedicada() {
        return rotaDedicada;
    }

    public void setRotaDedicada(String rotaDedicada) {
        this.rotaDedicada = rotaDedicada == null ? "" : rotaDedicada;
    }
}
