/*
 * Defines the schema of the foto_objeto_completa table: its name, the column list used in queries,
 * and the CREATE and DROP statements. Column names come from two interfaces whose shared names
 * hold the same strings. Fotos serves the schema, and FotoCompleta serves the query and model code
 * and adds situacao and parte.
 */
package br.com.selteren.cpmtracking.logbr.db.model.FotoCompleta;

public class FotoCompletaSQLHelper {

    public static final String TABELA = "foto_objeto_completa";

    /**
     * Builds a new array on each call, fixing the order in which queries request columns. The
     * mapper reads by name, so that order does not matter to it.
     */
    public static String[] getCols() {
        return new String[]{
                Fotos._ID,
                Fotos.IDMOV,
                Fotos.IDSOLOBJETO,
                Fotos.NUMOBJETO,
                Fotos.OPERACAOMOBILE,
                Fotos.FOTO,
                Fotos.TIPOFOTO

        };
    }

    /**
     * The _id column autoincrements, so inserted rows do not reuse the id of a deleted row.
     */
    public static String create() {
        String sql = "CREATE TABLE " + TABELA + "(" +
                Fotos._ID + " integer PRIMARY KEY AUTOINCREMENT, " +
                Fotos.IDMOV + " integer, " +
                Fotos.IDSOLOBJETO + " integer, " +
                Fotos.NUMOBJETO + " text, " +
                Fotos.FOTO + " text, " +
                Fotos.OPERACAOMOBILE + " text, " +
                Fotos.TIPOFOTO + " integer);";
        return sql;
    }

    public static String drop() {
        // Has no IF EXISTS, so the statement fails when the table is absent.
        return "DROP TABLE " + TABELA + ";";
    }

    protected interface Fotos {
        String _ID = "_id";
        String IDMOV = "idMov";
        String IDSOLOBJETO = "idSolObjeto";
        String NUMOBJETO = "numObjeto";
        String OPERACAOMOBILE = "operacaoMobile";
        String FOTO = "foto";
        String TIPOFOTO = "tipoFoto";

    }

    /**
     * Names used by the query and model classes. Shared names must stay equal to those in Fotos so
     * that both interfaces refer to the same columns.
     */
    protected interface FotoCompleta {
        String _ID = "_id";
        String IDMOV = "idMov";
        String IDSOLOBJETO = "idSolObjeto";
        String NUMOBJETO = "numObjeto";
        String OPERACAOMOBILE = "operacaoMobile";
        String FOTO = "foto";
        String TIPOFOTO = "tipoFoto";
        String SITUACAO = "situacao";
        String PARTE = "parte";
    }
}
