package br.com.selteren.cpmtracking.logbr.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import br.com.selteren.cpmtracking.logbr.ServidorTeste;
import br.com.selteren.cpmtracking.logbr.db.bean.FotoParte;
import br.com.selteren.cpmtracking.logbr.db.model.Foto.FotoModel;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_pontos_endereco.PontoEnderecoDedicada;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_pontos_endereco.PontoEnderecoDedicadaModel;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Chamadas das classes de api/ pelo Retrofit (RetrofitClientImg e RetrofitClient) ao servidor de
 * substituição.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServidorTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void servidor() throws Exception {
        ServidorTeste.iniciar();
    }

    @Test
    public void syncFotoEnviaAParteEApagaAoConfirmar() {
        new SharedUtils(ctx).registrarCelular("11999990001", 11, 1, "3");
        FotoParte foto = new FotoParte();
        foto.setIdMov(1001);
        foto.setOperacaoMobile("01012024080000_1001_55_teste" + System.nanoTime());
        foto.setFoto("iVBORw0KGgo=");
        foto.setParte(1);
        foto.setPartes(1);
        foto.setSituacao(2);
        foto.setSincronizar(100);
        FotoModel.inserir(ctx, foto);

        List<Integer> status = new ArrayList<>();
        new SyncFoto(ctx, ouvinte(status)).run();
        aguardar(() -> !status.isEmpty());

        assertEquals(List.of(SyncFoto.STATUS_SUCESSO), status);
        assertNull(FotoModel.permitirSyncBySituacao(ctx, 2, 100));
    }

    @Test
    public void buscaPontosEnderecosGuardaOsPontosDaRotaDedicada() {
        new SharedUtils(ctx).registrarCelular("21999990003", 21, 2, "3");
        List<List<PontoEnderecoDedicada>> resposta = new ArrayList<>();
        new BuscaPontosEnderecos(ctx, "", 15, new BuscaPontosEnderecos.ListenerOnExecute() {
            @Override
            public void onSuccess(List<PontoEnderecoDedicada> pontos) {
                resposta.add(pontos);
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        }).run();
        aguardar(() -> !resposta.isEmpty());

        List<PontoEnderecoDedicada> pontos = resposta.get(0);
        assertFalse(pontos.isEmpty());
        for (PontoEnderecoDedicada p : pontos) {
            assertEquals(15, p.getIdRotaDedicada());
            assertTrue(PontoEnderecoDedicadaModel.getById(ctx, String.valueOf(p.getIdPonto())) != null);
        }
    }

    private static ListenerOnExecute ouvinte(List<Integer> status) {
        return new ListenerOnExecute() {
            @Override
            public void onFinish(Bundle bundle) {
                synchronized (status) {
                    status.add(bundle.getInt(SyncFoto.STR_STATUS));
                }
            }

            @Override
            public void onLoading(Bundle bundle) {
            }
        };
    }

    private static void aguardar(BooleanSupplier condicao) {
        for (int i = 0; i < 200 && !condicao.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
