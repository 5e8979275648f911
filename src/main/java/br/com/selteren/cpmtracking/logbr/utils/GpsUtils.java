package br.com.selteren.cpmtracking.logbr.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import br.com.selteren.cpmtracking.logbr.activity.InformacaoGps;

public class GpsUtils {

    private static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_location_updates";

    /**
     * Idade máxima da posição em cache: 10 minutos.
     */
    private static final long TEMPO_MAXIMO_POSICAO = 10 * 60 * 1000;

    /**
     * true quando o serviço de localização deve estar enviando posições.
     */
    public static boolean requestingLocationUpdates(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false);
    }

    public static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates)
                .apply();
    }

    /**
     * true quando a localização está desligada ou a posição em cache (ddMMyyyyHHmmss) falta ou tem
     * mais de 10 minutos. Nesse caso abre InformacaoGps numa nova tarefa, uma única vez até a tela
     * chamar limparInfoGps().
     */
    public static boolean confereTempo(Activity activity, String dtPosicaoCache) {
        boolean semPosicao = !Utils.isLocationEnabled(activity) || posicaoAntiga(dtPosicaoCache);

        if (semPosicao) {
            SharedUtils sp = new SharedUtils(activity);
            if (!sp.getInfoGps()) {
                sp.setInfoGps(true);
                Intent intent = new Intent(activity, InformacaoGps.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }
        return semPosicao;
    }

    private static boolean posicaoAntiga(String dtPosicaoCache) {
        if (dtPosicaoCache == null || dtPosicaoCache.equals("")) return true;
        try {
            Date data = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault()).parse(dtPosicaoCache);
            return data == null || System.currentTimeMillis() - data.getTime() > TEMPO_MAXIMO_POSICAO;
        } catch (ParseException e) {
            return true;
        }
    }
}
