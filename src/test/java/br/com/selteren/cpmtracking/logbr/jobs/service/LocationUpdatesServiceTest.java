/*
 * Follows one GPS fix end to end. SharedUtils is given a phone, a route and a history entry, and
 * 50 older positions are queued first. The location service is then started and fed a fix, and the
 * test checks the position cache, the single local broadcast and the stored Posicao. After that
 * PosicaoJobService runs, and the test checks that the local queue is empty and that
 * ServidorTeste's state holds the fix. Finally the updates are removed and the flag is expected to
 * be cleared.
 */
package br.com.selteren.cpmtracking.logbr.jobs.service;

import static br.com.selteren.cpmtracking.logbr.Telas.gps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.selteren.cpmtracking.logbr.ServidorTeste;
import br.com.selteren.cpmtracking.logbr.db.bean.Posicao;
import br.com.selteren.cpmtracking.logbr.db.model.posicao.PosicaoModel;
import br.com.selteren.cpmtracking.logbr.jobs.jobservice.JobsTeste;
import br.com.selteren.cpmtracking.logbr.jobs.jobservice.PosicaoJobService;
import br.com.selteren.cpmtracking.logbr.utils.GpsUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationUpdatesServiceTest {
    private final Application ctx = RuntimeEnvironment.getApplication();

    @Test
    public void posicaoDoGpsVaiParaOCacheEParaPosicaoEPosicaoJobServiceAEnvia() throws Exception {
        // The server is started before anything is queued, because the final check reads its
        // "posicoes" state.
        ServidorTeste.iniciar();
        SharedUtils sp = new SharedUtils(ctx);
        sp.registrarCelular("11999990001", 11, 1, "3");
        // 4321 is the value later expected as idMov, both on the stored row and in the server's
        // copy.
        sp.iniciarRota(4321, 4321, 102, 1020, "PRIVADO LABS", 2, 0, 0, "10", "", 0, 0);
        // 5201 comes back as the idSol of the stored position.
        sp.registrarHistoricoInfo(5201, 311);
        // posições de antes, mais que um lote
        for (int i = 0; i < 50; i++) {
            // The fixed old date and the "-23.i" latitudes keep these rows apart from the new fix.
            // Because the queue must be empty afterwards, the job has to send all 51 rows.
            Posicao antiga = new Posicao();
            antiga.setLatitude("-23." + i);
            antiga.setDtCadastro("01012020000000");
            PosicaoModel.inserePosicao(ctx, antiga);
        }
        List<Intent> avisos = new ArrayList<>();
        // Collects every local broadcast with the service's action, so the test can require
        // exactly one per fix.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                avisos.add(intent);
            }
        }, new IntentFilter("com.google.android.gms.location.sample.locationupdatesforegroundservice.broadcast"));
        // The fine-location permission is granted before the service asks for updates.
        shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        LocationUpdatesService servico = Robolectric.buildService(LocationUpdatesService.class).create().get();
        servico.requestLocationUpdates();
        assertTrue(GpsUtils.requestingLocationUpdates(ctx));
        assertNotNull(shadowOf(servico).getLastForegroundNotification());

        // This makes the latitude unique to the run, differing from -23.5 by less than 0.0001. For
        // example, a remainder of 42000 gives -23.5 - 0.000042 = -23.500042. That keeps it apart
        // from the seeded rows and from older server entries.
        double latitude = -23.5 - System.nanoTime() % 100000 / 1e9;
        gps(latitude, -46.65);

        assertEquals(String.valueOf(latitude), sp.getLatCache());
        assertEquals("-46.65", sp.getLonCache());
        // The date cache uses 14 characters, the ddMMyyyyHHmmss form.
        assertEquals(14, sp.getDtPosicaoCache().length());
        assertEquals(1, avisos.size());
        // The row read back must carry the route and history ids from the setup, not just the
        // coordinates.
        Posicao posicao = PosicaoModel.listaPosicaoLimite(ctx, 1).get(0);
        assertEquals(String.valueOf(latitude), posicao.getLatitude());
        assertEquals(4321, posicao.getIdMov());
        assertEquals(5201, posicao.getIdSol());

        JobsTeste.executar(PosicaoJobService.class);

        assertEquals(0, PosicaoModel.listaPosicao(ctx).size());
        JSONObject posicoes = ServidorTeste.estado().getJSONObject("posicoes");
        boolean recebida = false;
        // The server's positions are keyed by something the test does not know, so every entry is
        // scanned. A single entry matching both the latitude and idMov is enough.
        for (Iterator<String> it = posicoes.keys(); it.hasNext(); ) {
            JSONObject p = posicoes.getJSONObject(it.next());
            recebida |= p.getString("latitude").equals(String.valueOf(latitude)) && p.getInt("idMov") == 4321;
        }
        assertTrue(recebida);

        servico.removeLocationUpdates();
        assertFalse(GpsUtils.requestingLocationUpdates(ctx));
    }
}
