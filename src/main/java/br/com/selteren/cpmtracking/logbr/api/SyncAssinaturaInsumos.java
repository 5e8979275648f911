/*
 * Uploads one pending delivery-supply signature chunk through the same upload flow as the point
 * signatures. run takes the next eligible record from
 * AssinaturaEntregaInsumoModel.permitirSyncTodos. If none exists, it reports success at once;
 * otherwise it starts SyncTask on the shared thread pool. The task posts the chunk to the same
 * syncAssinatura endpoint, sending the operation under operacaoMobileMat. On a reply with
 * "confirma" equal to "1", it deletes that chunk locally. onPostExecute then converts "ok" or
 * "erro" into the final status bundle. The record travels from run to the task through the
 * assinatura field.
 */
package br.com.selteren.cpmtracking.logbr.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import br.com.selteren.cpmtracking.logbr.db.bean.AssinaturaEntregaInsumo;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.assinatura.AssinaturaEntregaInsumoModel;
import br.com.selteren.cpmtracking.logbr.retrofit.ApiUtils;
import br.com.selteren.cpmtracking.logbr.retrofit.RetrofitApi;
import br.com.selteren.cpmtracking.logbr.utils.JsonUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SyncAssinaturaInsumos extends JsonUtils {

    private final Context mContext;
    private final ListenerOnExecute mListener;
    private final SharedUtils sp;
    private final RetrofitApi api;

    /**
     * Written by run and read by SyncTask on a worker thread; calling run again replaces it for
     * any task still running.
     */
    private AssinaturaEntregaInsumo assinatura;

    /**
     * The listener reads these keys and codes: mensagem in onLoading, and status in onFinish,
     * where 0 is error and 1 is success.
     */
    public static final String STR_STATUS = "status";
    public static final String STR_MENSAGEM = "mensagem";

    public static final int STATUS_ERRO = 0;
    public static final int STATUS_SUCESSO = 1;

    public SyncAssinaturaInsumos(Context context, ListenerOnExecute listener){
        this.mContext = context;
        this.mListener = listener;
        this.sp = new SharedUtils(this.mContext);
        // Uses the image-service client, as the photo and point-signature syncs do.
        this.api = ApiUtils.getAPIServiceImg(this.mContext);
    }

    public void run(){

        this.assinatura = getAssinatura();

        if(this.assinatura != null){
            new SyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            // No eligible record yields status 1 straight away, with no request made.
            setBundleSuccess();
        }
    }

    private AssinaturaEntregaInsumo getAssinatura(){
        return AssinaturaEntregaInsumoModel.permitirSyncTodos(this.mContext, 100);
    }

    /**
     * Non-static inner task, so it reaches the outer fields directly; the suppression covers that
     * outer reference. The String result is only "ok" or "erro".
     */
    @SuppressLint("StaticFieldLeak")
    class SyncTask extends AsyncTask<Void, Void, String>{

        @Override
        protected String doInBackground(Void... params) {

            try{

                int ok = 0;
                // Produces text such as "Img → Assing. Insumo: <operacaoMobile> | parte: 1". The
                // onLoading callback runs on the background thread here.
                String operacao = "Img → Assing. Insumo: "+SyncAssinaturaInsumos.this.assinatura.getOperacaoMobile()+" | parte: "+assinatura.getParte();
                setBundleLoading(operacao);

                HashMap<String, String> mapPost = new HashMap<>();
                mapPost.put("numCel", SyncAssinaturaInsumos.this.sp.getNumCel());
                mapPost.put("idSol", String.valueOf(SyncAssinaturaInsumos.this.assinatura.getIdSol()));
                // Same form as the point signature except this key: the operation travels as
                // operacaoMobileMat instead of operacaoMobile.
                mapPost.put("operacaoMobileMat", SyncAssinaturaInsumos.this.assinatura.getOperacaoMobile());
                mapPost.put("foto", SyncAssinaturaInsumos.this.assinatura.getAssinatura());
                // Character count of the sent string, so a 2000-character chunk posts
                // tamanho=2000.
                mapPost.put("tamanho", String.valueOf(SyncAssinaturaInsumos.this.assinatura.getAssinatura().length()));
                mapPost.put("parte", String.valueOf(SyncAssinaturaInsumos.this.assinatura.getParte()));
                mapPost.put("partes", String.valueOf(SyncAssinaturaInsumos.this.assinatura.getPartes()));

                Call<String> callProtocolo = SyncAssinaturaInsumos.this.api.syncAssinatura(mapPost);
                // Synchronous execute blocks this worker thread; any I/O or parsing exception goes
                // to the catch and the task returns "erro".
                Response<String> response = callProtocolo.execute();

                // A null body, as Retrofit gives for a non-successful response, leaves ok at 0.
                if(response.body() != null){
                    JSONObject jsonObject = new JSONObject(response.body());

                    // A missing "confirma" key throws from getString and ends as "erro"; any value
                    // other than "1" also leaves ok at 0.
                    if(jsonObject.getString("confirma").equals("1")){
                        setBundleLoading("Dados Img → Assing. Insumo: "+response.body());
                        // Deletes just this record id and parte, and only after confirmation, so
                        // unconfirmed chunks remain stored.
                        AssinaturaEntregaInsumoModel.deletarByParte(
                                SyncAssinaturaInsumos.this.mContext,
                                SyncAssinaturaInsumos.this.assinatura.get_id(),
                                SyncAssinaturaInsumos.this.assinatura.getParte()
                        );
                        ok = 1;
                    }
                }

                // One-second pause after every completed call, whether or not it was confirmed.
                Thread.sleep(1000);

                if(ok == 0){
                    setBundleLoading("Dados Img → Assing. Insumo: Error - "+response.body());
                    return "erro";
                }else{
                    return "ok";
                }

            }catch (Exception e){
                // The failure is reported once, by onPostExecute.
                e.printStackTrace();
            }

            // Only reached when the try block threw.
            return "erro";
        }//doInBackground

        @Override
        protected void onPostExecute(String resposta) {
            // Anything but "ok" reports STATUS_ERRO to the listener.
            if(resposta.equals("ok")){
                setBundleSuccess();
            }else{
                setBundleErro();
            }
        }//onPostExecute
    }//SyncTask






    /**
     * Progress updates carry only mensagem.
     */
    private void setBundleLoading(String mensagem){
        Bundle params = new Bundle();
        params.putString(SyncAssinaturaInsumos.STR_MENSAGEM, mensagem);
        SyncAssinaturaInsumos.this.mListener.onLoading(params);
    }

    /**
     * The final error bundle carries status 0 and no message.
     */
    private void setBundleErro(){
        Bundle params = new Bundle();
        params.putInt(SyncAssinaturaInsumos.STR_STATUS, SyncAssinaturaInsumos.STATUS_ERRO);
        SyncAssinaturaInsumos.this.mListener.onFinish(params);
    }

    private void setBundleSuccess(){
        Bundle params = new Bundle();
        params.putInt(SyncAssinaturaInsumos.STR_STATUS, SyncAssinaturaInsumos.STATUS_SUCESSO);
        SyncAssinaturaInsumos.this.mListener.onFinish(params);
    }

}//SyncAssinaturaInsumos
