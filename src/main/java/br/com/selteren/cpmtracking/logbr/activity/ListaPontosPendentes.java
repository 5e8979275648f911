/*
 * Shows how much finished route data still waits to be uploaded and checks again every ten seconds
 * until nothing is left. Each pass of atualizaContador reloads the finished points and four
 * pending counts. If all are empty it shows the success panel and cancels the timer. Otherwise it
 * fills the summary, starts the background jobs when online, and schedules one more pass through
 * agendar on the shared Timer. onStop and onDestroy cancel that Timer, and onRestart replaces it
 * because a cancelled Timer accepts no new tasks. The "operacao" extra, read once, switches some
 * texts when it equals 1.
 */
package br.com.selteren.cpmtracking.logbr.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.Foto.FotoModel;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.assinatura.AssinaturaEntregaInsumoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.assinatura.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.folhaRotina.FolhaRotinaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.ui.adapter.PontoPendenteAdapter;
import br.com.selteren.cpmtracking.logbr.utils.ServiceUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity para o gerenciamento da sincronização de dados da rota;
 */
public class ListaPontosPendentes extends BaseActivity {
    private ListView lv;
    private ConstraintLayout layoutResumo;
    private ConstraintLayout layoutResumoSucesso;
    private TextView textInfo;
    private TextView textQtdeFotosObjetos;
    private TextView textQtdeFolhaRotina;
    private TextView textQtdeAssinaturas;
    private TextView textEntregador;
    private TextView textCelular;
    /**
     * Holds one pending one-shot task at a time, because each pass schedules only the next one;
     * fecharAgenda cancels it.
     */
    private Timer timer;
    /**
     * Taken from the "operacao" intent extra, defaulting to 0; only the value 1 changes the texts
     * shown.
     */
    private int operacao;

    private List<Ponto> pontos = new ArrayList<>();

    /**
     * Counts from the latest atualizaContador pass; assinaturas and assInsumo are shown on screen
     * as one summed number.
     */
    private int fotosObjetos = 0;
    private int assinaturas = 0;
    private int folhasRotina = 0;
    private int assInsumo = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_pontos_pendentes);

        timer = new Timer();

        operacao = getIntent().getIntExtra("operacao", 0);

        inflateXml();

        if(!Utils.isOnline(getApplicationContext())){
            msg("Sem conexão com a internet!");
        }

        atualizaContador();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop cancelled the timer: a new one, and the count starts again at once.
        timer = new Timer();
        atualizaContador();
    }

    @Override
    protected void onStop() {
        super.onStop();
        fecharAgenda();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fecharAgenda();
    }

    /**
     * Each pass queries the database again, so the screen reflects uploads done by the background
     * jobs since the previous pass.
     */
    public void atualizaContador(){

        pontos = PontoModel.listaPontosFinalizados(getApplicationContext());
        fotosObjetos = FotoModel.countFotoObjetoBySincronizar(getApplicationContext(), 100);
        assinaturas = AssinaturaPontoModel.countAssinaturasBySincronizar(getApplicationContext(), 100);
        folhasRotina = FolhaRotinaPontoModel.countFolhaRotinaBySincronizarGroupBy(getApplicationContext(), 100);
        assInsumo = AssinaturaEntregaInsumoModel.countAssinaturasInsumosBySincronizar(getApplicationContext(), 100);

        // Any item left keeps the screen pending: for example, 0 points and 3 photos give a sum of
        // 3, so transmissaoPendente runs and another pass is scheduled.
        if(pontos.size() + fotosObjetos + assinaturas + folhasRotina + assInsumo == 0)
            transmissaoOk();
        else
            transmissaoPendente();

    }

    private void transmissaoOk(){
        layoutResumo.setVisibility(View.GONE);
        layoutResumoSucesso.setVisibility(View.VISIBLE);

        if (operacao == 1) {
            textInfo.setText(getString(R.string.msgSemPontosPendentesSync));
        }

        // Stops the polling chain; after this, only onRestart creates a new Timer and starts
        // counting again.
        fecharAgenda();
    }

    private void transmissaoPendente(){
        layoutResumo.setVisibility(View.VISIBLE);
        layoutResumoSucesso.setVisibility(View.GONE);

        // Points can all be sent while photos or signatures remain; the list is then replaced by a
        // text saying the images and signatures are still being sent.
        if(pontos.size() == 0){
            esconderLista();
        }

        // The adapter is set even for an empty list, so stale rows from an earlier pass are not
        // left behind.
        lv.setAdapter(new PontoPendenteAdapter(getApplicationContext(), pontos));

        textQtdeFotosObjetos.setText(String.valueOf(fotosObjetos));
        textQtdeAssinaturas.setText(String.valueOf(assinaturas + assInsumo));
        textQtdeFolhaRotina.setText(String.valueOf(folhasRotina));

        // Jobs start only when online, but agendar runs either way, so an offline device keeps
        // re-checking every ten seconds.
        if(Utils.isOnline(getApplicationContext())){
            sincronizarJob();
            msg("Transmitindo informações.");
        }
        Log.d("AGENDAR", "run: ListaPontosPendentes");
        agendar();

    }

    private void esconderLista(){
        TextView textPontosFinalizados = findViewById(R.id.textPontosFinalizados);
        textPontosFinalizados.setVisibility(View.VISIBLE);
        if (operacao == 1) {
            textPontosFinalizados.setText("Todos os dados das solicitações foram transmitidos. \n\n O sistema ainda está enviando os dados das imagens e das assinaturas.");
        } else {
            textPontosFinalizados.setText("Todos os dados das solicitações foram transmitidos. \n\n Não desligue o seu telefone pois o sistema ainda está enviando os dados das imagens e das assinaturas. \n\nCaso queira abrir nova rota clique no botão abaixo.");
        }
        lv.setVisibility(View.GONE);
    }

    private void agendar(){
        try{
            // The task runs once on the Timer's own thread after 10000 ms and calls
            // atualizaContador, which may schedule the next run.
            timer.schedule( new TimerTask() {
                @Override
                public void run() {
                    // a atualização mexe nas views, por isso roda na thread de UI
                    runOnUiThread( () -> {
                        atualizaContador();
                    });

                }
            // Delay
            }, 10000 );
        }catch (Exception e){
            // schedule throws IllegalStateException on a cancelled Timer, for example when a pass
            // runs after onStop; it is caught here and the chain simply ends.
            e.printStackTrace();
        }

    }

    /**
     * Called from transmissaoOk, onStop and onDestroy, so cancel can run more than once on the
     * same Timer; later calls have no effect.
     */
    private void fecharAgenda(){
        if(timer != null) {
            Log.d("AGENDAR", "stop: ListaPontosPendentes");
            timer.cancel();
        }
    }

    private void inflateXml(){
        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        lv = findViewById(R.id.listaPontos);
        textInfo = findViewById(R.id.textInfo);
        textQtdeFotosObjetos = findViewById(R.id.textQtdeFotosObjetos);
        textQtdeAssinaturas = findViewById(R.id.textQtdeAssinaturas);
        textQtdeFolhaRotina = findViewById(R.id.textQtdeFolhaRotina);

        layoutResumo = findViewById(R.id.layoutResumo);
        layoutResumoSucesso = findViewById(R.id.layoutResumoSucesso);

        // The phone number and courier name come from stored preferences and are only displayed
        // here.
        SharedUtils sh = new SharedUtils(getApplicationContext());
        textCelular = findViewById(R.id.textCelular);
        textCelular.setText(sh.getNumCel());

        textEntregador = findViewById(R.id.textEntregador);
        textEntregador.setText(sh.getNomeEntregador());


        Button btnOk = findViewById(R.id.btnOk);
        // Closing the screen goes through onStop, which cancels the polling timer.
        btnOk.setOnClickListener( v -> {
            finish();
        });
    }

    private void sincronizarJob(){
        ServiceUtils.verificarTodosJobs(getApplicationContext());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pontos_pendentes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Lets the user start the sync jobs at any moment instead of waiting for the next
        // ten-second pass.
        if(item.getItemId() == R.id.actionSincronizar){

            if(Utils.isOnline(getApplicationContext())){
                sincronizarJob();
                msg("Forçando sincronias em background");
            }else{
                msg("Sem conexão com a internet!");
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
