/*
 * Binds EnviaJobService to finished points. executarSync runs one SyncSolicitacao pass, and
 * contador counts points with the arguments -1, 5 and 100 to decide whether another pass is
 * needed. setRun keeps the static flag read by isRun.
 */
package br.com.selteren.cpmtracking.logbr.jobs.jobservice;

import android.content.Context;

import br.com.selteren.cpmtracking.logbr.api.ListenerOnExecute;
import br.com.selteren.cpmtracking.logbr.api.SyncSolicitacao;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;

/**
 * Envia os pontos finalizados (situacao 5, sincronizar 100) com seus itens.
 */
public class EnviaPontoJobService extends EnviaJobService {

    /**
     * Static and volatile, so isRun gives every caller the latest state written by setRun.
     */
    private static volatile boolean run = false;

    public static boolean isRun() {
        return run;
    }

    @Override
    protected void setRun(boolean run) {
        EnviaPontoJobService.run = run;
    }

    @Override
    protected int contador(Context context) {
        return PontoModel.countPontosBySituacaoSincronizar(context, -1, 5, 100);
    }

    @Override
    protected void executarSync(Context context, ListenerOnExecute listener) {
        new SyncSolicitacao(context, listener).run();
    }
}
