/*
 * Looks up a D-Zero request by the id the user types and stores it as a new local point. The
 * lookup posts that id with the current movement, route and operation values from SharedUtils
 * through Retrofit. The JSON reply is turned into a Ponto and a PontoRotaHistorico. Both are
 * inserted only if neither already exists for the same idMov and idSol; the total count then goes
 * up by one and the screen closes. Each path closes the progress dialog opened at submission and
 * shows a message.
 */
package br.com.selteren.cpmtracking.logbr.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.bean.PontoRotaHistorico;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.historico.PontoRotaHistoricoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.json.JsonPonto;
import br.com.selteren.cpmtracking.logbr.retrofit.ApiUtils;
import br.com.selteren.cpmtracking.logbr.retrofit.RetrofitApi;
import br.com.selteren.cpmtracking.logbr.utils.JsonUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NovaSolDZero extends BaseActivity {
    private EditText editIdSolDZero;
    private RetrofitApi retrofit;
    private SharedUtils sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nova_sol_dzero);
        retrofit = ApiUtils.getAPIService(getApplicationContext());
        initToolbar();
        initXml();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // sp is set here, before the user can press the search button that reads it.
        sp = new SharedUtils(getApplicationContext());
    }

    private void pesquisarSolDZero(){
        String idSolDZero = editIdSolDZero.getText().toString().trim();
        // The dialog opens before validation; an empty id just closes it again with no message.
        progressDialog(this, "Enviando dados...");

        if(!idSolDZero.equals("")){
            buscaSolDZero(idSolDZero);
        } else {
            closeProgressDialog();
        }
    }

    private void buscaSolDZero(final String idSolDZero){
        // Every field except idSolDzero comes from SharedUtils, tying the lookup to the current
        // movement and route.
        HashMap<String, String> dados = new HashMap<>();
        dados.put("idMov", String.valueOf(sp.getIdMov()));
        dados.put("idRota", String.valueOf(sp.getIdRota()));
        dados.put("idSolDzero", idSolDZero);
        dados.put("tipoOperacao", String.valueOf(sp.getTipoOperacao()));
        dados.put("rota", sp.getRota());

        Call<String> call = retrofit.buscaSolDZero(dados);
        // enqueue runs the call asynchronously, and Retrofit delivers callbacks on the Android
        // main thread, so the UI can be updated from them.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // An HTTP response outside 2xx is treated the same as a network failure.
                if(response.isSuccessful()){
                    salvarNovaSolDZero(response.body());
                } else {
                    closeProgressDialog();
                    msg("Erro ao tentar pesquisar Solicitação D-Zero");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                closeProgressDialog();
                msg("Erro ao tentar pesquisar Solicitação D-Zero");
            }
        });
    }

    private void salvarNovaSolDZero(String response){
        try {
            JSONObject obj = new JSONObject(response);
            // Success is decided by the presence of an integer idSol. Without it, the server's
            // "erro" text is shown if present; otherwise a not-found message appears.
            if(JsonUtils.confereInt(obj, "idSol")) {
                JsonPonto jsonNovoPonto = new JsonPonto(obj);
                Ponto ponto = jsonNovoPonto.getNovoPontoDZero(sp.getIdMov(), sp.getIdRota(), sp.getTipoOperacao());

                // Duplicates are checked in both tables by idMov and idSol. If either row already
                // exists, the request counts as already synced and nothing is inserted.
                Ponto pontoInserido = PontoModel.getPontoByIdIdMovAndIdSol(getApplicationContext(), ponto.getIdMov(), ponto.getIdSol());
                PontoRotaHistorico ph = new PontoRotaHistorico(ponto.getIdMov(), ponto.getIdRotaPonto(), ponto.getIdSol(), ponto.getTipoOperacao());
                PontoRotaHistorico phInserido = PontoRotaHistoricoModel.getPontoRotaHistoricoByIdMovAndIdSol(getApplicationContext(), ph.getIdMov(), ph.getIdSol());

                if(pontoInserido == null && phInserido == null){
                    PontoModel.inserir(getApplicationContext(), ponto);
                    PontoRotaHistoricoModel.inserir(getApplicationContext(), ph);
                    // The stored total grows by one only after both inserts.
                    sp.setQtdeTotal(sp.getQtdeTotal()+1);
                    closeProgressDialog();
                    msg("Solicitação registrada com sucesso!");
                    finish();
                } else {
                    closeProgressDialog();
                    msg("Solicitação D-Zero já foi sincronizada por este aparelho!");
                }
            } else {
                closeProgressDialog();
                if(JsonUtils.confereString(obj, "erro")) {
                    msg(obj.getString("erro"));
                } else {
                    msg("Nenhuma Solicitação D-Zero encontrada");
                }
            }
        } catch (JSONException e) {
            // The raw response is logged to help diagnose replies that are not valid JSON.
            Log.d("JSON", response);
            e.printStackTrace();
            closeProgressDialog();
            msg("Erro ao tentar pesquisar Solicitação D-Zero");
        }
    }

    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Solicitação D-Zero");
        setSupportActionBar(toolbar);

        if (getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The toolbar's up arrow simply finishes this activity.
            toolbar.setNavigationOnClickListener(v -> finish());
        }
    }

    private void initXml(){
        Button btn = findViewById(R.id.btnPesquisar);
        btn.setEnabled(true);
        btn.setOnClickListener(v -> pesquisarSolDZero());
        editIdSolDZero = findViewById(R.id.editIdSolDZero);
        editIdSolDZero.requestFocus();
        // Together with requestFocus, this keeps the soft keyboard open for typing the id.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
