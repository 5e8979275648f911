package br.com.selteren.cpmtracking.logbr.db.model.dedicada_jornada;

import android.content.Context;

/**
 * Extends the SQL helper to reach its protected table operations.
 */
public class JornadaDedicadaModel extends JornadaDedicadaSQLHelper {

    /**
     * Insere uma nova jornada dedicada
     */
    public static long insere(Context context, JornadaDedicada model) {
        return insert(context, setValuesData(model));
    }

    /**
     * Atualiza jornada dedicada através da operação móbile
     */
    public static void atualizaByOperacaoMobile(Context context, JornadaDedicada model) {
        // Every row whose operacaoMobile matches is rewritten. id is not among the values, so it
        // stays as it was.
        String where = String.format("%s = '%s'", OPERACAO_MOBILE, escaparValor(model.getOperacaoMobile()));
        update(context, setValuesData(model), where);
    }

    /**
     * Retorna a primeira jornada dedicada, ordenada por id
     */
    public static JornadaDedicada get(Context context) {
        // AUTOINCREMENT ids start at 1, so this matches every row. Ordering by id returns the
        // oldest row, or null if the table is empty.
        String where = String.format("%s > 0", ID);
        return find(context, where, null, ID);
    }

    /**
     * Retorna uma jornada dedicada por operação móbile
     */
    public static JornadaDedicada getByOperacaoMobile(Context context, String operacaoMobile) {
        String where = String.format("%s = '%s'", OPERACAO_MOBILE, escaparValor(operacaoMobile));
        // Null when no row has this operacaoMobile.
        return find(context, where, null, null);
    }

    /**
     * Deleta jornada dedicada
     */
    public static void deletarByOperacaoMobile(Context context, String operacaoMobile) {
        String where = String.format("%s = '%s'", OPERACAO_MOBILE, escaparValor(operacaoMobile));
        delete(context, where);
    }

    /**
     * Escapa aspas simples para uso do valor dentro de um literal SQL
     */
    private static String escaparValor(String valor) {
        // Quotes are doubled so the value stays a single literal. A null value becomes the text
        // null.
        return String.valueOf(valor).replace("'", "''");
    }
}
