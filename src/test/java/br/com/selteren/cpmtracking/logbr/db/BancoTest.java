/*
 * Checks that a route point and one of its items, built from a JSON payload by JsonPonto and
 * JsonPontoItem, come back intact when written and read through PontoModel and ObjetoModel. It
 * also checks that location history rows start unmarked, and that updateHistorico marks them by a
 * where clause without removing them.
 */
package br.com.selteren.cpmtracking.logbr.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import br.com.selteren.cpmtracking.logbr.db.bean.HistoricoLocalizacao;
import br.com.selteren.cpmtracking.logbr.db.bean.Objeto;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.objetos.ObjetoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.json.JsonPonto;
import br.com.selteren.cpmtracking.logbr.json.JsonPontoItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BancoTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void pontoDaRotaComObjetosEGuardadoELidoDeVolta() throws Exception {
        JSONObject js = new JSONObject("{\"idSol\":55,\"idPonto\":7,\"idRotaPonto\":3,\"ponto\":\"Lab Centro\","
                + "\"coleta\":1,\"tipoOperacao\":2,\"tipoPonto\":5,\"janelaInicio\":\"08:00\","
                + "\"itens\":[{\"codigo\":\"AB123\",\"idSol\":55,\"numCaixa\":\"CX1\",\"tipoItemPrivado\":1}]}");
        // The first argument, 900, is the idMov that listarPontosParaAtendimento and
        // getObjetoByNumObjeto later receive, so the point and its item are read back under the
        // same route.
        Ponto ponto = new JsonPonto(js).getNovoPonto(900, 12, 2);
        PontoModel.inserir(ctx, ponto);
        // The 7 and 3 repeat the payload's idPonto and idRotaPonto, and 900 is the same idMov used
        // for the point.
        Objeto objeto = new JsonPontoItem(js.getJSONArray("itens").getJSONObject(0)).getNovoObjeto(7, 900, 3, 2);
        ObjetoModel.inserir(ctx, objeto);

        List<Ponto> pontos = PontoModel.listarPontosParaAtendimento(ctx, 900);
        assertEquals(1, pontos.size());
        Ponto lido = pontos.get(0);
        assertEquals("Lab Centro", lido.getPonto());
        assertEquals(55, lido.getIdSol());
        assertTrue(lido.isColeta() && lido.isPrivado() && !lido.isPontoFinal());
        // The payload has no signature or complemento, so these asserts fix the stored defaults:
        // an empty string and "0".
        assertEquals("", lido.getAssinatura());
        assertEquals("0", lido.getComplemento());

        Objeto obj = ObjetoModel.getObjetoByNumObjeto(ctx, "AB123", 900);
        assertEquals("CX1", obj.getNumCaixa());
        assertEquals(1, obj.getTipoItemPrivado());
    }

    @Test
    public void historicoGuardadoMarcadoParaEnvioEContado() {
        new HistoricoLocalizacao("-23.5", "-46.6", 900, 0, 0, "17122026100000", 1).saveHistorico(ctx);
        new HistoricoLocalizacao("-23.6", "-46.7", 901, 0, 0, "17122026100500", 3).saveHistorico(ctx);
        HistoricoLocalizacao historico = new HistoricoLocalizacao();

        // The two rows were just saved and none counts as sync = 1, so saveHistorico leaves them
        // unmarked.
        assertEquals(0, historico.countHistorico(ctx, "sync = 1"));
        // Only the idMov 900 row is marked, giving a count of 1. The idMov >= 900 count is still
        // 2, which shows that marking deletes nothing.
        historico.updateHistorico(ctx, "idMov = 900");
        assertEquals(1, historico.countHistorico(ctx, "sync = 1"));
        assertEquals(2, historico.countHistorico(ctx, "idMov >= 900"));
    }
}
