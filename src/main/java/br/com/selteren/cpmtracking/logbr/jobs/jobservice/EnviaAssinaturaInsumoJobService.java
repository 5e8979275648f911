/*
 * Plugs the insumo-signature upload into EnviaJobService. contador counts the rows still pending
 * with sincronizar 100, executarSync runs one SyncAssinaturaInsumos pass, and setRun keeps the
 * static flag that isRun reports.
 */
package br.com.selteren.cpmtracking.logbr.jobs.jobservice;

import android.content.Context;

import br.com.selteren.cpmtracking.logbr.api.ListenerOnExecute;
import br.com.selteren.cpmtracking.logbr.api.SyncAssinaturaInsumos;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.assinatura.AssinaturaEntregaInsumoModel;

/**
 * Envia as partes das assinaturas de entrega de insumos (sincronizar 100).
 */
public class EnviaAssinaturaInsumoJobService extends EnviaJobService {

    /**
     * Static and volatile: the flag is shared by every instance of this job, and a write from
     * setRun is visible to isRun on any thread.
     */
    private static volatile boolean run = false;

    public static boolean isRun() {
        return run;
    }

    @Override
    protected void setRun(boolean run) {
        EnviaAssinaturaInsumoJobService.run = run;
    }

    @Override
    protected int contador(Context context) {
        return AssinaturaEntregaInsumoModel.countAssinaturasInsumosBySincronizar(context, 100);
    }

    @Override
    protected void executarSync(Context context, ListenerOnExecute listener) {
        new SyncAssinaturaInsumos(context, listener).run();
    }
}
