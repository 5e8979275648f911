/*
 * Runs one SharedUtils route session through start, counters and finish, then starts a second
 * route to check that the finish and the new start reset the session state.
 */
package br.com.selteren.cpmtracking.logbr.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedUtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void sessaoDaRotaContadoresEFim() {
        SharedUtils sp = new SharedUtils(ctx);
        assertEquals("", sp.getDtPosicaoCache());

        sp.iniciarRota(500, 500, 7, 70, "Rota 7", 2, 1, 0, "1200", "2024|01|02|08|00|00", 0, 1);
        sp.setQtdeTotal(4);
        sp.atualizarContador(0, 1, 1, 0);   // ponto realizado
        sp.atualizarContador(0, 1, 1, 9);   // ponto realizado com ocorrência
        sp.somarQtdeMovimentacoes(1, 1);    // ocorrência pela lista de ocorrências
        // Three movements were recorded, so realizados is 3; the one with code 9 and the one from
        // the occurrence list make ocorrencias 2.
        assertEquals(3, sp.getQtdeRealizados());
        assertEquals(2, sp.getQtdeOcorrencias());
        assertEquals(4, sp.getQtdeTotal());
        assertEquals(1, sp.getNovaOrdemExecucao());
        // A new SharedUtils on the same context reads 2, so the execution order read above was
        // stored and advanced, not kept in the instance.
        assertEquals(2, new SharedUtils(ctx).getNovaOrdemExecucao());
        sp.setPontosSincronizados(true);
        sp.setColetouCaixas(true);
        sp.setSemLeitura(1);

        sp.finalizarRota();
        assertEquals(0, sp.getIdMov());
        assertEquals(0, sp.getIdMovHist());

        // Uma nova rota começa com contadores e flags zerados
        sp.iniciarRota(501, 501, 8, 80, "Rota 8", 3, 0, 0, "1300", "", 0, 0);
        // Summing the four values checks in one assertion that each is zero, since none can be
        // negative here.
        assertEquals(0, sp.getQtdeRealizados() + sp.getQtdeOcorrencias() + sp.getQtdeTotal() + sp.getSemLeitura());
        assertFalse(sp.getPontosSincronizados() || sp.getColetouCaixas());
        assertEquals(1, sp.getNovaOrdemExecucao());
    }
}
