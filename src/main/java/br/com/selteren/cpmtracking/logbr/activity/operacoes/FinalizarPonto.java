/*
 * Screen that closes out one ponto: a coleta or entrega stop, a privado or hub stop, or the
 * route's final point. onCreate loads the ponto from the database and builds the form, and the
 * first onResume wipes any earlier finishing data. The form collects name, RG, comment, signature,
 * a routine-sheet photo, a comment photo, the odometer and an AWB code. Pressing Concluir runs a
 * set of checks that each return 0 or 1, then writes the results into the ponto. The signature and
 * routine-sheet images are kept as base64 fields until then and are split into numbered part rows,
 * while the comment photo is saved on a background thread as soon as it is taken.
 */
package br.com.selteren.cpmtracking.logbr.activity.operacoes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.ListaOcorrencias;
import br.com.selteren.cpmtracking.logbr.activity.assinatura.Assinatura;
import br.com.selteren.cpmtracking.logbr.activity.barcode.BarcodeScanner;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.logbr.activity.camera.CameraActivity;
import br.com.selteren.cpmtracking.logbr.db.bean.AssinaturaPonto;
import br.com.selteren.cpmtracking.logbr.db.bean.FolhaRotinaPonto;
import br.com.selteren.cpmtracking.logbr.db.bean.FotoCompleta;
import br.com.selteren.cpmtracking.logbr.db.bean.FotoParte;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.Foto.FotoModel;
import br.com.selteren.cpmtracking.logbr.db.model.FotoCompleta.FotoCompletaModel;
import br.com.selteren.cpmtracking.logbr.db.model.objetos.ObjetoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.assinatura.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.folhaRotina.FolhaRotinaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.ui.dialog.old.ConfirmaFinalizacaoPrivadoDialogFragment;
import br.com.selteren.cpmtracking.logbr.utils.ImgUtils;
import br.com.selteren.cpmtracking.logbr.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

public class FinalizarPonto extends BaseActivity {

    /**
     * Fixed part count passed to ImgUtils.dividirImagens for the signature and the routine sheet,
     * and also written as the total in every part row.
     */
    private static final int PARTES_FOTO = 10;

    /**
     * Working copy of the stop, replaced by a fresh database read in onCreate, onResume and
     * limparDadosPonto, so every edit must be saved with PontoModel.atualizar before the next
     * reload.
     */
    private Ponto ponto;

    private SharedUtils sp;

    private ImageButton btnAwb;

    private EditText editNome;
    private EditText editRg;
    private EditText editComentario;
    private EditText editOdometro;
    private EditText editAwb;

    private TextView textOcorrencia;
    private TextView textMaxLength;

    private Button btnOcorrencia;
    private Button btnAssinar;
    private Button btnExcluirAssinatura;
    private Button btnConcluir;

    private Button btnFotoComentario;
    private Button btnExcluirFotoComentario;

    private ImageView imgAssinatura;
    private ImageView imgFotoComentario;

    /**
     * 1 when the caller started the screen with the "semLeitura" extra set; in that case
     * conferirEntregas and conferirEntregaPontoFinal skip their delivered-object counts.
     */
    private int semLeitura;

    private Button btnFotoFolhaRotina;
    private Button btnExcluirFotoFolhaRotina;
    private ImageView imgFolhaRotina;

    /**
     * Used only for the remaining-character counter under the comment field; the watcher shows the
     * number but does not block extra input.
     */
    private final int maxLength = 200;

    /**
     * Starts true and is cleared the first time limparDadosPonto runs, so the reset happens once
     * per activity instance and not on every return from another screen.
     */
    private boolean limparDadosPonto = true;

    /**
     * Base64 of the signature held in memory; an empty string means no signature, and
     * conferirAssinatura and the save steps test for that.
     */
    private String arquivo64 = "";
    private static final int ASSINATURA = 101;

    /**
     * Base64 of the routine-sheet photo; onFolhaRotina also writes it into the ponto right away,
     * so inflateLayout can show it again on a later visit.
     */
    private String arquivoFotoRotina64 = "";
    private static final int TIRA_FOTO = 102;

    private static final int BARCODE = 140;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_finalizar_ponto);

        ponto = (Ponto) getIntent().getSerializableExtra("ponto");
        // Only the id of the serialized extra is used; the stored row replaces it so the screen
        // works on the current database values.
        ponto = PontoModel.getPontoById(getApplicationContext(), ponto.get_id());

        semLeitura = getIntent().getIntExtra("semLeitura", 0);
        sp = new SharedUtils(getApplicationContext());

        permissao = new PermissaoUtils(this);

        // Written to preferences only when it is 1; a 0 never overwrites an earlier stored value.
        if (semLeitura == 1) {
            sp.setSemLeitura(semLeitura);
        }

        inflateLayout();
        // Must run after inflateLayout, because restoring saved images writes into views that
        // inflateLayout looks up.
        getSaveIntanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume so changes saved while another screen, such as the ocorrência
        // list, was in front are picked up before they are displayed.
        ponto = PontoModel.getPontoById(getApplicationContext(), ponto.get_id());

        if (!ponto.getOcorrencia().equals("")) {
            textOcorrencia.setText(ponto.getOcorrencia());
        }

        // On the first resume this wipes the finishing fields, including the ocorrência just
        // shown, and resets the label; on later resumes it does nothing, so an ocorrência chosen
        // meanwhile stays visible.
        limparDadosPonto();
        conferirFotoComentario();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both base64 strings go into the bundle so a recreated activity, for example after
        // rotation, keeps the signature and the routine-sheet photo that were not yet saved.
        outState.putString("arquivo64", arquivo64);
        outState.putString("arquivoFotoRotina64", arquivoFotoRotina64);
    }

    /**
     * Restores the two images from the bundle and sets each pair of take/delete buttons so exactly
     * one is enabled; when there is no saved state nothing changes.
     */
    private void getSaveIntanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String key64 = savedInstanceState.getString("arquivo64");
            if (!key64.equals("")) {
                imgAssinatura.setImageBitmap(ImgUtils.converteImgBase64ToBitmap(key64));
                arquivo64 = key64;
                btnAssinar.setEnabled(false);
                btnExcluirAssinatura.setEnabled(true);
                // A restored signature also enables Concluir, which acaoBtnExcluirAssinatura may
                // have disabled for a final point.
                btnConcluir.setEnabled(true);
            } else {
                btnAssinar.setEnabled(true);
                btnExcluirAssinatura.setEnabled(false);
            }

            String key64Foto = savedInstanceState.getString("arquivoFotoRotina64");
            if (!key64Foto.equals("")) {
                imgFolhaRotina.setImageBitmap(ImgUtils.converteImgBase64ToBitmap(key64Foto));
                arquivoFotoRotina64 = key64Foto;
                btnFotoFolhaRotina.setEnabled(false);
                btnExcluirFotoFolhaRotina.setEnabled(true);
            } else {
                btnFotoFolhaRotina.setEnabled(true);
                btnExcluirFotoFolhaRotina.setEnabled(false);
            }
        }
    }

    private void inflateLayout() {
        ConstraintLayout boxFolhaRotina;
        ConstraintLayout boxOdometro;

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title depends on getColeta() == 1, while the button text below depends on
        // isEntrega() && !isColeta(); a stop that is both coleta and entrega gets "Coleta" in both
        // places.
        toolbar.setTitle(ponto.getColeta() == 1 ? "Finalizar Coleta" : "Finalizar Entrega");

        setSupportActionBar(toolbar);

        editNome = findViewById(R.id.editNome);
        editRg = findViewById(R.id.editRg);

        editAwb = findViewById(R.id.editAwb);
        editOdometro = findViewById(R.id.editOdometro);

        textOcorrencia = findViewById(R.id.textOcorrencia);
        imgAssinatura = findViewById(R.id.imgAssinatura);

        imgFolhaRotina = findViewById(R.id.imgFolhaRotina);

        imgFotoComentario = findViewById(R.id.imgFotoComentario);

        btnOcorrencia = findViewById(R.id.btnOcorrencia);
        btnOcorrencia.setOnClickListener(v -> acaoBtnOcorrencia());

        btnAssinar = findViewById(R.id.btnAssinar);
        btnAssinar.setOnClickListener(v -> acaoBtnAssinar());

        btnExcluirAssinatura = findViewById(R.id.btnExcluirAssinatura);
        btnExcluirAssinatura.setOnClickListener(v -> acaoBtnExcluirAssinatura());

        btnAwb = findViewById(R.id.btnAwb);
        btnAwb.setOnClickListener(v -> acaoBtnAwb());

        btnFotoFolhaRotina = findViewById(R.id.btnFotoFolhaRotina);
        btnFotoFolhaRotina.setOnClickListener(v -> acaoBtnFotoFolhaRotina());

        btnExcluirFotoFolhaRotina = findViewById(R.id.btnExcluirFotoFolhaRotina);
        btnExcluirFotoFolhaRotina.setOnClickListener(v -> acaoBtnExcluirFotoFolhaRotina());

        btnFotoComentario = findViewById(R.id.btnFotoComentario);
        btnFotoComentario.setOnClickListener(v -> acaoBtnFotoComentario());

        btnExcluirFotoComentario = findViewById(R.id.btnExcluirFotoComentario);
        btnExcluirFotoComentario.setOnClickListener(v -> acaoBtnExcluirFotoComentario());

        btnConcluir = findViewById(R.id.btnConcluir);
        btnConcluir.setText(ponto.isEntrega() && !ponto.isColeta() ? "Concluir entrega" : "Concluir coleta");
        // Opens the progress dialog before any check runs; every failing path in the finalizar
        // methods closes it again, and a successful one ends the activity.
        btnConcluir.setOnClickListener(v -> {
            // Saving requires location services to be on; with GPS off only a message is shown and
            // nothing is checked or saved.
            if (Utils.isLocationEnabled(getApplicationContext())) {
                progressDialog(FinalizarPonto.this, "Salvando Dados.");

                // The final point has its own checks (odometer, routine sheet) in
                // acaoBtnFinalizarRota; every other stop goes through acaoBtnFinalizar.
                if (ponto.isPontoFinal()) {
                    acaoBtnFinalizarRota();
                } else {
                    acaoBtnFinalizar();
                }
            } else {
                msg("O GPS está desligado!");
            }
        });

        boxFolhaRotina = findViewById(R.id.boxFotoFolhaRotina);
        boxOdometro = findViewById(R.id.boxOdometro);

        // The odometer box is always shown for the final point, and the routine-sheet box only
        // when the stored operation type is 1 or 3 and the routine-sheet preference is 1.
        if (ponto.isPontoFinal()) {
            boolean isApoio = sp.getTipoOperacao() == 1;
            boolean isPublico = sp.getTipoOperacao() == 3;
            boolean exibeFolhaRotina = sp.getFolhaRotina() == 1;

            boxFolhaRotina.setVisibility(View.GONE);
            boxOdometro.setVisibility(View.VISIBLE);

            if (isApoio || isPublico) {
                boxOdometro.setVisibility(View.VISIBLE);

                if (exibeFolhaRotina) {
                    boxFolhaRotina.setVisibility(View.VISIBLE);

                    // A routine-sheet photo already stored on the ponto is loaded into the field
                    // and the preview, so it counts for conferirFolhaRotina without taking a new
                    // one.
                    if (!ponto.getFolhaRotina().equals("")) {
                        String key64 = ponto.getFolhaRotina();

                        arquivoFotoRotina64 = key64;
                        Bitmap bitmap = ImgUtils.converteImgBase64ToBitmap(key64);
                        imgFolhaRotina.setImageBitmap(bitmap);
                        btnFotoFolhaRotina.setEnabled(false);
                        btnExcluirFotoFolhaRotina.setEnabled(true);
                    }
                }
            }

            TextView textOdometroInicio = findViewById(R.id.textOdometroInicio);
            textOdometroInicio.setVisibility(View.VISIBLE);
            // Shows the starting reading from preferences, the same value conferirOdometro
            // compares the final reading against.
            textOdometroInicio.setText("Odômetro Inicial: " + sp.getOdometroInicial());
        } else {
            boxOdometro.setVisibility(View.GONE);
            boxFolhaRotina.setVisibility(View.GONE);

            // For a privado or hub coleta no receiver name, RG or signature is collected, so these
            // views are hidden; finalizaPrivado also skips the name and signature checks for a
            // coleta.
            if ((ponto.isPrivado() || ponto.isHub()) && ponto.isColeta()) {
                TextView textNome = findViewById(R.id.textNome);
                textNome.setVisibility(View.GONE);

                TextView textRg = findViewById(R.id.textRg);
                textRg.setVisibility(View.GONE);

                editNome.setVisibility(View.GONE);
                editRg.setVisibility(View.GONE);
                btnAssinar.setVisibility(View.GONE);
                btnExcluirAssinatura.setVisibility(View.GONE);
                imgAssinatura.setVisibility(View.GONE);
            }
        }

        ConstraintLayout boxAwb = findViewById(R.id.boxAwb);
        // The AWB box is shown only for tipoLocal 6; the typed value is saved only when
        // ponto.isAwb() is true.
        boxAwb.setVisibility(ponto.getTipoLocal() == 6 ? View.VISIBLE : View.GONE);

        textMaxLength = findViewById(R.id.textMaxLength);
        textMaxLength.setText(String.valueOf(maxLength));

        editComentario = findViewById(R.id.editComentario);
        editComentario.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Remaining characters: with 30 characters typed the label shows 200 - 30 = 170,
                // and it goes below zero if more than 200 are entered.
                int x = maxLength - charSequence.length();
                textMaxLength.setText(String.valueOf(x));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Resets the finishing fields of the ponto so an earlier unfinished attempt leaves no stale
     * data, then saves and reloads it.
     */
    private void limparDadosPonto() {
        if (limparDadosPonto) {
            limparDadosPonto = false;

            // If a signature came back from the saved bundle it is kept; only when none is held
            // are the stored signature parts deleted and the preview reset.
            if (arquivo64.equals("")) {
                AssinaturaPontoModel.deletarByOperacaoMobile(getApplicationContext(), ponto.getOperacaoMobile());
                acaoBtnExcluirAssinatura();
            }

            // Routine-sheet part rows are removed only when the preference turns that feature on,
            // matching the only case in which acaoBtnFinalizarRota inserts them.
            if (sp.getFolhaRotina() == 1) {
                FolhaRotinaPontoModel.deletarByIdRotaPonto(getApplicationContext(), ponto.getIdRotaPonto());
            }

            ponto.setNome("");
            ponto.setRg("");

            // The comment-photo link (operacaoMobileComentario) is not cleared here, so a comment
            // photo taken on an earlier visit survives and conferirFotoComentario shows it again.
            ponto.setOperacaoMobile("");
            ponto.setOperacaoMobileMalote("");

            ponto.setIdOcorrencia(0);
            ponto.setOcorrencia("");

            ponto.setHorarioFim("");
            ponto.setLatitudeFim("");
            ponto.setLongitudeFim("");

            ponto.setOdometroFinal("");

            ponto.setAwb("");
            ponto.setComentario("");

            PontoModel.atualizar(getApplicationContext(), ponto);
            ponto = PontoModel.getPontoById(getApplicationContext(), ponto.get_id());

            textOcorrencia.setText("Nenhuma ocorrência registrada");
        }
    }

    /*
     * Finaliza coletas e entregas
     * Tambem finaliza o privado
     * */
    private void acaoBtnFinalizar() {
        // Checks and saves a normal coleta or entrega; privado and hub stops are passed on to
        // their own path.
        String horarioFim;
        String operacaoMobile;
        int existeErros = 0;

        // Disabled at once so a second tap cannot save twice; it is enabled again only when a
        // check fails.
        btnConcluir.setEnabled(false);

        if (!ponto.isPrivado() && !ponto.isHub()) {
            // Each check returns 0 or 1 and shows its own message, so all of them run and every
            // problem is reported in one tap.
            existeErros += conferirAssinatura();
            existeErros += conferirNome();
            existeErros += conferirComentario();

            if (ponto.isColeta()) {
                existeErros += conferirColetas();
            }

            // The delivered-object count is skipped when the screen was opened with semLeitura =
            // 1.
            if (ponto.isEntrega() && semLeitura == 0) {
                existeErros += conferirEntregas();
            }

            if (existeErros == 0) {
                horarioFim = Utils.getDataHoraAtual("ddMMyyyyHHmmss");
                // The operation key is the current time in ddMMyyyyHHmmss form, an underscore and
                // the number from sp.getNumCel(); it tags the ponto and each signature part row of
                // this attempt.
                operacaoMobile = horarioFim + "_" + sp.getNumCel();

                ponto.setNome(editNome.getText().toString());
                ponto.setRg(editRg.getText().toString());
                ponto.setComentario(editComentario.getText().toString());
                ponto.setHorarioFim(horarioFim);
                // Must come before dividirAssinatura, which reads the image back through
                // ponto.getAssinatura().
                ponto.setAssinatura(arquivo64);

                ponto.setDtPosicaoCacheInicio("");
                ponto.setDtPosicaoCacheFim("");
                ponto.setOperacaoMobile(operacaoMobile);

                if (ponto.isAwb()) {
                    ponto.setAwb(editAwb.getText().toString());
                }

                if (!arquivo64.equals("")) {
                    dividirAssinatura(operacaoMobile);
                }

                PontoModel.atualizar(getApplicationContext(), ponto);
                finish();
            } else {
                closeProgressDialog();
                btnConcluir.setEnabled(true);
            }
        } else {
            // A privado coleta first compares planned and collected counts in
            // conferirFinalizacaoPrivadoHub; a privado entrega and any hub stop go straight to
            // finalizaPrivado.
            if (ponto.isPrivado()) {
                if (ponto.isColeta()) {
                    conferirFinalizacaoPrivadoHub();
                } else {
                    finalizaPrivado();
                }
            } else if (ponto.isHub()) {
                finalizaPrivado();
            }
        }
    }

    /**
     * Public so it can be called from outside this activity; here it is reached from
     * acaoBtnFinalizar and conferirFinalizacaoPrivadoHub after the progress dialog is open.
     */
    public void finalizaPrivado() {
        String horarioFim;
        String operacaoMobile;

        // Each check returns 0 or 1. The + operator evaluates all of them, so every error message is
        // shown. A collection hides the signature and name inputs, so they are checked only otherwise.
        if (conferirPrivadoEntregaColeta() + (ponto.isColeta() ? 0 : conferirAssinatura() + conferirNome()) + conferirComentario() == 0) {
            horarioFim = Utils.getDataHoraAtual("ddMMyyyyHHmmss");
            operacaoMobile = horarioFim + "_" + sp.getNumCel();

            // Only an entrega copies the form into the ponto; for a coleta just the ponto as
            // loaded is saved again and the screen closes.
            if (ponto.isEntrega()) {
                ponto.setNome(editNome.getText().toString());
                ponto.setRg(editRg.getText().toString());
                ponto.setComentario(editComentario.getText().toString());
                ponto.setHorarioFim(horarioFim);
                ponto.setAssinatura(arquivo64);

                ponto.setDtPosicaoCacheInicio("");
                ponto.setDtPosicaoCacheFim("");
                ponto.setOperacaoMobile(operacaoMobile);

                if (ponto.isAwb()) {
                    ponto.setAwb(editAwb.getText().toString());
                }
            }

            if (ponto.isEntrega() && !arquivo64.equals("")) {
                dividirAssinatura(operacaoMobile);
            }

            PontoModel.atualizar(getApplicationContext(), ponto);
            finish();
        } else {
            closeProgressDialog();
            btnConcluir.setEnabled(true);
        }
    }

    /**
     * Checks and saves the route's final point, which adds the odometer, the routine sheet and a
     * delivery count that includes unlabelled objects.
     */
    private void acaoBtnFinalizarRota() {
        String horarioFim;
        String operacaoMobile;
        int existeErros = 0;

        btnConcluir.setEnabled(false);

        // The six checks are summed with += so each runs and shows its message; the save happens
        // only when the total is 0.
        existeErros += conferirOdometro();
        existeErros += conferirNome();
        existeErros += conferirAssinatura();
        existeErros += conferirComentario();
        existeErros += conferirFolhaRotina();
        existeErros += conferirEntregaPontoFinal();

        if (existeErros == 0) {
            horarioFim = Utils.getDataHoraAtual("ddMMyyyyHHmmss");
            operacaoMobile = horarioFim + "_" + sp.getNumCel();

            ponto.setNome(editNome.getText().toString());
            ponto.setRg(editRg.getText().toString());
            ponto.setOdometroFinal(editOdometro.getText().toString());
            ponto.setComentario(editComentario.getText().toString());
            ponto.setHorarioFim(horarioFim);
            ponto.setAssinatura(arquivo64);
            // Set before the split below, because the loop reads the image back through
            // ponto.getFolhaRotina().
            ponto.setFolhaRotina(arquivoFotoRotina64);

            ponto.setDtPosicaoCacheInicio("");
            ponto.setDtPosicaoCacheFim("");
            ponto.setOperacaoMobile(operacaoMobile);

            if (ponto.isAwb()) {
                ponto.setAwb(editAwb.getText().toString());
            }

            if (!arquivo64.equals("")) {
                dividirAssinatura(operacaoMobile);
            }

            if (!arquivoFotoRotina64.equals("")) {
                // Each piece becomes a FolhaRotinaPonto row numbered from 1 and tagged with the
                // same operation key as the signature, so all rows of one finish share it.
                String[] arquivoDividido = ImgUtils.dividirImagens(ponto.getFolhaRotina(), PARTES_FOTO);
                for (int i = 0; i < arquivoDividido.length; i++) {
                    FolhaRotinaPonto folhaRotinaPonto = new FolhaRotinaPonto();

                    folhaRotinaPonto.setIdMov(ponto.getIdMov());
                    folhaRotinaPonto.setIdPonto(ponto.get_id());
                    folhaRotinaPonto.setIdSol(ponto.getIdSol());
                    folhaRotinaPonto.setIdRotaPonto(ponto.getIdRotaPonto());
                    folhaRotinaPonto.setParte(i + 1);
                    folhaRotinaPonto.setPartes(PARTES_FOTO);
                    folhaRotinaPonto.setTamanho(arquivoDividido[i].length());
                    folhaRotinaPonto.setImagem(arquivoDividido[i]);
                    folhaRotinaPonto.setOperacaoMobile(operacaoMobile);

                    FolhaRotinaPontoModel.inserir(getApplicationContext(), folhaRotinaPonto);
                }
            }

            PontoModel.atualizar(getApplicationContext(), ponto);
            // Runs after the ponto row is saved and passes the updated ponto to ObjetoModel.
            ObjetoModel.atualizarObjetoSemEtiquetaEntrega(getApplicationContext(), ponto);
            finish();
        } else {
            closeProgressDialog();
            btnConcluir.setEnabled(true);
        }
    }

    private void acaoBtnAssinar() {
        // Opens the signature screen only if storage permission is already granted; the image
        // comes back as a file path in onActivityResult.
        if (permissao.confereArmazenamento()) {
            Intent intent = new Intent(this, Assinatura.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, ASSINATURA);
        }
    }

    /**
     * Also called by limparDadosPonto; resets the preview to the launcher icon and empties
     * arquivo64, which conferirAssinatura then reports as missing.
     */
    private void acaoBtnExcluirAssinatura() {
        imgAssinatura.setImageResource(R.mipmap.ic_launcher);
        arquivo64 = "";
        btnAssinar.setEnabled(true);
        btnExcluirAssinatura.setEnabled(false);

        // For the final point Concluir stays off until a new signature arrives in onAssinatura;
        // other stops keep it on and conferirAssinatura reports the gap instead.
        if (ponto.isPontoFinal()) {
            btnConcluir.setEnabled(false);
        }
    }

    private void acaoBtnOcorrencia() {
        Intent intent = new Intent(this, ListaOcorrencias.class);
        // Opens the ocorrência list for this ponto with origem 2 and tipo 2; no result is awaited,
        // and onResume reloads the ponto to show the chosen ocorrência.
        intent.putExtra("ponto", ponto);
        intent.putExtra("origem", 2);
        intent.putExtra("tipo", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Both camera and storage permissions must already be granted; if either check fails the
     * scanner is not started.
     */
    private void acaoBtnAwb() {
        if (!permissao.confereCamera()) {
            return;
        }
        if (!permissao.confereArmazenamento()) {
            return;
        }

        Intent intent = new Intent(this, BarcodeScanner.class);
        // The scanner hands origem back in its result, and onBarCode fills the AWB field only for
        // origem 1.
        intent.putExtra("origem", 1);// 1 = Awb
        intent.putExtra("titulo", "AWB");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, BARCODE);
    }

    private void acaoBtnFotoFolhaRotina() {
        if (!permissao.confereCamera()) {
            return;
        }

        if (!permissao.confereArmazenamento()) {
            return;
        }

        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("titulo", "Folha de Rotina");
        // tipoFoto 3 comes back in the result and sends the image to onFolhaRotina, separating it
        // from the comment photo that shares the TIRA_FOTO path.
        intent.putExtra("tipoFoto", 3);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, TIRA_FOTO);
    }

    private void acaoBtnExcluirFotoFolhaRotina() {
        imgFolhaRotina.setImageResource(R.mipmap.ic_launcher);
        arquivoFotoRotina64 = "";
        btnFotoFolhaRotina.setEnabled(true);
        btnExcluirFotoFolhaRotina.setEnabled(false);
    }

    private void acaoBtnFotoComentario() {
        if (!permissao.confereCamera()) {
            return;
        }
        if (!permissao.confereArmazenamento()) {
            return;
        }
        // Starts the camera through BaseActivity with tipoFoto 2; onActivityResult routes a result
        // with that type to onFotoComentario.
        abrirCamera(this, "Foto do comentário", 2);
    }

    /**
     * Deletes the comment photo's part rows and its full copy by the stored operation key on a
     * worker thread, then clears the link on the ponto.
     */
    private void acaoBtnExcluirFotoComentario() {
        mOnLoading("Estamos apagando sua foto!");
        // Disabled before the thread starts so a second tap cannot start a second delete.
        btnExcluirFotoComentario.setEnabled(false);

        Thread tRemover = new Thread(() -> {
            String operacaoMobile = ponto.getOperacaoMobileComentario();
            FotoModel.deletarByOperacaoMobile(getApplicationContext(), operacaoMobile);
            FotoCompletaModel.deletarFotoByOperacaoMobile(getApplicationContext(), operacaoMobile);

            ponto.setOperacaoMobileComentario("");
            PontoModel.atualizar(getApplicationContext(), ponto);
            // View changes must happen on the UI thread, so the empty preview and the closed
            // loading dialog are posted back from the worker.
            runOnUiThread(() -> liberarFotoComentario(null, true));
            runOnUiThread(this::closeLoading);
        });
        tRemover.start();
    }

    /**
     * Public so code outside this activity can close the screen without saving anything.
     */
    public void cancelaPrivado() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so the earlier image or field value stays
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == ASSINATURA) {
                String arquivo = data.getStringExtra("arquivo");
                onAssinatura(arquivo);
            } else if (requestCode == TIRA_FOTO) {
                String arquivo = data.getStringExtra("arquivo");
                int tipoFoto = data.getIntExtra("tipoFoto", 0);

                // Only tipoFoto 2 is treated as a comment photo; any other value, including the
                // default 0 when the extra is missing, goes to the routine sheet.
                if (tipoFoto == 2) {
                    onFotoComentario(arquivo);
                } else {
                    onFolhaRotina(arquivo);
                }

            } else if (requestCode == BARCODE) {
                int origem = data.getIntExtra("origem", 0);
                String conteudo = data.getStringExtra("scanResult");
                onBarCode(origem, conteudo);
            }
        }
    }

    /**
     * Turns the signature file into base64, shows it, and deletes the file so only the in-memory
     * string and the state bundle hold the image until Concluir.
     */
    private void onAssinatura(String arquivo) {
        if (arquivo == null) {
            return;
        }

        arquivo64 = ImgUtils.converteImgToBase64(arquivo);
        Bitmap bitmap = ImgUtils.converteImgBase64ToBitmap(arquivo64);

        imgAssinatura.setImageBitmap(bitmap);
        ImgUtils.deletarImagem(arquivo);

        btnAssinar.setEnabled(false);
        btnExcluirAssinatura.setEnabled(true);

        // Mirrors acaoBtnExcluirAssinatura: for the final point a signature is what enables
        // Concluir again.
        if (ponto.isPontoFinal()) {
            btnConcluir.setEnabled(true);
        }
    }

    /**
     * Unlike the signature, the routine-sheet image is saved on the ponto right away, so it
     * survives leaving the screen and inflateLayout can reload it.
     */
    private void onFolhaRotina(String arquivo) {
        if (arquivo == null) {
            return;
        }

        arquivoFotoRotina64 = ImgUtils.converteImgToBase64(arquivo);
        Bitmap bitmap = ImgUtils.converteImgBase64ToBitmap(arquivoFotoRotina64);
        imgFolhaRotina.setImageBitmap(bitmap);

        ponto.setFolhaRotina(arquivoFotoRotina64);
        PontoModel.atualizar(getApplicationContext(), ponto);

        // The temporary file is deleted only after the base64 copy is stored, so the image is kept
        // in the database.
        ImgUtils.deletarImagem(arquivo);
        btnFotoFolhaRotina.setEnabled(false);
        btnExcluirFotoFolhaRotina.setEnabled(true);
    }

    private void onBarCode(int origem, String conteudo) {
        // BARCODE
        if (conteudo == null) return;

        if (origem == 1) editAwb.setText(conteudo);
    }

    /**
     * Saves the comment photo on a worker thread in two forms: part rows for sending and one full
     * copy that conferirFotoComentario uses for the preview.
     */
    private void onFotoComentario(String arquivo) {
        if (arquivo == null) {
            return;
        }

        mOnLoading("Estamos salvando sua foto!");

        Thread thread = new Thread(() -> {
            String foto64 = ImgUtils.converteImgToBase64(arquivo);
            // Here the part count comes from dividirImagens itself, so each row's partes field is
            // the real array length rather than PARTES_FOTO.
            String[] arquivoDividido = ImgUtils.dividirImagens(foto64);
            int partes = arquivoDividido.length;
            // The key is derived from the stop's idSol and idMov; it tags every part, the full
            // copy and the ponto, and acaoBtnExcluirFotoComentario deletes by it.
            String operacaoMobile = FotoParte.operacaoMobileBySol(ponto.getIdSol(), ponto.getIdMov());

            for (int i = 0; i < partes; i++) {
                FotoParte fotoParte = new FotoParte();
                fotoParte.setIdMov(ponto.getIdMov());
                fotoParte.setIdSolObjeto(ponto.getIdSol());
                fotoParte.setIdRotaPonto(ponto.getIdRotaPonto());
                fotoParte.setTipoFoto(2);
                fotoParte.setParte(i + 1);
                fotoParte.setPartes(partes);
                fotoParte.setTamanho(arquivoDividido[i].length());
                fotoParte.setFoto(arquivoDividido[i]);
                fotoParte.setOperacaoMobile(operacaoMobile);
                fotoParte.setSituacao(1);
                FotoModel.inserir(getApplicationContext(), fotoParte);
            }

            // Linking the key to the ponto makes conferirComentario require comment text from now
            // on.
            ponto.setOperacaoMobileComentario(operacaoMobile);
            PontoModel.atualizar(getApplicationContext(), ponto);

            FotoCompleta fotoCompleta = new FotoCompleta();
            fotoCompleta.setFoto(foto64);
            fotoCompleta.setIdMov(ponto.getIdMov());
            fotoCompleta.setIdSolObjeto(ponto.getIdSol());
            fotoCompleta.setOperacaoMobile(operacaoMobile);
            fotoCompleta.setTipoFoto(2);
            FotoCompletaModel.insere(getApplicationContext(), fotoCompleta);

            runOnUiThread(() -> {
                Bitmap bitmap = ImgUtils.converteImgBase64ToBitmap(foto64);
                liberarFotoComentario(bitmap, false);
            });

            runOnUiThread(this::closeLoading);
        });

        thread.start();
    }

    private void mOnLoading(String msg) {
        openLoading(this, msg);
    }

    /**
     * Rebuilds the comment-photo preview from the stored full copy; with no link, or no copy found
     * for the link, it shows the empty state.
     */
    private void conferirFotoComentario() {
        if (ponto != null && !ponto.getOperacaoMobileComentario().equals("")) {
            boolean limpar = true;
            Bitmap foto = null;

            FotoCompleta fotoCompleta = FotoCompletaModel.getImagemByOperacaoMobile(getApplicationContext(), ponto.getOperacaoMobileComentario());

            if (fotoCompleta != null) {
                limpar = false;
                foto = ImgUtils.converteImgBase64ToBitmap(fotoCompleta.getFoto());
            }

            liberarFotoComentario(foto, limpar);
        } else {
            liberarFotoComentario(null, true);
        }
    }

    /**
     * Keeps the take and delete buttons mutually exclusive: a null bitmap or limpar = true shows
     * the placeholder with only take enabled, otherwise only delete is enabled.
     */
    private void liberarFotoComentario(Bitmap foto, boolean limpar) {
        if (foto == null || limpar) {
            imgFotoComentario.setImageResource(R.mipmap.ic_launcher);
            btnFotoComentario.setEnabled(true);
            btnExcluirFotoComentario.setEnabled(false);
        } else {
            imgFotoComentario.setImageBitmap(foto);
            btnFotoComentario.setEnabled(false);
            btnExcluirFotoComentario.setEnabled(true);
        }
    }

    /**
     * Sums two countItensPrevisto results on each side; when the totals match the privado coleta
     * is finished, otherwise the progress dialog is closed and a confirmation dialog is shown
     * instead of saving.
     */
    private void conferirFinalizacaoPrivadoHub() {
        int totalAdicionado = 0;
        int totalColetado = 0;

        totalAdicionado += ObjetoModel.countItensPrevisto(getApplicationContext(), ponto, 1, 0);
        totalAdicionado += ObjetoModel.countItensPrevisto(getApplicationContext(), ponto, 2, 0);

        totalColetado += ObjetoModel.countItensPrevisto(getApplicationContext(), ponto, 10, 1, 0, false);
        totalColetado += ObjetoModel.countItensPrevisto(getApplicationContext(), ponto, 10, 2, 0, false);

        if (totalAdicionado == totalColetado) {
            finalizaPrivado();
        } else {
            closeProgressDialog();
            ConfirmaFinalizacaoPrivadoDialogFragment dialogFragment = new ConfirmaFinalizacaoPrivadoDialogFragment();
            dialogFragment.show(getSupportFragmentManager(), "Confirmar Finalização");
        }
    }

    /**
     * A privado stop with no object at the needed situação (10 for coleta, 20 for entrega) can be
     * finished only when an ocorrência is registered.
     */
    private int conferirPrivadoEntregaColeta() {
        if (ponto.isColeta()) {
            int coletados = ObjetoModel.countObjetoByPontoAndSituacao(getApplicationContext(), ponto, 10);

            if (coletados == 0 && ponto.getIdOcorrencia() == 0) {
                msg("Nenhum objeto coletado. É necessário registrar uma ocorrência.");
                return 1;
            }
        } else {
            int entregues = ObjetoModel.countObjetoByPontoAndSituacao(getApplicationContext(), ponto, 20);

            if (entregues == 0 && ponto.getIdOcorrencia() == 0) {
                msg("Nenhum objeto entregue. É necessário registrar uma ocorrência.");
                return 1;
            }
        }

        return 0;
    }

    /**
     * With semLeitura = 1 this passes at once; otherwise it fails only when there are no delivered
     * objects, no unlabelled objects for the idMov and no ocorrência.
     */
    private int conferirEntregaPontoFinal() {
        if (semLeitura == 0) {
            int entregues = ObjetoModel.countObjetoByPontoAndSituacao(getApplicationContext(), ponto, 20);
            int entregaSemEtiqueta = ObjetoModel.countObjetoSemEtiquetaByIdMov(getApplicationContext(), ponto.getIdMov());

            if (entregaSemEtiqueta == 0 && entregues == 0 && ponto.getIdOcorrencia() == 0) {
                msg("Nenhum objeto entregue. É necessário registrar uma ocorrência.");
                return 1;
            }
        }

        return 0;
    }

    /**
     * Counts objects of type 2 at situação 10; zero of them passes only when an ocorrência id is
     * set.
     */
    private int conferirColetas() {
        int coletados = ObjetoModel.countObjetoByPontoTipoSituacao(getApplicationContext(), ponto, 2, 10);

        if (coletados == 0 && ponto.getIdOcorrencia() == 0) {
            msg("Nenhum objeto coletado. É necessário registrar uma ocorrência.");
            return 1;
        }
        return 0;
    }

    private int conferirEntregas() {
        int entregues = ObjetoModel.countObjetoByPontoAndSituacao(getApplicationContext(), ponto, 20);

        // For tipoPonto 9 unlabelled objects for the idMov also count, so one unlabelled object
        // with no delivered ones still passes.
        if (ponto.getTipoPonto() == 9) {
            int entregaSemEtiqueta = ObjetoModel.countObjetoSemEtiquetaByIdMov(getApplicationContext(), ponto.getIdMov());

            if (entregues == 0 && entregaSemEtiqueta == 0 && ponto.getIdOcorrencia() == 0) {
                msg("Nenhum objeto entregue. É necessário registrar uma ocorrência.");
                return 1;
            }
        } else {
            if (entregues == 0 && ponto.getIdOcorrencia() == 0) {
                msg("Nenhum objeto entregue. É necessário registrar uma ocorrência.");
                return 1;
            }
        }

        return 0;
    }

    private int conferirAssinatura() {
        if (arquivo64.equals("")) {
            msg("Assinatura Obrigatório.");
            return 1;
        }
        return 0;
    }

    private int conferirNome() {
        String nome = editNome.getText().toString();

        if (nome.equals("")) {
            editNome.setError("Campo obrigatório");
            return 1;
        }
        return 0;
    }

    /**
     * A comment is required only when a comment photo is linked: empty text with no photo returns
     * 0, empty text with a photo returns 1.
     */
    private int conferirComentario() {
        String comentario = editComentario.getText().toString();
        boolean possuiFoto = !ponto.getOperacaoMobileComentario().equals("");
        if (comentario.equals("") && possuiFoto) {
            editComentario.setError("Campo Obrigatório (Quando possuir foto)");
            return 1;
        }
        return 0;
    }

    private int conferirOdometro() {
        String odometro = editOdometro.getText().toString().trim();

        // Equal readings pass: with an initial 1500, a final 1500 is accepted and 1499 is
        // rejected.
        if (odometro.trim().equals("")) {
            editOdometro.setError("Campo Obrigatório");
            return 1;
        } else if (Integer.parseInt(odometro) < Integer.parseInt(sp.getOdometroInicial())) {
            editOdometro.setError("Odometro final não pode ser menor que odometro inicial");
            return 1;
        }

        return 0;
    }

    /**
     * Fails only for a final point with the routine-sheet preference at 1, a stop that is apoio or
     * público, and no photo held.
     */
    private int conferirFolhaRotina() {
        if (!ponto.isPontoFinal())
            return 0;

        if (sp.getFolhaRotina() != 1)
            return 0;

        if ((ponto.isApoio() || ponto.isPublico()) && arquivoFotoRotina64.equals("")) {
            msg("Não é possível finalizar. Folha de rotina obrigatória");
            return 1;
        }
        return 0;
    }

    /**
     * Stores the signature as one AssinaturaPonto row per piece, numbered from 1, each with its
     * own length and the shared operation key, for later reassembly.
     */
    private void dividirAssinatura(String operacaoMobile) {
        String[] arquivoDividido = ImgUtils.dividirImagens(ponto.getAssinatura(), PARTES_FOTO);
        for (int i = 0; i < arquivoDividido.length; i++) {
            AssinaturaPonto assinaturaPonto = new AssinaturaPonto();
            assinaturaPonto.setIdMov(ponto.getIdMov());
            assinaturaPonto.setIdPonto(ponto.get_id());
            assinaturaPonto.setIdSol(ponto.getIdSol());
            assinaturaPonto.setIdRotaPonto(ponto.getIdRotaPonto());
            assinaturaPonto.setParte(i + 1);
            // Records PARTES_FOTO as the total, not arquivoDividido.length, so the stored count is
            // always 10.
            assinaturaPonto.setPartes(PARTES_FOTO);
            assinaturaPonto.setTamanho(arquivoDividido[i].length());
            assinaturaPonto.setAssinatura(arquivoDividido[i]);
            assinaturaPonto.setOperacaoMobile(operacaoMobile);
            assinaturaPonto.setSituacao(1);

            AssinaturaPontoModel.inserir(getApplicationContext(), assinaturaPonto);
        }
    }
}
