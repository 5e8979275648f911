/*
 * Start screen that either forwards the courier straight to work already in progress or shows the
 * operation choices. On each resume it checks, in order, for an open movement id, pending points,
 * a stored dedicated movement and a stored dedicated journey, and forwards to the screen for the
 * first match. Only when none applies do the buttons appear, and onPause hides them again, so they
 * never show before this check runs. Forwarded screens receive the courier read at creation, plus
 * the journey and movement found by the check.
 */
package br.com.selteren.cpmtracking.logbr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.logbr.db.bean.Entregador;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_jornada.JornadaDedicada;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_jornada.JornadaDedicadaModel;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_movimentacao.MovimentacaoDedicada;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_movimentacao.MovimentacaoDedicadaModel;
import br.com.selteren.cpmtracking.logbr.db.model.entregador.EntregadorModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.sistema_dedicadas.activity.IndexJornadaDedicada;
import br.com.selteren.cpmtracking.logbr.sistema_dedicadas.activity.InicioRotaDedicada;
import br.com.selteren.cpmtracking.logbr.ui.dialog.PerguntaDialog;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

public class IndexApps extends BaseActivity {

    private Button btnBiologico, btnDedicada;
    private SharedUtils sp;
    private Entregador entregador;
    /**
     * Set by conferirAtendimento and passed on by goTo as extras. Whenever the operation buttons
     * are visible, the last check found both of them null.
     */
    private JornadaDedicada jornadaDedicada = null;
    private MovimentacaoDedicada mov = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_apps);

        sp = new SharedUtils(getApplication());
        entregador = EntregadorModel.getEntregadorById(getApplicationContext(), sp.getIdEntregador());
        inflateXml();
    }

    @Override
    protected void onResume() {
        super.onResume();
        conferirAtendimento();
    }

    @Override
    protected void onPause() {
        super.onPause();
        btnBiologico.setVisibility(View.GONE);
        btnDedicada.setVisibility(View.GONE);
    }

    private void conferirAtendimento(){
        // An id above zero means a movement is open. In the else branch that id is zero or below,
        // and it is still the value passed to the pending-point count, which looks for points in
        // situation 3.
        if(sp.getIdMov() > 0){
            goTo(ListaPontos.class);
        }else{
            int pontosPendentes = PontoModel.countPontosBySituacao(getApplicationContext(), sp.getIdMov(), 3, false);
            if(pontosPendentes > 0){
                goTo(ListaPontosPendentes.class);
            }else{
                mov = MovimentacaoDedicadaModel.get(getApplicationContext());
                if(mov != null){
                    goTo(InicioRotaDedicada.class);
                }else{
                    jornadaDedicada = JornadaDedicadaModel.get(getApplicationContext());
                    if(jornadaDedicada != null){
                        goTo(IndexJornadaDedicada.class);
                    }else{
                        getPermissaoEntregador();
                    }
                }
            }
        }
    }

    /**
     * Every forward passes the same three extras, any of which may be null, and finishes this
     * screen so that back navigation does not return here.
     */
    private void goTo(Class clazz){
        Intent intent = new Intent(this, clazz);
        intent.putExtra("jornadaDedicada", jornadaDedicada);
        intent.putExtra("entregador", entregador);
        intent.putExtra("movDedicada", mov);

        startActivity(intent);
        finish();
    }

    /**
     * The button is disabled while goTo runs and re-enabled as soon as it returns, even though
     * goTo has already finished the activity.
     */
    private void acaoBtnBiologico(){
        btnBiologico.setEnabled(false);
        goTo(ListaRotas.class);
        btnBiologico.setEnabled(true);
    }

    private void acaoBtnDasaDedicada(){
        btnDedicada.setEnabled(false);
        goTo(IndexJornadaDedicada.class);
        btnDedicada.setEnabled(true);
    }

    private void acaoBtnFimTrabalho(){
        PerguntaDialog.newDialog("Rotina Trabalho",
                "Deseja realmente finalizar a rotina de trabalho?", () -> onFimRotinaTrabalho())
                .show(getSupportFragmentManager() ,"rotina_trabalho_fragment");
    }

    private void onFimRotinaTrabalho() {
        // With no running location service nothing happens and the screen stays open; otherwise
        // updates stop and every activity in the task is closed.
        if(Login.mService != null){
            Login.mService.removeLocationUpdates();
            finishAffinity();
        }
    }

    private void inflateXml(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Selecione uma operação");
        setSupportActionBar(toolbar);

        TextView numCel = findViewById(R.id.textNumCel);
        numCel.setText(sp.getNumCel());

        btnBiologico = findViewById(R.id.btnBiologico);
        btnBiologico.setOnClickListener(v -> {
            acaoBtnBiologico();
        });

        btnDedicada = findViewById(R.id.btnDedicada);
        btnDedicada.setOnClickListener(v -> {
            acaoBtnDasaDedicada();
        });

        Button btnFimTrabalho = findViewById(R.id.btnFimTrabalho);
        btnFimTrabalho.setOnClickListener(v -> {
            acaoBtnFimTrabalho();
        });
    }

    private void getPermissaoEntregador(){
        btnBiologico.setVisibility(View.VISIBLE);
        // The dedicated-operation button appears only when the stored flag is 1; the other button
        // is shown whenever this method runs.
        if(sp.getOperacaoDedicada() == 1) {
            btnDedicada.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ponto_pendente, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens pending points with operacao 1 on top of this screen without finishing it, unlike
        // the forwards made by goTo.
        if(item.getItemId() == R.id.actionPontosPendentes){
            Intent intent = new Intent(this, ListaPontosPendentes.class);
            intent.putExtra("operacao", 1);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
