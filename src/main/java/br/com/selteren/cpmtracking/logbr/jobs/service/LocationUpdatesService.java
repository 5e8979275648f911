/*
 * Receives GPS fixes once a bound client calls requestLocationUpdates, and records each fix three
 * ways: in the SharedUtils position cache, as a new row in the posicao table, and as a local
 * broadcast carrying the Location. requestLocationUpdates starts the service, moves it to the
 * foreground with an ongoing notification and registers the listener. removeLocationUpdates
 * removes the listener, drops the foreground state and stops the service. A GpsUtils flag follows
 * these two calls and is cleared again when location permission is missing.
 */
package br.com.selteren.cpmtracking.logbr.jobs.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.db.bean.Posicao;
import br.com.selteren.cpmtracking.logbr.db.model.posicao.PosicaoModel;
import br.com.selteren.cpmtracking.logbr.utils.GpsUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

/**
 * Serviço ligado (Login) e em primeiro plano que recebe as posições do GPS (LocationManager).
 * Cada posição vai para o cache do SharedUtils, para a tabela posicao e é avisada por broadcast
 * local na ação que Login registra.
 */
public class LocationUpdatesService extends Service {

    /**
     * Receivers have to register for exactly this string. It is sent through
     * LocalBroadcastManager, so it stays inside the app.
     */
    public static final String ACTION_BROADCAST = "com.google.android.gms.location.sample.locationupdatesforegroundservice.broadcast";
    public static final String EXTRA_LOCATION = "location";

    private static final String TAG = "_MPS_GPS";
    private static final String CANAL = "rotina_trabalho";
    private static final int ID_NOTIFICACAO = 12345678;
    // Intervalo mínimo entre posições, em ms
    private static final long INTERVALO = 10000;

    /**
     * Binding returns this binder, and its getService hands the bound client the service object
     * itself, so the client calls its methods directly in this process.
     */
    private final IBinder mBinder = new LocalBinder();
    private LocationManager locationManager;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            novaPosicao(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starting the service only keeps it alive. START_NOT_STICKY means the system does not
        // recreate it after killing it, and nothing here re-registers the listener until
        // requestLocationUpdates is called again.
        return START_NOT_STICKY;
    }

    /**
     * Inicia o rastreamento: o serviço segue iniciado e em primeiro plano depois que Login se
     * desliga dele.
     */
    public void requestLocationUpdates() {
        GpsUtils.setRequestingLocationUpdates(this, true);
        // Being started as well as bound keeps the service running after the last client unbinds,
        // until removeLocationUpdates calls stopSelf.
        startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        startForeground(ID_NOTIFICACAO, getNotificacao());

        try {
            // With minTime INTERVALO and minDistance 0, fixes come about every 10000 ms whether or
            // not the device moves. They are delivered on the main looper, so novaPosicao and its
            // database insert run on the main thread.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, INTERVALO, 0, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Without permission only the flag is reset; the service stays started and in the
            // foreground until removeLocationUpdates is called.
            GpsUtils.setRequestingLocationUpdates(this, false);
            Log.e(TAG, "Sem permissão de localização: " + e.getMessage());
        }
    }

    public void removeLocationUpdates() {
        locationManager.removeUpdates(listener);
        GpsUtils.setRequestingLocationUpdates(this, false);
        // stopForeground(true) also removes the notification. stopSelf ends the started state, and
        // the service is destroyed once no client is bound.
        stopForeground(true);
        stopSelf();
    }

    private void novaPosicao(Location location) {
        Context context = getApplicationContext();
        SharedUtils sp = new SharedUtils(context);
        String latitude = String.valueOf(location.getLatitude());
        String longitude = String.valueOf(location.getLongitude());
        // One timestamp serves both the cache and the table row, so both record the same instant
        // for this fix.
        String dtCadastro = Utils.getDataHoraAtual("ddMMyyyyHHmmss");

        sp.setPosicaoCache(latitude, longitude, dtCadastro);

        Posicao posicao = new Posicao();
        posicao.setLatitude(latitude);
        posicao.setLongitude(longitude);
        posicao.setProvider(location.getProvider());
        posicao.setDtCadastro(dtCadastro);
        posicao.setIdMov(sp.getIdMov());
        // idMov and idSol come from the SharedUtils values at the moment of the fix, which ties
        // each stored row to the movement current then.
        posicao.setIdSol(sp.getIdSolHist());
        PosicaoModel.inserePosicao(context, posicao);

        Intent intent = new Intent(ACTION_BROADCAST);
        intent.putExtra(EXTRA_LOCATION, location);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private Notification getNotificacao() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not duplicate it, so this can run on
            // every request.
            manager.createNotificationChannel(new NotificationChannel(CANAL, "Rotina de trabalho", NotificationManager.IMPORTANCE_LOW));
        }

        return new NotificationCompat.Builder(this, CANAL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Rotina de trabalho ativa: enviando a localização")
                .setOngoing(true)
                .build();
    }
}
