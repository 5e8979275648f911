/*
 * Uploads the location history once per job run on a background thread. It loads the rows matching
 * sync = 1, packs them into a JSON array, and posts it with the phone's numCel and idCel. It then
 * deletes only the rows whose ids the reply confirms, parsed by PosicaoJobService.idsConfirmados.
 * Each run ends with jobFinished(params, false), so unconfirmed rows wait for the next time the
 * job is scheduled.
 */
package br.com.selteren.cpmtracking.logbr.jobs.jobservice;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.bean.HistoricoLocalizacao;
import br.com.selteren.cpmtracking.logbr.db.model.DataBase;
import br.com.selteren.cpmtracking.logbr.db.model.historicolocalizacao.HistoricoLocalizacaoModel;
import br.com.selteren.cpmtracking.logbr.db.model.historicolocalizacao.HistoricoLocalizacaoSQLHelper;
import br.com.selteren.cpmtracking.logbr.retrofit.ApiUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Envia o histórico de localização das rotas finalizadas (sync = 1) por syncHistoricoLocalizacao.php
 * e apaga as linhas que o servidor confirmou.
 */
public class HistoricoLocalizacaoJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        new Thread(() -> {
            enviarHistorico(getApplicationContext());
            // This is reached whether the upload succeeded or not, because enviarHistorico catches
            // its own exceptions.
            jobFinished(params, false);
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    private void enviarHistorico(Context context) {
        HistoricoLocalizacaoModel model = new HistoricoLocalizacaoModel();
        SharedUtils sp = new SharedUtils(context);

        try {
            List<HistoricoLocalizacao> historico = model.get(context, "sync = 1", "");
            // With nothing to send, no request is made and no database is opened.
            if (historico.size() == 0) {
                return;
            }

            JSONArray array = new JSONArray();
            for (HistoricoLocalizacao h : historico) {
                JSONObject object = new JSONObject();
                object.put("id", h.getId());
                object.put("lat", h.getLat());
                object.put("lon", h.getLon());
                object.put("idMov", h.getIdMov());
                object.put("idSol", h.getIdSol());
                object.put("idPonto", h.getIdPonto());
                object.put("dtCadastro", h.getDtCadastro());
                array.put(object);
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("numCel", sp.getNumCel());
            params.put("idCel", String.valueOf(sp.getIdCel()));
            // The array is wrapped as {"historico":[...]} and sent as the string value of the
            // historico parameter.
            params.put("historico", String.valueOf(new JSONObject().put("historico", array)));

            // execute runs the call synchronously on this worker thread. A null body yields an
            // empty list, so nothing is deleted, and an unparsable body throws into the catch.
            List<Integer> ids = PosicaoJobService.idsConfirmados(
                    ApiUtils.getAPIService(context).syncHistoricoLocalizacao(params).execute().body());

            SQLiteDatabase db = new DataBase(context).getWritableDatabase();
            for (HistoricoLocalizacao h : historico) {
                // ids holds Integer values and getId is passed as an object, so contains compares
                // ids, not list positions.
                if (ids.contains(h.getId())) {
                    db.delete(HistoricoLocalizacaoSQLHelper.TABELA, HistoricoLocalizacaoSQLHelper.COLUMN_NAME_ID + " = ?",
                            new String[]{String.valueOf(h.getId())});
                }
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
