package br.com.selteren.cpmtracking.logbr.stubs.gms;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Substitui, nos testes Robolectric, o FusedLocationApi do Google Play services (a classe zzq da
 * versão 17.0.0): os pedidos de posição passam para o provedor GPS do LocationManager da
 * plataforma, e shadowOf(locationManager).simulateLocation(...) chega ao app como um GPS.
 */
@Implements(className = "com.google.android.gms.internal.location.zzq")
public class ShadowFusedLocationApi {

    @Implementation
    protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        android.location.LocationListener ouvinte = listener::onLocationChanged;
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, ouvinte, Looper.getMainLooper());
        if (client instanceof ClienteGoogleSimulado) {
            ((ClienteGoogleSimulado) client).ouvintes.add(ouvinte);
        }
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
}
