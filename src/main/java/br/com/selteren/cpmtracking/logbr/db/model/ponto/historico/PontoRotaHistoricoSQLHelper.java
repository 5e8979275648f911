/*
 * Gives the four column names and the CREATE and DROP statements for pontorotahistorico, which has
 * no primary key column.
 */
package br.com.selteren.cpmtracking.logbr.db.model.ponto.historico;

public class PontoRotaHistoricoSQLHelper {
    public static final String TABELA = "pontorotahistorico";

    public static String[] arrCols() {
        String[] arrCols = {"idMov", "idRotaPonto", "idSol", "tipoOperacao"};
        return arrCols;
    }

    public static String create() {
        String create = "CREATE TABLE pontorotahistorico(" +
                "idMov integer, " +
                "idSol integer, " +
                "tipoOperacao integer, " +
                "idRotaPonto integer);";
        return create;
    }

    public static String drop() {
        // Without IF EXISTS, running this when the table is absent raises an SQL error, so the
        // table must exist first.
        String drop = "DROP TABLE pontorotahistorico;";
        return drop;
    }

}
