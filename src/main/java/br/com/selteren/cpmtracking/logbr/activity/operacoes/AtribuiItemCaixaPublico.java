/*
 * Android screen that lists the public boxes of one point (a Ponto passed in the Intent extra
 * "ponto") and lets the user finish that point once every labelled object is done. onCreate reads
 * the point, binds the views, wires the finish button, then fills the list and the counters. The
 * counter text views and the finish button are public static fields, so they belong to the class
 * rather than to one screen instance. A menu item opens ColetaCaixaPublico, sets a shared
 * "collected boxes" flag and closes this screen; onResume checks that flag. Finishing marks the
 * point's photos, signatures and routine sheets for sync, saves the point and checks the jobs.
 */
package br.com.selteren.cpmtracking.logbr.activity.operacoes;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.logbr.db.bean.CaixaPublico;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.Foto.FotoModel;
import br.com.selteren.cpmtracking.logbr.db.model.caixaPublico.CaixaPublicoModel;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.assinatura.AssinaturaEntregaInsumoModel;
import br.com.selteren.cpmtracking.logbr.db.model.objetos.ObjetoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.assinatura.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.folhaRotina.FolhaRotinaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.ui.adapter.AtribuiItemCaixaPublicoAdapter;
import br.com.selteren.cpmtracking.logbr.utils.PontosUtils;
import br.com.selteren.cpmtracking.logbr.utils.ServiceUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

import java.util.List;

public class AtribuiItemCaixaPublico extends BaseActivity {

    public static TextView textQtdeRealizados, textQtdeTotal, textQtdeSemEtiqueta, textPonto;
    public static Button btnFinalizar;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter recyclerViewAdapter;
    private Ponto ponto;

    private SharedUtils sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atribui_item_caixa_publico);
        sp = new SharedUtils(getApplicationContext());

        // The extra must be present: inflateLayout calls ponto.getPonto(), so a missing extra ends
        // in a NullPointerException.
        ponto = (Ponto) getIntent().getSerializableExtra("ponto");

        // Views are bound before the button and list setup because cliqueBotoes and carregaLista
        // use btnFinalizar and recyclerView.
        inflateLayout();
        cliqueBotoes();
        carregaLista();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The adapter is built in onCreate, so it exists here. notifyDataSetChanged only rebinds
        // the list it already holds and does not query the boxes again. Clearing the flag stops
        // the next resume from refreshing again.
        if (sp.getColetouCaixas()) {
            recyclerViewAdapter.notifyDataSetChanged();
            sp.setColetouCaixas(false);
        }
    }

    private void inflateLayout() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Atribuir volumes nas caixas");
        setSupportActionBar(toolbar);

        textQtdeRealizados = findViewById(R.id.textQtdeRealizados);
        textQtdeTotal = findViewById(R.id.textQtdeTotal);
        textQtdeSemEtiqueta = findViewById(R.id.textQtdeSemEtiqueta);
        textPonto = findViewById(R.id.textPonto);
        btnFinalizar = findViewById(R.id.btnFinalizar);
        recyclerView = findViewById(R.id.listaObjetos);

        textPonto.setText(ponto.getPonto());

    }

    private void cliqueBotoes() {
        btnFinalizar.setOnClickListener(v -> {
            // The button is disabled first, so a second tap cannot run the finishing steps again
            // before finish() closes the screen.
            btnFinalizar.setEnabled(false);
            // The point is redone only when getRefeito() returns 0.
            if (ponto.getRefeito() == 0) {
                PontosUtils.refazerPonto(getApplicationContext(), ponto);
            }

            FotoModel.atualizarFotosParaTransmitir(getApplicationContext(), ponto, 1, 2);

            AssinaturaPontoModel.atualizarAssinaturaParaTransmitir(getApplicationContext(), ponto, 1, 2);
            AssinaturaEntregaInsumoModel.permitirSincronia(getApplicationContext(), ponto.getIdSol());
            FolhaRotinaPontoModel.permitirSincronia(getApplicationContext(), ponto.getIdSol());

            // Both fields are set before PontoModel.atualizar, so the saved record carries
            // situation 5 and sync value 100.
            ponto.setSituacao(5);
            ponto.setSincronizar(100);
            PontoModel.atualizar(getApplicationContext(), ponto);

            // The jobs check runs only after every record above has been updated.
            ServiceUtils.verificarTodosJobs(getApplicationContext());

            Toast.makeText(getApplicationContext(), "Objetos Atribuidos com sucesso. Ponto finalizado.", Toast.LENGTH_LONG).show();
            finish();
        });
    }

    private void carregaLista() {
        atualizarContadores();

        // Boxes are looked up by the point's movement id, while the counters also use its request
        // id.
        List<CaixaPublico> caixaPublicos = CaixaPublicoModel.listaCaixas(getApplicationContext(), ponto.getIdMov());

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerViewAdapter = new AtribuiItemCaixaPublicoAdapter(this, caixaPublicos, ponto);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_coleta_caixa3, menu);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any other menu item goes to the base class.
        if (item.getItemId() == R.id.coletarCaixas) {
            startActivity(new Intent(getApplicationContext(), ColetaCaixaPublico.class));
            // The flag is set here and read and cleared in onResume.
            sp.setColetouCaixas(true);
            finish();

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void atualizarContadores() {
        // Passing true gives the objects already done and false gives the total. For example, 3 of
        // 5 keeps the finish button disabled, while 5 of 5, or 0 of 0, enables it.
        int realizados = ObjetoModel.countObjetoComEtiquetaByIdSol(getApplicationContext(), ponto.getIdMov(), ponto.getIdSol(), true);
        int total = ObjetoModel.countObjetoComEtiquetaByIdSol(getApplicationContext(), ponto.getIdMov(), ponto.getIdSol(), false);

        textQtdeRealizados.setText(String.valueOf(realizados));
        textQtdeTotal.setText(String.valueOf(total));
        // The unlabelled count uses only the movement id and does not affect whether the button is
        // enabled.
        textQtdeSemEtiqueta.setText(String.valueOf(ObjetoModel.countObjetoSemEtiquetaByIdMov(getApplicationContext(), ponto.getIdMov())));

        btnFinalizar.setEnabled(realizados == total);
    }

}
