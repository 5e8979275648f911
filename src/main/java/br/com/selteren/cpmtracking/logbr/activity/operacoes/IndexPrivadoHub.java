/*
 * Menu screen for one collection point of the private hub type, offering malote collection, box
 * collection, the occurrence list and a way back. The Ponto arrives serialized in the "ponto"
 * extra and is reloaded from the database on every resume, so its signature fields reflect work
 * saved by the collection screens. A collection button opens its screen straight away when that
 * kind has no signature yet, and otherwise shows a confirmation dialog. The public confirmaRefazer
 * methods clear the stored signature of one kind and reopen its collection screen.
 */
package br.com.selteren.cpmtracking.logbr.activity.operacoes;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.ListaOcorrencias;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.assinatura.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.ui.dialog.old.ConfirmaRefazerPrivadoHubCaixaDialogFragment;
import br.com.selteren.cpmtracking.logbr.ui.dialog.old.ConfirmaRefazerPrivadoHubMaloteDialogFragment;

public class IndexPrivadoHub extends BaseActivity {

    /**
     * Current point. onResume replaces it with the database copy, so the button handlers read the
     * latest saved state rather than the copy that came in the intent.
     */
    private Ponto ponto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_privado);

        ponto = (Ponto) getIntent().getSerializableExtra("ponto");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Selecione uma operação - Privado Hub");
        setSupportActionBar(toolbar);

        Button btnColetaMalotes = findViewById(R.id.btnColetaMalotes);
        Button btnColetaCaixas = findViewById(R.id.btnColetaCaixas);
        Button btnVoltar = findViewById(R.id.btnVoltar);
        Button btnOcorrencia = findViewById(R.id.btnOcorrencia);

        btnVoltar.setOnClickListener(view -> {
            finish();
        });

        btnColetaMalotes.setOnClickListener(view -> {
            // An empty malote signature means no malote collection has been recorded, so the
            // screen opens directly. A recorded one asks for confirmation before redoing it.
            if (ponto.getAssinaturaMalote().equals("")) {
                Intent intent = new Intent(this, ColetaMalote.class).putExtra("ponto", ponto);
                // With CLEAR_TOP, if ColetaMalote is already in the task, the activities above it
                // are closed instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                new ConfirmaRefazerPrivadoHubMaloteDialogFragment().show(getSupportFragmentManager(), "Confirmar Refazer");
            }
        });

        btnColetaCaixas.setOnClickListener(view -> {
            // Box collection checks the plain signature field, kept separate from the malote one,
            // and uses the same open-or-confirm rule.
            if (ponto.getAssinatura().equals("")) {
                Intent intent = new Intent(this, ColetaCaixa.class).putExtra("ponto", ponto);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                new ConfirmaRefazerPrivadoHubCaixaDialogFragment().show(getSupportFragmentManager(), "Confirmar Refazer");
            }
        });

        btnOcorrencia.setOnClickListener(view -> {
            // The origem and tipo values of 2 are passed to ListaOcorrencias unchanged.
            startActivity(
                    new Intent(this, ListaOcorrencias.class)
                            .putExtra("ponto", ponto)
                            .putExtra("origem", 2)
                            .putExtra("tipo", 2)
            );
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so ponto holds at least the intent copy whose _id is looked up.
        // Only a positive idOcorrencia fills the occurrence label in the danger colour; otherwise
        // the label is left as it was.
        ponto = PontoModel.getPontoById(this, ponto.get_id());
        if (ponto.getIdOcorrencia() > 0) {
            TextView textOcorrencia = findViewById(R.id.textOcorrencia);
            textOcorrencia.setText(ponto.getOcorrencia());
            textOcorrencia.setTextColor(getResources().getColor(R.color.dangerLight));
        }
    }

    /**
     * Deletes the signature rows tied to the box operation id, blanks the box name, RG, signature
     * and operation id, saves the point, then reopens ColetaCaixa with the cleared copy. The
     * deletion has to read operacaoMobile before that field is blanked below.
     */
    public void confirmaRefazerCaixa() {
        AssinaturaPontoModel
                .deletarByOperacaoMobile(
                        this,
                        ponto.getOperacaoMobile()
                );

        ponto.setNome("");
        ponto.setRg("");
        ponto.setAssinatura("");
        ponto.setOperacaoMobile("");

        PontoModel.atualizar(this, ponto);

        Intent intent = new Intent(this, ColetaCaixa.class).putExtra("ponto", ponto);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Malote counterpart of confirmaRefazerCaixa. It touches only the Malote fields, so a recorded
     * box collection stays intact.
     */
    public void confirmaRefazerMalote() {
        AssinaturaPontoModel
                .deletarByOperacaoMobile(
                        this,
                        ponto.getOperacaoMobileMalote()
                );

        ponto.setNomeMalote("");
        ponto.setRgMalote("");
        ponto.setAssinaturaMalote("");
        ponto.setOperacaoMobileMalote("");

        PontoModel.atualizar(this, ponto);

        Intent intent = new Intent(this, ColetaMalote.class).putExtra("ponto", ponto);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
