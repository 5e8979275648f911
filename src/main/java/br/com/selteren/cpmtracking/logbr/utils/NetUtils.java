/*
 * Sends an HTML-form POST and returns the response body as text. performPostCall asks getPostData
 * for the URL-encoded body, turns it into UTF-8 bytes, sends it with a fixed length, and reads the
 * body only on status 200.
 */
package br.com.selteren.cpmtracking.logbr.utils;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class NetUtils {

    /**
     * Both are in milliseconds. The connection gets 15 s, and each read waits up to 30 s for data;
     * if either runs out, the exception ends in "".
     */
    private static final int TEMPO_CONEXAO = 15000;
    private static final int TEMPO_LEITURA = 30000;

    /**
     * POST de formulário (UTF-8) e retorna o corpo da resposta. Bloqueia: chamar fora da thread de
     * UI. Em qualquer falha retorna "" (nunca null), que o JSONObject dos chamadores rejeita.
     */
    public static String performPostCall(String url, HashMap<String, String> params) {
        HttpURLConnection conn = null;
        try {
            // The body is built before the connection opens so its byte length is known for the
            // fixed-length mode below.
            byte[] corpo = getPostData(params).getBytes(StandardCharsets.UTF_8);

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TEMPO_CONEXAO);
            conn.setReadTimeout(TEMPO_LEITURA);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // This sends a Content-Length, so the body is not buffered; exactly corpo is written,
            // so the length matches.
            conn.setFixedLengthStreamingMode(corpo.length);

            try (OutputStream os = conn.getOutputStream()) {
                os.write(corpo);
            }

            // Any status other than 200, including other 2xx codes, gives "".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }

            StringBuilder resposta = new StringBuilder();
            // The body is decoded as UTF-8 whatever charset the server declares.
            try (InputStreamReader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                char[] buffer = new char[4096];
                int lidos;
                while ((lidos = in.read(buffer)) != -1) {
                    resposta.append(buffer, 0, lidos);
                }
            }
            return resposta.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // This runs on every path, including the early returns.
            if (conn != null) conn.disconnect();
        }
    }

    private static String getPostData(HashMap<String, String> params) throws Exception {
        StringBuilder result = new StringBuilder();
        if (params == null) return "";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0) result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            // A null value becomes an empty field. Ex.: {a="1 2", b=null} gives "a=1+2&b=", in
            // HashMap order.
            result.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
