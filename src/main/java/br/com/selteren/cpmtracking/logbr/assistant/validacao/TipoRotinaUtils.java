/*
 * Validates a route point's (Ponto) form, counting each missing item in erro and appending one
 * HTML line per item to msg. A caller runs checarFormulario or checarFormularioPrivado, each
 * starting with resetar, then reads getErro, getMsg and openDialogPrivado, which reflect only the
 * last check run. The occurrence checks query ObjetoModel and store caixas and malotes, which the
 * box and pouch checks read afterwards. The static iniciarAtendimento separately picks the
 * activity class for a point.
 */
package br.com.selteren.cpmtracking.logbr.assistant.validacao;

import android.app.Activity;
import android.content.Context;

import br.com.selteren.cpmtracking.logbr.activity.operacoes.Coleta;
import br.com.selteren.cpmtracking.logbr.activity.operacoes.ColetaCaixa;
import br.com.selteren.cpmtracking.logbr.activity.operacoes.Entrega;
import br.com.selteren.cpmtracking.logbr.activity.operacoes.IndexPrivado;
import br.com.selteren.cpmtracking.logbr.activity.operacoes.IndexPrivadoHub;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.objetos.ObjetoModel;

public class TipoRotinaUtils {
    private final Context context;
    /**
     * privado is recomputed by resetar from the point; openDialogPrivado is set only by the
     * occurrence checks, and only for operation types 2 and 4.
     */
    private boolean privado, openDialogPrivado;
    /**
     * folhaRotina must equal 1 for the folha rotina check to apply. When semLeitura is 0, the
     * delivery check counts with 20 and applies its occurrence rule; any other value counts
     * objects with 10 and skips that rule.
     */
    private int folhaRotina = 0, semLeitura;
    private String msg;
    private int erro, caixas, malotes;
    private Ponto ponto;

    public TipoRotinaUtils(Activity activity, int parFolhaRotina, int parSemLeitura) {
        context = activity.getApplicationContext();
        folhaRotina = parFolhaRotina;
        semLeitura = parSemLeitura;
    }

    /**
     * When a type-2 or type-4 occurrence check sets openDialogPrivado, the method returns at once.
     * The box, pouch, name and signature checks are skipped, so erro holds only what was counted
     * before.
     */
    public void checarFormularioPrivado(Ponto parPonto) {
        resetar(parPonto);
        if (ponto.getColeta() == 1) {
            confereOcorrenciaParaColeta();
            if (openDialogPrivado) {
                return;
            }
            // Must follow the occurrence check, which fills caixas and malotes from ObjetoModel;
            // for other operation types they stay 0 and these two checks add nothing.
            confereCaixa();
            confereMalote();
        }
        if (ponto.getEntrega() == 1) {
            confereOcorrenciaParaEntrega();
            if (openDialogPrivado) {
                return;
            }

            if (ponto.getTipoPonto() == 9) {
                confereOdometroFinal();
            }
        }


        // With boxes present and an empty name, both confereCaixa and confereNome count it. For a
        // private point, erro rises by 2, with lines Nome (Caixas) and Nome (Caixa - Obrigatório).
        confereNome();
        confereAssinatura();
    }

    /**
     * Runs every applicable check with no early return; openDialogPrivado may still end up true
     * and is left for the caller to read.
     */
    public void checarFormulario(Ponto parPonto) {
        resetar(parPonto);

        if (ponto.getTipoPonto() == 9) {
            confereOdometroFinal();
            confereFolhaRotina();
        }

        confereNome();
        confereAssinatura();

        if (ponto.getColeta() == 1) {
            confereOcorrenciaParaColeta();
        }
        if (ponto.getEntrega() == 1) {
            confereOcorrenciaParaEntrega();
        }
    }

    private void confereNome() {
        if (ponto.getNome().equals("")) {
            this.erro++;
            msg += "<br>• Nome";
            if (privado) {
                msg += " (Caixa - Obrigatório)";
            }
        }
    }

    private void confereAssinatura() {
        if (ponto.getAssinatura().equals("")) {
            this.erro++;
            msg += "<br>• Assinatura";
            if (privado) {
                msg += " (Caixa - Obrigatório)";
            }
        }
    }

    private void confereOdometroFinal() {
        if (ponto.getOdometroFinal().equals("")) {
            this.erro++;
            msg += "<br>• Odômetro";
        }
    }

    private void confereFolhaRotina() {
        int tipoOperacao = ponto.getTipoOperacao();
        // The sheet is required only for operation types 1 or 3, and only when the constructor
        // flag folhaRotina is 1.
        if (tipoOperacao == 1 || tipoOperacao == 3) {
            if (folhaRotina == 1) {
                if (ponto.getFolhaRotina().equals("")) {
                    this.erro++;
                    msg += "<br>• Folha rotina";
                }
            }
        }
    }


    private void confereOcorrencia() {
        this.erro++;
        msg += "<br>• Ocorrência";
    }

    private void confereOcorrenciaParaColeta() {
        int tipoOperacao = ponto.getTipoOperacao();
        int countObjetoByPontoAndSituacao = 0;

        if (tipoOperacao == 2 || tipoOperacao == 4) {
            // Last argument 1 counts caixas and 2 counts malotes; here only the box count decides
            // the dialog.
            caixas = ObjetoModel.countCaixasByPontoAndTipoItemPrivado(context, ponto, 10, 1);
            malotes = ObjetoModel.countCaixasByPontoAndTipoItemPrivado(context, ponto, 10, 2);
            openDialogPrivado = caixas == 0 && ponto.getIdOcorrencia() == 0;
        }

        countObjetoByPontoAndSituacao = ObjetoModel.countObjetoByPontoAndSituacao(context, ponto, 10);

        // Example: idOcorrencia 0 and no objects counted with 10 gives one Ocorrência error;
        // either a chosen occurrence or one counted object clears it.
        if (ponto.getIdOcorrencia() == 0 && (countObjetoByPontoAndSituacao == 0)) {
            confereOcorrencia();
        }
    }

    private void confereOcorrenciaParaEntrega() {
        int tipoOperacao = ponto.getTipoOperacao();
        int countObjetoByPontoAndSituacao = 0;

        if (tipoOperacao == 2 || tipoOperacao == 4) {
            // With semLeitura 0, boxes and pouches are counted with 20; otherwise objects are
            // counted with 10.
            if (semLeitura == 0) {
                caixas = ObjetoModel.countCaixasByPontoAndTipoItemPrivado(context, ponto, 20, 1);
                malotes = ObjetoModel.countCaixasByPontoAndTipoItemPrivado(context, ponto, 20, 2);
            } else {
                caixas = ObjetoModel.countObjetosByPontoAndTipoItemPrivado(context, ponto, 10, 1);
                malotes = ObjetoModel.countObjetosByPontoAndTipoItemPrivado(context, ponto, 10, 2);
            }
            // Unlike collection, delivery opens the dialog only when both boxes and pouches are 0.
            openDialogPrivado = caixas == 0 && malotes == 0 && ponto.getIdOcorrencia() == 0;
        }

        if (semLeitura == 0) {
            countObjetoByPontoAndSituacao = ObjetoModel.countObjetoByPontoAndSituacao(context, ponto, 20);
            // Type-9 points also require zero objects without label for the movement before an
            // occurrence is demanded.
            if (ponto.getTipoPonto() == 9) {
                int countObjetoSemEtiquetaByIdMov = ObjetoModel.countObjetoSemEtiquetaByIdMov(context, ponto.getIdMov());
                if (countObjetoByPontoAndSituacao == 0 && countObjetoSemEtiquetaByIdMov == 0 && ponto.getIdOcorrencia() == 0) {
                    confereOcorrencia();
                }
            } else if (countObjetoByPontoAndSituacao == 0 && ponto.getIdOcorrencia() == 0) {
                confereOcorrencia();
            }
        }
    }

    private void confereCaixa() {
        if (caixas > 0) {
            if (ponto.getNome().equals("")) {
                erro++;
                msg += "<br>• Nome (Caixas)";
            }
            if (ponto.getAssinatura().equals("")) {
                erro++;
                msg += "<br>• Assinatura (Caixas)";
            }
        }
    }

    private void confereMalote() {
        if (malotes > 0 && ponto.getColeta() == 1) {
            if (ponto.getNomeMalote().equals("")) {
                erro++;
                msg += "<br>• Nome (Malotes)";
            }
            if (ponto.getAssinaturaMalote().equals("") && ponto.getColeta() == 1) {
                erro++;
                msg += "<br>• Assinatura (Malotes)";
            }
        }
    }

    /**
     * Clears all per-check state so one instance can be reused. msg always starts with the header,
     * so a non-empty message alone does not mean errors; use getErro.
     */
    private void resetar(Ponto parPonto) {
        ponto = parPonto;
        privado = ponto.isPrivado() || ponto.isHub();
        msg = "O formulário do material biológico não foi preenchido corretamente.<br>";
        erro = 0;
        caixas = 0;
        malotes = 0;
        openDialogPrivado = false;
    }

    public int getErro() {
        return this.erro;
    }

    public String getMsg() {
        return this.msg;
    }

    public boolean openDialogPrivado() {
        return this.openDialogPrivado;
    }

    /**
     * Maps the point's operation type (1 to 5) to an activity class. Any other type, or a type-2
     * point that is neither a delivery nor a non-9 collection, yields null, so callers must handle
     * null.
     */
    public static Class iniciarAtendimento(Ponto parPonto, int typeOperacao) {
        Class classe = null;

        switch (parPonto.getTipoOperacao()) {
            case 1:
                // Example: type 1, typeOperacao 1, caixa 1, entrega 0, tipoPonto 5 gives
                // ColetaCaixa; tipoPonto 9 instead gives Entrega.
                if (typeOperacao == 1 && parPonto.getCaixa() == 1) {
                    classe = parPonto.getTipoPonto() == 9 || parPonto.getEntrega() == 1 ? Entrega.class : ColetaCaixa.class;
                } else {
                    classe = parPonto.getEntrega() == 1 ? Entrega.class : Coleta.class;
                }
                break;

            case 2:
                if (parPonto.getEntrega() == 1) {
                    classe = Entrega.class;
                } else if (parPonto.getColeta() == 1 && parPonto.getTipoPonto() != 9) {
                    classe = IndexPrivado.class;
                }
                break;

            case 3:
                classe = parPonto.getTipoPonto() != 9 && parPonto.getEntrega() != 1 ? Coleta.class : Entrega.class;
                break;

            case 4:
                classe = parPonto.getEntrega() == 1 ? Entrega.class : IndexPrivadoHub.class;
                break;

            case 5:
                if (typeOperacao == 1 && parPonto.getCaixa() == 1) {
                    classe = parPonto.getTipoPonto() != 9 && parPonto.getEntrega() != 1 ? ColetaCaixa.class : Entrega.class;
                } else {
                    classe = parPonto.getEntrega() == 1 ? Entrega.class : Coleta.class;
                }
                break;
        }

        return classe;
    }
}
