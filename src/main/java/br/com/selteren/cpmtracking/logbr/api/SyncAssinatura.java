/*
 * Uploads one pending point-signature chunk to the image server and reports the outcome through a
 * ListenerOnExecute. run asks AssinaturaPontoModel for the next record allowed to sync. If there
 * is none, it reports success at once; otherwise it starts SyncTask on the shared thread pool.
 * SyncTask posts the chunk as a form map and deletes that chunk locally once the reply confirms
 * it. onPostExecute then turns the task's "ok" or "erro" into a status bundle. The assinatura
 * field is written by run and read by the task, so each call to run sends at most one chunk.
 */
package br.com.selteren.cpmtracking.logbr.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import br.com.selteren.cpmtracking.logbr.db.bean.AssinaturaPonto;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.assinatura.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.logbr.retrofit.ApiUtils;
import br.com.selteren.cpmtracking.logbr.retrofit.RetrofitApi;
import br.com.selteren.cpmtracking.logbr.utils.JsonUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SyncAssinatura extends JsonUtils {

    private final Context mContext;
    private final ListenerOnExecute mListener;
    private final SharedUtils sp;
    private final RetrofitApi api;

    /**
     * Set by run before SyncTask starts and read from the worker thread; a new run call replaces
     * it, changing what any still-running task reads afterwards.
     */
    private AssinaturaPonto assinatura;

    /**
     * Keys and codes the listener reads: mensagem holds progress text in onLoading, and status in
     * onFinish is 0 for error or 1 for success.
     */
    public static final String STR_STATUS = "status";
    public static final String STR_MENSAGEM = "mensagem";

    public static final int STATUS_ERRO = 0;
    public static final int STATUS_SUCESSO = 1;

    public SyncAssinatura(Context context, ListenerOnExecute listener){
        this.mContext = context;
        this.mListener = listener;
        this.sp = new SharedUtils(this.mContext);
        // Uses the image-service client from ApiUtils, not the general client that the jornada
        // syncs use.
        this.api = ApiUtils.getAPIServiceImg(this.mContext);
    }

    public void run(){

        this.assinatura = getAssinatura();

        if(this.assinatura != null){
            new SyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            // An empty queue counts as success, so the listener gets status 1 without any network
            // call.
            setBundleSuccess();
        }
    }

    private AssinaturaPonto getAssinatura(){
        return AssinaturaPontoModel.permitirSync(this.mContext, 100);
    }

    /**
     * Inner, non-static task, so it can read the outer fields; the lint suppression covers that
     * implicit outer reference. doInBackground yields "ok" or "erro", and onPostExecute maps that
     * to one onFinish call.
     */
    @SuppressLint("StaticFieldLeak")
    class SyncTask extends AsyncTask<Void, Void, String>{

        @Override
        protected String doInBackground(Void... params) {

            try{

                int ok = 0;
                // Builds progress text such as "Img → Assing.: <operacaoMobile> | parte: 2".
                // Because this runs inside doInBackground, onLoading is called on the worker
                // thread, not the main thread.
                String operacao = "Img → Assing.: "+SyncAssinatura.this.assinatura.getOperacaoMobile()+" | parte: "+assinatura.getParte();
                setBundleLoading(operacao);

                // tamanho is the character length of the string sent as foto, so a 4096-character
                // chunk sends tamanho=4096. parte and partes are passed through as stored on the
                // record.
                HashMap<String, String> mapPost = new HashMap<>();
                mapPost.put("numCel", SyncAssinatura.this.sp.getNumCel());
                mapPost.put("idSol", String.valueOf(SyncAssinatura.this.assinatura.getIdSol()));
                mapPost.put("operacaoMobile", SyncAssinatura.this.assinatura.getOperacaoMobile());
                mapPost.put("foto", SyncAssinatura.this.assinatura.getAssinatura());
                mapPost.put("tamanho", String.valueOf(SyncAssinatura.this.assinatura.getAssinatura().length()));
                mapPost.put("parte", String.valueOf(SyncAssinatura.this.assinatura.getParte()));
                mapPost.put("partes", String.valueOf(SyncAssinatura.this.assinatura.getPartes()));

                Call<String> callProtocolo = SyncAssinatura.this.api.syncAssinatura(mapPost);
                // A blocking Retrofit call is used because doInBackground is already off the main
                // thread; an I/O failure throws and ends in the catch, which returns "erro".
                Response<String> response = callProtocolo.execute();

                // Retrofit gives a null body for unsuccessful responses, so those skip
                // confirmation and leave ok at 0.
                if(response.body() != null){
                    JSONObject jsonObject = new JSONObject(response.body());

                    // getString throws JSONException when "confirma" is absent, which the catch
                    // turns into "erro"; only the exact string "1" counts as confirmation.
                    if(jsonObject.getString("confirma").equals("1")){
                        setBundleLoading("Dados Img → Assing.: "+response.body());
                        // Removes only the confirmed chunk, matched by record id and parte; an
                        // unconfirmed chunk stays stored.
                        AssinaturaPontoModel.deletarByParte(
                                SyncAssinatura.this.mContext,
                                SyncAssinatura.this.assinatura.get_id(),
                                SyncAssinatura.this.assinatura.getParte()
                        );
                        ok = 1;
                    }
                }

                // The one-second pause follows every completed call, confirmed or not, before the
                // result is returned.
                Thread.sleep(1000);

                if(ok == 0){
                    setBundleLoading("Dados Img → Assing.: Error - "+response.body());
                    return "erro";
                }else{
                    return "ok";
                }

            }catch (Exception e){
                // The failure is reported once, by onPostExecute.
                e.printStackTrace();
            }

            // Reached only after an exception, which is why it returns the error value.
            return "erro";
        }//doInBackground

        @Override
        protected void onPostExecute(String resposta) {
            // Any value other than "ok" reports STATUS_ERRO.
            if(resposta.equals("ok")){
                setBundleSuccess();
            }else{
                setBundleErro();
            }
        }//onPostExecute
    }//SyncTask






    /**
     * Progress bundles carry mensagem only and never a status.
     */
    private void setBundleLoading(String mensagem){
        Bundle params = new Bundle();
        params.putString(SyncAssinatura.STR_MENSAGEM, mensagem);
        SyncAssinatura.this.mListener.onLoading(params);
    }

    /**
     * Final bundles carry status alone, with no message text.
     */
    private void setBundleErro(){
        Bundle params = new Bundle();
        params.putInt(SyncAssinatura.STR_STATUS, SyncAssinatura.STATUS_ERRO);
        SyncAssinatura.this.mListener.onFinish(params);
    }

    private void setBundleSuccess(){
        Bundle params = new Bundle();
        params.putInt(SyncAssinatura.STR_STATUS, SyncAssinatura.STATUS_SUCESSO);
        SyncAssinatura.this.mListener.onFinish(params);
    }

}//SyncAssinatura
