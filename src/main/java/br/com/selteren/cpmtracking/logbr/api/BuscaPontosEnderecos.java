/*
 * Searches collection points and their addresses on the server and hands the parsed list to a
 * listener. run posts the search text, base id and dedicated-route id through Retrofit. It then
 * parses the "pontosEndereco" array into PontoEnderecoDedicada objects and calls onSuccess, or
 * onError on failure. When the dedicated-route id is positive, the local dedicated point table is
 * cleared and refilled with the received records, which then also carry four route fields. With an
 * id of zero or less, the results are only returned.
 */
package br.com.selteren.cpmtracking.logbr.api;

import android.content.Context;
import android.util.Log;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_pontos_endereco.PontoEnderecoDedicada;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_pontos_endereco.PontoEnderecoDedicadaModel;
import br.com.selteren.cpmtracking.logbr.retrofit.ApiUtils;
import br.com.selteren.cpmtracking.logbr.retrofit.RetrofitApi;
import br.com.selteren.cpmtracking.logbr.utils.JsonUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuscaPontosEnderecos extends JsonUtils {

    public static String TAG = "_MPS_API";
    final Context mContext;
    final ListenerOnExecute mListener;
    final int mIdRotaDedicada;
    /**
     * Instance field filled by each response, so a second run on the same object adds to the
     * entries left by the first.
     */
    final List<PontoEnderecoDedicada> listaPontos = new ArrayList<>();
    final private SharedUtils sp;
    final private String mPesquisa;
    private final RetrofitApi api;

    public BuscaPontosEnderecos(Context mContext, String pesquisa, int idRotaDedicada, ListenerOnExecute listener) {
        this.mContext = mContext;
        this.mListener = listener;
        this.mPesquisa = pesquisa;
        this.mIdRotaDedicada = idRotaDedicada;
        sp = new SharedUtils(mContext);
        api = ApiUtils.getAPIService(this.mContext);
    }

    public void run() {
        // The worker thread only builds the parameters and enqueues the call. The request and its
        // callback then run asynchronously under Retrofit.
        final Thread handler = new Thread(() -> {
            HashMap<String, String> postParam = getPostParam();
            Call<String> c = api.buscaPontosEnderecos(postParam);
            if (c != null) {
                c.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.d(TAG, "Dados: " + response.body());
                        try {

                            JSONObject json = new JSONObject(response.body());

                            // Without a "pontosEndereco" key nothing is parsed, and onSuccess
                            // still fires with the list as it stands, which is empty on a first
                            // run.
                            if (confereString(json, "pontosEndereco")) {
                                JSONArray dados = json.getJSONArray("pontosEndereco");

                                if (mIdRotaDedicada > 0) {
                                    // The table is cleared before parsing. If parsing throws
                                    // midway, the table keeps only the rows inserted so far while
                                    // the listener receives onError.
                                    PontoEnderecoDedicadaModel.deletar(mContext);
                                }

                                for (int i = 0; i < dados.length(); i++) {
                                    JSONObject data = dados.getJSONObject(i);
                                    PontoEnderecoDedicada ped = new PontoEnderecoDedicada();

                                    ped.setIdBase(getLong(data, "idBase"));
                                    ped.setIdPonto(getLong(data, "idPonto"));
                                    ped.setTipoPonto(getInt(data, "tipoPonto"));
                                    ped.setPonto(getString(data, "ponto"));
                                    ped.setEndereco(getString(data, "endereco"));
                                    ped.setBairro(getString(data, "bairro"));
                                    ped.setCep(getString(data, "cep"));
                                    ped.setCidade(getString(data, "cidade"));
                                    ped.setUf(getString(data, "uf"));
                                    ped.setComplemento(getString(data, "complemento"));
                                    ped.setLatitude(getString(data, "latitude"));
                                    ped.setLongitude(getString(data, "longitude"));

                                    // Only dedicated searches read extra, tipo and the route
                                    // fields and persist the record; plain searches leave those
                                    // fields unset.
                                    if (mIdRotaDedicada > 0) {
                                        ped.setExtra(getInt(data, "extra"));
                                        ped.setTipoAtendimento(getInt(data, "tipo"));
                                        ped.setIdRotaDedicada(getInt(data, "idRotaDedicada"));
                                        ped.setRotaDedicada(getString(data, "rotaDedicada"));

                                        PontoEnderecoDedicadaModel.insere(mContext, ped);
                                    }



                                    listaPontos.add(ped);
                                }


                            }

                            mListener.onSuccess(listaPontos);


                        } catch (JSONException | NullPointerException e) {
                            // A non-success status leaves the body null.
                            e.printStackTrace();
                            // Both malformed JSON and a null body end here with the same generic
                            // message.
                            mListener.onError("Erro ao pesquisar ponto!");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.d(TAG, "Dados: " + t.getMessage());
                        // Network-level failure, told apart from parse errors by its message about
                        // the internet.
                        mListener.onError("Erro ao pesquisar ponto, verifique sua internet");
                    }
                });
            } else {
                mListener.onError("Erro ao pesquisar ponto!");
            }
        });
        handler.start();
    }

    /**
     * Form fields for the search. apenasDedicado is derived from the route id: 7 gives "1", while
     * 0 or a negative id gives "0".
     */
    private HashMap<String, String> getPostParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("c", mContext.getResources().getString(R.string.chaveApp));
        params.put("idBase", String.valueOf(sp.getIdBase()));
        params.put("pesquisa", mPesquisa);
        params.put("idRotaDedicada", String.valueOf(mIdRotaDedicada));
        params.put("apenasDedicado", String.valueOf( mIdRotaDedicada > 0 ? 1 : 0));
        return params;
    }

    /**
     * Nested listener specific to this search, separate from the package-level ListenerOnExecute.
     */
    public interface ListenerOnExecute {
        void onSuccess(List<PontoEnderecoDedicada> pontoEnderecos);
        void onError(String msg);
    }
}
