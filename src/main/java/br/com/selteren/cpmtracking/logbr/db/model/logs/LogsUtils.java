/*
 * Builds one log bean from its arguments and passes it to the matching model class to be stored.
 * Internet logs go to LogInternetModel, phone logs to LogCelularModel, and entries holding a URL
 * and its returned text go to LogEnvioModel. The first two are stamped with the current time, and
 * each call stores exactly one entry.
 */
package br.com.selteren.cpmtracking.logbr.db.model.logs;

import android.content.Context;

import br.com.selteren.cpmtracking.logbr.db.bean.LogCelular;
import br.com.selteren.cpmtracking.logbr.db.bean.LogEnvio;
import br.com.selteren.cpmtracking.logbr.db.bean.LogInternet;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

public class LogsUtils {

    public static void setLogInternet(String numCel, int idCel, int idMov, int idSol, int idRotaPonto, int tipoLog, int operacao, Context context) {
        // Uses the pattern ddMMyyyyHHmmss, with day first and time down to the second;
        // setLogCelular uses the same pattern, so both logs share one date format.
        String agora = Utils.getDataHoraAtual("ddMMyyyyHHmmss");

        LogInternet log = new LogInternet();
        log.setNumCel(numCel);
        log.setIdCel(idCel);
        log.setIdMov(idMov);
        log.setIdSol(idSol);
        // The idRotaPonto argument is stored through setIdRota.
        log.setIdRota(idRotaPonto);
        log.setTipoLog(tipoLog);
        log.setDtLog(agora);
        log.setOperacao(operacao);

        LogInternetModel.insereLog(context, log);
    }

    public static void setLogCelular(String numCel, int idCel, int idMov, int tipoLog, Context context) {
        LogCelular logCelular = new LogCelular();
        logCelular.setNumCel(numCel);
        logCelular.setIdCel(idCel);
        logCelular.setIdMov(idMov);
        logCelular.setTipoLog(tipoLog);
        logCelular.setDtLog(Utils.getDataHoraAtual("ddMMyyyyHHmmss"));

        LogCelularModel.insereLog(context, logCelular);
    }

    public static void setLogEnvio(int mov, int sol, int ponto, String url, String log, Context context){
        LogEnvio logEnvio = new LogEnvio();
        logEnvio.setIdMov(mov);
        logEnvio.setIdSol(sol);
        logEnvio.setIdRotaPonto(ponto);
        logEnvio.setUrl(url);
        // The log argument is stored as the bean's retorno field.
        logEnvio.setRetorno(log);

        // Unlike the two methods above, no date is set on this bean here.
        LogEnvioModel.inserir(context, logEnvio);
    }
}
