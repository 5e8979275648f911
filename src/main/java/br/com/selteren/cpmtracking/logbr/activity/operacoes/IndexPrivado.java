/*
 * Menu for a private Ponto with two collection flows, malotes and caixas, plus a link to
 * occurrences. Each collect button opens its screen directly when that side has no stored
 * signature. Otherwise it shows a confirmation dialog, and confirmaRefazerCaixa or
 * confirmaRefazerMalote wipes that side's signature data before opening the screen. onResume
 * reloads the Ponto by id, so the buttons, which read the ponto field at click time, see changes
 * saved by the finalize screens.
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
import br.com.selteren.cpmtracking.logbr.ui.dialog.old.ConfirmaRefazerPrivadoCaixaDialogFragment;
import br.com.selteren.cpmtracking.logbr.ui.dialog.old.ConfirmaRefazerPrivadoMaloteDialogFragment;

public class IndexPrivado extends BaseActivity {
  private Ponto ponto;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_index_privado);
    ponto = (Ponto) getIntent().getSerializableExtra("ponto");
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle("Selecione uma operação - Privado");
    setSupportActionBar(toolbar);

    Button btnColetaMalotes = findViewById(R.id.btnColetaMalotes);
    Button btnColetaCaixas = findViewById(R.id.btnColetaCaixas);
    Button btnVoltar = findViewById(R.id.btnVoltar);
    Button btnOcorrencia = findViewById(R.id.btnOcorrencia);
    btnVoltar.setOnClickListener((v) -> finish());

    // An empty assinaturaMalote means the malote side was never finished, so collection starts
    // without asking.
    btnColetaMalotes.setOnClickListener((v) -> {
      if (ponto.getAssinaturaMalote().equals("")) {
        startActivity(new Intent(IndexPrivado.this, ColetaMalote.class)
          .putExtra("ponto", ponto)
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
      } else {
        ConfirmaRefazerPrivadoMaloteDialogFragment dialog = new ConfirmaRefazerPrivadoMaloteDialogFragment();
        dialog.show(getSupportFragmentManager(), "Confirmar Refazer");
      }
    });

    btnColetaCaixas.setOnClickListener((v) -> {
      // Same rule for caixas, using the Ponto's plain assinatura field.
      if (ponto.getAssinatura().equals("")) {
        startActivity(new Intent(IndexPrivado.this, Coleta.class)
          .putExtra("ponto", ponto)
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
      } else {
        ConfirmaRefazerPrivadoCaixaDialogFragment dialog = new ConfirmaRefazerPrivadoCaixaDialogFragment();
        dialog.show(getSupportFragmentManager(), "Confirmar Refazer");
      }

    });
    btnOcorrencia.setOnClickListener((v) -> startActivity(new Intent(IndexPrivado.this, ListaOcorrencias.class)
      .putExtra("ponto", ponto)
      .putExtra("origem", 2)
      .putExtra("tipo", 2)));
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloaded on every return to this menu, since the finalize and redo paths change the stored
    // Ponto.
    ponto = PontoModel.getPontoById(this, ponto.get_id());
    // OCORRENCIA
    if (ponto.getIdOcorrencia() > 0) {
      // Shown only when the Ponto has an occurrence id above 0; otherwise the text view keeps its
      // layout text.
      TextView textOcorrencia = findViewById(R.id.textOcorrencia);
      textOcorrencia.setText(ponto.getOcorrencia());
      textOcorrencia.setTextColor(getResources().getColor(R.color.dangerLight));
    }
  }

  /**
   * Deletes the caixa signature parts by the Ponto's operacaoMobile before clearing that key. It
   * then blanks name, RG and signature, saves, and reopens Coleta with the cleared Ponto.
   */
  public void confirmaRefazerCaixa() {
    AssinaturaPontoModel.deletarByOperacaoMobile(this, ponto.getOperacaoMobile());
    ponto.setNome("");
    ponto.setRg("");
    ponto.setAssinatura("");
    ponto.setOperacaoMobile("");
    PontoModel.atualizar(this, ponto);
    // CLEAR_TOP drops any activities above an existing Coleta in the task.
    startActivity(new Intent(IndexPrivado.this, Coleta.class)
      .putExtra("ponto", ponto)
      .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
  }

  /**
   * Malote counterpart: parts are deleted by operacaoMobileMalote first, because that key is
   * blanked right after, then ColetaMalote opens with the cleared Ponto.
   */
  public void confirmaRefazerMalote() {
    AssinaturaPontoModel.deletarByOperacaoMobile(this, ponto.getOperacaoMobileMalote());
    ponto.setNomeMalote("");
    ponto.setRgMalote("");
    ponto.setAssinaturaMalote("");
    ponto.setOperacaoMobileMalote("");
    PontoModel.atualizar(this, ponto);
    startActivity(new Intent(IndexPrivado.this, ColetaMalote.class)
      .putExtra("ponto", ponto)
      .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
  }
}
