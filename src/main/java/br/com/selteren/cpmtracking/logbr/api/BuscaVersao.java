/*
 * Checks the server for a newer app build and tells a listener what to do next. run calls
 * onLoading, sends the version and device data, and compares the server's ultimaVersao with the
 * local versaoAtual resource. A newer build yields an Intent through onNewVersion. That Intent
 * opens the sync list when data is still pending, and otherwise a download screen chosen by
 * Android version. A server date error yields onErrorData, and the remaining outcomes, including
 * network and parse errors, yield onFinish.
 */
package br.com.selteren.cpmtracking.logbr.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.ListaPontosPendentes;
import br.com.selteren.cpmtracking.logbr.download.AtualizarApp;
import br.com.selteren.cpmtracking.logbr.download.DownloadActivity;
import br.com.selteren.cpmtracking.logbr.retrofit.ApiUtils;
import br.com.selteren.cpmtracking.logbr.retrofit.RetrofitApi;
import br.com.selteren.cpmtracking.logbr.utils.DBUtils;
import br.com.selteren.cpmtracking.logbr.utils.JsonUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import org.json.JSONObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuscaVersao extends JsonUtils {

    public static String TAG = "_MPS_API";
    final Context mContext;
    final Activity mActivity;
    final ListenerDownload mListener;
    private final SharedUtils sp;
    private final RetrofitApi api;
    /**
     * versaoApk and urlApk keep their previous values when a response has no dados. On a fresh
     * instance the comparison therefore sees 0 and offers no update.
     */
    int versaoApk = 0;
    int versaoAtual = 0;
    String urlApk = "";

    public BuscaVersao(Activity activity, ListenerDownload listener) {
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
        this.mListener = listener;
        sp = new SharedUtils(mContext);
        api = ApiUtils.getAPIService(this.mContext);
    }

    final private HashMap<String, String> getPostParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("chave", mContext.getString(R.string.chaveApp));
        params.put("versaoControle", mContext.getString(R.string.versaoAtual));
        params.put("versaoApp", mContext.getString(R.string.versaoApp));
        params.put("idCel", String.valueOf(sp.getIdCel()));
        params.put("dataAtual", Utils.getDataHoraAtual());
        return params;
    }

    public void run() {

        // Called on the caller's thread before the worker starts, so the listener can show
        // progress first.
        mListener.onLoading();
        final Thread handler = new Thread(() -> {
            final HashMap<String, String> postParam = getPostParam();
            Call<String> c = api.buscaVersao(postParam);
            if (c != null) {
                c.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            Log.d(TAG, "Dados: " + response.body());
                            JSONObject json = new JSONObject(response.body());
                            // Parsed from a string resource; a non-numeric value throws into the
                            // catch and ends in onFinish.
                            versaoAtual = Integer.parseInt(mContext.getString(R.string.versaoAtual));
                            if(confereString(json, "dados")){
                                JSONObject dados = new JSONObject( json.getString("dados") );
                                versaoApk = getInt(dados, "ultimaVersao");
                                urlApk = getString(dados, "urlVersao");
                                // A date mismatch flagged by the server stops here and skips the
                                // version comparison entirely.
                                if( confirmaUm(dados, "erroData")) {
                                    errorData();
                                    return;
                                }
                            }

                            // Example: with local 12 and server 13 the update path is taken, while
                            // server 12 or 11 goes to onFinish. Pending unsynced data blocks the
                            // download and routes to the sync list instead.
                            if( versaoApk > versaoAtual ){
                                if( DBUtils.pendenteSincronizacao(mContext)) {
                                    Toast.makeText(mActivity, "Transmita todos os dados pendentes antes de atualizar o aplicativo!", Toast.LENGTH_LONG).show();
                                    goToSyncData();
                                } else
                                    goToDownload();
                                return;
                            }

                            mListener.onFinish();

                        } catch (Exception e) {
                            mListener.onFinish();
                        }
                    }
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.d(TAG, "Dados: " + t.getMessage());
                        mListener.onFinish();
                    }
                });
            }
        });
        handler.start();
    }

    final void errorData(){
        Log.d(TAG, "Download, Error Data");
        mListener.onErrorData();
    }

    final void goToDownload(){
        Log.d(TAG, "Download novo app");
        // API 29 (Q) and above use DownloadActivity, and older versions use AtualizarApp; both get
        // the APK address in the apkUrl extra. The listener receives the Intent and decides
        // whether to start it.
        boolean useAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        Class<?> clazz = useAndroidQ ? DownloadActivity.class : AtualizarApp.class;
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra("apkUrl", urlApk);
        mListener.onNewVersion(intent);
    }

    final void goToSyncData(){
        Log.d(TAG, "Dados Pendentes para sincronização!!!");
        // The toast is posted to the UI thread because this method is reached from the network
        // callback.
        mActivity.runOnUiThread(() -> Toast.makeText(mContext, "Dados Pendentes para sincronização!!!", Toast.LENGTH_LONG).show());
        Intent intent = new Intent(mActivity, ListaPontosPendentes.class);
        mListener.onNewVersion(intent);
    }

    public interface ListenerDownload {
        void onErrorData();
        void onNewVersion(Intent intentActivity);
        void onFinish();
        void onLoading();
    }

}
