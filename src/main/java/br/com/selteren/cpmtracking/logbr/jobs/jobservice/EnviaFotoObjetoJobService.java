/*
 * Specializes EnviaJobService for object photos. executarSync runs one SyncFoto pass, and contador
 * counts photos with situacao 2 and sincronizar 100 to decide whether to repeat. setRun tracks
 * activity in a static flag exposed by isRun.
 */
package br.com.selteren.cpmtracking.logbr.jobs.jobservice;

import android.content.Context;

import br.com.selteren.cpmtracking.logbr.api.ListenerOnExecute;
import br.com.selteren.cpmtracking.logbr.api.SyncFoto;
import br.com.selteren.cpmtracking.logbr.db.model.Foto.FotoModel;

/**
 * Envia as partes das fotos (situacao 2, sincronizar 100).
 */
public class EnviaFotoObjetoJobService extends EnviaJobService {

    /**
     * Reflects whether this job is running, as maintained by the base class through setRun.
     */
    private static volatile boolean run = false;

    public static boolean isRun() {
        return run;
    }

    @Override
    protected void setRun(boolean run) {
        EnviaFotoObjetoJobService.run = run;
    }

    @Override
    protected int contador(Context context) {
        return FotoModel.countFotoObjetoBySituacaoAndSincronizar(context, 2, 100);
    }

    @Override
    protected void executarSync(Context context, ListenerOnExecute listener) {
        new SyncFoto(context, listener).run();
    }
}
