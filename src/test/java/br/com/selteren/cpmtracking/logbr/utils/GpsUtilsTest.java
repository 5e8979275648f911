/*
 * Checks GpsUtils.confereTempo against the position date and the location settings. With location
 * on, a position stamped now returns false and starts nothing. One 11 minutes old returns true and
 * starts InformacaoGps in a new task once. Later calls return true without starting it again until
 * SharedUtils.limparInfoGps runs. With location and GPS off, even a current date returns true and
 * opens the screen.
 */
package br.com.selteren.cpmtracking.logbr.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import br.com.selteren.cpmtracking.logbr.activity.InformacaoGps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GpsUtilsTest {

    @Test
    public void posicaoAntigaOuGpsDesligadoAbreInformacaoGpsUmaVez() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity sa = shadowOf(activity);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SimpleDateFormat f = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault());
        // The current time in the same 14-digit ddMMyyyyHHmmss form the position cache uses.
        String agora = f.format(new Date());

        // A current position with location and GPS on returns false and starts no activity.
        assertFalse(GpsUtils.confereTempo(activity, agora));
        assertNull(sa.getNextStartedActivity());

        // 11 minutos: abre a tela numa nova tarefa, e só uma vez até limparInfoGps()
        assertTrue(GpsUtils.confereTempo(activity, f.format(new Date(System.currentTimeMillis() - 11 * 60 * 1000))));
        Intent it = sa.getNextStartedActivity();
        assertEquals(InformacaoGps.class.getName(), it.getComponent().getClassName());
        assertTrue((it.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Even an empty date returns true here, while no second InformacaoGps is started.
        assertTrue(GpsUtils.confereTempo(activity, ""));
        assertNull(sa.getNextStartedActivity());

        new SharedUtils(activity).limparInfoGps();
        // Both location and the GPS provider are turned off, so the date of "agora" cannot be what
        // triggers the screen.
        shadowOf(lm).setLocationEnabled(false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertTrue(GpsUtils.confereTempo(activity, agora));
        assertEquals(InformacaoGps.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
    }
}
