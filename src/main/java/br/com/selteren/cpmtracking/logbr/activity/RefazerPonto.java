package br.com.selteren.cpmtracking.logbr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.ui.adapter.PontoAdapter;
import br.com.selteren.cpmtracking.logbr.ui.dialog.PerguntaDialog;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista as cópias para refazer (situação -1, feitas por PontosUtils.refazerPonto) da rota atual.
 * A cópia escolhida volta ao roteiro com situação 1.
 */
public class RefazerPonto extends BaseActivity {
    private ListView lv;
    private TextView textInfo;
    private List<Ponto> pontos = new ArrayList<>();
    private SharedUtils sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refazer_ponto);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(v -> finish());
        }

        sp = new SharedUtils(getApplicationContext());
        lv = findViewById(R.id.listaPontos);
        textInfo = findViewById(R.id.textInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        carregaLista();
    }

    private void carregaLista() {
        pontos = PontoModel.listaPontosBySituacaoIdMov(getApplicationContext(), -1, sp.getIdMov());

        textInfo.setVisibility(pontos.size() == 0 ? View.VISIBLE : View.GONE);
        lv.setAdapter(new PontoAdapter(this, pontos));
        lv.setOnItemClickListener((parent, view, position, id) -> {
            Ponto ponto = pontos.get(position);
            PerguntaDialog.newDialog("Refazer Ponto",
                    "Deseja colocar o ponto <b>" + ponto.getPonto() + "</b> de volta no roteiro?",
                    () -> refazer(ponto)).show(getSupportFragmentManager(), "alert_refazer");
        });
    }

    private void refazer(Ponto ponto) {
        ponto.setSituacao(1);
        PontoModel.atualizar(getApplicationContext(), ponto);
        msg("Ponto incluído no roteiro.");
        finish();
    }
}
