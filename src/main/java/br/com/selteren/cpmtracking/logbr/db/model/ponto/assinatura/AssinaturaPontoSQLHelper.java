/*
 * Schema text for the assinatura_ponto table: arrCols lists the columns that AssinaturaPontoQuery
 * reads, while create and drop give the DDL. TABELA here and in AssinaturaPontoQuery must stay
 * equal, since the two classes name the table separately.
 */
package br.com.selteren.cpmtracking.logbr.db.model.ponto.assinatura;

public class AssinaturaPontoSQLHelper
{

    public static final String TABELA = "assinatura_ponto";
    public static String[] arrCols()
    {
        String[] cols = new String[]{
                "_id",
                "idMov",
                "idPonto",
                "idRotaPonto",
                "parte",
                "partes",
                "tamanho",
                "assinatura",
                "operacaoMobile",
                "idSol",
                "situacao",
                "sincronizar"
        };
        return cols;
    }

    public static String create()
    {
        String sql = "CREATE TABLE "+TABELA+"(" +
                "_id integer PRIMARY KEY AUTOINCREMENT," +
                "idMov integer," +
                "idPonto integer," +
                "idSol integer," +
                "idRotaPonto integer," +
                "parte integer," +
                "partes integer," +
                "tamanho integer," +
                "assinatura text," +
                "situacao integer," +
                "sincronizar integer," +
                "operacaoMobile text" +
                ");";

        return sql;
    }

    public static String drop()
    {
        // IF EXISTS lets the drop succeed even when the table was never created.
        String sql = "DROP TABLE IF EXISTS "+TABELA;
        return sql;
    }
}
