/*
 * Public entry points for the caixa_publico table. Each method builds a SQL WHERE text from a
 * movement id plus either a box number or the delivery flag, then passes it to the inherited
 * insert, update, query or delete helpers, with write values taken from setValuesData. Box numbers
 * go inside single-quoted literals after escaparValor doubles their quotes, while the int movement
 * id is concatenated directly.
 */
package br.com.selteren.cpmtracking.logbr.db.model.caixaPublico;

import android.content.ContentValues;
import android.content.Context;

import br.com.selteren.cpmtracking.logbr.db.bean.CaixaPublico;

import java.util.List;

public class CaixaPublicoModel extends CaixaPublicoQuery {

    /**
     * Inserir caixa
     */
    public static long inserir(Context c, CaixaPublico model) {
        // Returns the SQLite row id, or -1 if the insert fails.
        return insert(c, setValuesData(model));
    }

    /**
     * Atualizar dados da caixa
     */
    public static long atualizar(Context c, int idMovimentacao, CaixaPublico model) {
        // The table has no key, so every row with this movement id and box number gets all five
        // columns from the model, including its own idMov and numCaixa.
        String where = CaixaPublicoSQLHelper.ID_MOVIMENTACAO + " = " + idMovimentacao
                + " AND " + CaixaPublicoSQLHelper.NUM_CAIXA + " = '" + escaparValor(model.getNumCaixa()) + "'";
        return update(c, setValuesData(model), where);
    }

    /**
     * Registrar entrega da caixa
     */
    public static long registrarEntregaCaixa(Context c, int idMovimentacao, String numCaixa) {
        ContentValues values = new ContentValues();
        // Only the entrega column changes; 1 marks the box delivered, which drops it out of
        // listaCaixas.
        values.put(CaixaPublicoSQLHelper.ENTREGA, 1);
        String where = CaixaPublicoSQLHelper.ID_MOVIMENTACAO + " = " + idMovimentacao
                + " AND " + CaixaPublicoSQLHelper.NUM_CAIXA + " = '" + escaparValor(numCaixa) + "'";
        return update(c, values, where);
    }

    /**
     * Pegar caixa pelo número da caixa
     */
    public static CaixaPublico getCaixaByNumCaixa(Context c, int idMovimentacao, String numCaixa) {
        String where = CaixaPublicoSQLHelper.ID_MOVIMENTACAO + " = " + idMovimentacao
                + " AND " + CaixaPublicoSQLHelper.NUM_CAIXA + " = '" + escaparValor(numCaixa) + "'";

        // Returns null when no row matches.
        return getCaixaPublico(c, where, null, null);
    }

    /**
     * Pegar lista das caixas pendentes de entrega
     */
    public static List<CaixaPublico> listaCaixas(Context c, int idMovimentacao) {
        // Rows whose entrega is NULL are not returned, since NULL = 0 is not true in SQL.
        String where = CaixaPublicoSQLHelper.ID_MOVIMENTACAO + " = " + idMovimentacao
                + " AND " + CaixaPublicoSQLHelper.ENTREGA + " = 0";

        return listarCaixasPublico(c, where, null, null);
    }

    /**
     * Apagar dados da caixa pelo número da caixa
     */
    public static void deletarByNumCaixa(Context c, int idMovimentacao, String numCaixa) {
        String where = CaixaPublicoSQLHelper.ID_MOVIMENTACAO + " = " + idMovimentacao
                + " AND " + CaixaPublicoSQLHelper.NUM_CAIXA + " = '" + escaparValor(numCaixa) + "'";
        deletar(c, where);
    }

    /**
     * Apagar todos os dados dessa tabela
     */
    public static void deletarTodos(Context c) {
        // A null WHERE clause makes SQLiteDatabase.delete remove every row.
        deletar(c, null);
    }

    /**
     * Escapa aspas simples para uso do valor dentro de um literal SQL
     */
    private static String escaparValor(String valor) {
        // Doubling quotes keeps the value a single literal: A'1 becomes A''1, which SQLite reads
        // back as A'1; a null argument becomes the text "null".
        return String.valueOf(valor).replace("'", "''");
    }
}
