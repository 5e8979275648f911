package br.com.selteren.cpmtracking.logbr.jobs.jobservice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Executa um job como o JobScheduler faria e espera o jobFinished.
 */
public final class JobsTeste {

    private JobsTeste() {
    }

    public static <T extends JobService> T executar(Class<T> classe) throws Exception {
        T job = Robolectric.buildService(classe).create().get();
        job.onStartJob(parametros());
        esperar(() -> shadowOf(job).getIsJobFinished());
        return job;
    }

    /** JobParameters pelo construtor (oculto) com valores vazios. */
    public static JobParameters parametros() throws Exception {
        Constructor<?> construtor = JobParameters.class.getConstructors()[0];
        Class<?>[] tipos = construtor.getParameterTypes();
        Object[] valores = new Object[tipos.length];
        for (int i = 0; i < tipos.length; i++) {
            valores[i] = tipos[i] == int.class ? (Object) 0 : tipos[i] == boolean.class ? (Object) false : null;
        }
        return (JobParameters) construtor.newInstance(valores);
    }

    /** Roda a fila principal até a condição valer (respostas do servidor chegam por outras threads). */
    public static void esperar(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("tempo esgotado");
    }
}
