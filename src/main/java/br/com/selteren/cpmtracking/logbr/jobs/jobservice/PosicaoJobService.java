/*
 * Uploads stored GPS fixes in batches of LIMITE on a background thread. Each batch becomes a JSON
 * array posted with numCel and idCel, the confirmed fixes are deleted, and the table is read again
 * for the next batch. The loop ends when no rows come back, when a batch gets nothing confirmed,
 * or on any exception, and the remaining rows wait for a later job. idsConfirmados turns the
 * server reply into the id list and is also used by HistoricoLocalizacaoJobService.
 */
package br.com.selteren.cpmtracking.logbr.jobs.jobservice;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import br.com.selteren.cpmtracking.logbr.db.bean.Posicao;
import br.com.selteren.cpmtracking.logbr.db.model.posicao.PosicaoModel;
import br.com.selteren.cpmtracking.logbr.retrofit.ApiUtils;
import br.com.selteren.cpmtracking.logbr.retrofit.RetrofitApi;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Envia as posições guardadas em lotes (syncPosicao.php) e apaga as que o servidor confirmou.
 */
public class PosicaoJobService extends JobService {

    // Posições enviadas por vez
    private static final int LIMITE = 50;

    @Override
    public boolean onStartJob(JobParameters params) {
        new Thread(() -> {
            enviarPosicoes(getApplicationContext());
            jobFinished(params, false);
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    private void enviarPosicoes(Context context) {
        SharedUtils sp = new SharedUtils(context);
        RetrofitApi api = ApiUtils.getAPIService(context);

        try {
            List<Posicao> posicoes = PosicaoModel.listaPosicaoLimite(context, LIMITE);

            // Each pass re-reads the table after deleting, so the unconfirmed fixes of a partly
            // confirmed batch are sent again in a later pass.
            while (posicoes.size() > 0) {
                JSONArray array = new JSONArray();
                for (Posicao p : posicoes) {
                    JSONObject object = new JSONObject();
                    object.put("idPosicao", p.getIdPosicao());
                    object.put("latitude", p.getLatitude());
                    object.put("longitude", p.getLongitude());
                    object.put("provider", p.getProvider());
                    object.put("idMov", p.getIdMov());
                    object.put("idSol", p.getIdSol());
                    object.put("dtCadastro", p.getDtCadastro());
                    array.put(object);
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("numCel", sp.getNumCel());
                params.put("idCel", String.valueOf(sp.getIdCel()));
                params.put("posicoes", String.valueOf(new JSONObject().put("posicoes", array)));

                // syncPosicao runs synchronously here. A network failure throws out of the whole
                // loop into the catch and leaves every remaining row in place.
                List<Integer> ids = idsConfirmados(api.syncPosicao(params).execute().body());

                int apagadas = 0;
                for (Posicao p : posicoes) {
                    // ids.contains gets an int that autoboxes to Integer, so it tests the value
                    // and does not treat it as a list index.
                    if (ids.contains(p.getIdPosicao())) {
                        PosicaoModel.deletaPosicaoById(context, p);
                        apagadas++;
                    }
                }

                // Nada confirmado: tenta de novo no próximo job
                if (apagadas == 0) {
                    // Without this stop, a server that answers but confirms nothing would have the
                    // loop resend the same batch indefinitely.
                    break;
                }
                posicoes = PosicaoModel.listaPosicaoLimite(context, LIMITE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids da resposta {"confirma":"1","ids":[...]}; vazia quando o servidor não confirma.
     */
    static List<Integer> idsConfirmados(String resposta) throws Exception {
        // Example: {"confirma":"1","ids":[3,7]} gives [3, 7], and {"confirma":"0"} gives an empty
        // list. When confirma is "1" but ids is missing, getJSONArray throws to the caller.
        List<Integer> ids = new ArrayList<>();
        if (resposta != null) {
            JSONObject json = new JSONObject(resposta);
            if (json.optString("confirma").equals("1")) {
                JSONArray array = json.getJSONArray("ids");
                for (int i = 0; i < array.length(); i++) {
                    ids.add(array.getInt(i));
                }
            }
        }
        return ids;
    }
}
