package br.com.selteren.cpmtracking.logbr.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.db.bean.HistoricoLocalizacao;
import br.com.selteren.cpmtracking.logbr.db.model.Foto.FotoModel;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.assinatura.AssinaturaEntregaInsumoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.assinatura.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.folhaRotina.FolhaRotinaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.posicao.PosicaoModel;
import br.com.selteren.cpmtracking.logbr.jobs.jobservice.EnviaAssinaturaInsumoJobService;
import br.com.selteren.cpmtracking.logbr.jobs.jobservice.EnviaAssinaturaJobService;
import br.com.selteren.cpmtracking.logbr.jobs.jobservice.EnviaFolhaRotinaJobService;
import br.com.selteren.cpmtracking.logbr.jobs.jobservice.EnviaFotoObjetoJobService;
import br.com.selteren.cpmtracking.logbr.jobs.jobservice.EnviaPontoJobService;
import br.com.selteren.cpmtracking.logbr.jobs.jobservice.HistoricoLocalizacaoJobService;
import br.com.selteren.cpmtracking.logbr.jobs.jobservice.PosicaoJobService;

import java.util.Calendar;

public class ServiceUtils {

    public static final String NAME_ALARME_PONTO = "ALARME_PONTO";
    public static final String NAME_ALARME_FOTO_OBJETO = "ALARME_FOTO_OBJETO";
    public static final String NAME_ALARME_ASSING = "ALARME_ASSINATURA";
    public static final String NAME_ALARME_FOLHA_ROTINA = "ALARME_FOLHA_ROTINA";
    public static final String NAME_ALARME_ASSING_INSUMOS = "ALARME_ASSINATURA_INSUMO";
    public static final String NAME_ALARME_FORMULARIO = "ALARME_FORMULARIO";
    public static final int ID_ALARME_PONTO = 1;
    public static final int ID_ALARME_FOTO_OBJETO = 2;
    public static final int ID_ALARME_ASSING = 3;
    public static final int ID_ALARME_FOLHA_ROTINA = 6;
    public static final int ID_ALARME_ASSING_INSUMOS = 7;
    public static final int ID_ALARME_FORMULARIO = 8;

    /**
     * Seta e registra um alarme para executar os BroadCast de execução dos dados paralelos
     * @param context
     */
    public static void setAlarmeDados(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 3);

        PendingIntent pendingIntent;
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Only below API 26 (O) is anything scheduled. From O this method does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so the repeating
            // alarm is registered only once. Matching uses the action and request code 0.
            boolean alarmUp = (PendingIntent.getBroadcast(context, 0,
                    new Intent(context.getResources().getString(R.string.projectPackage) + ".ALARME_DADOS"),
                    PendingIntent.FLAG_NO_CREATE) != null);
            if (!alarmUp) {
                pendingIntent = PendingIntent.getBroadcast(context, 0,
                        new Intent(context.getResources().getString(R.string.projectPackage) + ".ALARME_DADOS"),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // First run 3 seconds from now, then every 60000 * 3 = 180000 ms (3 minutes).
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 60000 * 3, pendingIntent);
            }
        }
    }

    /**
     * Agenda o job informado para execução baseado nos parametros informados
     * @param context
     * @param classe
     * @param bundle
     * @param idJob
     */
    public static void scheduleJob(Context context, Class classe, PersistableBundle bundle, int idJob) {
        ComponentName componentName = new ComponentName(context, classe);
        JobInfo.Builder jobInfo = new JobInfo.Builder(idJob, componentName);
        // A 1 ms latency and deadline lets the job run almost at once with no constraints.
        // Scheduling again with the same idJob replaces the pending job with that id.
        jobInfo.setMinimumLatency(1);
        jobInfo.setOverrideDeadline(1);

        // Extras are optional. A null bundle leaves the job without any.
        if (bundle != null) {
            jobInfo.setExtras(bundle);
        }

        JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo.build());
    }

    /**
     * Retorna se um serviço determinado está em execução
     * @param context
     * @param serviceClass
     * @return
     */
    public static boolean isMyServiceRunning(Context context,Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by class name against the running services the system reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Executa a thread para verificar todos os Jobs paralelos
     * @param context
     */
    public static void verificarTodosJobs(Context context) {
        // The checks read pending counts from the database, so they run on a new thread, one after
        // another in this order.
        new Thread(() -> {
            verificaPontos(context);
            verificaFotosObjetos(context);
            verificaAssinaturas(context);
            verificaAssinaturasInsumo(context);
            verificaFolhasRotina(context);
            verificaPosicoes(context);
            verificaHistoricoLocalizacao(context);
        }).start();
    }

    /**
     * Verifica se o job para enviar os pontos está em execução, caso contrário, prepara ele para execução
     * @param context
     */
    public static void verificaPontos(Context context) {
        // A job is scheduled only when it is not already running and at least one record is
        // waiting.
        if (!EnviaPontoJobService.isRun()) {
            int totalResgitros = PontoModel.countPontosBySituacaoSincronizar(context, -1, 5, 100);

            if (totalResgitros > 0) {
                ServiceUtils.scheduleJob(context, EnviaPontoJobService.class, null, ID_ALARME_PONTO);
            }
        }
    }

    /**
     * Verifica se o job para enviar as fotos dos objetos está em execução, caso contrário, prepara ele para execução
     * @param context
     */
    public static void verificaFotosObjetos(Context context) {
        if (!EnviaFotoObjetoJobService.isRun()) {
            int totalResgitros = FotoModel.countFotoObjetoBySituacaoAndSincronizar(context, 2, 100);

            if (totalResgitros > 0) {
                ServiceUtils.scheduleJob(context, EnviaFotoObjetoJobService.class, null, ID_ALARME_FOTO_OBJETO);
            }
        }
    }

    /**
     * Verifica se o job para enviar as assinaturas está em execução, caso contrário, prepara ele para execução
     * @param context
     */
    public static void verificaAssinaturas(Context context) {
        if (!EnviaAssinaturaJobService.isRun()) {
            int totalResgitros = AssinaturaPontoModel.countAssinaturasPontosBySincronizar(context, 100);

            if (totalResgitros > 0) {
                ServiceUtils.scheduleJob(context, EnviaAssinaturaJobService.class, null, ID_ALARME_ASSING);
            }
        }
    }
    
    /**
     * Verifica se o job para enviar as assinaturas de insumo está em execução, caso contrário, prepara ele para execução
     * @param context
     */
    public static void verificaAssinaturasInsumo(Context context) {
        if (!EnviaAssinaturaInsumoJobService.isRun()) {
            int totalResgitros = AssinaturaEntregaInsumoModel.countAssinaturasInsumosBySincronizar(context, 100);

            if (totalResgitros > 0) {
                ServiceUtils.scheduleJob(context, EnviaAssinaturaInsumoJobService.class, null, ID_ALARME_ASSING_INSUMOS);
            }
        }
    }

    /**
     * Verifica se o job para enviar as folhas de rotinas está em execução, caso contrário, prepara ele para execução
     * @param context
     */
    public static void verificaFolhasRotina(Context context) {
        if (!EnviaFolhaRotinaJobService.isRun()) {
            int totalResgitros = FolhaRotinaPontoModel.countFolhaRotinaBySincronizar(context, 100);

            if (totalResgitros > 0) {
                ServiceUtils.scheduleJob(context, EnviaFolhaRotinaJobService.class, null, ID_ALARME_FOLHA_ROTINA);
            }
        }
    }

    /**
     * Verifica se o job para enviar as posições está em execução, caso contrário, prepara ele para execução
     * @param context
     */
    public static void verificaPosicoes(Context context) {
        // Position and history jobs are checked through the running-service list instead of an
        // isRun flag.
        if (!ServiceUtils.isMyServiceRunning(context, PosicaoJobService.class)) {
            int totalResgitros = PosicaoModel.listaPosicao(context).size();

            if (totalResgitros > 0) {
                // Literal job ids 4 and 12 must stay apart from the ID_ALARME_* values (1, 2, 3,
                // 6, 7, 8), since scheduling a shared id replaces the other job.
                ServiceUtils.scheduleJob(context, PosicaoJobService.class, null, 4);
            }
        }
    }

    /**
     * Verifica se o job para enviar o histórico de localização está em execução, caso contrário, prepara ele para execução
     * @param context
     */
    public static void verificaHistoricoLocalizacao(Context context) {
        if (!ServiceUtils.isMyServiceRunning(context, HistoricoLocalizacaoJobService.class)) {
            int totalResgitros = new HistoricoLocalizacao().countHistorico(context, "sync = 1");

            if (totalResgitros > 0) {
                ServiceUtils.scheduleJob(context, HistoricoLocalizacaoJobService.class, null, 12);
            }
        }
    }

    /**
     * Prepara a thread para a execução de um determinado Alarme em tempo que for passado
     * por parametro
     * @param context
     * @param tempo Tempo, em minutos, em que o alarme será executado
     * @param classe Classe a qual o alarme será executado
     * @param nomeAlarme Nome do Alarme que será executado
     * @param idJob Id usado como código de requisição do alarme
     */
    public static void setAlarme(Context context, long tempo, String nomeAlarme, Class classe, int idJob) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // This start time is used only by the pre-O branch.
        calendar.add(Calendar.SECOND, 3);

        // tempo is in minutes and the product is computed as long, e.g. tempo 5 sets the alarm
        // 300000 ms from now.
        long tempoAtual = System.currentTimeMillis(),
             tempoAlarme = tempoAtual + (tempo * 60000);

        PendingIntent pendingIntent;
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below API 26 a repeating alarm is registered once per action name and idJob, first
            // firing 3 seconds from now and then every tempo minutes.
            boolean alarmUp = (PendingIntent.getBroadcast(context, idJob,
                    new Intent(context.getResources().getString(R.string.projectPackage) + "." + nomeAlarme),
                    PendingIntent.FLAG_NO_CREATE) != null);
            if (!alarmUp) {
                pendingIntent = PendingIntent.getBroadcast(context, idJob,
                        new Intent(context.getResources().getString(R.string.projectPackage) + "." + nomeAlarme),
                        PendingIntent.FLAG_UPDATE_CURRENT);

                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), (tempo * 60000), pendingIntent);
            }
        } else {
            // From API 26 the alarm fires once at now plus tempo minutes and targets classe
            // directly, since manifest receivers no longer get most implicit broadcasts. A further
            // run needs another call, and a later call with the same idJob and class replaces the
            // pending alarm.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, tempoAlarme, PendingIntent.getBroadcast(context, idJob, new Intent(context, classe), PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }
}
