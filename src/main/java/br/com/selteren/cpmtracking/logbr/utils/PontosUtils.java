/*
 * Static helpers that act on a Ponto record. One starts its service by stamping the arrival time
 * and storing its ids through SharedUtils, one saves a location-history entry, and one inserts a
 * blank copy of a point so it can be done again. Each helper builds its own SharedUtils from the
 * given context, and timestamps use the pattern ddMMyyyyHHmmss.
 */
package br.com.selteren.cpmtracking.logbr.utils;

import android.content.Context;

import br.com.selteren.cpmtracking.logbr.db.bean.HistoricoLocalizacao;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;

public class PontosUtils {


    public static void iniciarAtendimento(Context context, Ponto p) {
        SharedUtils sharedUtils = new SharedUtils(context);
        // Stamps the arrival as the current time in ddMMyyyyHHmmss form for the record found by
        // getIdSol().
        PontoModel.atualizarHorarioChegada(context, p.getIdSol(), Utils.getDataHoraAtual("ddMMyyyyHHmmss"), 2);
        sharedUtils.registrarHistoricoInfo(p.getIdSol(), p.getIdPonto());
    }

    public static void setNovoHistoricoPosicao(Context context, Ponto p) {
        SharedUtils sharedUtils = new SharedUtils(context);

        String latInicioPonto = String.valueOf(p.getLatitudeInicio());
        String lonInicioPonto = String.valueOf(p.getLongitudeInicio());

        String lat = "",
            lon = "";
        int tipoPosicao = 0;

        // The point's own start position is used when both coordinates convert to non-empty
        // strings, and the entry is tagged 1. Otherwise the cached coordinates from SharedUtils
        // are used and the entry is tagged 3.
        if (!latInicioPonto.equals("") && !lonInicioPonto.equals("")) {
            lat = latInicioPonto;
            lon = lonInicioPonto;

            // posição obtida do próprio ponto
            tipoPosicao = 1;
        } else {
            lat = sharedUtils.getLatCache();
            lon = sharedUtils.getLonCache();

            // posição obtida do cache
            tipoPosicao = 3;
        }

        // The three ids come from SharedUtils rather than from p, so they are whatever SharedUtils
        // last held.
        new HistoricoLocalizacao(lat, lon, sharedUtils.getIdMovHist(), sharedUtils.getIdSolHist(), sharedUtils.getidPontoHist(), Utils.getDataHoraAtual("ddMMyyyyHHmmss"), tipoPosicao).saveHistorico(context);
    }

    public static void refazerPonto(Context context, Ponto ponto) {

        // Builds a fresh record and leaves ponto unchanged. Identity, route, client, address and
        // window fields are copied; times, positions, signature data and the occurrence are
        // cleared.
        Ponto novoPonto = new Ponto();

        novoPonto.setIdMov(ponto.getIdMov());
        novoPonto.setIdPonto(ponto.getIdPonto());
        novoPonto.setIdRota(ponto.getIdRota());
        novoPonto.setPonto(ponto.getPonto());
        novoPonto.setIdCliente(ponto.getIdCliente());
        novoPonto.setCliente(ponto.getCliente());
        novoPonto.setEndereco(ponto.getEndereco());
        novoPonto.setBairro(ponto.getBairro());
        novoPonto.setCidade(ponto.getCidade());
        novoPonto.setJanelaInicio(ponto.getJanelaInicio());
        novoPonto.setJanelaFim(ponto.getJanelaFim());
        novoPonto.setColeta(ponto.getColeta());
        novoPonto.setEntrega(ponto.getEntrega());
        novoPonto.setTipoPonto(ponto.getTipoPonto());
        novoPonto.setTipoLocal(ponto.getTipoLocal());
        novoPonto.setCaixa(ponto.getCaixa());
        // Both ids are negated, so idSol 57 becomes -57 and -57 would become 57.
        novoPonto.setIdSol(ponto.getIdSol() * -1);
        novoPonto.setIdRotaPonto(ponto.getIdRotaPonto() * -1);
        novoPonto.setHorarioInicioAtendimento("");
        novoPonto.setHorarioFim("");
        novoPonto.setHorarioChegada("");
        novoPonto.setLatitudeInicio("");
        novoPonto.setLatitudeFim("");
        novoPonto.setLongitudeInicio("");
        novoPonto.setLongitudeFim("");
        novoPonto.setNome("");
        novoPonto.setRg("");
        novoPonto.setAssinatura("");
        novoPonto.setDtPosicaoCacheInicio("");
        novoPonto.setDtPosicaoCacheFim("");
        novoPonto.setOperacaoMobile("");
        novoPonto.setOrdemExecucao(0);
        novoPonto.setAwb("");
        // The copy starts with situacao -1, refeito 1 and execution order 0.
        novoPonto.setSituacao(-1);
        novoPonto.setTipoOperacao(ponto.getTipoOperacao());
        novoPonto.setRefeito(1);
        novoPonto.setIdOcorrencia(0);
        novoPonto.setOcorrencia("");
        // Normalises dZero: only 1 is kept, and any other value, such as 2, becomes 0.
        novoPonto.setdZero(ponto.getdZero() == 1 ? 1 : 0);

        PontoModel.inserir(context, novoPonto);
    }
}
