/*
 * Holds the schema text for the ocorrencia table: the column list used by queries and the CREATE
 * and DROP statements.
 */
package br.com.selteren.cpmtracking.logbr.db.model.ocorrencia;

public class OcorrenciaSQLHelper {

    public static final String TABELA = "ocorrencia";
    public static String[] arrCols()
    {
        String[] cols = new String[]{
            "_id",
            "tipo",
            "ocorrencia",
            "clienteSolicita"
        };
        return cols;
    }

    public static String create()
    {
        // Columns are declared in a different order than in arrCols, which does not matter because
        // rows are read by column name.
        String sql = "CREATE TABLE "+TABELA+"(" +
                "_id integer,"+
                "tipo integer," +
                "clienteSolicita integer," +
                "ocorrencia text" +
                ");";
        return sql;
    }

    public static String drop()
    {
        String sql = "DROP TABLE "+TABELA+";";
        return sql;
    }
}
