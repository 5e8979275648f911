/*
 * Shows the stops of the active route, whose movement id SharedUtils holds, and lets the driver
 * register arrival at each one. onResume may close a route that has nothing left to do, or send
 * public box collection to its own screens, before carregaLista fills the list and counters. When
 * a route is starting, or the sync action is chosen, two AsyncTasks run in sequence:
 * SyncPontosTask stores the server's stops and their items, then SyncOcorrenciasTask replaces the
 * occurrence table and reloads the list. The field ponto holds the last stop tapped or
 * long-pressed, and the arrival dialog, context menu, location callback and ChegadaTask all read
 * it.
 */
package br.com.selteren.cpmtracking.logbr.activity;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivityGps;
import br.com.selteren.cpmtracking.logbr.activity.operacoes.AtribuiItemCaixaPublico;
import br.com.selteren.cpmtracking.logbr.activity.operacoes.ColetaCaixaPublico;
import br.com.selteren.cpmtracking.logbr.assistant.contadores.InfoImgPendentes;
import br.com.selteren.cpmtracking.logbr.db.bean.HistoricoLocalizacao;
import br.com.selteren.cpmtracking.logbr.db.bean.Objeto;
import br.com.selteren.cpmtracking.logbr.db.bean.Ocorrencia;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.bean.PontoRotaHistorico;
import br.com.selteren.cpmtracking.logbr.db.model.Foto.FotoModel;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.assinatura.AssinaturaEntregaInsumoModel;
import br.com.selteren.cpmtracking.logbr.db.model.objetos.ObjetoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ocorrencia.OcorrenciaModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.assinatura.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.folhaRotina.FolhaRotinaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.historico.PontoRotaHistoricoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.json.JsonOcorrencia;
import br.com.selteren.cpmtracking.logbr.json.JsonPonto;
import br.com.selteren.cpmtracking.logbr.json.JsonPontoItem;
import br.com.selteren.cpmtracking.logbr.ui.adapter.PontoAdapter;
import br.com.selteren.cpmtracking.logbr.ui.dialog.PerguntaDialog;
import br.com.selteren.cpmtracking.logbr.utils.GpsUtils;
import br.com.selteren.cpmtracking.logbr.utils.JsonUtils;
import br.com.selteren.cpmtracking.logbr.utils.NetUtils;
import br.com.selteren.cpmtracking.logbr.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.logbr.utils.PontosUtils;
import br.com.selteren.cpmtracking.logbr.utils.ServiceUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaPontos extends BaseActivityGps {

    /**
     * Created again on every onResume, so carregaLista and the sync methods always read the
     * preferences current at that moment.
     */
    private SharedUtils sp;
    private ListView lv;
    private TextView textRota, textCelular, textQtdeRealizados, textQtdeTotal, textQtdeOcorrencias;
    /**
     * Backs the adapter; the click handlers index it by position, so it must be replaced together
     * with the adapter.
     */
    private List<Ponto> pontos = new ArrayList<>();
    /**
     * True only while the route is being started from the launching screen; cleared once the stop
     * download succeeds, so later resumes do not sync again.
     */
    private boolean inicioRota = false;
    /**
     * Stop chosen by the last click or long click; startLocationUpdates, onLocationChanged,
     * onContextItemSelected and ChegadaTask work on this object.
     */
    private Ponto ponto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lista_pontos);
        inflateXml();

        // Absent extra means a normal return to the list, not a route start.
        inicioRota = getIntent().getBooleanExtra("inicioRota", false);

        // Checked in startLocationUpdates before any GPS work begins.
        permissao = new PermissaoUtils(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        sp = new SharedUtils(getApplicationContext());

        if (inicioRota) {
            // The sync runs asynchronously, so the list below is drawn from local data first and
            // drawn again when SyncOcorrenciasTask finishes.
            verificarSyncPonto();
        }

        // Reload only when a route is being started or when GpsUtils.confereTempo accepts the
        // cached position time. Otherwise it opens InformacaoGps, and the list loads on the return.
        if (inicioRota || !GpsUtils.confereTempo(this, sp.getDtPosicaoCache())) {

            // A movement id of 0 means no active route; carregaLista then sends the user to the
            // pending list or to Login.
            if (sp.getIdMov() != 0) {

                // The route is closed only outside a route start, after a successful stop sync,
                // and when countPontosBySituacaoAndSincronizar returns zero for this movement.
                if (!inicioRota
                        && sp.getPontosSincronizados()
                        && PontoModel.countPontosBySituacaoAndSincronizar(getApplication(), sp.getIdMov(), 0, 5, true) == 0) {

                    HistoricoLocalizacao historicoLocalizacao = new HistoricoLocalizacao();
                    // Updates the location history rows of the movement id kept by getIdMovHist,
                    // before finalizarRota changes the preferences.
                    historicoLocalizacao.updateHistorico(getApplicationContext(), "idMov = " + sp.getIdMovHist());
                    ServiceUtils.verificarTodosJobs(getApplicationContext());
                    sp.finalizarRota();
                    // finish() does not return early; execution still reaches setSemLeitura and
                    // carregaLista below.
                    finish();

                } else if (sp.getTipoOperacao() == 5) {
                    // Operation type 5 with a zero value from getColetaCaixaPublico opens box
                    // collection; otherwise a stop found with situation 3 goes to item assignment,
                    // and nothing opens if none is found.
                    if (sp.getColetaCaixaPublico() == 0) {
                        startActivity(new Intent(this, ColetaCaixaPublico.class));
                    } else {
                        Ponto pontoAux = PontoModel.getPontoBySituacao(getApplicationContext(), 3, sp.getIdMov());
                        if (pontoAux != null) {
                            startActivity(new Intent(this, AtribuiItemCaixaPublico.class).putExtra("ponto", pontoAux));
                        }
                    }
                }
            }

            sp.setSemLeitura(0);

            carregaLista();
            // Shows the pending image count in the given text view.
            InfoImgPendentes infoImg = InfoImgPendentes.getInstance(this, findViewById(R.id.textFotosPendentes));
            infoImg.run();
        }
    }

    private void inflateXml() {
        setSupportActionBar(findViewById(R.id.toolbar));

        textQtdeRealizados = findViewById(R.id.textQtdeRealizados);
        textQtdeOcorrencias = findViewById(R.id.textQtdeOcorrencias);
        textQtdeTotal = findViewById(R.id.textQtdeTotal);
        textRota = findViewById(R.id.textRota);
        textCelular = findViewById(R.id.textCelular);
        lv = findViewById(R.id.listaPontos);
    }

    /**
     * Needs a connection before starting the task; offline, it only shows a message and the list
     * stays as stored.
     */
    private void verificarSyncPonto() {
        if (Utils.isOnline(getApplicationContext())) {
            new SyncPontosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            msg("Impossível atualizar o roteiro. Sem conexão com a internet.");
        }
    }

    /**
     * Either leaves the screen when there is no route, or rebuilds the adapter, click handlers and
     * counters from the local database.
     */
    public void carregaLista() {

        if (sp.getIdMov() == 0) {

            // Adds up everything still waiting for upload; for example 0 stops, 2 photos and 0
            // signatures give 2, which opens ListaPontosPendentes instead of Login.
            int qtdPendentes = PontoModel.countPontosBySituacaoAndSincronizar(getApplicationContext(), sp.getIdMov(), 5, 100)
                    + FotoModel.countFotoObjetoBySincronizar(getApplicationContext(), 100)
                    + AssinaturaPontoModel.countAssinaturasBySincronizar(getApplicationContext(), 100)
                    + FolhaRotinaPontoModel.countFolhaRotinaBySincronizar(getApplicationContext(), 100)
                    + AssinaturaEntregaInsumoModel.countAssinaturasInsumosBySincronizar(getApplicationContext(), 100);

            Class activity;
            if(qtdPendentes > 0) {
                activity = ListaPontosPendentes.class;
            } else {
                activity = Login.class;
            }
            startActivity(new Intent(this, activity));
            // Finishing keeps this screen from staying on the back stack without a route.
            finish();

        } else {

            // With two or more final stops stored, the extras are deleted and the total is
            // recounted; a zero recount does not overwrite the saved total.
            if (PontoModel.countPontoFinal(getApplicationContext(), sp.getIdMov()) > 1) {

                PontoModel.deletarPontosFinaisDuplicados(getApplicationContext(), sp.getIdMov());
                int qtdeTotal = PontoModel.countPontos(getApplicationContext(), sp.getIdMov());
                if (qtdeTotal > 0)
                    sp.setQtdeTotal(qtdeTotal);
            }

            pontos = PontoModel.listarPontosParaAtendimento(getApplicationContext(), sp.getIdMov());
            lv.setAdapter(new PontoAdapter(this, pontos));

            // Arrival needs the GPS on; a stop with no arrival time asks for confirmation, and a
            // stop already arrived at opens IndexPonto directly.
            lv.setOnItemClickListener((adapterView, view, i, l) -> {

                if (!Utils.isLocationEnabled(getApplicationContext())) {
                    msg("O GPS está desligado!");
                } else {
                    ponto = pontos.get(i);

                    // The final stop opens only when it is the sole entry left; with 3 entries
                    // listed, tapping it just shows the warning.
                    if (ponto.isPontoFinal() && pontos.size() != 1) {
                        msg("Existem pontos em aberto. Finalize os pendentes antes de finalizar a rota.");
                    } else {
                        int qtePontosColetaEmAtendimento = PontoModel.countPontosColetaEmAtendimento(getApplicationContext(), ponto.getIdMov());

                        // A delivery cannot start while any collection stop of the same movement
                        // is still in attendance.
                        if (ponto.isEntrega() && qtePontosColetaEmAtendimento > 0) {
                            msg("Finalize os pontos de coletas em atendimento antes de iniciar uma entrega!", true);
                        } else {
                            if (ponto.getHorarioChegada().equals("")) {
                                // Confirming the dialog runs startLocationUpdates, which records
                                // the arrival and opens the stop after the GPS timer.
                                PerguntaDialog.newDialog("Confirmar Chegada",
                                        "Confirma chegada no Local?",
                                        this::startLocationUpdates).show(getSupportFragmentManager(), "alert_chegada_local");
                            } else {
                                Intent it = new Intent(ListaPontos.this, IndexPonto.class);
                                it.putExtra("ponto", pontos.get(i));
                                startActivity(it);
                            }
                        }
                    }
                }
            });

            // Stores the pressed stop so the map context action knows which address to open.
            lv.setOnItemLongClickListener((parent, view, position, id) -> {
                ponto = pontos.get(position);
                registerForContextMenu(lv);

                // Returning false leaves the long press unconsumed so the context menu can still
                // appear.
                return false;
            });

            textRota.setText(sp.getRota());
            textCelular.setText(sp.getNumCel());
            textQtdeRealizados.setText(String.valueOf(sp.getQtdeRealizados()));
            textQtdeOcorrencias.setText(String.valueOf(sp.getQtdeOcorrencias()));
            textQtdeTotal.setText(String.valueOf(sp.getQtdeTotal()));
        }
    }

    /**
     * Runs on the background thread of SyncPontosTask and returns "ok" or "erro" for the UI-thread
     * overload. A response without "pontos" still returns "ok"; only a JSONException returns
     * "erro".
     */
    private String buscaPontos() {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("idMov", String.valueOf(sp.getIdMov()));
            String link = NetUtils.performPostCall(getString(R.string.urlDominio) + getString(R.string.pathMobile) + "buscaPontos.php", map);
            JSONObject obj = new JSONObject(link);

            if (JsonUtils.confereString(obj, "pontos")) {

                // Route history rows are cleared through deletarTodosDiferenteByIdMov with the
                // current movement before the new stops are compared against that history.
                PontoRotaHistoricoModel.deletarTodosDiferenteByIdMov(getApplicationContext(), sp.getIdMov());

                JSONArray jPontos = obj.getJSONArray("pontos");

                for (int j = 0; j < jPontos.length(); j++) {

                    JsonPonto jsonPonto = new JsonPonto(jPontos.getJSONObject(j));

                    Ponto novoPonto = jsonPonto.getNovoPonto(sp.getIdMov(), sp.getIdRota(), sp.getTipoOperacao());

                    // Stays true for stops of type 1 and for stops already stored, so their items
                    // are still processed below; it is false only when a route history row exists
                    // for a stop that is not stored.
                    boolean inserido = true;

                    if (novoPonto.getTipoPonto() != 1 &&
                            PontoModel.getPontoByIdIdMovAndIdSol(getApplicationContext(), novoPonto.getIdMov(), novoPonto.getIdSol()) == null) {

                        if (PontoRotaHistoricoModel.getPontoRotaHistoricoByIdMovAndIdSol(getApplicationContext(), novoPonto.getIdMov(), novoPonto.getIdSol()) == null) {
                            // The stop and its history row are written together, so a later sync
                            // finds the history and does not insert the stop again.
                            PontoModel.inserir(getApplicationContext(), novoPonto);
                            PontoRotaHistorico pontoRotaHist = new PontoRotaHistorico(sp.getIdMov(), novoPonto.getIdRotaPonto(), novoPonto.getIdSol(), novoPonto.getTipoOperacao());
                            PontoRotaHistoricoModel.inserir(getApplicationContext(), pontoRotaHist);
                        } else {
                            inserido = false;
                        }
                    }

                    // Items are stored only for operation type 2 and only when the stop object
                    // carries an "itens" entry.
                    if (inserido && novoPonto.getTipoOperacao() == 2
                            && JsonUtils.confereString(jPontos.getJSONObject(j), "itens")) {

                        JSONArray jItensPonto = jPontos.getJSONObject(j).getJSONArray("itens");

                        for (int k = 0; k < jItensPonto.length(); k++) {
                            JsonPontoItem jsonPontoItem = new JsonPontoItem(jItensPonto.getJSONObject(k));

                            Objeto objeto = jsonPontoItem.getNovoObjeto(novoPonto.getIdPonto(), sp.getIdMov(), novoPonto.getIdRotaPonto(), novoPonto.getTipoOperacao());

                            // Items with a box number are looked up by object and box number,
                            // others by object number alone; each is inserted only when no match
                            // exists, so repeated syncs add no duplicates.
                            if (jsonPontoItem.confereNumCaixa()) {

                                Objeto objetoCaixa = ObjetoModel.getCaixaByNumObjetoNumCaixaTipoRotaPonto(getApplicationContext(), objeto.getNumObjeto(),
                                        objeto.getNumCaixa(), 2, objeto.getIdRotaPonto(), novoPonto.getTipoOperacao(), novoPonto.getIdMov());

                                if (objetoCaixa == null) {
                                    ObjetoModel.inserir(getApplicationContext(), objeto);
                                }
                            } else {
                                Objeto objetoItem = ObjetoModel.getObjetoByNumObjetoTipoRotaPonto(getApplicationContext(), objeto.getNumObjeto(),
                                        2, objeto.getIdRotaPonto(), novoPonto.getTipoOperacao(), novoPonto.getIdMov());
                                if (objetoItem == null) {
                                    ObjetoModel.inserir(getApplicationContext(), objeto);
                                }
                            }
                        }
                    }
                }

                // Duplicate removal runs after all inserts; the total saved next counts the stops
                // that remain.
                PontoModel.limparPontosDuplicados(getApplicationContext(), sp.getIdMov());

                // A local list: the click handlers index the field, which only carregaLista fills, on
                // the UI thread, together with the adapter.
                List<Ponto> pontosAbertos = PontoModel.listaPontosBySituacaoIdMov(getApplicationContext(), 1, sp.getIdMov());
                sp.setQtdeTotal(PontoModel.countPontos(getApplication(), sp.getIdMov()));
                // Together with the count check in onResume, this flag allows the route to be
                // closed automatically once nothing is left.
                sp.setPontosSincronizados(true);
            }

            return "ok";

        } catch (JSONException e) {
            e.getStackTrace();
            e.printStackTrace();
            return "erro";
        }
    }

    /**
     * Runs on the UI thread; on success the progress dialog stays open because the occurrence
     * download continues the same sequence.
     */
    private void buscaPontos(String resultado) {
        if (resultado.equals("ok")) {
            inicioRota = false;
            new SyncOcorrenciasTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            closeProgressDialog();
            msg("Erro ao carregar roteiro, verifique a sua conexão. Tente novamente.");
        }
    }

    /**
     * All stored occurrences are deleted before inserting, so the table matches the response; the
     * lookup by id skips an id repeated within the same response.
     */
    private String buscaOcorrencias() {
        try {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("idCel", String.valueOf(sp.getIdCel()));
            String link = NetUtils.performPostCall(getString(R.string.urlDominio) + getString(R.string.pathMobile) + "buscaOcorrencias.php", maps);
            JSONObject obj = new JSONObject(link);

            if (JsonUtils.confereString(obj, "ocorrencias")) {
                OcorrenciaModel.deletarTodos(getApplicationContext());

                JSONArray jOcorrencias = obj.getJSONArray("ocorrencias");

                for (int j = 0; j < jOcorrencias.length(); j++) {

                    JsonOcorrencia jsonOcorrencia = new JsonOcorrencia(jOcorrencias.getJSONObject(j));

                    Ocorrencia novaOcorrencia = jsonOcorrencia.getNovaOcorrencia();
                    Ocorrencia ocorrencia = OcorrenciaModel.ocorrencia(getApplicationContext(), novaOcorrencia.get_id());

                    if (ocorrencia == null) {
                        OcorrenciaModel.inserir(getApplicationContext(), novaOcorrencia);
                    }
                }
            }

            return "ok";
        } catch (JSONException e) {
            e.printStackTrace();
            return "erro";
        }
    }

    /**
     * Closes the dialog that SyncPontosTask opened, whatever the result, and reloads the list only
     * on success.
     */
    private void buscaOcorrencias(String resultado) {
        closeProgressDialog();

        if (resultado.equals("ok")) {
            msg("Roteiro carregado com sucesso.");
            carregaLista();
        } else {
            msg("Erro ao sincronizar, verifique a sua conexão. Tente novamente.");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Types 2, 3 and 5 each get their own menu; any other value uses the generic one.
        switch (sp.getTipoOperacao()) {
            case 2:
                inflater.inflate(R.menu.menu_lista_pontos_privado, menu);
                break;

            case 3:
                inflater.inflate(R.menu.menu_lista_pontos_publico, menu);
                break;

            case 5:
                inflater.inflate(R.menu.menu_lista_pontos_publico_caixa, menu);
                break;

            default:
                inflater.inflate(R.menu.menu_lista_pontos, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.actionSincronizar) {

            if (Utils.isOnline(getApplicationContext())) {
                new SyncPontosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else {
                msg("Impossível atualizar o roteiro. Sem conexão com a internet.");
            }

            return true;
        }

        if (id == R.id.actionRefazerPonto) {
            startActivity(new Intent(this, RefazerPonto.class));
            return true;
        }

        if (id == R.id.actionCaixasPublico) {
            startActivity(new Intent(this, ColetaCaixaPublico.class));
            return true;
        }

        if (id == R.id.actionPontosPendentes) {
            // The extra operacao = 1 tells ListaPontosPendentes it was opened from the route list.
            startActivity(new Intent(this, ListaPontosPendentes.class).putExtra("operacao", 1));
            return true;
        }

        if (id == R.id.actionSolDZero) {
            startActivity(new Intent(this, NovaSolDZero.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_lista_pontos_context, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The chosen stop comes from the field set on long press, not from this menu info.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case R.id.actionMapa:
                // Address, district and city are joined with spaces into the geo query, which is
                // encoded so that a '#' or '&' in the address stays in it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("geo:0,0?q=" + Uri.encode(ponto.getEndereco() + " "
                                + ponto.getBairro() + " " + ponto.getCidade())));
                startActivity(intent);
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Without location permission nothing happens here. Otherwise it records the arrival once,
     * starts location updates and waits 6 seconds (6 * 1000 ms) so a fix can arrive before
     * ChegadaTask continues.
     */
    protected void startLocationUpdates() {

        if (permissao.confereLocalizacao()) {

            progressDialog(this, "Sincronizando dados.");

            // Checked again so an arrival already recorded is not overwritten when the method is
            // reached by another path.
            if (ponto.getHorarioChegada().equals("")) {
                PontosUtils.iniciarAtendimento(getApplicationContext(), ponto);
            }

            startLocation();

            timerGps = new Timer();
            timerGps.schedule(new ChegadaTask(), 6 * 1000);
        }
    }

    /**
     * Runs once on the Timer thread after the 6-second wait; it cancels the timer, closes the
     * progress dialog and saves a position history entry for the stop.
     */
    class ChegadaTask extends TimerTask {
        @Override
        public void run() {
            timerGps.cancel();
            dialog.dismiss();

            PontosUtils.setNovoHistoricoPosicao(getApplicationContext(), ponto);
            // The card shows the arrival time that iniciarAtendimento wrote to the database.
            ponto = PontoModel.getPontoById(getApplicationContext(), ponto.get_id());

            // Opens the stop detail with the copy read back from the database.
            startActivity(new Intent(ListaPontos.this, IndexPonto.class).putExtra("ponto", ponto));
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);

        // The base class fills latitude and longitude; the start position is saved only when both
        // are non-empty, in memory and in the database, so the stop passed to IndexPonto carries
        // it.
        if (!latitude.equals("") && !longitude.equals("")) {
            ponto.setLatitudeInicio(latitude);
            ponto.setLongitudeInicio(longitude);

            PontoModel.atualizarGpsInicio(getApplicationContext(), ponto.get_id(), latitude, longitude);
        }
    }

    /**
     * Shows the progress dialog, downloads the stops off the UI thread, then hands the result to
     * buscaPontos(String).
     */
    private class SyncPontosTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressDialog(ListaPontos.this, "Carregando roteiro.");
        }

        @Override
        protected String doInBackground(String... strings) {
            return buscaPontos();
        }

        @Override
        protected void onPostExecute(String resultado) {
            buscaPontos(resultado);
        }
    }

    /**
     * Has no onPreExecute because it reuses the dialog opened by SyncPontosTask;
     * buscaOcorrencias(String) closes it.
     */
    private class SyncOcorrenciasTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return buscaOcorrencias();
        }

        @Override
        protected void onPostExecute(String resultado) {
            buscaOcorrencias(resultado);
        }
    }
}
