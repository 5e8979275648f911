/*
 * A three-step setup screen: turn on location, grant location permission, then finish, with each
 * button enabling the next. Only the GPS button starts enabled. A successful settings check,
 * either direct or through the system resolution dialog, enables the permission button. A
 * confirmed permission enables the finish button. The settings check runs asynchronously through
 * the Play Services settings client, and its success, failure and cancel callbacks move the
 * buttons forward or re-enable the GPS button for a retry. Finishing clears the stored GPS info
 * and removes the whole task.
 */
package br.com.selteren.cpmtracking.logbr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.logbr.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

public class InformacaoGps extends BaseActivity {
    /**
     * Request code that links startResolutionForResult to the branch in onActivityResult; any
     * value works as long as both places use this same constant.
     */
    private static final int REQUEST_CHECK_SETTINGS = 214;
    private Button btnGPS, btnPermissoes, btnFinalizar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informacao_gps);

        // Assigns the inherited permissao helper before any button can be pressed, because
        // acaoBtnPermissoes and onRequestPermissionsResult both dereference it.
        permissao = new PermissaoUtils(this);

        inflateXml();

        // Only warns when the GPS provider is off; it changes no button state, so the user still
        // has to press the GPS button.
        verificaGps();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the helper reports the step done, the permission button is locked with a completed
        // label and finish is enabled. Otherwise the permission button is re-enabled for a retry,
        // since acaoBtnPermissoes disabled it.
        if (permissao.getFimRegressivo()) {
            btnPermissoes.setText("Permissões habilitadas");
            btnPermissoes.setEnabled(false);
            btnFinalizar.setEnabled(true);
        } else {
            btnPermissoes.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            // RESULT_OK repeats what onSuccessListener does. On RESULT_CANCELED only a message is
            // needed, because onFailureListener already re-enabled the GPS button before launching
            // the dialog.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    msg("O GPS está habilitado.");
                    btnGPS.setText("GPS Ativo");
                    btnGPS.setEnabled(false);
                    btnPermissoes.setEnabled(true);
                    break;
                case Activity.RESULT_CANCELED:
                    msg("Ação recusada pelo usuário. O GPS não está habilitado.");
                    break;
            }
        }
    }

    public void checaGPS() {
        // Builds a high-accuracy settings request with setAlwaysShow(true), which marks location
        // as required in the resolution dialog. The outcome arrives later on exactly one of the
        // three listeners.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        LocationRequest locationRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        LocationSettingsRequest mLocationSettingsRequest = builder.build();

        LocationServices.getSettingsClient(this)
                .checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(locationSettingsResponse -> onSuccessListener())
                .addOnFailureListener(this::onFailureListener)
                .addOnCanceledListener(this::onCanceledListener);
    }

    private void onSuccessListener() {
        btnGPS.setText("GPS Ativo");
        btnGPS.setEnabled(false);
        btnPermissoes.setEnabled(true);
        msg("O GPS está habilitado.");
    }

    /**
     * The button is re-enabled first, so every failure lets the user try again. Only
     * RESOLUTION_REQUIRED opens the system dialog; any other status code just leaves the button
     * enabled.
     */
    private void onFailureListener(Exception e) {
        btnGPS.setEnabled(true);
        int statusCode = ((ApiException) e).getStatusCode();
        switch (statusCode) {
            case CommonStatusCodes.RESOLUTION_REQUIRED:
                // Asks the user to turn on location; the answer comes back in onActivityResult
                try {
                    ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                    resolvableApiException.startResolutionForResult(InformacaoGps.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e1) {
                    e1.getStackTrace();
                    Log.e("GPS", "Unable to execute request.");
                }
                break;
        }
    }

    /**
     * A cancelled check is treated like a failure without a dialog: the button returns so the
     * check can be retried.
     */
    private void onCanceledListener() {
        btnGPS.setEnabled(true);
    }

    private void verificaGps() {
        // Reads the GPS provider directly from LocationManager, unlike checaGPS, which goes
        // through the Play Services settings API.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps_enabled) {
            msg("O GPS não está habilitado.");
        }
    }

    private void inflateXml() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        btnGPS = findViewById(R.id.btnGPS);
        btnPermissoes = findViewById(R.id.btnPermissoes);
        btnFinalizar = findViewById(R.id.btnFinalizar);

        // Permission and finish start disabled, so the steps can only be done in order: GPS, then
        // permission, then finish.
        btnPermissoes.setEnabled(false);
        btnFinalizar.setEnabled(false);

        btnGPS.setOnClickListener(v -> acaoBtnGPS());
        btnPermissoes.setOnClickListener(v -> acaoBtnPermissoes());
        btnFinalizar.setOnClickListener(v -> acaoBtnFinalizar());
    }

    private void acaoBtnGPS() {
        // Disabled while the asynchronous check runs, to avoid duplicate requests; the failure and
        // cancel callbacks re-enable it.
        btnGPS.setEnabled(false);
        checaGPS();
    }

    private void acaoBtnPermissoes() {
        btnPermissoes.setEnabled(false);
        // If confereLocalizacao returns true right away, finish is enabled now. Otherwise the
        // button stays disabled until onRequestPermissionsResult handles the answer.
        if (permissao.confereLocalizacao()) {
            btnFinalizar.setEnabled(true);
        }
    }

    private void acaoBtnFinalizar() {
        // Clears the stored GPS info before finishAndRemoveTask, which closes this activity and
        // removes its task from the recent-apps list.
        new SharedUtils(getApplicationContext()).limparInfoGps();
        finishAndRemoveTask();
    }
}
