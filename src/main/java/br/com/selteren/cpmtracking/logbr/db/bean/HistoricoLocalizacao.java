package br.com.selteren.cpmtracking.logbr.db.bean;

import android.content.Context;

import br.com.selteren.cpmtracking.logbr.db.model.historicolocalizacao.HistoricoLocalizacaoModel;

/**
 * A position of the courier along a movement (table historico_localizacao). sync 1 marks the
 * rows of a finished route, which HistoricoLocalizacaoJobService sends.
 * tipoPosicao (1 live fix, 3 cached fix) is kept in the bean only: the table has no column for it.
 */
public class HistoricoLocalizacao {
    private int id = 0;
    private String lat = "";
    private String lon = "";
    private int sync = 0;
    private int idMov = 0;
    private int idSol = 0;
    private int idPonto = 0;
    private String dtCadastro = "";
    private int tipoPosicao = 0;

    public HistoricoLocalizacao() {
    }

    public HistoricoLocalizacao(String lat, String lon, int idMov, int idSol, int idPonto, String dtCadastro, int tipoPosicao) {
        this.lat = lat;
        this.lon = lon;
        this.idMov = idMov;
        this.idSol = idSol;
        this.idPonto = idPonto;
        this.dtCadastro = dtCadastro;
        this.tipoPosicao = tipoPosicao;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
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

    public int getIdPonto() {
        return idPonto;
    }

    public void setIdPonto(int idPonto) {
        this.idPonto = idPonto;
    }

    public String getDtCadastro() {
        return dtCadastro;
    }

    public void setDtCadastro(String dtCadastro) {
        this.dtCadastro = dtCadastro;
    }

    public long saveHistorico(Context context) {
        return new HistoricoLocalizacaoModel().inserir(context, this);
    }

    /**
     * Marks the rows of condicao as ready to send (sync = 1).
     */
    public long updateHistorico(Context context, String condicao) {
        return new HistoricoLocalizacaoModel().atualizar(context, condicao);
    }

    public int countHistorico(Context context, String condicao) {
        return new HistoricoLocalizacaoModel().contador(context, condicao);
    }
}
