/*
 * Supplies the column names and the CREATE and DROP statements for folha_rotina_ponto; arrCols
 * lists the same eleven columns as the CREATE statement, though in a different order.
 */
package br.com.selteren.cpmtracking.logbr.db.model.ponto.folhaRotina;

public class FolhaRotinaPontoSQLHelper {
    public static final String TABELA = "folha_rotina_ponto";

    public static String[] arrCols() {
        // A fresh array is built on each call, so callers may change the one they get without
        // affecting others.
        String[] arrCols = {"_id", "idMov", "idPonto", "idRotaPonto", "parte", "partes", "tamanho", "imagem", "operacaoMobile", "idSol", "sincronizar"};
        return arrCols;
    }

    public static String create() {
        String create = "CREATE TABLE folha_rotina_ponto(" +
                "_id integer PRIMARY KEY AUTOINCREMENT," +
                "idMov integer," +
                "idPonto integer," +
                "idSol integer," +
                "idRotaPonto integer," +
                "parte integer," +
                "partes integer," +
                "tamanho integer," +
                "imagem text," +
                "sincronizar integer," +
                "operacaoMobile text);";
        return create;
    }

    public static String drop() {
        String drop = "DROP TABLE IF EXISTS folha_rotina_ponto";
        return drop;
    }
}
