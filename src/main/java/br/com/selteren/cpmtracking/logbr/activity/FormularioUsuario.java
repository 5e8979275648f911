/*
 * Activates the phone against the server. The user types a phone number and a password, the button
 * sends them through the Retrofit API, and the JSON reply decides whether the phone is registered
 * locally and whether the user moves on to the login screen. The request runs asynchronously. Its
 * callback parses the reply, writes the phone, base and dedicated-route settings to shared
 * preferences, and replaces the stored courier list. The progress dialog opened before the request
 * is closed on every outcome.
 */
package br.com.selteren.cpmtracking.logbr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.logbr.db.bean.Entregador;
import br.com.selteren.cpmtracking.logbr.db.model.entregador.EntregadorModel;
import br.com.selteren.cpmtracking.logbr.retrofit.ApiUtils;
import br.com.selteren.cpmtracking.logbr.retrofit.RetrofitApi;
import br.com.selteren.cpmtracking.logbr.utils.JsonUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FormularioUsuario extends BaseActivity {

    /**
     * Built in onCreate after the views are bound; it is only used from the button click, which
     * cannot run before onCreate returns.
     */
    private RetrofitApi api;
    private EditText editNumCel, editSenha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formulario_usuario);
        inflateXml();
        api = ApiUtils.getAPIService(getApplicationContext());
    }

    /**
     * Shows a progress dialog and sends numCel and senha as a string map. On a valid reply it
     * opens Login and finishes this screen; otherwise the dialog is closed and the user stays here
     * to try again.
     */
    private void ativaCelular(String numCel, String senha) {

        progressDialog(this, "Enviando dados.");

        HashMap<String, String> params = new HashMap<>();
        params.put("numCel", numCel);
        params.put("senha", senha);

        final Call callAtivaCel = api.ativaCel(params);

        callAtivaCel.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("urlRequest", callAtivaCel.request().toString());
                // The body carries the couriers' passwords, so only the status code is logged
                Log.d("responseAtivaOk", "" + response.code());
                if(validaAtivaCel(response.body(), numCel)){
                    startActivity(new Intent(FormularioUsuario.this, Login.class));
                    closeProgressDialog();
                    finish();
                }else{
                    closeProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Reached on transport errors such as a missing network; a rejection from the
                // server arrives in onResponse instead.
                msg("Erro ao ativar. Verifique sua internet!");
                closeProgressDialog();
            }
        });
    }

    /**
     * Returns true only when the reply's "confirma" field is the string "1". A null body makes the
     * JSONObject constructor throw NullPointerException, and malformed JSON or a missing required
     * key throws JSONException; both are caught, shown as the generic error, and give false.
     */
    private boolean validaAtivaCel(String response, String numCel){
        try {
            JSONObject obj = new JSONObject(response);

            if(obj.getString("confirma").equals("1")){
                SharedUtils sp = new SharedUtils(getApplicationContext());
                // The phone is registered before the courier list is read, so a JSONException
                // later in this block returns false with these preferences already written.
                sp.registrarCelular(numCel, obj.getInt("idCel"), obj.getInt("idBase"), "3");
                sp.setDadosOperacaoDedicada(JsonUtils.getInt(obj, "operacaoDedicada"), JsonUtils.getInt(obj, "idRotaDedicada"), JsonUtils.getString(obj, "rotaDedicada"));
                // The array is read as a string only to test for emptiness. An empty array "[]"
                // passes the test, so all stored couriers are deleted and none are inserted.
                if(obj.has("dadosEntregador") && !obj.getString("dadosEntregador").equals("")){
                    EntregadorModel.deletarTodos(getApplicationContext());
                    JSONArray array = obj.getJSONArray("dadosEntregador");
                    for(int i = 0; i < array.length(); i++){
                        JSONObject objEntregador = array.getJSONObject(i);
                        Entregador entregador = new Entregador();
                        entregador.set_id(objEntregador.getInt("idEntregador"));
                        entregador.setNome(objEntregador.getString("entregador"));
                        entregador.setSenha(objEntregador.getString("senha"));
                        entregador.setAplicativo(objEntregador.getString("aplicativo"));

                        EntregadorModel.inserir(getApplicationContext(), entregador);
                    }
                }

                msg("Celular Ativado com sucesso!");
                return true;
            }else{
                msg("Erro ao ativar. Tente Novamente");
                return false;
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            msg("Erro ao ativar. Tente Novamente");
            return false;
        }
    }

    private void inflateXml(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        editNumCel = findViewById(R.id.editNumCel);
        editSenha = findViewById(R.id.editSenha);
        Button btnEnviar = findViewById(R.id.btnEnviar);

        btnEnviar.setOnClickListener(v -> {
            ativaCelular(editNumCel.getText().toString(), editSenha.getText().toString());
        });
    }
}
