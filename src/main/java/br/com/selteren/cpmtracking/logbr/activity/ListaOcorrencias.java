/*
 * Lists occurrence types of the kind given by the "tipo" intent extra, lets the user pick one for
 * the point passed in the intent, and saves it on that point. With origin 2 the screen then
 * closes. With origin 1 it starts location updates, waits six seconds, then on a timer thread
 * marks the point finished, fills missing coordinates from cached values, saves it for sync,
 * checks the jobs and closes. While the screen is open, every location fix with a latitude and
 * longitude is written into the point's end coordinates.
 */
package br.com.selteren.cpmtracking.logbr.activity;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivityGps;
import br.com.selteren.cpmtracking.logbr.db.bean.Ocorrencia;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.ocorrencia.OcorrenciaModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.ui.adapter.OcorrenciaAdapter;
import br.com.selteren.cpmtracking.logbr.ui.dialog.PerguntaDialog;
import br.com.selteren.cpmtracking.logbr.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.logbr.utils.ServiceUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListaOcorrencias extends BaseActivityGps {
    /**
     * Read from the intent with default 0. With origem 0 neither switch branch runs, so the screen
     * stays open after saving.
     */
    private int origem, tipo;
    private Ponto ponto;
    private List<Ocorrencia> ocorrencias = new ArrayList<>();
    private ListView lv;
    private Ocorrencia ocorrenciaSelecionada;

    private SharedUtils sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_ocorrencias);
        Toolbar tb = findViewById(R.id.menuToolbar);
        setSupportActionBar(tb);

        sp = new SharedUtils(getApplicationContext());

        permissao = new PermissaoUtils(this);

        // The point must be present in the intent, because carregaLista and confirmaOcorrencia
        // call its methods directly.
        ponto = (Ponto) getIntent().getSerializableExtra("ponto");
        origem = getIntent().getIntExtra("origem", 0);
        tipo = getIntent().getIntExtra("tipo", 0);

        lv = findViewById(R.id.listaOcorrencia);
    }


    @Override
    protected void onResume() {
        super.onResume();
        carregaLista();
    }

    public void carregaLista() {
        ocorrencias = OcorrenciaModel.listaOcorrenciasByTipo(this, tipo);

        // For a point that does not allow client-requested occurrences, entries flagged 1 are
        // removed. The i-- makes the loop check the item that shifted into slot i. For example,
        // with [a(1), b(1), c(0)], a is removed, then b, and c is kept.
        if (ponto.getClienteSolicita() == 0) {
            for (int i = 0; i < ocorrencias.size(); i++) {
                if (ocorrencias.get(i).getClienteSolicita() == 1) {
                    Log.d("TAG", "carregaLista: ");
                    ocorrencias.remove(i);
                    i--;
                }
            }
        }

        lv.setAdapter(new OcorrenciaAdapter(this, ocorrencias));
        lv.setOnItemClickListener((parent, view, position, id) -> {
            // GPS is checked on each tap, since finishing the point depends on location.
            if (!Utils.isLocationEnabled(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), "O GPS está desligado!", Toast.LENGTH_SHORT).show();
            } else {
                // The position indexes the filtered list the adapter was built from, so both must
                // stay the same list.
                ocorrenciaSelecionada = ocorrencias.get(position);
                PerguntaDialog.newDialog("Confirmar Ocorrência", "Confirma registro de ocorrência?"
                        , this::confirmaOcorrencia).show(getSupportFragmentManager(), "alert_ocorrencia");
            }
        });
    }

    public void confirmaOcorrencia() {
        ponto.setIdOcorrencia(ocorrenciaSelecionada.get_id());
        ponto.setOcorrencia(ocorrenciaSelecionada.getOcorrencia());
        // The occurrence is saved at once, before and regardless of the origin-specific steps.
        PontoModel.atualizar(this, ponto);

        Toast.makeText(this, "Ocorrência registrada com sucesso.", Toast.LENGTH_SHORT).show();

        switch (origem) {
            case 1:
                if (permissao.confereLocalizacao()) {
                    progressDialog(this, "Sincronizando dados, aguarde até o fim do processo.");
                    startLocation();
                    timerGps = new Timer();
                    // The 6000 ms delay lets onLocationChanged store fresh end coordinates before
                    // FinalizaTask reads them. If the location check fails, only the saved
                    // occurrence remains and the screen stays open.
                    timerGps.schedule(new FinalizaTask(), 6 * 1000);
                }
                break;
            case 2:
                finish();
                break;
        }
    }

    class FinalizaTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's thread. Cancelling stops that timer from doing any further work
            // after this run.
            timerGps.cancel();

            String data = Utils.getDataHoraAtual("ddMMyyyyHHmmss");
            // Combines the timestamp in ddMMyyyyHHmmss form, an underscore and the stored phone
            // number.
            String operacaoMobile = data + "_" + sp.getNumCel();

            ponto.setNome("");
            ponto.setRg("");
            ponto.setSituacao(5);
            ponto.setHorarioFim(data);
            ponto.setAssinatura("");
            ponto.setDtPosicaoCacheInicio("");
            ponto.setDtPosicaoCacheFim("");
            ponto.setOperacaoMobile(operacaoMobile);

            // The start coordinates come from the cached position when either one is null or
            // empty. Only then is dtPosicaoCacheInicio filled; otherwise it stays the "" set
            // above.
            if (ponto.getLatitudeInicio() == null || ponto.getLongitudeInicio() == null
                    || ponto.getLatitudeInicio().equals("") || ponto.getLongitudeInicio().equals("")) {
                ponto.setLatitudeInicio(sp.getLatCache());
                ponto.setLongitudeInicio(sp.getLonCache());
                ponto.setDtPosicaoCacheInicio(sp.getDtPosicaoCache());
            }
            sp.somarQtdeMovimentacoes(1, ponto.getIdOcorrencia() > 0 ? 1 : 0);

            // If the wait produced a fix, onLocationChanged has already set the end coordinates
            // and they are kept. Otherwise the cached position is used.
            if (ponto.getLatitudeFim() == null || ponto.getLongitudeFim() == null
                    || ponto.getLatitudeFim().equals("") || ponto.getLongitudeFim().equals("")) {
                ponto.setLatitudeFim(sp.getLatCache());
                ponto.setLongitudeFim(sp.getLonCache());
                ponto.setDtPosicaoCacheFim(sp.getDtPosicaoCache());
            }

            // An existing execution order is kept; a new one is taken only when it is still 0.
            if (ponto.getOrdemExecucao() == 0)
                ponto.setOrdemExecucao(sp.getNovaOrdemExecucao());

            ponto.setSincronizar(100);

            PontoModel.atualizar(ListaOcorrencias.this, ponto);
            ServiceUtils.verificarTodosJobs(getApplicationContext());

            finish();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        // Skips fixes where the base class left latitude or longitude empty.
        if (!latitude.equals("") && !longitude.equals("")) {
            ponto.setLatitudeFim(latitude);
            ponto.setLongitudeFim(longitude);
            PontoModel.atualizar(ListaOcorrencias.this, ponto);
        }
    }
}
