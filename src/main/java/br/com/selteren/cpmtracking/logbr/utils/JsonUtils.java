package br.com.selteren.cpmtracking.logbr.utils;

import org.json.JSONObject;

/**
 * Leitura tolerante das respostas do servidor. As classes de api/ estendem esta classe; as telas
 * chamam os métodos estáticos. Chave ausente, null, "null" ou "" valem 0 ou "".
 */
public class JsonUtils {

    protected static final String TAG = "_MPS_API";

    public static int getInt(JSONObject obj, String chave) {
        return confereValor(obj, chave) ? obj.optInt(chave, 0) : 0;
    }

    public static long getLong(JSONObject obj, String chave) {
        return confereValor(obj, chave) ? obj.optLong(chave, 0) : 0;
    }

    public static String getString(JSONObject obj, String chave) {
        return confereValor(obj, chave) ? String.valueOf(obj.opt(chave)) : "";
    }

    /**
     * true quando a chave tem valor (texto não vazio, número, array ou objeto).
     */
    public static boolean confereString(JSONObject obj, String chave) {
        return confereValor(obj, chave);
    }

    /**
     * true quando a chave tem valor inteiro acima de 0 (ex.: um id encontrado).
     */
    public static boolean confereInt(JSONObject obj, String chave) {
        return getInt(obj, chave) > 0;
    }

    /**
     * true quando o valor é 1 ou "1".
     */
    public static boolean confirmaUm(JSONObject obj, String chave) {
        return getInt(obj, chave) == 1;
    }

    private static boolean confereValor(JSONObject obj, String chave) {
        if (obj == null || chave == null) return false;
        Object valor = obj.opt(chave);
        if (valor == null || valor == JSONObject.NULL) return false;
        return !(valor instanceof String) || (!valor.equals("") && !valor.equals("null"));
    }
}
