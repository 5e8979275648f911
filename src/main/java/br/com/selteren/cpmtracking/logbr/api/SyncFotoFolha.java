/*
 * Uploads one pending routine-sheet image part per run to the server and reports the outcome
 * through ListenerOnExecute. run loads the part into the foto field, and the background SyncTask
 * then reads it, so foto must be set before the task starts. The task sends the part as form
 * fields and deletes the local row once the server confirms it. It then hands "ok" or "erro" to
 * onPostExecute, which calls onFinish with a status bundle.
 */
package br.com.selteren.cpmtracking.logbr.api;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import br.com.selteren.cpmtracking.logbr.db.bean.FolhaRotinaPonto;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.folhaRotina.FolhaRotinaPontoModel;
import br.com.selteren.cpmtracking.logbr.retrofit.ApiUtils;
import br.com.selteren.cpmtracking.logbr.retrofit.RetrofitApi;
import br.com.selteren.cpmtracking.logbr.utils.JsonUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Response;

public class SyncFotoFolha extends JsonUtils {

    private final Context mContext;
    private final ListenerOnExecute mListener;
    private final RetrofitApi api;
    private final SharedUtils sp;
    /**
     * Written by run and read by SyncTask; holds the single part sent in the current run.
     */
    private FolhaRotinaPonto foto;

    public static final int STATUS_SUCESSO = 1;
    public static final int STATUS_ERRO = 0;
    public static final String STR_STATUS = "status";
    public static final String STR_MENSAGEM = "mensagem";

    public SyncFotoFolha(Context context, ListenerOnExecute mListener) {
        this.mContext = context;
        this.mListener = mListener;
        this.sp = new SharedUtils(mContext);
        this.api = ApiUtils.getAPIServiceImg(mContext);
    }

    /**
     * With nothing pending, success is reported at once without a request, so the listener still
     * gets a finish status when there is nothing to send.
     */
    public void run() {
        this.foto = getFoto();
        if (this.foto != null) {
            SyncTask syncTask = new SyncTask();
            syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            setBundleSuccess();
        }
    }

    private FolhaRotinaPonto getFoto() {
        // The value 100 is passed unchanged to the model query; a null result means there is no
        // part to send.
        return FolhaRotinaPontoModel.permitirSync(mContext, 100);
    }


    class SyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            boolean sucesso = false;

            try {
                setBundleLoading("Img \u2192 Folha Rotima: " + foto.getOperacaoMobile() + " | parte: " + foto.getParte());

                HashMap<String, String> params = new HashMap<>();
                params.put("numCel", sp.getNumCel());
                params.put("idSol", String.valueOf(foto.getIdSol()));
                params.put("operacaoMobileFolha", foto.getOperacaoMobile());
                params.put("foto", foto.getImagem());
                // tamanho carries the character length of this part's image string, for example
                // 4000 for a 4000-character part.
                params.put("tamanho", String.valueOf(foto.getImagem().length()));
                params.put("parte", String.valueOf(foto.getParte()));
                params.put("partes", String.valueOf(foto.getPartes()));

                // execute() runs the call synchronously on this worker thread, which is why the
                // upload sits in doInBackground.
                Response<String> response = api.syncFotoFolhaRotina(params).execute();
                // Success needs a non-null body whose JSON field confirma is the string "1". A
                // body that isn't JSON, or that lacks confirma, throws and ends in the catch as
                // "erro".
                if (response.body() != null && new JSONObject(response.body()).getString("confirma").equals("1")) {
                    setBundleLoading("Dados Img \u2192 Folha Rotina: " + response.body());
                    // The local part row is removed only after confirmation; on any failure it
                    // stays in the database.
                    FolhaRotinaPontoModel.deletarByParte(mContext, foto.get_id(), foto.getParte());
                    sucesso = true;
                }

                // The one-second pause runs after both outcomes, delaying the result before it
                // reaches onPostExecute.
                Thread.sleep(1000);

                if (!sucesso) {
                    setBundleLoading("Dados Img \u2192 Folha Rotina: Error - " + response.body());
                    return "erro";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The failure is reported once, by onPostExecute.
                return "erro";
            }

            return "ok";
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread after doInBackground; any result other than "ok" is reported
            // as an error.
            if (s.equals("ok")) {
                setBundleSuccess();
            } else {
                setBundleErro();
            }
        }
    }

    /**
     * Sends a free-text progress message under STR_MENSAGEM; when SyncTask calls it, the listener
     * is invoked on the background thread.
     */
    private void setBundleLoading(String mensagem) {
        Bundle bundle = new Bundle();
        bundle.putString(STR_MENSAGEM, mensagem);
        mListener.onLoading(bundle);
    }

    /**
     * Finish bundles carry only STR_STATUS, set to STATUS_ERRO here and to STATUS_SUCESSO in
     * setBundleSuccess.
     */
    private void setBundleErro() {
        Bundle bundle = new Bundle();
        bundle.putInt(STR_STATUS, STATUS_ERRO);
        mListener.onFinish(bundle);
    }

    private void setBundleSuccess() {
        Bundle bundle = new Bundle();
        bundle.putInt(STR_STATUS, STATUS_SUCESSO);
        mListener.onFinish(bundle);
    }

}
