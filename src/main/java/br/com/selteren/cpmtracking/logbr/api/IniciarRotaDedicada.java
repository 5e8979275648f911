/*
 * Starts a dedicated route on the server from a locally stored MovimentacaoDedicada and reports
 * progress and results through ListenerOnExecute bundles. run sends onLoading, posts the driver,
 * vehicle, odometer and point lists, and reads idMov from the reply. A positive idMov records the
 * started route in SharedUtils, deletes the local movement and finishes with status 1. Anything
 * else finishes with status 0 and a mensagem, so every onFinish bundle carries status, and
 * mensagem appears only on failure.
 */
package br.com.selteren.cpmtracking.logbr.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_movimentacao.MovimentacaoDedicada;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_movimentacao.MovimentacaoDedicadaModel;
import br.com.selteren.cpmtracking.logbr.retrofit.ApiUtils;
import br.com.selteren.cpmtracking.logbr.retrofit.RetrofitApi;
import br.com.selteren.cpmtracking.logbr.utils.JsonUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IniciarRotaDedicada extends JsonUtils {

    public static String TAG = "_MPS_API";
    final Context mContext;
    final private SharedUtils sp;
    final MovimentacaoDedicada mMov;
    private final ListenerOnExecute mListener;
    private final RetrofitApi api;

    public IniciarRotaDedicada(Context mContext, MovimentacaoDedicada mov, ListenerOnExecute listener) {
        this.mContext = mContext;
        this.mListener = listener;
        this.mMov = mov;
        sp = new SharedUtils(mContext);
        api = ApiUtils.getAPIService(this.mContext);
    }

    public void run() {
        final Thread handler = new Thread(() -> {
            // onLoading is called on this worker thread, not the caller's, so a listener that
            // touches views must switch to the UI thread.
            setBundleLoading("Buscanso dados!");
            HashMap<String, String> postParam = getPostParam();
            Call<String> c = api.iniciarRotaDedicada(postParam);
            if (c != null) {
                c.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.d(TAG, "Dados: " + response.body());
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // A positive idMov is the success signal. Zero or a missing key falls
                            // to the else branch, which passes on the server's info text.
                            if( getInt(json,"idMov") > 0){
                                final int idMov = getInt(json,"idMov");
                                // idMov is passed for both of the first two parameters, and the
                                // dedicated route id is negated, so route 5 is stored as -5.
                                // tipoOp comes from the response and the start time from the
                                // device clock.
                                sp.iniciarRota(
                                        idMov,
                                        idMov,
                                        mMov.getIdRotaDedicado() * -1,
                                        0,
                                        mMov.getRotaDedicado(),
                                        getInt(json,"tipoOp"),
                                        0,
                                        0,
                                        mMov.getOdometro(),
                                        Utils.getDataHoraAtual(),
                                        0,
                                        1
                                );

                                // The local movement is removed only after the server accepts it,
                                // so a failed start keeps it available for another try.
                                MovimentacaoDedicadaModel.deletar(
                                        mContext,
                                        mMov
                                );

                                setBundleSuccess();
                            }else{
                                setBundleErro(getString(json,"info"));
                            }
                        } catch (JSONException | NullPointerException e) {
                            // A non-success status leaves the body null.
                            e.printStackTrace();
                            // Covers both malformed JSON and a null body from a non-success
                            // status.
                            setBundleErro("Erro ao iniciar rota dedicada!");
                        }
                    }
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.d(TAG, "Dados: " + t.getMessage());
                        setBundleErro( "Erro ao iniciar rota dedicada, verifique sua internet!" );
                    }
                });
            }
        });
        handler.start();
    }

    /**
     * Form fields taken straight from the movement record. The odometer, entregas and coletas
     * values are already strings and are sent as they are.
     */
    final private HashMap<String, String> getPostParam() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("c", mContext.getResources().getString(R.string.chaveApp));
        params.put("idBase", String.valueOf(sp.getIdBase()));
        params.put("idCelular", String.valueOf(mMov.getIdCelular()));
        params.put("numCel", mMov.getCelular());
        params.put("idEntregador", String.valueOf(mMov.getIdEntregador()));
        params.put("entregador", mMov.getEntregador());
        params.put("odoIni", mMov.getOdometro());
        params.put("placa", mMov.getPlaca());
        params.put("entregas", mMov.getPontosEntrega());
        params.put("coletas", mMov.getPontosColeta());
        params.put("operacaoMobile", mMov.getOperacaoMobile());
        params.put("idRotaDedicada", String.valueOf(mMov.getIdRotaDedicado()));
        return params;
    }

    private void setBundleLoading(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("mensagem", msg);
        mListener.onLoading(bundle);
    }

    /**
     * Failure bundle: status 0 plus a mensagem for display.
     */
    final void setBundleErro(String msg){
        Bundle bundle = new Bundle();
        bundle.putInt("status", 0);
        bundle.putString("mensagem", msg);
        mListener.onFinish(bundle);
    }

    /**
     * Success bundle: status 1 and no mensagem.
     */
    final void setBundleSuccess(){
        Bundle bundle = new Bundle();
        bundle.putInt("status", 1);
        mListener.onFinish(bundle);
    }

}
