package br.com.selteren.cpmtracking.logbr.jobs.jobservice;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import br.com.selteren.cpmtracking.logbr.api.ListenerOnExecute;
import br.com.selteren.cpmtracking.logbr.api.SyncSolicitacao;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base dos jobs Envia…: executa a classe Sync… de api/ e a executa de novo enquanto ela informa
 * status 1 e ainda houver registros no contador. Cada execução aceita um só retorno (a Sync… pode
 * informar duas vezes) e tem um tempo limite (a Sync… pode nunca informar).
 */
public abstract class EnviaJobService extends JobService {

    // Tempo limite de cada execução da Sync…, em ms
    static final long TEMPO_LIMITE = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private JobParameters params;
    private AtomicBoolean respondido = new AtomicBoolean(true);
    private Runnable limite;

    /** Executa uma vez a classe Sync… com o listener informado */
    protected abstract void executarSync(Context context, ListenerOnExecute listener);

    /** Registros ainda pendentes de envio (o mesmo contador que ServiceUtils confere) */
    protected abstract int contador(Context context);

    protected abstract void setRun(boolean run);

    @Override
    public boolean onStartJob(JobParameters params) {
        this.params = params;
        setRun(true);
        executar();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // O retorno que ainda chegar da execução atual é ignorado
        respondido.set(true);
        handler.removeCallbacks(limite);
        setRun(false);
        return false;
    }

    private void executar() {
        // Sem rede a Sync… de pontos informa sucesso sem enviar nada: para aqui
        if (!Utils.isOnline(getApplicationContext())) {
            finalizar();
            return;
        }

        final AtomicBoolean respondeu = new AtomicBoolean(false);
        respondido = respondeu;
        limite = () -> {
            if (respondeu.compareAndSet(false, true)) {
                finalizar();
            }
        };
        handler.postDelayed(limite, TEMPO_LIMITE);

        executarSync(getApplicationContext(), new ListenerOnExecute() {
            @Override
            public void onFinish(Bundle bundle) {
                // Só o primeiro retorno da execução vale; chega de threads diversas
                if (respondeu.compareAndSet(false, true)) {
                    int status = bundle.getInt(SyncSolicitacao.STR_STATUS);
                    handler.post(() -> concluir(status));
                }
            }

            @Override
            public void onLoading(Bundle bundle) {
                Log.d("_MPS_JOB", String.valueOf(bundle.getString(SyncSolicitacao.STR_MENSAGEM)));
            }
        });
    }

    private void concluir(int status) {
        handler.removeCallbacks(limite);

        if (status == SyncSolicitacao.STATUS_SUCESSO && contador(getApplicationContext()) > 0) {
            executar();
        } else {
            finalizar();
        }
    }

    private void finalizar() {
        handler.removeCallbacks(limite);
        setRun(false);
        jobFinished(params, false);
    }
}
