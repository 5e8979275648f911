/*
 * Maps one item JSON object to an Objeto bean tied to the stop, movement and route stop the caller
 * gives. Every new item gets semEtiqueta 0, tipo 2 and situacao 0; the rest comes from the JSON
 * through getters that default to 0 or "0". confereNumCaixa lets callers tell a real box number
 * from that "0" default.
 */
package br.com.selteren.cpmtracking.logbr.json;

import br.com.selteren.cpmtracking.logbr.db.bean.Objeto;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPontoItem {
    private JSONObject js;

    public JsonPontoItem(JSONObject js) {
        this.js = js;
    }

    public Objeto getNovoObjeto(int idPonto, int idMov, int idRotaPonto, int tipoOperacao) throws JSONException {
        Objeto objeto = new Objeto();
        objeto.setIdPonto(idPonto);
        objeto.setIdMov(idMov);
        objeto.setIdRotaPonto(idRotaPonto);
        objeto.setTipoOperacao(tipoOperacao);
        objeto.setSemEtiqueta(0);
        objeto.setTipo(2);
        objeto.setSituacao(0);
        // The item code comes from the key "codigo" and is stored as numObjeto.
        objeto.setNumObjeto(getString("codigo"));
        objeto.setIdSol(getInt("idSol"));
        objeto.setNumCaixa(getString("numCaixa"));
        objeto.setIdSolItens(getInt("idSolItens"));
        objeto.setTipoItemPrivado(getInt("tipoItemPrivado"));
        return objeto;
    }

    /**
     * Needed because getNovoObjeto stores "0" for a missing or blank numCaixa, which looks like an
     * actual value afterwards.
     */
    public boolean confereNumCaixa() throws JSONException {
        return has("numCaixa") && confString("numCaixa");
    }

    private boolean has(String chave) {
        return js.has(chave);
    }

    private int getInt(String chave) throws JSONException {
        if (has(chave) && confString(chave)) {
            return js.getInt(chave);
        } else {
            return 0;
        }
    }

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
