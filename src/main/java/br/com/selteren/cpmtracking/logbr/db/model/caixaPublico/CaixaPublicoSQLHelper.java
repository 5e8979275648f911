/*
 * Names the caixa_publico table and its five columns and builds the SQL that creates and drops it.
 * The query and model classes read these constants, so each column name is spelled in one place.
 */
package br.com.selteren.cpmtracking.logbr.db.model.caixaPublico;

public class CaixaPublicoSQLHelper {

    public final static String TABELA = "caixa_publico";
    public final static String ID_MOVIMENTACAO = "idMov";
    public final static String NUM_CAIXA = "numCaixa";
    public final static String TEMPERATURA = "temperatura";
    public final static String ENTREGA = "entrega";
    public final static String DATA_LEITURA = "dtLeitura";

    public static String[] arrCols() {
        // A new array is built on each call, so a caller that changes it does not affect other
        // callers.
        String[] COLS = new String[]{
                CaixaPublicoSQLHelper.ID_MOVIMENTACAO,
                CaixaPublicoSQLHelper.NUM_CAIXA,
                CaixaPublicoSQLHelper.DATA_LEITURA,
                CaixaPublicoSQLHelper.TEMPERATURA,
                CaixaPublicoSQLHelper.ENTREGA
        };

        return COLS;
    }

    /**
     * Recebe a String do comando sql de criação da tabela
     */
    public static String create() {
        // There is no primary key or unique constraint, so the same movement id and box number can
        // be stored more than once, and updates or deletes then hit all such rows.
        return "CREATE TABLE " + CaixaPublicoSQLHelper.TABELA + "("
                + CaixaPublicoSQLHelper.ID_MOVIMENTACAO + " integer, "
                + CaixaPublicoSQLHelper.NUM_CAIXA + " text,"
                + CaixaPublicoSQLHelper.TEMPERATURA + " text,"
                + CaixaPublicoSQLHelper.DATA_LEITURA + " text,"
                + CaixaPublicoSQLHelper.ENTREGA + " integer" + ");";
    }

    /**
     * Recebe a String do comando sql de exclusão da tabela
     */
    public static String drop() {
        return "DROP TABLE " + CaixaPublicoSQLHelper.TABELA + ";";
    }
}
