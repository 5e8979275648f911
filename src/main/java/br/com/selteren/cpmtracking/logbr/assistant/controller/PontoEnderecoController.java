/*
 * Keeps the selected points and each point's service type as one delimited string stored through
 * SharedUtils, and builds id lists, per-type groups and JSON payloads from it. The constructor
 * loads the stored string. set, remove and removeAll change the in-memory copy and write it back
 * at once, while every reader parses only the in-memory copy. Entries look like "#12#,&1&" and are
 * joined by ";", and all parsing goes through getArr, getArrEndereco and the two limpar methods.
 */
package br.com.selteren.cpmtracking.logbr.assistant.controller;

import android.content.Context;
import android.util.Log;

import br.com.selteren.cpmtracking.logbr.db.model.dedicada_pontos_endereco.PontoEnderecoDedicada;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

import java.util.HashMap;
import java.util.Map;

public class PontoEnderecoController {

    private static final String TAG = "_MPS_PE_CONTROLLER";
    private final SharedUtils mSp;
    /**
     * This is the in-memory copy that every reader parses; storage is read only by atualizar.
     */
    private String mPontosSelecionados;
    private String mIdPonto;

    /*
     * Formato:
     * #{idPonto}#,&{tipoAtendimento}&;#{idPonto}#,&{tipoAtendimento}&
     * */
    public String DIVISOR_CHAVE_PRINCIPAL = ";"; //divisor chave principal
    /**
     * Formatting and parsing both read these public fields, so any changed value must still match
     * strings already stored.
     */
    public String DIVISOR_CHAVE_SECUNDARIO = ","; //divisor chave secundaria
    public String DIVISOR_CHAVE_ID_PONTO = "#"; //divisor chave do idPonto
    public String DIVISOR_CHAVE_ATENDIMENTO = "&"; //divisor chave do tipoAtendimento

    public PontoEnderecoController(Context context) {
        mSp = new SharedUtils(context);
        atualizar(); // ao iniciar, obtem dados para remontar de onde parou
    }

    /**
     * Replaces the in-memory copy with the stored value. It is needed after another instance or
     * removeTodosPontos has changed storage.
     */
    public void atualizar() {
        this.mPontosSelecionados = mSp.getPontosEnderecos();
        Log.d(TAG, "GET → " + mPontosSelecionados);
    }

    public void set(long idPonto, int tipoAtendimento) {
        // mIdPonto must be set before the private containsIdPonto() call, which searches for it.
        // An id already present is left as is, even if its type differs. On an empty list set(12,
        // 1) stores "#12#,&1&", and a later set(7, 2) makes it "#12#,&1&;#7#,&2&".
        this.mIdPonto = getChaveIdPonto(idPonto);
        String chaveTipoAtendimento = getChaveTipoAtendimento(tipoAtendimento);
        if (!containsIdPonto()) {
            if (mPontosSelecionados.equals("")) {
                mPontosSelecionados = String.format("%s%s%s", mIdPonto, DIVISOR_CHAVE_SECUNDARIO, chaveTipoAtendimento);
            } else {
                mPontosSelecionados = mPontosSelecionados + String.format("%s%s%s%s", DIVISOR_CHAVE_PRINCIPAL, mIdPonto, DIVISOR_CHAVE_SECUNDARIO, chaveTipoAtendimento);
            }
            mSp.setPontosEnderecos(mPontosSelecionados);
            Log.d(TAG, "SET → " + mPontosSelecionados);
        }
    }

    public String get() {
        return this.mPontosSelecionados;
    }

    public String[] getArr() {
        // An empty selection yields one empty element rather than an empty array, and the readers
        // below must cope with that.
        return mPontosSelecionados.split(DIVISOR_CHAVE_PRINCIPAL);
    }

    public String[] getArrEndereco(String pontoEndereco) {
        return pontoEndereco.split(DIVISOR_CHAVE_SECUNDARIO);
    }

    public void remove(long idPonto) {
        // Matching uses the id wrapped in "#", so removing 1 leaves "#12#" alone. The remaining
        // entries are rejoined with ";", so removing 7 from "#12#,&1&;#7#,&2&" leaves "#12#,&1&".
        if (containsIdPonto(idPonto)) {
            String[] itens = getArr();
            String finalPontos = "";
            for (String item : itens) {
                if (!item.contains(getChaveIdPonto(idPonto))) {
                    if (finalPontos.equals("")) {
                        finalPontos = item;
                    } else {
                        finalPontos = String.format("%s%s%s", finalPontos, DIVISOR_CHAVE_PRINCIPAL, item);
                    }
                }
            }
            mPontosSelecionados = finalPontos;
            mSp.setPontosEnderecos(finalPontos);
            Log.d(TAG, "REMOVE → " + idPonto);
        } else {
            Log.d(TAG, "REMOVE → Não encontrado:" + idPonto);
        }
    }

    public void removeAll() {
        mPontosSelecionados = "";
        mSp.setPontosEnderecos("");
        Log.d(TAG, "REMOVE ALL");
    }

    public int getTipoAtendimento(long idPonto) {
        // Takes the first entry containing the id. If its type part is missing or not numeric, the
        // error is logged and the search continues. TIPO_ATEND_COLETA is returned when nothing
        // parses or the id is absent.
        String[] arr = getArr();
        for (String ponto : arr) {
            if (ponto.contains(getChaveIdPonto(idPonto))) {
                String[] arrPontoEndereco = getArrEndereco(ponto);
                try {
                    return Integer.parseInt(limparChaveAtendimento(arrPontoEndereco[1]));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "getTipoAtendimento: " + e.getMessage());
                }
            }
        }
        return PontoEnderecoDedicada.TIPO_ATEND_COLETA;
    }

    public String getIdsPontosConcat() {
        // Joins the ids in stored order with ",", so "#12#,&1&;#7#,&2&" gives "12,7", and an empty
        // selection gives "".
        String[] arr = getArr();
        String finalStr = "";
        for (String str : arr) {
            try {
                String[] PontoEndereco = getArrEndereco(str);
                String idPontoNext = limparChavePonto(PontoEndereco[0]);
                if (finalStr.equals("")) {
                    finalStr = idPontoNext;
                } else {
                    finalStr = String.format("%s%s%s", finalStr, DIVISOR_CHAVE_SECUNDARIO, idPontoNext);
                }
                Log.d(TAG, "getIdsPontosConcat: " + finalStr);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "getIdsPontosConcat: " + e.getMessage());
            }
        }
        return finalStr;
    }

    public Map<Integer, String> getMapIdsPontosConcat() {
        String[] arr = getArr();
        Map<Integer, String> map = new HashMap<>();
        // An entry whose type matches none of the three constants keeps 0 and is skipped. An entry
        // without a type part throws and is skipped after logging.
        for (String str : arr) {
            try {
                String[] PontoEndereco = getArrEndereco(str);
                String idPontoNext = limparChavePonto(PontoEndereco[0]);
                String idPontoAtendimento = limparChaveAtendimento(PontoEndereco[1]);
                int tipoAtendimento = 0;
                if (idPontoAtendimento.equals(String.valueOf(PontoEnderecoDedicada.TIPO_ATEND_COLETA))) {
                    tipoAtendimento = PontoEnderecoDedicada.TIPO_ATEND_COLETA;
                } else if (idPontoAtendimento.equals(String.valueOf(PontoEnderecoDedicada.TIPO_ATEND_ENTREGA))) {
                    tipoAtendimento = PontoEnderecoDedicada.TIPO_ATEND_ENTREGA;
                } else if (idPontoAtendimento.equals(String.valueOf(PontoEnderecoDedicada.TIPO_ATEND_FINAL))) {
                    tipoAtendimento = PontoEnderecoDedicada.TIPO_ATEND_FINAL;
                }
                if (tipoAtendimento > 0) {
                    String chAtend = map.get(tipoAtendimento);
                    // The first id of a type is stored as is and later ones are appended after a
                    // comma, so coleta entries 12 and 9 give "12,9".
                    if (chAtend == null || chAtend.equals("")) {
                        map.put(tipoAtendimento, idPontoNext);
                    } else {
                        chAtend = String.format("%s,%s", chAtend, idPontoNext);
                        map.put(tipoAtendimento, chAtend);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "getMapIdsPontosConcat: " + e.getMessage());
            }

        }
        Log.d(TAG, "MAP → " + map);
        Log.d(TAG, "MAP [Coleta] → " + map.get(PontoEnderecoDedicada.TIPO_ATEND_COLETA));
        Log.d(TAG, "MAP [Entrega] → " + map.get(PontoEnderecoDedicada.TIPO_ATEND_ENTREGA));
        Log.d(TAG, "MAP [Final] → " + map.get(PontoEnderecoDedicada.TIPO_ATEND_FINAL));
        return map;
    }

    /*
    * Pega o id do ponto marcado como final; vazio se não houver
    * */
    public String getIdPontoFinal() {
        String idPonto = "";
        String[] arrPontos = getArr();
        // Stops at the first final entry, so the earliest one wins when there are several.
        for (String pontos : arrPontos) {
            try {
                String[] PontoEndereco = getArrEndereco(pontos);
                String idPontoAtual = limparChavePonto(PontoEndereco[0]);
                String idPontoAtendimento = limparChaveAtendimento(PontoEndereco[1]);
                if (idPontoAtendimento.equals(String.valueOf(PontoEnderecoDedicada.TIPO_ATEND_FINAL))) {
                    idPonto = idPontoAtual;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "PONTO FINAL → " + idPonto);
        return idPonto;
    }

    public boolean containsIdPonto(long idPonto) {
        // Searching for the wrapped "#id#" keeps one id from matching inside a longer one.
        return mPontosSelecionados.contains(getChaveIdPonto(idPonto));
    }

    public boolean containsAtendimento(int tipoAtendimento) {
        return mPontosSelecionados.contains(getChaveTipoAtendimento(tipoAtendimento));
    }

    public String getJsonColeta() {
        String json = "";
        try {
            String[] arrPontos = getArr();
            // Numbering counts only coleta entries and starts at 1. With entries 12 (coleta), 7
            // (final) and 9 (coleta) the result is
            // [{"id_ponto":"12","sequencia":"1"},{"id_ponto":"9","sequencia":"2"}]. An empty
            // selection, or any entry without a type part, throws into the catch and returns ""
            // instead of "[]".
            int sequencia = 1;
            for (String pontos : arrPontos) {
                String[] PontoEndereco = getArrEndereco(pontos);
                String idPonto = limparChavePonto(PontoEndereco[0]);
                String idPontoAtendimento = limparChaveAtendimento(PontoEndereco[1]);
                if (idPontoAtendimento.equals(String.valueOf(PontoEnderecoDedicada.TIPO_ATEND_COLETA))) {
                    String finalJson = "{\"id_ponto\":\"%s\",\"sequencia\":\"%s\"}";
                    finalJson = String.format(finalJson, idPonto, sequencia);
                    if (json.equals("")) {
                        json = finalJson;
                    } else {
                        json = String.format("%s,%s", json, finalJson);
                    }
                    sequencia++;
                }
            }
            json = String.format("[%s]", json);
            Log.d(TAG, "JSON COLETA → " + json);
        } catch (Exception e) {
            e.printStackTrace();
            json = "";
        }
        return json;
    }

    public String getJsonEntrega() {
        String json = "";
        try {
            String[] arrPontos = getArr();
            // Finds the first final entry, as getIdPontoFinal does, and id_ponto stays "" if there
            // is none. A malformed entry reached in the loop sends control to the catch, and "" is
            // returned.
            String idPonto = "";
            for (String pontos : arrPontos) {
                String[] PontoEndereco = getArrEndereco(pontos);
                String idPontoAtual = limparChavePonto(PontoEndereco[0]);
                String idPontoAtendimento = limparChaveAtendimento(PontoEndereco[1]);
                if (idPontoAtendimento.equals(String.valueOf(PontoEnderecoDedicada.TIPO_ATEND_FINAL))) {
                    idPonto = idPontoAtual;
                    break;
                }
            }
            String finalJson = "{\"id_ponto\":\"%s\",\"sequencia\":\"%s\",\"tipo\":\"9\"}";
            // The sequence is the count of all entries of every type, so with three selected
            // points it is "3". The tipo is always "9".
            finalJson = String.format(finalJson, idPonto, arrPontos.length);
            json = String.format("[%s]", finalJson);
            Log.d(TAG, "JSON ENTREGA → " + json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    // ----------------
    // SÓ USO INTERNO
    // ----------------

    private boolean containsIdPonto() {
        // This relies on set() having just assigned mIdPonto.
        return get().contains(mIdPonto);
    }

    private String getChaveIdPonto(long idPonto) {
        return String.format("%s%s%s", (DIVISOR_CHAVE_ID_PONTO), idPonto, (DIVISOR_CHAVE_ID_PONTO));
    }

    private String getChaveTipoAtendimento(int tipoAtendimento) {
        return String.format("%s%s%s", (DIVISOR_CHAVE_ATENDIMENTO), tipoAtendimento, (DIVISOR_CHAVE_ATENDIMENTO));
    }

    public String limparChavePonto(String idPontoSemCh) {
        // Strips every "#", turning "#12#" into "12".
        return idPontoSemCh.replace(DIVISOR_CHAVE_ID_PONTO, "");
    }

    public String limparChaveAtendimento(String idPontoAtendSemCh) {
        return idPontoAtendSemCh.replace(DIVISOR_CHAVE_ATENDIMENTO, "");
    }

    public static void removeTodosPontos(Context context) {
        // Writes straight to storage and leaves every controller's in-memory copy unchanged until
        // atualizar runs.
        SharedUtils sp = new SharedUtils(context);
        sp.setPontosEnderecos("");
        Log.d(TAG, "Zerou todos os pontos selecionados!");
    }

}
