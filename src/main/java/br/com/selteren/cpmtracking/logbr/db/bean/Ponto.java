/*
 * Holds one route point as a mutable bean with many fields, mostly plain accessors that store and
 * return values unchanged. The only logic is in the boolean helpers at the end, which read the int
 * codes tipoPonto, tipoOperacao, tipoLocal, coleta, entrega and idCliente and compare them with
 * fixed values. Because these helpers read the fields on each call, changing a code through its
 * setter changes their answers at once; nothing is cached. Times, coordinates, odometer and
 * signatures are kept as strings with no parsing or format check.
 */
package br.com.selteren.cpmtracking.logbr.db.bean;

import java.io.Serializable;

/**
 * A point of a route (table pontos). Strings start empty, so the screens can compare them
 * without null checks.
 * tipoOperacao: 1 apoio, 2 privado, 3 publico, 4 privado hub, 5 publico caixa. tipoPonto 9 is the
 * final point of the route; tipoLocal 6 is an airport (AWB).
 */
public class Ponto implements Serializable {
    /**
     * The ids _id, idSol, idRotaPonto, idPonto, idRota and idCliente all start at 0; only
     * idCliente is read by logic in this class, through possuiCliente.
     */
    private int _id = 0;
    private int idSol = 0;
    private int idRotaPonto = 0;
    private int idPonto = 0;
    private int idRota = 0;
    private int idCliente = 0;
    private String cliente = "";
    private String ponto = "";
    private String endereco = "";
    private String complemento = "";
    private String bairro = "";
    private String cidade = "";
    private String contato = "";
    /**
     * tipo is a String, separate from the int codes tipoPonto, tipoLocal and tipoOperacao that the
     * helpers below test; none of the helpers read it.
     */
    private String tipo = "";
    /**
     * Arrival, service start and end times, and the window bounds below, are strings with no
     * parsing, so ordering them or checking a window is left to the caller.
     */
    private String horarioChegada = "";
    private String horarioInicioAtendimento = "";
    private String horarioFim = "";
    private String janelaInicio = "";
    private String janelaFim = "";
    /**
     * coleta and entrega are two independent ints, so a point can have both isColeta and isEntrega
     * true; each helper needs the value exactly 1, so 2 or -1 counts as false.
     */
    private int coleta = 0;
    private int entrega = 0;
    /**
     * Coordinates are held as text in pairs, one pair for the end and one for the start; nothing
     * converts or range-checks them.
     */
    private String latitudeFim = "";
    private String longitudeFim = "";
    private String latitudeInicio = "";
    private String longitudeInicio = "";
    /**
     * assinatura, assinaturaMalote and assinaturaInsumo are separate strings, so each signature is
     * set and read on its own.
     */
    private String assinatura = "";
    private String nome = "";
    private String rg = "";
    /**
     * posicaoCache is paired with a start and an end date string; the bean does not tie them
     * together, so updating one leaves the others as they were.
     */
    private String posicaoCache = "";
    private String dtPosicaoCacheInicio = "";
    private String dtPosicaoCacheFim = "";
    private String operacaoMobile = "";
    /**
     * idOcorrencia and the ocorrencia text are stored apart; setting one does not update the
     * other, so both must be set to keep them consistent.
     */
    private int idOcorrencia = 0;
    private String ocorrencia = "";
    private String odometroFinal = "";
    /**
     * tipoPonto 9 makes isPontoFinal true and tipoLocal 6 makes isAwb true; any other value,
     * including the default 0, makes them false.
     */
    private int tipoPonto = 0;
    private int tipoLocal = 0;
    /**
     * tipoOperacao starts at 0, which makes all five operation helpers false until a code from 1
     * to 5 is set.
     */
    private int tipoOperacao = 0;
    private int idMov = 0;
    /**
     * awb defaults to "" and is stored as text with no format check.
     */
    private String awb = "";
    /**
     * ordemExecucao is a plain int with no uniqueness or range check, so two points can share an
     * order value.
     */
    private int ordemExecucao = 0;
    private int caixa = 0;
    private int refeito = 0;
    private int privadoModificado = 0;
    private String folhaRotina = "";
    private int prioridadeEnvio = 0;
    /**
     * prioridadeEnvio, enviado and sincronizar are independent ints; the bean does not update one
     * when another changes.
     */
    private int enviado = 0;
    /**
     * tipoOperacaoRota is a separate field from tipoOperacao, and none of the helpers read it, so
     * isPrivado and the others reflect only tipoOperacao.
     */
    private int tipoOperacaoRota = 0;
    /**
     * The malote fields mirror nome, rg, operacaoMobile and assinatura for a second set of data at
     * the same point, each stored on its own.
     */
    private String nomeMalote = "";
    private String rgMalote = "";
    private String operacaoMobileMalote = "";
    private String assinaturaMalote = "";
    private int operacaoMalote = 0;
    private int clienteSolicita = 0;
    private int situacao = 0;
    private int sincronizar = 0;
    private String assinaturaInsumo = "";
    private int dZero = 0;
    /**
     * comentario and operacaoMobileComentario are set through separate setters, so one can change
     * without the other.
     */
    private String comentario = "";
    private String operacaoMobileComentario = "";

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getIdSol() {
        return idSol;
    }

    public void setIdSol(int idSol) {
        this.idSol = idSol;
    }

    public int getIdRotaPonto() {
        return idRotaPonto;
    }

    public void setIdRotaPonto(int idRotaPonto) {
        this.idRotaPonto = idRotaPonto;
    }

    public int getIdPonto() {
        return idPonto;
    }

    public void setIdPonto(int idPonto) {
        this.idPonto = idPonto;
    }

    public int getIdRota() {
        return idRota;
    }

    public void setIdRota(int idRota) {
        this.idRota = idRota;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getPonto() {
        return ponto;
    }

    /**
     * Setters store their argument as given, including null, so the empty-string defaults hold
     * only for fields never set to null.
     */
    public void setPonto(String ponto) {
        this.ponto = ponto;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getContato() {
        return contato;
    }

    public void setContato(String contato) {
        this.contato = contato;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getHorarioChegada() {
        return horarioChegada;
    }

    public void setHorarioChegada(String horarioChegada) {
        this.horarioChegada = horarioChegada;
    }

    public String getHorarioInicioAtendimento() {
        return horarioInicioAtendimento;
    }

    public void setHorarioInicioAtendimento(String horarioInicioAtendimento) {
        this.horarioInicioAtendimento = horarioInicioAtendimento;
    }

    public String getHorarioFim() {
        return horarioFim;
    }

    public void setHorarioFim(String horarioFim) {
        this.horarioFim = horarioFim;
    }

    public String getJanelaInicio() {
        return janelaInicio;
    }

    public void setJanelaInicio(String janelaInicio) {
        this.janelaInicio = janelaInicio;
    }

    public String getJanelaFim() {
        return janelaFim;
    }

    public void setJanelaFim(String janelaFim) {
        this.janelaFim = janelaFim;
    }

    public int getColeta() {
        return coleta;
    }

    public void setColeta(int coleta) {
        this.coleta = coleta;
    }

    public int getEntrega() {
        return entrega;
    }

    public void setEntrega(int entrega) {
        this.entrega = entrega;
    }

    public String getLatitudeFim() {
        return latitudeFim;
    }

    public void setLatitudeFim(String latitudeFim) {
        this.latitudeFim = latitudeFim;
    }

    public String getLongitudeFim() {
        return longitudeFim;
    }

    public void setLongitudeFim(String longitudeFim) {
        this.longitudeFim = longitudeFim;
    }

    public String getLatitudeInicio() {
        return latitudeInicio;
    }

    public void setLatitudeInicio(String latitudeInicio) {
        this.latitudeInicio = latitudeInicio;
    }

    public String getLongitudeInicio() {
        return longitudeInicio;
    }

    public void setLongitudeInicio(String longitudeInicio) {
        this.longitudeInicio = longitudeInicio;
    }

    public String getAssinatura() {
        return assinatura;
    }

    public void setAssinatura(String assinatura) {
        this.assinatura = assinatura;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getRg() {
        return rg;
    }

    public void setRg(String rg) {
        this.rg = rg;
    }

    public String getPosicaoCache() {
        return posicaoCache;
    }

    public void setPosicaoCache(String posicaoCache) {
        this.posicaoCache = posicaoCache;
    }

    public String getDtPosicaoCacheInicio() {
        return dtPosicaoCacheInicio;
    }

    public void setDtPosicaoCacheInicio(String dtPosicaoCacheInicio) {
        this.dtPosicaoCacheInicio = dtPosicaoCacheInicio;
    }

    public String getDtPosicaoCacheFim() {
        return dtPosicaoCacheFim;
    }

    public void setDtPosicaoCacheFim(String dtPosicaoCacheFim) {
        this.dtPosicaoCacheFim = dtPosicaoCacheFim;
    }

    public String getOperacaoMobile() {
        return operacaoMobile;
    }

    public void setOperacaoMobile(String operacaoMobile) {
        this.operacaoMobile = operacaoMobile;
    }

    public int getIdOcorrencia() {
        return idOcorrencia;
    }

    public void setIdOcorrencia(int idOcorrencia) {
        this.idOcorrencia = idOcorrencia;
    }

    public String getOcorrencia() {
        return ocorrencia;
    }

    public void setOcorrencia(String ocorrencia) {
        this.ocorrencia = ocorrencia;
    }

    public String getOdometroFinal() {
        return odometroFinal;
    }

    public void setOdometroFinal(String odometroFinal) {
        this.odometroFinal = odometroFinal;
    }

    public int getTipoPonto() {
        return tipoPonto;
    }

    public void setTipoPonto(int tipoPonto) {
        this.tipoPonto = tipoPonto;
    }

    public int getTipoLocal() {
        return tipoLocal;
    }

    public void setTipoLocal(int tipoLocal) {
        this.tipoLocal = tipoLocal;
    }

    public int getTipoOperacao() {
        return tipoOperacao;
    }

    public void setTipoOperacao(int tipoOperacao) {
        this.tipoOperacao = tipoOperacao;
    }

    public int getIdMov() {
        return idMov;
    }

    public void setIdMov(int idMov) {
        this.idMov = idMov;
    }

    public String getAwb() {
        return awb;
    }

    public void setAwb(String awb) {
        this.awb = awb;
    }

    public int getOrdemExecucao() {
        return ordemExecucao;
    }

    public void setOrdemExecucao(int ordemExecucao) {
        this.ordemExecucao = ordemExecucao;
    }

    public int getCaixa() {
        return caixa;
    }

    public void setCaixa(int caixa) {
        this.caixa = caixa;
    }

    public int getRefeito() {
        return refeito;
    }

    public void setRefeito(int refeito) {
        this.refeito = refeito;
    }

    public int getPrivadoModificado() {
        return privadoModificado;
    }

    public void setPrivadoModificado(int privadoModificado) {
        this.privadoModificado = privadoModificado;
    }

    public String getFolhaRotina() {
        return folhaRotina;
    }

    public void setFolhaRotina(String folhaRotina) {
        this.folhaRotina = folhaRotina;
    }

    public int getPrioridadeEnvio() {
        return prioridadeEnvio;
    }

    public void setPrioridadeEnvio(int prioridadeEnvio) {
        this.prioridadeEnvio = prioridadeEnvio;
    }

    public int getEnviado() {
        return enviado;
    }

    public void setEnviado(int enviado) {
        this.enviado = enviado;
    }

    public int getTipoOperacaoRota() {
        return tipoOperacaoRota;
    }

    public void setTipoOperacaoRota(int tipoOperacaoRota) {
        this.tipoOperacaoRota = tipoOperacaoRota;
    }

    public String getNomeMalote() {
        return nomeMalote;
    }

    public void setNomeMalote(String nomeMalote) {
        this.nomeMalote = nomeMalote;
    }

    public String getRgMalote() {
        return rgMalote;
    }

    public void setRgMalote(String rgMalote) {
        this.rgMalote = rgMalote;
    }

    public String getOperacaoMobileMalote() {
        return operacaoMobileMalote;
    }

    public void setOperacaoMobileMalote(String operacaoMobileMalote) {
        this.operacaoMobileMalote = operacaoMobileMalote;
    }

    public String getAssinaturaMalote() {
        return assinaturaMalote;
    }

    public void setAssinaturaMalote(String assinaturaMalote) {
        this.assinaturaMalote = assinaturaMalote;
    }

    public int getOperacaoMalote() {
        return operacaoMalote;
    }

    public void setOperacaoMalote(int operacaoMalote) {
        this.operacaoMalote = operacaoMalote;
    }

    public int getClienteSolicita() {
        return clienteSolicita;
    }

    public void setClienteSolicita(int clienteSolicita) {
        this.clienteSolicita = clienteSolicita;
    }

    public int getSituacao() {
        return situacao;
    }

    public void setSituacao(int situacao) {
        this.situacao = situacao;
    }

    public int getSincronizar() {
        return sincronizar;
    }

    public void setSincronizar(int sincronizar) {
        this.sincronizar = sincronizar;
    }

    public String getAssinaturaInsumo() {
        return assinaturaInsumo;
    }

    public void setAssinaturaInsumo(String assinaturaInsumo) {
        this.assinaturaInsumo = assinaturaInsumo;
    }

    public int getdZero() {
        return dZero;
    }

    public void setdZero(int dZero) {
        this.dZero = dZero;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public String getOperacaoMobileComentario() {
        return operacaoMobileComentario;
    }

    public void setOperacaoMobileComentario(String operacaoMobileComentario) {
        this.operacaoMobileComentario = operacaoMobileComentario;
    }

    /**
     * Only exactly 9 counts: tipoPonto 8 or 10, and the default 0, return false.
     */
    public boolean isPontoFinal() {
        return tipoPonto == 9;
    }

    /**
     * A point with coleta 1 and entrega 1 returns true here and from isEntrega as well.
     */
    public boolean isColeta() {
        return coleta == 1;
    }

    public boolean isEntrega() {
        return entrega == 1;
    }

    /**
     * The five tipoOperacao helpers test one int field, so at most one of them is true for a given
     * point; for example tipoOperacao 4 makes isHub true and isPrivado false.
     */
    public boolean isApoio() {
        return tipoOperacao == 1;
    }

    public boolean isPrivado() {
        return tipoOperacao == 2;
    }

    public boolean isPublico() {
        return tipoOperacao == 3;
    }

    /**
     * isHub is true only for 4, so a point coded 2 is not a hub and a point coded 4 is not privado
     * by isPrivado.
     */
    public boolean isHub() {
        return tipoOperacao == 4;
    }

    /**
     * Code 5 is distinct from 3: a point with tipoOperacao 5 returns false from isPublico.
     */
    public boolean isPublicoCaixa() {
        return tipoOperacao == 5;
    }

    /**
     * Only tipoLocal is tested; the awb string is not consulted, so an empty awb with tipoLocal 6
     * still gives true.
     */
    public boolean isAwb() {
        return tipoLocal == 6;
    }

    /**
     * Any positive id counts as a client: idCliente 17 gives true, while 0, the default, or a
     * negative id gives false.
     */
    public boolean possuiCliente() {
        return idCliente > 0;
    }
}
