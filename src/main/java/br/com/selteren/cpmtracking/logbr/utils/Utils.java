package br.com.selteren.cpmtracking.logbr.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Utils {
    /**
     * Formato padrão das datas trocadas com o servidor.
     */
    public static final String FORMATO_DATA_HORA = "ddMMyyyyHHmmss";

    public static String getDataHoraAtual() {
        return getDataHoraAtual(FORMATO_DATA_HORA);
    }

    public static String getDataHoraAtual(String formato) {
        return new SimpleDateFormat(formato, Locale.getDefault()).format(new Date());
    }

    /**
     * Retorna se o aparelho informa uma rede ativa
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Confere se a internet responde de fato. Bloqueia: chamar fora da thread de UI.
     */
    public static boolean hasInternetConnection() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://clients3.google.com/generate_204").openConnection();
            conn.setConnectTimeout(1500);
            conn.setReadTimeout(1500);
            return conn.getResponseCode() == 204;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Placa antiga (AAA9999) ou Mercosul (AAA9A99), com ou sem hífen.
     */
    public static boolean validaPlaca(String placa) {
        return placa != null && placa.trim().toUpperCase(Locale.ROOT).matches("[A-Z]{3}-?[0-9][A-Z0-9][0-9]{2}");
    }

    /**
     * ddMMyyyyHHmmss para dd/MM/yyyy HH:mm:ss; "" quando a data não tem esse formato.
     */
    public static String formatDataBySubstring(String data) {
        if (data == null || data.length() < 14) {
            return "";
        }
        return data.substring(0, 2) + "/" + data.substring(2, 4) + "/" + data.substring(4, 8) + " "
                + data.substring(8, 10) + ":" + data.substring(10, 12) + ":" + data.substring(12, 14);
    }

    /**
     * Dias inteiros entre a data (ddMMyyyyHHmmss) e hoje, contados por dia do calendário.
     */
    public static long difDateInDay(String data) {
        try {
            SimpleDateFormat dia = new SimpleDateFormat("ddMMyyyy", Locale.getDefault());
            Date inicio = dia.parse(data.substring(0, 8));
            Date hoje = dia.parse(dia.format(new Date()));
            return TimeUnit.MILLISECONDS.toDays(hoje.getTime() - inicio.getTime());
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }
}
