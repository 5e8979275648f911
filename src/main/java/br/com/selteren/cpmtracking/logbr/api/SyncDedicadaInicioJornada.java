/*
 * Registers the start of a dedicated jornada with the server and stores what the reply sends back.
 * run starts a new thread and posts the start-side fields of the JornadaDedicada given by the
 * caller. On confirmation it sets the server's jornada id and the INICIAL_CONFIRMADO situation on
 * that object, then writes it to the local record. It updates the dedicated route in SharedUtils
 * when the reply has one, and rebuilds the local PontoEnderecoDedicada rows when the reply lists
 * points. The outcome goes to the listener as a status bundle from that same thread, and a refusal
 * carries the server's "info" text.
 */
package br.com.selteren.cpmtracking.logbr.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_jornada.JornadaDedicada;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_jornada.JornadaDedicadaModel;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_pontos_endereco.PontoEnderecoDedicada;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_pontos_endereco.PontoEnderecoDedicadaModel;
import br.com.selteren.cpmtracking.logbr.retrofit.ApiUtils;
import br.com.selteren.cpmtracking.logbr.retrofit.RetrofitApi;
import br.com.selteren.cpmtracking.logbr.utils.JsonUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SyncDedicadaInicioJornada extends JsonUtils {

    private final Context mContext;
    private final ListenerOnExecute mListener;
    private final RetrofitApi api;

    /**
     * The setters are called on the caller's own object on success, so the caller's reference
     * reflects idJornada and situacao afterwards.
     */
    private final JornadaDedicada mJornadaDedicada;

    public SyncDedicadaInicioJornada(Context context, JornadaDedicada jornadaDedicada, ListenerOnExecute listener){
        this.mContext = context;
        this.mJornadaDedicada = jornadaDedicada;
        this.mListener = listener;
        // General API client, shared with the end-of-jornada sync.
        this.api = ApiUtils.getAPIService(this.mContext);
    }

    public void run() {

        new Thread(
                () -> {
                    setBundleLoading("Enviando Dados jornada dedicada!");

                    try {

                        HashMap<String, String> mapPost = new HashMap<>();
                        // The key comes from the chaveApp string resource. Unlike the end sync,
                        // this form also sends numCel and uses the start-side (Ini) getters.
                        mapPost.put("c", this.mContext.getResources().getString(R.string.chaveApp));
                        mapPost.put("idBase", String.valueOf(this.mJornadaDedicada.getIdBase()));
                        mapPost.put("idCelular", String.valueOf(this.mJornadaDedicada.getIdCelular()));
                        mapPost.put("numCel", this.mJornadaDedicada.getNumCel());
                        mapPost.put("operacaoMobile", this.mJornadaDedicada.getOperacaoMobile());
                        mapPost.put("idEntregador", String.valueOf(this.mJornadaDedicada.getIdEntregadorIni()));
                        mapPost.put("entregador", this.mJornadaDedicada.getEntregadorIni());
                        mapPost.put("latitude", this.mJornadaDedicada.getLatIni());
                        mapPost.put("longitude", this.mJornadaDedicada.getLonIni());
                        mapPost.put("dataInicial", this.mJornadaDedicada.getDataIni());

                        Call<String> callProtocolo = this.api.syncInicioJornadaDedicada(mapPost);
                        // Blocking call on the new thread; a thrown I/O or JSON error goes to the
                        // catch and reports the generic start error.
                        Response<String> response = callProtocolo.execute();

                        Log.d(TAG, "Dados: " + response.body());

                        if (response.body() != null) {
                            JSONObject jsonObject = new JSONObject(response.body());

                            // Confirmation is checked through JsonUtils.confirmaUm; without it, an
                            // "info" string becomes the error message.
                            if (confirmaUm(jsonObject, "confirma")) {

                                // Takes the id the server assigned in idJornadaDedicada.
                                this.mJornadaDedicada.setIdJornada(getInt(jsonObject, "idJornadaDedicada"));
                                this.mJornadaDedicada.setSituacao(JornadaDedicada.INICIAL_CONFIRMADO); //Iniciou a jornada

                                // Persists the new id and situation, matching the local row by
                                // operacaoMobile.
                                JornadaDedicadaModel.atualizaByOperacaoMobile(this.mContext, this.mJornadaDedicada);

                                SharedUtils sp = new SharedUtils(this.mContext);
                                int operacaoDedicada = getInt(jsonObject, "operacaoDedicada");
                                int idRotaDedicada = getInt(jsonObject, "idRotaDedicada");
                                String rotaDedicada = getString(jsonObject, "rotaDedicada");

                                // Route data is stored only when both values are positive. For
                                // example, operacaoDedicada=1 and idRotaDedicada=12 update it,
                                // while idRotaDedicada=0 leaves the stored route as it was.
                                if(operacaoDedicada > 0 && idRotaDedicada > 0){
                                    sp.updateDadosOperacaoDedicada(idRotaDedicada, rotaDedicada);
                                }

                                // Existing points are cleared only when the reply has
                                // pontosEndereco, so a reply without it keeps the previous points.
                                // If the value is not a JSON array, getJSONArray throws after the
                                // jornada was updated and the points were cleared, and the
                                // listener gets the generic error.
                                if(confereString(jsonObject, "pontosEndereco")){

                                    PontoEnderecoDedicadaModel.deletar(this.mContext);

                                    JSONArray pontosEndereco = jsonObject.getJSONArray("pontosEndereco");

                                    // Each array element becomes one inserted point. extra is
                                    // always set to 1, and tipoAtendimento is read from the "tipo"
                                    // key.
                                    for (int i = 0; i < pontosEndereco.length(); i++) {
                                        JSONObject row = pontosEndereco.getJSONObject(i);
                                        PontoEnderecoDedicada pontoEnderecoDedicada = new PontoEnderecoDedicada();
                                        pontoEnderecoDedicada.setIdBase(getLong(row, "idBase"));
                                        pontoEnderecoDedicada.setIdPonto(getLong(row, "idPonto"));
                                        pontoEnderecoDedicada.setTipoPonto(getInt(row, "tipoPonto"));
                                        pontoEnderecoDedicada.setPonto(getString(row, "ponto"));
                                        pontoEnderecoDedicada.setEndereco(getString(row, "endereco"));
                                        pontoEnderecoDedicada.setBairro(getString(row, "bairro"));
                                        pontoEnderecoDedicada.setCep(getString(row, "cep"));
                                        pontoEnderecoDedicada.setCidade(getString(row, "cidade"));
                                        pontoEnderecoDedicada.setUf(getString(row, "uf"));
                                        pontoEnderecoDedicada.setComplemento(getString(row, "complemento"));
                                        pontoEnderecoDedicada.setLatitude(getString(row, "latitude"));
                                        pontoEnderecoDedicada.setLongitude(getString(row, "longitude"));
                                        pontoEnderecoDedicada.setExtra(1);
                                        pontoEnderecoDedicada.setTipoAtendimento(getInt(row, "tipo"));
                                        pontoEnderecoDedicada.setIdRotaDedicada(getLong(row, "idRotaDedicada"));
                                        pontoEnderecoDedicada.setRotaDedicada(getString(row, "rotaDedicada"));

                                        PontoEnderecoDedicadaModel.insere(this.mContext, pontoEnderecoDedicada);
                                    }
                                }

                                // Reported only after the jornada update and all point inserts
                                // finish without throwing.
                                setBundleSuccess();

                                return;
                            } else if (confereString(jsonObject, "info")) {
                                setBundleErro(getString(jsonObject, "info"));
                                return;
                            }

                        }

                        // Reached when the body is null, or when the reply neither confirms nor
                        // carries "info".
                        setBundleErro("Erro ao tentar iniciar jornada dedicada!");

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Every exception ends with the same message as an unconfirmed reply.
                        setBundleErro("Erro ao tentar iniciar jornada dedicada!");
                    }

                }
        ).start();

    }//run

    private void setBundleLoading(String mensagem) {
        Bundle params = new Bundle();
        params.putString("mensagem", mensagem);
        SyncDedicadaInicioJornada.this.mListener.onLoading(params);
    }

    /**
     * Error bundles pair status 0 with a mensagem the listener can display.
     */
    private void setBundleErro(String mensagem) {
        Bundle params = new Bundle();
        params.putInt("status", 0);
        params.putString("mensagem", mensagem);
        SyncDedicadaInicioJornada.this.mListener.onFinish(params);
    }

    /**
     * Success sends status 1 without a message.
     */
    private void setBundleSuccess() {
        Bundle params = new Bundle();
        params.putInt("status", 1);
        SyncDedicadaInicioJornada.this.mListener.onFinish(params);
    }



}
