/*
 * Adapts EnviaJobService to point signatures. The base class calls executarSync for one
 * SyncAssinatura pass and repeats while contador still finds rows with sincronizar 100. setRun
 * mirrors the job's active state into the static flag that isRun exposes.
 */
package br.com.selteren.cpmtracking.logbr.jobs.jobservice;

import android.content.Context;

import br.com.selteren.cpmtracking.logbr.api.ListenerOnExecute;
import br.com.selteren.cpmtracking.logbr.api.SyncAssinatura;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.assinatura.AssinaturaPontoModel;

/**
 * Envia as partes das assinaturas dos pontos (sincronizar 100).
 */
public class EnviaAssinaturaJobService extends EnviaJobService {

    /**
     * Set true when the job starts and false when it finishes or is stopped, so isRun reports
     * whether a pass is in progress.
     */
    private static volatile boolean run = false;

    public static boolean isRun() {
        return run;
    }

    @Override
    protected void setRun(boolean run) {
        EnviaAssinaturaJobService.run = run;
    }

    @Override
    protected int contador(Context context) {
        return AssinaturaPontoModel.countAssinaturasPontosBySincronizar(context, 100);
    }

    @Override
    protected void executarSync(Context context, ListenerOnExecute listener) {
        new SyncAssinatura(context, listener).run();
    }
}
