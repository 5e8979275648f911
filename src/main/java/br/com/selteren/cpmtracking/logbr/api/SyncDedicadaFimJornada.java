/*
 * Sends the end of a dedicated jornada to the server and reports the result through the listener.
 * run starts a plain new thread that builds a form from the JornadaDedicada given to the
 * constructor: the app key resource, ids, the end-side driver, coordinates and date. It runs the
 * call synchronously and, if the reply confirms, deletes the local jornada by operacaoMobile.
 * Success gives status 1; otherwise status 0 comes with the server's "info" text or a fixed
 * message. The loading and finish callbacks all run on that background thread.
 */
package br.com.selteren.cpmtracking.logbr.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_jornada.JornadaDedicada;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_jornada.JornadaDedicadaModel;
import br.com.selteren.cpmtracking.logbr.retrofit.ApiUtils;
import br.com.selteren.cpmtracking.logbr.retrofit.RetrofitApi;
import br.com.selteren.cpmtracking.logbr.utils.JsonUtils;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SyncDedicadaFimJornada extends JsonUtils {

    private final Context mContext;
    private final ListenerOnExecute mListener;
    private final RetrofitApi api;

    /**
     * Supplied by the caller, not read from the database. Apart from ids and operacaoMobile, only
     * its end-side (Fim) getters are sent.
     */
    private final JornadaDedicada mJornadaDedicada;

    public SyncDedicadaFimJornada(Context context, JornadaDedicada jornadaDedicada, ListenerOnExecute listener){
        this.mContext = context;
        this.mJornadaDedicada = jornadaDedicada;
        this.mListener = listener;
        // General API client, not the image client used for signature and photo uploads.
        this.api = ApiUtils.getAPIService(this.mContext);
    }

    public void run() {

        new Thread(
                () -> {
                    setBundleLoading("Enviando Dados jornada dedicada!");

                    try {

                        HashMap<String, String> mapPost = new HashMap<>();
                        // The c field carries the app's chaveApp string resource.
                        mapPost.put("c", this.mContext.getResources().getString(R.string.chaveApp));
                        mapPost.put("idBase", String.valueOf(this.mJornadaDedicada.getIdBase()));
                        mapPost.put("idCelular", String.valueOf(this.mJornadaDedicada.getIdCelular()));
                        mapPost.put("operacaoMobile", this.mJornadaDedicada.getOperacaoMobile());
                        mapPost.put("idEntregador", String.valueOf(this.mJornadaDedicada.getIdEntregadorFim()));
                        mapPost.put("entregador", this.mJornadaDedicada.getEntregadorFim());
                        mapPost.put("latitude", this.mJornadaDedicada.getLatFim());
                        mapPost.put("longitude", this.mJornadaDedicada.getLonFim());
                        mapPost.put("dataFinal", this.mJornadaDedicada.getDataFim());

                        Call<String> callProtocolo = this.api.syncFimJornadaDedicada(mapPost);
                        Response<String> response = callProtocolo.execute();

                        Log.d(TAG, "Dados: " + response.body());

                        // confirmaUm and confereString come from JsonUtils. A reply that neither
                        // confirms nor carries info falls through to the generic error after this
                        // block.
                        if (response.body() != null) {
                            JSONObject jsonObject = new JSONObject(response.body());

                            if (confirmaUm(jsonObject, "confirma")) {

                                // The local jornada is removed only after the server confirms,
                                // matched by operacaoMobile.
                                JornadaDedicadaModel.deletarByOperacaoMobile(this.mContext, this.mJornadaDedicada.getOperacaoMobile());

                                setBundleSuccess();

                                // These returns keep the generic error below from also being sent.
                                return;
                            } else if (confereString(jsonObject, "info")) {
                                setBundleErro(getString(jsonObject, "info"));
                                return;
                            }

                        }

                        setBundleErro("Erro ao tentar finalizar jornada dedicada!");

                    } catch (Exception e) {
                        // Network failures and malformed JSON end with the same generic message as
                        // an unconfirmed reply.
                        e.printStackTrace();
                        setBundleErro("Erro ao tentar finalizar jornada dedicada!");
                    }

                }
        ).start();

    }//run

    private void setBundleLoading(String mensagem) {
        Bundle params = new Bundle();
        params.putString("mensagem", mensagem);
        SyncDedicadaFimJornada.this.mListener.onLoading(params);
    }

    /**
     * Error bundles here add a mensagem next to status 0, unlike the chunk-upload syncs, which
     * send status only.
     */
    private void setBundleErro(String mensagem) {
        Bundle params = new Bundle();
        params.putInt("status", 0);
        params.putString("mensagem", mensagem);
        SyncDedicadaFimJornada.this.mListener.onFinish(params);
    }

    private void setBundleSuccess() {
        Bundle params = new Bundle();
        params.putInt("status", 1);
        SyncDedicadaFimJornada.this.mListener.onFinish(params);
    }



}
