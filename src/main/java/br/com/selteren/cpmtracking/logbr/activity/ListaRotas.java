/*
 * Loads the courier's routes from the server and lets the courier pick one to start. Each
 * onResume, when online, first runs BuscaVersao, and only its onFinish callback launches
 * SyncRotasTask. That task posts the device and base identifiers to buscaRotas.php, parses the
 * "dados" array into the shared rotas list and hands the result to carregaLista on the main
 * thread. Tapping a route opens InicioRota with that Rota and closes this screen. The menu action
 * repeats the version check and route load.
 */
package br.com.selteren.cpmtracking.logbr.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.logbr.api.BuscaVersao;
import br.com.selteren.cpmtracking.logbr.db.bean.Rota;
import br.com.selteren.cpmtracking.logbr.ui.adapter.RotaAdapter;
import br.com.selteren.cpmtracking.logbr.utils.NetUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.StringXmlUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity para seleção de rotas para o entregador.
 */
public class ListaRotas extends BaseActivity {
    private ListView lv;

    private TextView textInfo;
    /**
     * Replaced with a new list by SyncRotasTask on a background thread and read on the main thread
     * by carregaLista and the item click handler.
     */
    private List<Rota> rotas = new ArrayList<>();
    private SharedUtils sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lista_rotas);

        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Lista Rotas");
        setSupportActionBar(toolbar);
        sp = new SharedUtils(getApplicationContext());

        lv = findViewById(R.id.listaRota);
        textInfo = findViewById(R.id.textInfo);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list stays hidden while the version check and route load run; carregaLista shows it
        // again.
        if(Utils.isOnline(this)) {
            lv.setVisibility(View.GONE);
            textInfo.setVisibility(View.GONE);
            buscaVersao();
        }else{
            msg("Sem conexão, impossível prosseguir. Tente novamente");
            lv.setVisibility(View.GONE);
            textInfo.setVisibility(View.VISIBLE);
            textInfo.setText("Seu celular está sem conexão com a internet ou conexão com a internet fraca.\n\nTente novamente.");
        }

    }

    /**
     * Metodo para carregar as rotas na tela.
     */
    public void carregaLista() {

        // Called from onPostExecute, which already runs on the main thread, where runOnUiThread
        // executes the block at once.
        if (rotas.size() > 0) {

                //Seta o adapter e o clique dos itens da lista.
                runOnUiThread( () -> {
                    lv.setVisibility(View.VISIBLE);
                    lv.setAdapter(new RotaAdapter(ListaRotas.this, rotas));
                    lv.setOnItemClickListener((parent, view, position, id) -> {
                        Intent it = new Intent(ListaRotas.this, InicioRota.class);
                        // The clicked position indexes the same rotas list the adapter was built
                        // from, so the selected Rota goes to InicioRota as the "rota" extra.
                        it.putExtra("rota", rotas.get(position));
                        startActivity(it);
                        // Finishing removes this screen, so Back from InicioRota does not return
                        // to the route list.
                        finish();
                    });
                    textInfo.setVisibility(View.GONE);
                });


        } else {

            runOnUiThread( () -> {
                lv.setVisibility(View.GONE);
                textInfo.setVisibility(View.VISIBLE);

                // An empty list is either a lost connection or a courier with no routes, and
                // connectivity is checked again to tell the two apart.
                if (!Utils.isOnline(getApplicationContext())) {
                    textInfo.setText("Seu celular está sem conexão com a internet ou conexão com a internet fraca.");
                } else {
                    textInfo.setText("Você não possui rotas para serem executadas.");
                }

            });

        }

    }


    private void buscaVersao(){
        // Exactly one outcome decides what follows: onErrorData shows the device-date warning,
        // onNewVersion launches the given intent, and only onFinish loads the routes.
        BuscaVersao versao = new BuscaVersao(this, new BuscaVersao.ListenerDownload() {
            @Override
            public void onLoading() {
                progressDialog(ListaRotas.this, "Buscando nova versão, não desligue o celular");
            }

            @Override
            public void onErrorData() {
                closeProgressDialog();
                lv.setVisibility(View.GONE);
                textInfo.setVisibility(View.VISIBLE);
                textInfo.setText(StringXmlUtils.getHtml("Atenção!<br><br>A data informada pelo dispositivo não é válida.<br><br>Por favor conferir se a <i>data</i> e <i>hora</i> do seu dispositivo está correta!"));
            }

            @Override
            public void onFinish() {
                closeProgressDialog();
                // THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of
                // on the default serial executor; the "" argument is not read by doInBackground.
                new SyncRotasTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }

            @Override
            public void onNewVersion(Intent it) {
                closeProgressDialog();
                startActivity(it);
            }
        });

        versao.run();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lista_rotas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.actionSincRotas){

            // Hides the current list so it is not tapped while the version check and reload run.
            if (lv != null) {
                lv.setVisibility(View.GONE);
            }

            buscaVersao();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Classe que vai ser executada em background chamada através de uma task, para buscar as rotas no servidor.
     */
    private class SyncRotasTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressDialog(ListaRotas.this, "Carregando rotas.");
        }

        /**
         * Método para baixar as rotas no coletor.
         */
        @Override
        protected String doInBackground(String... params) {

            try {

                // A fresh list makes a reload replace the previous routes instead of appending to
                // them.
                rotas = new ArrayList<>();

                //Envio de parametros para regra no PHP
                HashMap<String, String> hash = new HashMap<>();
                hash.put("idCel", String.valueOf(sp.getIdCel()));
                hash.put("numCel", String.valueOf(sp.getNumCel()));
                hash.put("idBase", String.valueOf(sp.getIdBase()));

                // The endpoint is built from two string resources plus the script name.
                String url = getString(R.string.urlDominio) + getString(R.string.pathMobile) + "buscaRotas.php";

                // A reply that is not valid JSON makes the JSONObject constructor throw
                // JSONException, which turns into the "erro" result.
                String res = NetUtils.performPostCall(url, hash);

                //Primeira pasta do json.
                JSONObject o = new JSONObject(res);

                //Usado para poder validar se a agenda está vazia, pois caso estivesse, a "String dados estaria vazio e quebraria o app."
                if (o.has("dados") && !o.getString("dados").equals("")) {

                    // "dados" must hold a JSON array here; any other non-empty value makes
                    // getJSONArray throw and the load fails.
                    JSONArray jArray = o.getJSONArray("dados");

                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject rotaJO = jArray.getJSONObject(i);

                        //Montando a rota, fazendo "get" e "set".
                        Rota rota = new Rota();
                        // These keys are required: a missing or non-integer value throws
                        // JSONException and fails the whole load, even if earlier routes were
                        // parsed.
                        rota.set_id(rotaJO.getInt("id_rota"));
                        rota.setIdRotaPonto(rotaJO.getInt("id_rota_ponto"));
                        rota.setTipoOperacao(rotaJO.getInt("tipo_operacao"));
                        rota.setRota(rotaJO.getString("rota"));
                        rota.setCaixa(rotaJO.getInt("coleta_caixa"));
                        rota.setFolhaRotina(rotaJO.getInt("foto_folha_rotina"));
                        rota.setDtRota(rotaJO.getString("hora_inicio"));

                        // The two routine flags are optional in the reply and are set only when
                        // present.
                        if(rotaJO.has("rotina_insumos")) {
                            rota.setRotinaInsumo(rotaJO.getInt("rotina_insumos"));
                        }

                        if(rotaJO.has("rotina_biologico")) {
                            rota.setRotinaBiologico(rotaJO.getInt("rotina_biologico"));
                        }

                        //Adicionar dentro da Lista.
                        rotas.add(rota);
                    }

                }


                // "ok" is returned even when no routes came back, so carregaLista then shows the
                // no-routes message.
                return "ok";

            } catch (JSONException e) {
                e.printStackTrace();
                return "erro";

            }
        }


        /**
         * Metodo para dar avisos via toast na tela e atualizar a tela na thread principal.
         */
        @Override
        protected void onPostExecute(String result) {

            closeProgressDialog();

            // Only the "ok" result shows the list; every other result is treated as a connection
            // problem.
            if (result.equals("ok")) {
                msg("Rotas carregadas com sucesso.");
                lv.setVisibility(View.VISIBLE);
                textInfo.setVisibility(View.GONE);

                // carregaLista sets the final visibility again, hiding the list if no routes were
                // parsed.
                carregaLista();

            } else {
                msg("Erro ao carregar rotas. Tente Novamente");
                lv.setVisibility(View.GONE);
                textInfo.setVisibility(View.VISIBLE);
                textInfo.setText("Seu celular está sem conexão com a internet ou conexão com a internet fraca.\n\nTente novamente.");
            }
        }
    }


}
