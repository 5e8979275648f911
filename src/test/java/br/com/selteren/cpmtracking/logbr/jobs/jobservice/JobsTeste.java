/*
 * Runs a JobService under Robolectric the way the scheduler would. It builds and creates the
 * service, calls onStartJob with JobParameters built by reflection, and returns only once the
 * service's shadow reports that jobFinished was called.
 */
package br.com.selteren.cpmtracking.logbr.jobs.jobservice;

import static br.com.selteren.cpmtracking.logbr.Telas.esperar;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;
import android.app.job.JobService;

import java.lang.reflect.Constructor;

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
        // Waits through esperar until the shadow has seen jobFinished, so the caller can assert on
        // what the job did.
        esperar(() -> shadowOf(job).getIsJobFinished());
        return job;
    }

    /** JobParameters pelo construtor (oculto) com valores vazios. */
    public static JobParameters parametros() throws Exception {
        // Uses the first public constructor, whatever its signature on the running SDK, and throws
        // if there is none. Each int gets 0, each boolean gets false and every other parameter
        // gets null.
        Constructor<?> construtor = JobParameters.class.getConstructors()[0];
        Class<?>[] tipos = construtor.getParameterTypes();
        Object[] valores = new Object[tipos.length];
        for (int i = 0; i < tipos.length; i++) {
            valores[i] = tipos[i] == int.class ? (Object) 0 : tipos[i] == boolean.class ? (Object) false : null;
        }
        return (JobParameters) construtor.newInstance(valores);
    }
}
