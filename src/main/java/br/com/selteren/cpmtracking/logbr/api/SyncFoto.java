/*
 * Uploads one pending photo chunk to the image server and reports the result to a
 * ListenerOnExecute. run picks the next record through FotoModel.permitirSyncBySituacao. With none
 * pending, it reports success without a network call; otherwise SyncTask runs on the shared thread
 * pool. The task chooses its endpoint from the photo's tipoFoto and deletes the chunk locally once
 * the reply's "confirma" is "1". onPostExecute then turns "ok" or "erro" into a status bundle. The
 * foto field carries the record from run to the task.
 */
package br.com.selteren.cpmtracking.logbr.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import br.com.selteren.cpmtracking.logbr.db.bean.FotoParte;
import br.com.selteren.cpmtracking.logbr.db.model.Foto.FotoModel;
import br.com.selteren.cpmtracking.logbr.retrofit.ApiUtils;
import br.com.selteren.cpmtracking.logbr.retrofit.RetrofitApi;
import br.com.selteren.cpmtracking.logbr.utils.JsonUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SyncFoto extends JsonUtils {

    private final Context mContext;
    private final ListenerOnExecute mListener;
    private final SharedUtils sp;
    private final RetrofitApi api;

    /**
     * Written by run and read by SyncTask off the main thread; a later run call replaces it.
     */
    private FotoParte foto;

    /**
     * Listener keys and codes: mensagem for progress, and status 0 or 1 in onFinish.
     */
    public static final String STR_STATUS = "status";
    public static final String STR_MENSAGEM = "mensagem";

    public static final int STATUS_ERRO = 0;
    public static final int STATUS_SUCESSO = 1;

    public SyncFoto(Context context, ListenerOnExecute listener){
        this.mContext = context;
        this.mListener = listener;
        this.sp = new SharedUtils(this.mContext);
        this.api = ApiUtils.getAPIServiceImg(this.mContext);
    }

    public void run(){

        this.foto = getFoto();

        if(this.foto != null){
            new SyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            // Nothing pending is reported as success.
            setBundleSuccess();
        }
    }

    private FotoParte getFoto(){
        // Both arguments are passed unchanged; FotoModel alone decides which chunk is eligible.
        return FotoModel.permitirSyncBySituacao(this.mContext, 2, 100);
    }

    @SuppressLint("StaticFieldLeak")
    class SyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            try{

                int ok = 0;
                // For example "Img → Foto: <operacaoMobile> | parte: 1 | Tipo: 0"; onLoading is
                // called on the worker thread.
                String operacao = "Img → Foto: "+SyncFoto.this.foto.getOperacaoMobile()+" | parte: "+foto.getParte()+" | Tipo: " + foto.getTipoFoto();
                setBundleLoading(operacao);

                // Besides the chunk data, a photo sends idMov, numCaixa and tipoFoto, and its
                // operation under operacaoMobileObjeto. tamanho is the string length of foto.
                HashMap<String, String> mapPost = new HashMap<>();
                mapPost.put("numCel", SyncFoto.this.sp.getNumCel());
                mapPost.put("idMov", String.valueOf(SyncFoto.this.foto.getIdMov()));
                mapPost.put("operacaoMobileObjeto", SyncFoto.this.foto.getOperacaoMobile());
                mapPost.put("foto", SyncFoto.this.foto.getFoto());
                mapPost.put("tamanho", String.valueOf(SyncFoto.this.foto.getFoto().length()));
                mapPost.put("parte", String.valueOf(SyncFoto.this.foto.getParte()));
                mapPost.put("partes", String.valueOf(SyncFoto.this.foto.getPartes()));
                mapPost.put("numCaixa", SyncFoto.this.foto.getNumCaixa());
                mapPost.put("tipoFoto", String.valueOf(SyncFoto.this.foto.getTipoFoto()));

                // A tipoFoto of 0 goes to syncFotoObjeto, and any other value, such as 1 or 2,
                // goes to syncFotoMov; both endpoints get the same map.
                Call<String> callProtocolo = foto.getTipoFoto() == 0 ? SyncFoto.this.api.syncFotoObjeto(mapPost) : SyncFoto.this.api.syncFotoMov(mapPost);
                Response<String> response = callProtocolo.execute();

                // A null body, as on an unsuccessful HTTP response, leaves ok at 0.
                if(response.body() != null){
                    JSONObject jsonObject = new JSONObject(response.body());

                    // A missing "confirma" throws JSONException, which the catch turns into
                    // "erro".
                    if(jsonObject.getString("confirma").equals("1")){
                        setBundleLoading("Dados Img → Foto: "+response.body());
                        // Only the confirmed chunk, matched by record id and parte, is deleted;
                        // unconfirmed chunks stay stored.
                        FotoModel.deletarByParte(SyncFoto.this.mContext, SyncFoto.this.foto.get_id(), SyncFoto.this.foto.getParte());
                        ok = 1;
                    }

                }

                // A 700 ms pause, against 1000 ms in the signature syncs, applied to every
                // completed call whether confirmed or not.
                Thread.sleep(700);

                if(ok == 0){
                    setBundleLoading("Dados Img → Foto: Error - "+response.body());
                    return "erro";
                }else{
                    return "ok";
                }

            }catch (Exception e){
                // The failure is reported once, by onPostExecute.
                e.printStackTrace();
            }

            // Only reached after a caught exception.
            return "erro";
        }//doInBackground

        @Override
        protected void onPostExecute(String resposta) {
            // Any result other than "ok" reports STATUS_ERRO.
            if(resposta.equals("ok")){
                setBundleSuccess();
            }else{
                setBundleErro();
            }
        }//onPostExecute
    }//SyncTask






    /**
     * Progress bundles carry mensagem only.
     */
    private void setBundleLoading(String mensagem){
        Bundle params = new Bundle();
        params.putString(SyncFoto.STR_MENSAGEM, mensagem);
        SyncFoto.this.mListener.onLoading(params);
    }

    /**
     * Final bundles carry status alone, with no message.
     */
    private void setBundleErro(){
        Bundle params = new Bundle();
        params.putInt(SyncFoto.STR_STATUS, SyncFoto.STATUS_ERRO);
        SyncFoto.this.mListener.onFinish(params);
    }

    private void setBundleSuccess(){
        Bundle params = new Bundle();
        params.putInt(SyncFoto.STR_STATUS, SyncFoto.STATUS_SUCESSO);
        SyncFoto.this.mListener.onFinish(params);
    }

}//SyncFoto
