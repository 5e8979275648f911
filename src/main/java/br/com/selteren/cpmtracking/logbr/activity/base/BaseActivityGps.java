/*
 * Adds fused location to BaseActivity. The Play Services client is built in onCreate, connected in
 * onStart, and disconnected in onStop and onDestroy, where timerGps is also cancelled. On
 * connection, only the LocationRequest is prepared. Updates begin once a subclass calls
 * startLocation after connecting, and each fix overwrites latitude and longitude as strings. Order
 * matters: startLocation needs both a connected client and the request created in onConnected.
 */
package br.com.selteren.cpmtracking.logbr.activity.base;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.Timer;

public class BaseActivityGps extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Created and scheduled by subclasses but cancelled here. A cancelled java.util.Timer cannot
     * be reused, so a new one is needed after the activity restarts.
     */
    protected Timer timerGps;
    /**
     * Empty until the first fix arrives, then holding the last reported position, for example
     * "-23.55" and "-46.63".
     */
    protected String latitude = "", longitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getGoogleApi();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting on every start pairs with the disconnect in onStop, so location traffic stops
        // whenever the activity is not visible.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
        if(timerGps != null) {
            timerGps.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mGoogleApiClient != null){
            mGoogleApiClient.disconnect();
        }
        if(timerGps != null) {
            timerGps.cancel();
        }
    }

    // Cria o cliente do Google Play Services com a API de localização
    private void getGoogleApi(){
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    // Definição da frequência dos pulsos recebidos do GPS
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Intervals are in milliseconds: updates about every 2 s, accepted up to every 1 s if
        // delivered sooner, at high accuracy.
        mLocationRequest.setInterval(2000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    // Inicio do recebimento das informações do GPS
    @SuppressWarnings("MissingPermission")
    protected void startLocation() {
        // Location permission is not checked here, so it must already be granted. The client must
        // be connected and mLocationRequest set by onConnected before this call.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    // Guarda a nova posição recebida do GPS
    @Override
    public void onLocationChanged(Location location) {

        // Coordinates are stored as decimal strings from String.valueOf(double); a fix at latitude
        // -23.5505 is kept as "-23.5505".
        String latitudeAtual = String.valueOf(location.getLatitude());
        String longitudeAtual = String.valueOf(location.getLongitude());
        if(!latitudeAtual.equals("") && !latitudeAtual.equals("null") && !longitudeAtual.equals("") && !longitudeAtual.equals("null")){
            latitude = latitudeAtual;
            longitude = longitudeAtual;
        }
    }

    // Ao conectar, define a requisição de localização
    @Override
    public void onConnected(Bundle bundle) {
        // Connection only prepares the request; updates still wait for an explicit startLocation
        // call.
        createLocationRequest();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Suspension and failure are only logged; the client is not reconnected here, so positions
        // stop updating until the next onStart.
        Log.d("Google Play Services", "Conexão com LocationServices foi suspensa");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("Google Play Services", "Conexão com LocationServices falhou");
    }


}
