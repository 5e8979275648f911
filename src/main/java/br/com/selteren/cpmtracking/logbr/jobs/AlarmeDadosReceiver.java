package br.com.selteren.cpmtracking.logbr.jobs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.selteren.cpmtracking.logbr.utils.ServiceUtils;

/**
 * Recebe o alarme <projectPackage>.ALARME_DADOS (ServiceUtils.setAlarmeDados) e confere todos os jobs.
 */
public class AlarmeDadosReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ServiceUtils.verificarTodosJobs(context.getApplicationContext());
    }
}
