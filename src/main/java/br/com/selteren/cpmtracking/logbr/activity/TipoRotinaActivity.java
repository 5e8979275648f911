/*
 * Shows the actions for one point (Ponto) and runs the steps that close it. onCreate reads the
 * point from the intent and the routine flags from SharedUtils, and onResume reloads the point and
 * the supply counts on a worker thread. The finish buttons check the rules in
 * conferirFimAtendimento off the UI thread. acaoFinalizar then validates the forms, and finalizar
 * starts location updates and schedules FinalizaTask 6 seconds later, which updates objects and
 * the point, releases data for sync and finishes. ponto, semLeitura and the supply counters are
 * shared between those threads and the UI thread.
 */
package br.com.selteren.cpmtracking.logbr.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivityGps;
import br.com.selteren.cpmtracking.logbr.activity.insumo.EntregaInsumoActivity;
import br.com.selteren.cpmtracking.logbr.activity.operacoes.AtribuiItemCaixaPublico;
import br.com.selteren.cpmtracking.logbr.assistant.validacao.TipoRotinaUtils;
import br.com.selteren.cpmtracking.logbr.db.bean.HistoricoLocalizacao;
import br.com.selteren.cpmtracking.logbr.db.bean.ObjetoInsumo;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.Foto.FotoModel;
import br.com.selteren.cpmtracking.logbr.db.model.caixaPublico.CaixaPublicoModel;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.assinatura.AssinaturaEntregaInsumoModel;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.insumos.ObjetoInsumoModel;
import br.com.selteren.cpmtracking.logbr.db.model.objetos.ObjetoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.assinatura.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.folhaRotina.FolhaRotinaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.ui.dialog.MsgDialog;
import br.com.selteren.cpmtracking.logbr.ui.dialog.OdoFimDialog;
import br.com.selteren.cpmtracking.logbr.ui.dialog.PerguntaDialog;
import br.com.selteren.cpmtracking.logbr.utils.GpsUtils;
import br.com.selteren.cpmtracking.logbr.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.logbr.utils.PontosUtils;
import br.com.selteren.cpmtracking.logbr.utils.ServiceUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class TipoRotinaActivity extends BaseActivityGps {

    /**
     * Starts as the intent extra and is replaced by the database copy on every resume;
     * FinalizaTask, the odometer dialog and onLocationChanged change it and save it with
     * PontoModel.atualizar.
     */
    private Ponto ponto;
    private SharedUtils sp;
    private int idSol;
    /**
     * idMov comes from shared preferences, not from the point; FinalizaTask compares the two to
     * detect the current movement.
     */
    private int idMov;
    /**
     * Read again from SharedUtils on every resume; the value 1 lets in-transit objects be marked
     * for delivery, and 0 turns on the pending biological object check on the final point.
     */
    private int semLeitura;
    /**
     * Each flag is true only when the stored routine value equals 1; they decide which buttons
     * exist and which checks run.
     */
    private boolean rotinaBiologico;
    private boolean rotinaInsumos;

    /**
     * Set to 1 when the point has a supply signature, otherwise 0.
     */
    private int assingInsumos = 0;
    /**
     * Pending is counted with situation 1 and idSol 0 over the whole movement, delivered with
     * situation 2 for this point's idSol; both stay 0 until the resume thread ends, and always
     * stay 0 when the supply routine is off.
     */
    private int qtdPendenteInsumos = 0;
    private int qtdEntregueInsumos = 0;

    private Button btnMaterialBiologico;
    private Button btnMaterialInsumo;
    private Button btnFinalizarPonto;
    private Button btnFinalizarRota;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tipo_rotina);
        permissao = new PermissaoUtils(this);

        // There is no null check, so the starting intent must carry a "ponto" extra.
        ponto = (Ponto) getIntent().getSerializableExtra("ponto");
        sp = new SharedUtils(getApplicationContext());
        // Taken once from the intent's point and not refreshed when ponto is reloaded.
        idSol = ponto.getIdSol();
        idMov = sp.getIdMov();
        rotinaBiologico = sp.getRotinaBiologico() == 1;
        rotinaInsumos = sp.getRotinaInsumo() == 1;

        instanciarCampos();
        GpsUtils.confereTempo(this, sp.getDtPosicaoCache());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume lets the screen see signatures and deliveries saved by the
        // child activities it opens.
        conferirPonto();
    }

    @Override
    public void onBackPressed() {
        // A point in situation 2 goes back to IndexPonto with the current point and closes this
        // screen; any other situation uses the default back behaviour.
        if (ponto.getSituacao() == 2) {
            Intent in = new Intent(this, IndexPonto.class);
            in.putExtra("ponto", ponto);
            startActivity(in);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void instanciarCampos() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Tipo de Rotina");
        setSupportActionBar(toolbar);

        btnMaterialBiologico = findViewById(R.id.btnMaterialBiologico);
        // A button whose routine is off is removed from the layout (GONE) and gets no listener.
        if (rotinaBiologico) {
            btnMaterialBiologico.setOnClickListener(view -> acaoBtnMaterialBiologico());
            btnMaterialBiologico.setEnabled(true);
        } else {
            btnMaterialBiologico.setVisibility(View.GONE);
        }

        btnMaterialInsumo = findViewById(R.id.btnMaterialInsumo);
        if (rotinaInsumos) {
            btnMaterialInsumo.setOnClickListener(view -> acaoBtnMaterialInsumo());
            btnMaterialInsumo.setEnabled(true);
        } else {
            btnMaterialInsumo.setVisibility(View.GONE);
        }

        btnFinalizarPonto = findViewById(R.id.btnFInalizarPonto);
        btnFinalizarRota = findViewById(R.id.btnFinalizarRota);

        // A final point shows only the finish-route button, any other point only the finish-point
        // button; both paths end in acaoBtnFinalizarRota.
        if (ponto.isPontoFinal()) {
            btnFinalizarRota.setOnClickListener(view -> acaoBtnFinalizarRota());
            btnFinalizarRota.setVisibility(View.VISIBLE);
            btnFinalizarPonto.setVisibility(View.GONE);
        } else {
            btnFinalizarRota.setVisibility(View.GONE);
            btnFinalizarPonto.setOnClickListener(view -> acaoBtnFinalizarPonto());
            btnFinalizarPonto.setVisibility(View.VISIBLE);
        }

    }

    private void acaoBtnMaterialBiologico() {
        // TipoRotinaUtils chooses the activity for this point and box; null means no operation
        // matches.
        Class<?> activity = TipoRotinaUtils.iniciarAtendimento(ponto, sp.getCaixa());
        if (activity != null) {
            Intent in = new Intent(this, activity);
            in.putExtra("ponto", ponto);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
        } else {
            msg("Nenhuma operação encontrada para este ponto.", true);
        }
    }

    private void acaoBtnMaterialInsumo() {
        // A non-empty supply signature means the delivery was already done; confirming runs
        // confirmaRefazerEntregaInsumos, which clears it before reopening.
        if (!ponto.getAssinaturaInsumo().equals("")) {
            PerguntaDialog.newDialog("Atenção!", "Este processo já foi atendido, deseja retomar o atendimento?<br><br>A assinatura deverá ser coletada novamente!", this::confirmaRefazerEntregaInsumos).show(getSupportFragmentManager(), "alert_pergunta");
        } else {
            openInsumos();
        }
    }

    private void acaoBtnFinalizarPonto() {
        // Disabled while the database counts run on the worker thread, so repeated taps start no
        // extra threads.
        btnFinalizarPonto.setEnabled(false);
        new Thread(() -> {
            // For a delivery point that is not final and has a customer, finishing is blocked when
            // it is the customer's last point and labels remain. Example: 1 point and 3 labels
            // shows "(3)" and returns without finishing.
            if (ponto.isEntrega() && !ponto.isPontoFinal()) {
                if (ponto.possuiCliente()) {
                    int qtdPontosCliente = PontoModel.countPontosByClientesAndSituacao(getApplicationContext(), ponto.getIdMov(), ponto.getIdCliente());
                    int qtdEtiquetasCliente = ObjetoModel.countPontosByClientesAndSituacao(getApplicationContext(), ponto.getIdMov(), ponto.getIdCliente());
                    if (qtdPontosCliente == 1 && qtdEtiquetasCliente > 0) {
                        runOnUiThread(() -> {
                            msgDialog("Existem (" + qtdEtiquetasCliente + ") materiais para serem entregue ao cliente <b><i>" + ponto.getCliente() +
                                    "</i></b>." + "<br><br>Último ponto de entrega para este cliente, realize a entrega de todos os materiais!");
                            btnFinalizarPonto.setEnabled(true);
                        });
                        return;
                    }
                }
            }
            // In a supply-only routine with nothing delivered, the user must confirm; confirming
            // calls acaoBtnFinalizarRota.
            if (rotinaInsumos && !rotinaBiologico) {
                if (qtdEntregueInsumos == 0) {
                    runOnUiThread(() -> {
                        PerguntaDialog.newDialog("Atenção!", "Não foi entregue nenhum Insumo, deseja finalizar o ponto?", this::acaoBtnFinalizarRota).show(getSupportFragmentManager(), "alert_pergunta");
                    });
                } else {
                    runOnUiThread(this::acaoBtnFinalizarRota);
                }
            } else {
                runOnUiThread(this::acaoBtnFinalizarRota);
            }
            // This is posted right after the dialog or action, so the button comes back on before
            // the user answers.
            runOnUiThread(() -> btnFinalizarPonto.setEnabled(true));
        }).start();
    }

    private void acaoBtnFinalizarRota() {
        btnFinalizarRota.setEnabled(false);
        new Thread(() -> {
            // conferirFimAtendimento shows its own messages, so a false result only has to turn
            // both buttons back on.
            if (conferirFimAtendimento()) {
                runOnUiThread(this::acaoFinalizar);
            } else {
                runOnUiThread(() -> {
                    btnFinalizarRota.setEnabled(true);
                    btnFinalizarPonto.setEnabled(true);
                });
            }
        }).start();
    }

    private void conferirPonto(){
        // The loading dialog is closed at the end of the worker thread, after the counts are set.
        openLoading(this, "Atualizando Informações do Ponto!");
        new Thread( () -> {
            Context ctx = getApplicationContext();
            semLeitura = sp.getSemLeitura();
            // Replaces the point with the row loaded by its local _id, so fields changed by other
            // screens are current.
            ponto = PontoModel.getPontoById(this.getApplicationContext(), ponto.get_id());
            if (rotinaInsumos) {
                qtdPendenteInsumos = ObjetoInsumoModel.countInsumosBySituacaoAndIdSolAndIdMov(ctx, 1, 0, idMov);
                qtdEntregueInsumos = ObjetoInsumoModel.countInsumosBySituacaoAndIdSolAndIdMov(ctx, 2, idSol, idMov);
                assingInsumos = !ponto.getAssinaturaInsumo().equals("") ? 1 : 0;
                // With no pending and no delivered supplies the supply button is hidden; nothing
                // in this class shows it again.
                if (qtdPendenteInsumos == 0 && qtdEntregueInsumos == 0){
                    runOnUiThread( () -> btnMaterialInsumo.setVisibility(View.GONE));
                }
            }
            runOnUiThread(this::closeLoading);
        }).start();
    }

    /**
     * Runs on a worker thread and returns false at the first failed rule, after posting a dialog.
     * Example: a non-final point in a supply-only routine with 0 pending and an empty final
     * odometer opens the odometer dialog; once it is saved, the next tap gets past this rule.
     */
    private boolean conferirFimAtendimento() {
        if (rotinaInsumos) {

            if (ponto.isPontoFinal() && qtdPendenteInsumos > 0) {
                msgDialog("É necessário entregar todos os insumos pendentes.");
                return false;
            }

            if (!rotinaBiologico && (qtdPendenteInsumos == 0) && ponto.getOdometroFinal().equals("")) {
                runOnUiThread(this::alertaConfirmarOdometroFinal);
                return false;
            }

            // Delivered supplies need the receiver's signature before the point can close.
            if (ponto.getAssinaturaInsumo().equals("") && qtdEntregueInsumos > 0) {
                msgDialog("Foi realizado a entrega de " + qtdEntregueInsumos + " insumo(s), você precisa coletar a assinatura do responsável.");
                return false;
            }
        }

        if (ponto.isPontoFinal()) {
            // On a final biological point without scanning (semLeitura 0), any object in situation
            // 10 in this movement blocks finishing.
            if (rotinaBiologico && (semLeitura == 0)
                    && (ObjetoModel.countObjetoComEtiquetaBySituacao(getApplicationContext(), 10, idMov) > 0)) {
                msgDialog("É necessário entergar todos os objetos coletados que estão pendentes.");
                return false;
            }
            if (qtdPendenteInsumos > 0) {
                msgDialog("É necessário entregar todos os insumos coletados que estão pendentes.");
                return false;
            }
        }
        return true;
    }

    /**
     * Both buttons stay disabled while the worker thread checks the forms.
     */
    private void acaoFinalizar() {
        btnFinalizarPonto.setEnabled(false);
        btnFinalizarRota.setEnabled(false);

        new Thread( () -> {
            // A biological routine must pass the TipoRotinaUtils form checks first; other routines
            // go straight to finalizar.
            if (rotinaBiologico) {
                boolean alerta = false;
                TipoRotinaUtils utils = new TipoRotinaUtils(this, sp.getFolhaRotina(), semLeitura);

                // Errors on support or public points are shown with an OK that does not finish;
                // with no error, the confirmation dialog is shown, and its OK calls finalizar.
                if (ponto.isApoio() || ponto.isPublico() || ponto.isPublicoCaixa()) {
                    utils.checarFormulario(ponto);
                    if (utils.getErro() > 0) {
                        runOnUiThread( () -> alertaParaAvisos(utils.getMsg(), false));
                    } else {
                        alerta = true;
                    }
                } else if (ponto.isPrivado() || ponto.isHub()) {
                    utils.checarFormularioPrivado(ponto);
                    if (utils.openDialogPrivado()) {
                        // A private or hub point may open the occurrence dialog instead, with 1
                        // for delivery points and 2 otherwise. Point types outside these branches
                        // leave alerta false, so no dialog is shown.
                        runOnUiThread( () -> MsgDialog.showOcorrenciaPrivadoEHub(this, ponto, (ponto.getEntrega() != 1 ? 2 : 1)));
                    } else if (utils.getErro() > 0) {
                        runOnUiThread( () -> alertaParaAvisos(utils.getMsg(), false));
                    } else {
                        alerta = true;
                    }
                }

                if (alerta) {
                    runOnUiThread( () -> alertaParaAvisos("Tem certeza que deseja finalizar o atendimento?", true));
                }
            } else {
                runOnUiThread( () -> finalizar(ponto.isPontoFinal()));
            }

            runOnUiThread( () -> {
                btnFinalizarPonto.setEnabled(true);
                btnFinalizarRota.setEnabled(true);
            });
        }).start();
    }

    /**
     * Without location permission nothing happens. The 6000 ms delay lets location updates reach
     * onLocationChanged, which saves the end coordinates, before FinalizaTask reads them.
     */
    private void finalizar(boolean finalizarRota) {
        if (permissao.confereLocalizacao()) {
            progressDialog(this, "Sincronizando dados, aguarde até o fim do processo.");
            startLocation();
            timerGps = new Timer();
            timerGps.schedule(new FinalizaTask(finalizarRota), 6000L);
        }
    }




    /**
     * Runs on the Timer thread, so its database work, closeProgressDialog and startActivity are
     * called off the UI thread.
     */
    private class FinalizaTask extends TimerTask {
        private final boolean finalizarRota;

        public FinalizaTask(boolean finalizarRota){
            this.finalizarRota = finalizarRota;
        }

        @Override
        public void run() {
            // The task runs once; cancelling stops the timer thread.
            timerGps.cancel();

            if (finalizarRota) {
                finalizarRota();
            } else {
                finalizarPonto();
            }

            // Atualização de posição
            if (ponto.getOrdemExecucao() == 0) {
                ponto.setOrdemExecucao(sp.getNovaOrdemExecucao());
            }

            // Atualização de Situação
            if (sp.getRotinaBiologico() == 1) {
                // In a biological routine, operation 5 with collection gets situation 3 and every
                // other point 5; other routines also stamp the end time.
                if (ponto.getTipoOperacao() == 5 && ponto.getColeta() == 1) {
                    ponto.setSituacao(3);
                } else {
                    ponto.setSituacao(5);
                }
            } else {
                ponto.setHorarioFim(Utils.getDataHoraAtual("ddMMyyyyHHmmss"));
                ponto.setSituacao(5);
            }

            // Atualização de Coordenadas
            if (ponto.getLatitudeFim() == null || ponto.getLongitudeFim() == null ||
                    ponto.getLatitudeFim().equals("") || ponto.getLongitudeFim().equals("")) {
                ponto.setLatitudeFim(sp.getLatCache());
                ponto.setLongitudeFim(sp.getLonCache());
                ponto.setDtPosicaoCacheFim(sp.getDtPosicaoCache());
            }

            // Collection at a type 5 point of operation 5 is saved and sent to
            // AtribuiItemCaixaPublico without releasing its data for sync.
            if ((ponto.getTipoOperacao() == 5 && ponto.getTipoPonto() == 5) && ponto.getColeta() == 1) {
                PontoModel.atualizar(getApplicationContext(), ponto);

                closeProgressDialog();

                startActivity(new Intent(TipoRotinaActivity.this, AtribuiItemCaixaPublico.class).putExtra("ponto", ponto));

            } else {
                // A point is redone only when no point with the negated idSol exists (idSol 120
                // looks up -120), it is not type 9 and it was not redone before.
                if (PontoModel.getPontoByIdSol(getApplicationContext(), ponto.getIdSol() * -1) == null && ponto.getTipoPonto() != 9 && ponto.getRefeito() == 0) {
                    PontosUtils.refazerPonto(getApplicationContext(), ponto);
                }

                // A type 9 point in the current movement ends the route: location history is
                // updated, the jobs are checked and the route is closed in preferences.
                if (idMov == ponto.getIdMov() && ponto.getTipoPonto() == 9) {
                    SharedUtils sps = new SharedUtils(getApplicationContext());
                    HistoricoLocalizacao h = new HistoricoLocalizacao();
                    h.updateHistorico(getApplicationContext(), "idMov = " + sps.getIdMovHist());
                    ServiceUtils.verificarTodosJobs(getApplicationContext());
                    sps.finalizarRota();
                }

                // Libera dados para sincronia
                FotoModel.atualizarFotosParaTransmitir(getApplicationContext(), ponto, 1, 2);

                AssinaturaPontoModel.atualizarAssinaturaParaTransmitir(getApplicationContext(), ponto, 1, 2);

                AssinaturaEntregaInsumoModel.permitirSincronia(getApplicationContext(), ponto.getIdSol());

                FolhaRotinaPontoModel.permitirSincronia(getApplicationContext(), ponto.getIdSol());

                // The point is marked with 100 before it is saved, then the jobs are checked so
                // sync can pick it up.
                ponto.setSincronizar(100);

                // Atualiza o ponto para sincronizar
                PontoModel.atualizar(getApplicationContext(), ponto);

                ServiceUtils.verificarTodosJobs(getApplicationContext());

                closeProgressDialog();
            }
            // Both branches close this screen.
            finish();
        }
    }

    private void finalizarPonto() {
        // Operations 2 and 4 need extra work: collection stamps the end time and clears the cached
        // position times.
        if (ponto.getTipoOperacao() == 2 || ponto.getTipoOperacao() == 4) {
            if (ponto.getColeta() == 1) {
                String horaFim = Utils.getDataHoraAtual("ddMMyyyyHHmmss");
                ponto.setHorarioFim(horaFim);
                ponto.setDtPosicaoCacheInicio("");
                ponto.setDtPosicaoCacheFim("");
            }

            if (ponto.getTipoOperacao() == 2) {
                // For operation 2, the boxes that hold items are found first and passed to the
                // delete of situation 10 boxes with "-1".
                String strCaixa = ObjetoModel.verificarCaixasComItens(getApplicationContext(), ponto);
                ObjetoModel.deletarTodasCaixasFakeByStrCaixaComItens(getApplicationContext(), ponto, 10, "-1", strCaixa);
            }

            // Local type 5 without scanning moves its objects from 10 to 20 with the current time.
            if (ponto.getTipoLocal() == 5 && semLeitura == 1) {
                ObjetoModel.atualizarObjetoParaEntrega(getApplicationContext(), ponto, 10, 20, Utils.getDataHoraAtual("ddMMyyyyHHmmss"));
            }
        }

        // Atualiza o status da etiqueta
        if (ponto.getColeta() == 1) {
            ObjetoModel.atualizarObjetoByPonto(getApplicationContext(), ponto, 10, 10);
        } else {
            ObjetoModel.atualizarObjetoByPonto(getApplicationContext(), ponto, 20, 20);
        }

        // Atualizar contadores
        if (ponto.getRefeito() == 0) {
            sp.atualizarContador(0, 1, 1, ponto.getIdOcorrencia());
        }
    }

    private void finalizarRota() {
        // Atualiza o status da etiqueta
        ObjetoModel.atualizarObjetoByPonto(getApplicationContext(), ponto, 20, 20);
        ObjetoModel.atualizarObjetoSemEtiquetaByPonto(getApplicationContext(), ponto, 10, 20, Utils.getDataHoraAtual("ddMMyyyyHHmmss"));

        // Etiquetas em transito ficam finalizadas
        if (semLeitura == 1 && (ponto.getTipoLocal() == 5 || ponto.getTipoPonto() == 9)) {
            ObjetoModel.atualizarObjetoParaEntrega(getApplicationContext(), ponto, 10, 20, Utils.getDataHoraAtual("ddMMyyyyHHmmss"));
        }
        // Remove os pontos com situação -1 e as caixas públicas
        PontoModel.deletarBySituacao(getApplicationContext(), -1);
        CaixaPublicoModel.deletarTodos(getApplicationContext());
    }

    // ==============================================================================================
    // Metodos privados
    // ==============================================================================================

    private void alertaParaAvisos(String mensagem, boolean finalizarPonto) {
        // The same dialog shows errors (finalizarPonto false: OK only closes it) and the final
        // confirmation (true: OK calls finalizar).
        PerguntaDialog.newDialogBtnConfirma("Atenção!", mensagem, "Ok", () -> {
            if (finalizarPonto) { finalizar(ponto.isPontoFinal());}
        }).show(getSupportFragmentManager(), "alert_pergunta");
    }

    private void alertaConfirmarOdometroFinal() {
        OdoFimDialog.newDialog( (odometro, erro) -> {
            // A valid reading is saved on the point; an error only shows its message, and the user
            // must tap finish again.
            if (odometro != null) {
                ponto.setOdometroFinal(odometro);
                PontoModel.atualizar(getApplicationContext(), ponto);
            }else{
                msg(erro);
            }
        }).show(getSupportFragmentManager(), "odo_fim_alert");
    }

    // ==============================================================================================
    // Metodos INSUMOS
    // ==============================================================================================
    public void confirmaRefazerEntregaInsumos() {
        ObjetoInsumo insumo = new ObjetoInsumo();
        insumo.setRgRecebe("");
        insumo.setNomeRecebe("");
        insumo.setOperacaoMobile("");
        ObjetoInsumoModel.atualizarEntregaByidPonto(getApplicationContext(), insumo, ponto.getIdPonto(), ponto.getIdMov());
        PontoModel.removerAssinaturaDoPonto(getApplicationContext(), ponto);
        AssinaturaEntregaInsumoModel.deletarByIdPonto(getApplicationContext(), ponto.getIdPonto());
        openInsumos();
    }

    private void openInsumos() {
        Intent in = new Intent(getApplicationContext(), EntregaInsumoActivity.class);
        in.putExtra("ponto", ponto);
        // semLeitura is passed on so the supply screen uses the same scanning mode.
        in.putExtra("semLeitura", semLeitura);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(in);
    }

    private void msgDialog(String mensagem) {
        // Posts to the UI thread, so it can be called from the worker threads that run the checks.
        runOnUiThread(() -> MsgDialog.show(this, "Atenção!", mensagem));
    }

    // ==============================================================================================
    // METODOS SOBRESCRITOS
    // ==============================================================================================


    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        // The base class fills latitude and longitude first; only non-empty values become the end
        // coordinates, saved at once so FinalizaTask sees them.
        if (!latitude.equals("") && !longitude.equals("")) {
            ponto.setLatitudeFim(latitude);
            ponto.setLongitudeFim(longitude);
            PontoModel.atualizar(this, ponto);
        }
    }

}
