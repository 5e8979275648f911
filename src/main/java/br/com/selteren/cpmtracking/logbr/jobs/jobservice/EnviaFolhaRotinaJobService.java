/*
 * Connects EnviaJobService to the routine-sheet images. Each pass runs SyncFotoFolha, and contador
 * decides whether another pass follows by counting images still marked sincronizar 100. setRun
 * records activity in a static flag read through isRun.
 */
package br.com.selteren.cpmtracking.logbr.jobs.jobservice;

import android.content.Context;

import br.com.selteren.cpmtracking.logbr.api.ListenerOnExecute;
import br.com.selteren.cpmtracking.logbr.api.SyncFotoFolha;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.folhaRotina.FolhaRotinaPontoModel;

/**
 * Envia as partes das imagens da folha de rotina (sincronizar 100).
 */
public class EnviaFolhaRotinaJobService extends EnviaJobService {

    /**
     * Static, so isRun can be asked without an instance of the job. Volatile so the value set from
     * the job's callbacks is seen by other threads.
     */
    private static volatile boolean run = false;

    public static boolean isRun() {
        return run;
    }

    @Override
    protected void setRun(boolean run) {
        EnviaFolhaRotinaJobService.run = run;
    }

    @Override
    protected int contador(Context context) {
        return FolhaRotinaPontoModel.countFolhaRotinaBySincronizar(context, 100);
    }

    @Override
    protected void executarSync(Context context, ListenerOnExecute listener) {
        new SyncFotoFolha(context, listener).run();
    }
}
