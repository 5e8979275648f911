/*
 * Turns one JSON object describing a stop into a Ponto bean, combining ids passed in by the caller
 * with values read from the object. getNovoPonto and getNovoPontoDZero differ in what they read:
 * the first takes idRotaPonto, complemento, caixa and clienteSolicita from the JSON, while the
 * second fixes idRotaPonto at 0 and reads "processo" into setTipo instead. Both set situacao to 1.
 * Missing or blank fields become 0 or "0" through the shared getters.
 */
package br.com.selteren.cpmtracking.logbr.json;

import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPonto {

    private JSONObject js;

    public JsonPonto(JSONObject js) {
        this.js = js;
    }

    /**
     * Caller supplies idMov, idRota and tipoOperacaoRota; the JSON key "coletaCaixaPonto" feeds
     * setCaixa, so the JSON and bean names differ there.
     */
    public Ponto getNovoPonto(int idMov, int idRota, int tipoOperacaoRota) throws JSONException {
        Ponto ponto = new Ponto();
        ponto.setIdMov(idMov);
        ponto.setIdRota(idRota);
        ponto.setSituacao(1);
        ponto.setTipoOperacaoRota(tipoOperacaoRota);
        ponto.setIdSol(getInt("idSol"));
        ponto.setIdPonto(getInt("idPonto"));
        ponto.setIdRotaPonto(getInt("idRotaPonto"));
        ponto.setIdCliente(getInt("idCliente"));
        ponto.setCliente(getString("cliente"));
        ponto.setPonto(getString("ponto"));
        ponto.setEndereco(getString("endereco"));
        ponto.setBairro(getString("bairro"));
        ponto.setCidade(getString("cidade"));
        ponto.setColeta(getInt("coleta"));
        ponto.setEntrega(getInt("entrega"));
        ponto.setTipoPonto(getInt("tipoPonto"));
        ponto.setdZero(getInt("dZero"));
        ponto.setJanelaInicio(getString("janelaInicio"));
        ponto.setJanelaFim(getString("janelaFim"));
        ponto.setComplemento(getString("complemento"));
        ponto.setTipoOperacao(getInt("tipoOperacao"));
        ponto.setTipoLocal(getInt("tipoLocal"));
        ponto.setCaixa(getInt("coletaCaixaPonto"));
        ponto.setClienteSolicita(getInt("clienteSolicita"));
        return ponto;
    }

    /**
     * idRotaPonto is fixed at 0 rather than read, and complemento, caixa and clienteSolicita are
     * not set here at all.
     */
    public Ponto getNovoPontoDZero(int idMov, int idRota, int tipoOperacaoRota) throws JSONException {
        Ponto ponto = new Ponto();
        ponto.setIdMov(idMov);
        ponto.setIdRota(idRota);
        ponto.setTipoOperacaoRota(tipoOperacaoRota);
        ponto.setIdRotaPonto(0);
        ponto.setSituacao(1);
        ponto.setIdSol(getInt("idSol"));
        ponto.setIdPonto(getInt("idPonto"));
        ponto.setIdCliente(getInt("idCliente"));
        ponto.setCliente(getString("cliente"));
        ponto.setPonto(getString("ponto"));
        ponto.setEndereco(getString("endereco"));
        ponto.setBairro(getString("bairro"));
        ponto.setCidade(getString("cidade"));
        ponto.setTipoLocal(getInt("tipoLocal"));
        ponto.setTipo(getString("processo"));
        ponto.setTipoOperacao(getInt("tipoOperacao"));
        ponto.setdZero(getInt("dZero"));
        ponto.setTipoPonto(getInt("tipoPonto"));
        ponto.setColeta(getInt("coleta"));
        ponto.setEntrega(getInt("entrega"));
        ponto.setJanelaInicio(getString("janelaInicio"));
        ponto.setJanelaFim(getString("janelaFim"));
        return ponto;
    }

    private boolean has(String chave) {
        return js.has(chave);
    }

    /**
     * Example: {"idSol":"12"} gives 12 because getInt accepts numeric strings; {"idSol":""} and an
     * object without idSol both give 0.
     */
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

    /**
     * Guard shared by both getters: true only when the key's text is neither "null" nor empty, so
     * callers must call has first.
     */
    private boolean confString(String chave) throws JSONException {
        return !js.getString(chave).equals("null") && !js.getString(chave).equals("");
    }

}
