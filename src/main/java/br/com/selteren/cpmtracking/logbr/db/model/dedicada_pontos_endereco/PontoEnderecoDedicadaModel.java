/*
 * Runs the app's queries on the dedicated-points table: pickup points listed or searched by text,
 * one point by its idPonto, the final point, plus insert and clear-all. Filters are built as SQL
 * text and passed to the inherited list or find. Caller values are either quoted with
 * DatabaseUtils.sqlEscapeString or have their single quotes doubled before they go into that text.
 * Lists come back ordered by the ponto column.
 */
package br.com.selteren.cpmtracking.logbr.db.model.dedicada_pontos_endereco;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import java.text.MessageFormat;
import java.util.List;

public class PontoEnderecoDedicadaModel extends PontoEnderecoDedicadaSQLHelper {

    public static long insere(Context contexto, PontoEnderecoDedicada pontoEndereco) {
        ContentValues values = setValuesData(pontoEndereco);
        return insert(contexto, values);
    }

    /**
     * Lists pickup points (tipoAtendimento 5) with id above 0, ordered by ponto; idsExistentes
     * must not be null. For "3, 7" the filter becomes id > 0 AND tipoAtendimento = 5 AND idPonto
     * NOT IN ('3','7'). An empty string drops the NOT IN part.
     */
    public static List<PontoEnderecoDedicada> getAllInTipoPonto(Context context, String idsExistentes) {
        String where = String.format( "%s > 0 AND %s = %s",
                ID, TIPO_ATENDIMENTO, PontoEnderecoDedicada.TIPO_ATEND_COLETA );

        where = idsExistentes.isEmpty() ? where : String.format("%s AND %s NOT IN (%s)", where, ID_PONTO, listaIds(idsExistentes));

        return list(context, where, null ,PONTO);
    }

    /**
     * Splits on commas, trims each part, quotes it and rejoins the parts with commas, so "3, 7"
     * gives '3','7'. An empty part between two commas becomes a '' entry.
     */
    private static String listaIds(String ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            if (sb.length() > 0) sb.append(",");
            sb.append(DatabaseUtils.sqlEscapeString(id.trim()));
        }
        return sb.toString();
    }

    /**
     * Finds pickup points whose ponto, endereco, bairro, cidade, cep, uf or complemento contains
     * valor. It then applies the same idPonto exclusion as getAllInTipoPonto, so idsExistentes
     * must not be null.
     */
    public static List<PontoEnderecoDedicada> getAllByPesquisaInTipoPonto(Context contexto,
                                                                          String valor,
                                                                          String idsExistentes) {

        // aspas simples duplicadas para não quebrar o literal SQL
        String valorEscapado = valor == null ? null : valor.replace("'", "''");

        // MessageFormat reads each doubled quote as one literal quote, fills {0} with the escaped
        // value and fills {1} to {7} with column names. For valor ab, each term becomes for
        // example ponto LIKE '%ab%', and the seven terms are joined by OR inside parentheses. A
        // null valor is formatted as the text null.
        String valorSQL =
                MessageFormat.format(
                        String.format("(%s OR %s OR %s OR %s OR %s OR %s OR %s)",
                                "{1} LIKE ''%{0}%''",
                                "{2} LIKE ''%{0}%''",
                                "{3} LIKE ''%{0}%''",
                                "{4} LIKE ''%{0}%''",
                                "{5} LIKE ''%{0}%''",
                                "{6} LIKE ''%{0}%''",
                                "{7} LIKE ''%{0}%''"
                        ),
                        valorEscapado,
                        PONTO,
                        ENDERECO,
                        BAIRRO,
                        CIDADE,
                        CEP,
                        UF,
                        COMPLEMENTO
                );

        String where = String.format( "%s AND %s = %s",
                valorSQL, TIPO_ATENDIMENTO, PontoEnderecoDedicada.TIPO_ATEND_COLETA );

        where = idsExistentes.isEmpty() ? where : String.format("%s AND %s NOT IN (%s)", where, ID_PONTO, listaIds(idsExistentes));

        return list(contexto, where, null ,PONTO);
    }

    /**
     * Returns null for a null or empty id without querying. Otherwise returns the first row whose
     * idPonto equals the quoted id, or null when there is none.
     */
    public static PontoEnderecoDedicada getById(Context context, String idPontoCPM) {
        if (idPontoCPM == null || idPontoCPM.equals("")) return null;

        return find(context, String.format("%s = %s", ID_PONTO, DatabaseUtils.sqlEscapeString(idPontoCPM)), null, null);
    }

    /**
     * Returns the first row carrying the final-point code 9, or null when none exists.
     */
    public static PontoEnderecoDedicada getPontoFinal(Context context) {
        String where = String.format( "%s = %s",
                TIPO_ATENDIMENTO, PontoEnderecoDedicada.TIPO_ATEND_FINAL );

        return find(context, where, null, null);
    }

    /**
     * Passes a null where, which deletes every row in the table.
     */
    public static void deletar(Context context) {
        delete(context, null);
    }
}
