/*
 * Keeps the connection state in a single flag; ouvintes is filled by ShadowFusedLocationApi and
 * emptied on disconnect, and the flag is read per callback when the posted connect runs.
 */
package br.com.selteren.cpmtracking.logbr.stubs.gms;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Substitui o GoogleApiClient do Google Play services nos testes: connect() conecta e avisa
 * onConnected no looper principal; disconnect() desfaz os pedidos de posição feitos por ele
 * (ShadowFusedLocationApi), como o cliente real.
 */
public class ClienteGoogleSimulado extends GoogleApiClient {

    private final Context contexto;
    private final List<ConnectionCallbacks> callbacks;
    final List<LocationListener> ouvintes = new ArrayList<>();
    private boolean conectado = false;

    ClienteGoogleSimulado(Context contexto, List<ConnectionCallbacks> callbacks) {
        this.contexto = contexto;
        this.callbacks = new ArrayList<>(callbacks);
    }

    @Override
    public Context getContext() {
        return contexto;
    }

    @Override
    public Looper getLooper() {
        return Looper.getMainLooper();
    }

    @Override
    public void connect() {
        conectado = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                if (conectado) {
                    callback.onConnected(null);
                }
            }
        });
    }

    @Override
    public void disconnect() {
        conectado = false;
        LocationManager lm = (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);
        for (LocationListener ouvinte : ouvintes) {
            lm.removeUpdates(ouvinte);
        }
        ouvintes.clear();
    }

    @Override
    public void reconnect() {
        disconnect();
        connect();
    }

    @Override
    public boolean isConnected() {
        return conectado;
    }

    /**
     * Always false here, unlike the real client, which reports true while a connection attempt is
     * pending.
     */
    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public boolean hasConnectedApi(Api<?> api) {
        return conectado;
    }

    @Override
    public ConnectionResult getConnectionResult(Api<?> api) {
        return ConnectionResult.RESULT_SUCCESS;
    }

    @Override
    public ConnectionResult blockingConnect() {
        connect();
        return ConnectionResult.RESULT_SUCCESS;
    }

    @Override
    public ConnectionResult blockingConnect(long tempo, TimeUnit unidade) {
        return blockingConnect();
    }

    @Override
    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        reconnect();
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Override
    public void stopAutoManage(FragmentActivity activity) {
    }

    @Override
    public void registerConnectionCallbacks(ConnectionCallbacks callback) {
        callbacks.add(callback);
    }

    @Override
    public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callback) {
        return callbacks.contains(callback);
    }

    @Override
    public void unregisterConnectionCallbacks(ConnectionCallbacks callback) {
        callbacks.remove(callback);
    }

    /**
     * Failure listeners are dropped, so no connection failure is ever reported.
     */
    @Override
    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
    }

    @Override
    public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
        return false;
    }

    @Override
    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
    }

    @Override
    public void dump(String prefixo, FileDescriptor fd, PrintWriter writer, String[] args) {
    }
}
