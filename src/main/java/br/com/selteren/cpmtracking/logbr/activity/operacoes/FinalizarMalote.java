/*
 * Does for the malote side of a Ponto what FinalizarCaixa does for caixas. It takes a name, an RG
 * and a signature, saves them into the Ponto's Malote fields and stores the signature as ten
 * AssinaturaPonto rows. The Ponto comes in as the "ponto" extra and is reloaded by id in every
 * onResume. On the first resume of a new screen, points whose tipoOperacao is not 2 or 4 lose
 * their stored malote signature. The signature path returned by Assinatura becomes base64 in
 * arquivo64, which survives recreation through the saved state and drives the button states.
 */
package br.com.selteren.cpmtracking.logbr.activity.operacoes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.assinatura.Assinatura;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.logbr.db.bean.AssinaturaPonto;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.objetos.ObjetoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.assinatura.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.ui.dialog.old.ConfirmaFinalizacaoPrivadoDialogFragment;
import br.com.selteren.cpmtracking.logbr.utils.ImgUtils;
import br.com.selteren.cpmtracking.logbr.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.io.File;

public class FinalizarMalote extends BaseActivity {
  /**
   * Request code matched in onActivityResult for the Assinatura screen.
   */
  private static final int ASSINATURA = 101;
  private Button btnAssinar;
  private Button btnExcluirAssinatura;
  private Button btnFinalizar;
  private EditText editNome, editRg;
  private ImageView imgAssinatura;
  /**
   * Allows the wipe in limparDadosPonto once per new instance. It is set false on recreation so a
   * restored signature is not lost.
   */
  private boolean limparDadosPonto = true;

  /**
   * Current signature as base64, or empty when there is none.
   */
  private String arquivo64 = "";
  private Ponto ponto;
  private SharedUtils sp;

  /**
   * inflateLayout has to run first, because getBotoesLayout and getSaveIntanceState use the views
   * it finds.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_finalizar_malote);
    sp = new SharedUtils(getApplicationContext());
    permissao = new PermissaoUtils(this);
    ponto = (Ponto) getIntent().getSerializableExtra("ponto");
    inflateLayout();
    getBotoesLayout();
    getSaveIntanceState(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Always works from the database copy of the Ponto, looked up by the id of the one in the
    // intent.
    ponto = PontoModel.getPontoById(this, ponto.get_id());
    limparDadosPonto();
  }

  private void limparDadosPonto() {
    if (limparDadosPonto == true) {
      limparDadosPonto = false;
      // Points of tipoOperacao 2 or 4 are skipped and keep their data. For the rest, the parts are
      // deleted by the malote key before that key is blanked, since the Ponto holds the key only
      // until then.
      if (ponto.getTipoOperacao() != 4 && ponto.getTipoOperacao() != 2) {
        // Limpando assinatura
        AssinaturaPontoModel.deletarByOperacaoMobile(getApplicationContext(), ponto.getOperacaoMobileMalote());
        acaoBtnExcluirAssinatura();
        ponto.setNomeMalote("");
        ponto.setRgMalote("");
        ponto.setAssinaturaMalote("");
        ponto.setOperacaoMobileMalote("");
        PontoModel.atualizar(getApplicationContext(), ponto);
        // Reloaded so the field matches the saved row.
        ponto = PontoModel.getPontoById(getApplicationContext(), ponto.get_id());
      }
    }
  }

  private void inflateLayout() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    editNome = findViewById(R.id.editNome);
    editRg = findViewById(R.id.editRg);
    btnAssinar = findViewById(R.id.btnAssinar);
    btnExcluirAssinatura = findViewById(R.id.btnExcluirAssinatura);
    btnFinalizar = findViewById(R.id.btnFinalizar);
    imgAssinatura = findViewById(R.id.imgAssinatura);

    btnFinalizar.setVisibility(View.VISIBLE);
    // Starts disabled; a taken or restored signature enables it.
    btnFinalizar.setEnabled(false);
  }

  /**
   * Acts only on recreation: a non-empty saved base64 is decoded back into the image and the
   * signed button state.
   */
  private void getSaveIntanceState(Bundle save) {
    if (save != null) {
      // A recreated screen was already cleared on its first entry; its restored signature stays.
      limparDadosPonto = false;
      String arquivo = save.getString("arquivo64");
      if (!arquivo.equals("")) {
        imgAssinatura.setImageBitmap(ImgUtils.converteImgBase64ToBitmap(arquivo));
        arquivo64 = arquivo;
        btnAssinar.setEnabled(false);
        btnExcluirAssinatura.setEnabled(true);
        btnFinalizar.setEnabled(true);
      } else {
        btnAssinar.setEnabled(true);
        btnExcluirAssinatura.setEnabled(false);
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("arquivo64", arquivo64);
  }

  private void getBotoesLayout() {
    btnAssinar.setOnClickListener(v -> acaoBtnAssinar());
    btnExcluirAssinatura.setOnClickListener(v -> acaoBtnExcluirAssinatura());
    btnFinalizar.setOnClickListener(v -> acaoBtnFinalizar());
  }

  private void acaoBtnAssinar() {
    // Nothing happens unless confereArmazenamento returns true.
    if (permissao.confereArmazenamento()) {
      Intent it = new Intent(FinalizarMalote.this, Assinatura.class);
      startActivityForResult(it, ASSINATURA);
    }
  }

  /**
   * Back to the unsigned state: launcher icon in the image, empty arquivo64, only Assinar enabled.
   */
  private void acaoBtnExcluirAssinatura() {
    imgAssinatura.setImageResource(R.mipmap.ic_launcher);
    arquivo64 = "";
    btnAssinar.setEnabled(true);
    btnExcluirAssinatura.setEnabled(false);
    btnFinalizar.setEnabled(false);
  }

  /**
   * Runs the GPS check, then the location permission, then the field checks. If the permission
   * check fails, the click does nothing.
   */
  private void acaoBtnFinalizar() {
    if (Utils.isLocationEnabled(getApplicationContext())) {
      if (permissao.confereLocalizacao()) {
        // Blocks repeat taps during the checks. Validation failure turns it back on, and the
        // dialog path leaves it off until cancelaFinalizacao.
        btnFinalizar.setEnabled(false);
        boolean validou = true;
        if (editNome.getText().toString().equals("")) {
          editNome.setError("Campo obrigatório");
          validou = false;
        }
        if (arquivo64 == null || arquivo64.equals("")) {
          msg("Assinatura Obrigatório.");
        }
        if (validou == true) {
          // Type 2 finishes at once only when the two ObjetoModel counts agree. These calls pass 2
          // where the caixa screen passes 1, and the dialog is built with 2.
          if (ponto.getTipoOperacao() == 2) {
            // Confere se foi coletado tudo, usando os itens previsto como parâmetro
            int itensPrevistoLido = ObjetoModel
                .countItensPrevisto(getApplicationContext(), ponto, 100, 2, 0, true);
            int totalItensMoveis = ObjetoModel.countItensPrevisto(getApplicationContext(), ponto, 10, 2, 0, false);
            if (itensPrevistoLido == totalItensMoveis) {
              finalizar();
            } else {
              ConfirmaFinalizacaoPrivadoDialogFragment dialog = new ConfirmaFinalizacaoPrivadoDialogFragment(2);
              dialog.show(getSupportFragmentManager(), "Confirmar Finalização");
            }
          } else {
            finalizar();
          }
        } else {
          btnFinalizar.setEnabled(true);
        }
      }
    } else {
      msg("O GPS está desligado!");
    }
  }

  /**
   * Stores the form in the Ponto's Malote fields under a new operation key and saves the Ponto. It
   * then writes the signature parts and closes the screen.
   */
  public void finalizar() {
    progressDialog(this, "Sincronizando dados.");
    // Timestamp in ddMMyyyyHHmmss, an underscore and the number from SharedUtils. The same value
    // is set on the Ponto and on every part, which lets the malote parts be deleted by
    // operacaoMobileMalote.
    String operacaoGeral = Utils.getDataHoraAtual("ddMMyyyyHHmmss") + "_" + sp.getNumCel();
    ponto.setNomeMalote(editNome.getText().toString());
    ponto.setRgMalote(editRg.getText().toString());
    ponto.setAssinaturaMalote(arquivo64);
    ponto.setOperacaoMobileMalote(operacaoGeral);
    // Atualizando ponto com a assinatura
    PontoModel.atualizar(this, ponto);

    // Dividindo a assinatura em partes
    if (!arquivo64.equals("")) {
      String assinatura = ponto.getAssinaturaMalote();
      int partes = 10;
      // Integer division gives the size of blocks 1 to 9, and block 10 also takes the remainder.
      // For example, 2347 characters give tamanho 234, nine blocks of 234 and a last one of 241.
      int tamanho = assinatura.length() / partes;
      String[] blocos = new String[partes];
      for (int i = 0; i < partes; i++) {
        if (i == 0) {
          blocos[i] = assinatura.substring(0, tamanho);
        } else if (i > 0 && i <= partes - 1) {
          blocos[i] = assinatura.substring(tamanho * i, i == partes - 1 ? assinatura.length() : tamanho * (i + 1));
        }
      }
      // Criando as partes da assinatura
      for (int i = 0; i < partes; i++) {
        // Each part repeats the Ponto's ids, its own number from 1 to 10, the total of 10, its own
        // length and the shared key.
        AssinaturaPonto assinaturaPonto = new AssinaturaPonto();
        assinaturaPonto.setIdMov(ponto.getIdMov());
        assinaturaPonto.setIdPonto(ponto.get_id());
        assinaturaPonto.setIdSol(ponto.getIdSol());
        assinaturaPonto.setIdRotaPonto(ponto.getIdRotaPonto());
        assinaturaPonto.setParte((i + 1));
        assinaturaPonto.setPartes(partes);
        assinaturaPonto.setTamanho(blocos[i].length());
        assinaturaPonto.setAssinatura(blocos[i]);
        assinaturaPonto.setOperacaoMobile(operacaoGeral);
        assinaturaPonto.setSituacao(1);
        AssinaturaPontoModel.inserir(getApplicationContext(), assinaturaPonto);
      }
    }
    closeProgressDialog();

    finish();
  }


  /**
   * Turns Finalizar back on after it was left disabled for the confirmation dialog.
   */
  public void cancelaFinalizacao() {
    btnFinalizar.setEnabled(true);
  }

  /**
   * Handles only a successful Assinatura result. The image file at the returned path is read into
   * base64, shown and then deleted.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == ASSINATURA && resultCode == Activity.RESULT_OK) {
      String arquivo = data.getStringExtra("arquivo");
      String base64 = ImgUtils.converteImgToBase64(arquivo);
      arquivo64 = base64;
      imgAssinatura.setImageBitmap(ImgUtils.converteImgBase64ToBitmap(base64));
      // Apagando a imagem
      if (arquivo != null) {
        File file = new File(arquivo);
        file.delete();
      }
      btnAssinar.setEnabled(false);
      btnExcluirAssinatura.setEnabled(true);
      btnFinalizar.setEnabled(true);
    }
  }


}
