/*
 * Holds the column list and the CREATE and DROP statements for objetos_insumo. arrCols feeds
 * ObjetoInsumoQuery's projection, and create supplies the schema with an autoincrement _id key.
 * The names in arrCols must stay in step with the columns in create and with the keys used when
 * mapping beans in ObjetoInsumoQuery.
 */
package br.com.selteren.cpmtracking.logbr.db.model.insumo.insumos;

public class ObjetoInsumoSQLHelper {
    public static final String TABELA = "objetos_insumo";

    /**
     * Returns a new array on each call, so changes a caller makes to it do not affect other
     * callers.
     */
    public static String[] arrCols() {
        return new String[]{
                "_id",
                "idMov",
                "idSol",
                "idRota",
                "rota",
                "codigo",
                "volume",
                "idPonto",
                "idPontoDasa",
                "ponto",
                "situacao",
                "processo",
                "tipoOperacao",
                "entregador",
                "dtColeta",
                "hrColeta",
                "nomeRecebe",
                "dtEntrega",
                "hrEntrega",
                "rgRecebe",
                "operacaoMobile"
        };
    }
    /**
     * Has no IF NOT EXISTS, so running it while the table already exists raises an error.
     */
    public static String create() {
        return "CREATE TABLE " + TABELA + "(" +
                "_id integer PRIMARY KEY AUTOINCREMENT," +
                "idMov integer," +
                "idSol integer," +
                "idRota integer," +
                "rota text," +
                "codigo text," +
                "volume integer," +
                "idPonto integer," +
                "idPontoDasa integer," +
                "ponto integer," +
                "situacao text," +
                "processo text," +
                "tipoOperacao integer," +
                "entregador text," +
                "dtColeta text," +
                "hrColeta text," +
                "nomeRecebe text," +
                "dtEntrega text," +
                "hrEntrega text," +
                "rgRecebe text," +
                "operacaoMobile text" +
                ");";
    }
    /**
     * IF EXISTS lets this run without error even when the table is absent.
     */
    public static String drop() {
        return "DROP TABLE IF EXISTS " + TABELA ;
    }

}
