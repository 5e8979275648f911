/*
 * Builds an Ocorrencia bean from one JSON object, reading four keys through getters that fall back
 * to 0 or "0" when a key is absent, empty or "null".
 */
package br.com.selteren.cpmtracking.logbr.json;

import br.com.selteren.cpmtracking.logbr.db.bean.Ocorrencia;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonOcorrencia {
    private JSONObject js;

    public JsonOcorrencia(JSONObject js) {
        this.js = js;
    }

    public Ocorrencia getNovaOcorrencia() throws JSONException {
        Ocorrencia ocorrencia = new Ocorrencia();
        ocorrencia.set_id(getInt("idOcorrencia"));
        ocorrencia.setOcorrencia(getString("ocorrencia"));
        ocorrencia.setTipo(getInt("tipo"));
        ocorrencia.setClienteSolicita(getInt("clienteSolicita"));
        return ocorrencia;
    }

    private boolean has(String chave) {
        return js.has(chave);
    }

    /**
     * Returns 0 for a missing, empty or "null" key; a numeric string like "7" yields 7, while text
     * such as "abc" makes js.getInt throw JSONException to the caller.
     */
    private int getInt(String chave) throws JSONException {
        if (has(chave) && confString(chave)) {
            return js.getInt(chave);
        } else {
            return 0;
        }
    }

    /**
     * Falls back to the text "0", never null, so a missing "ocorrencia" is stored as "0".
     */
    private String getString(String chave) throws JSONException {
        if (has(chave) && confString(chave)) {
            return js.getString(chave);
        } else {
            return "0";
        }
    }

    private boolean confString(String chave) throws JSONException {
        return !js.getString(chave).equals("null") && !js.getString(chave).equals("");
    }

}
