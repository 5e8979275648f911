/*
 * Defines the caixa table: its name, the column list used in queries, and the CREATE and DROP
 * statements, all built from the names in the nested Caixa interface. CaixaQuery reads arrCols
 * once into COLS and maps bean fields to these same names. A column added here therefore also
 * needs a matching put and get in CaixaQuery before it is stored and read.
 */
package br.com.selteren.cpmtracking.logbr.db.model.caixa;

public class CaixaSQLHelper {

    public static final String TABELA = "caixa";

    /**
     * Returns a fresh array on each call. Its order sets the column order of query results, while
     * the mapper reads by name.
     */
    public static String[] arrCols() {
        return new String[]{
                Caixa._ID,
                Caixa.IDMOV,
                Caixa.IDSOL,
                Caixa.IDROTAPONTO,
                Caixa.IDPONTO,
                Caixa.NUMCAIXA,
                Caixa.TIPO,
                Caixa.SITUACAO,
                Caixa.DTLEITURA,
                Caixa.OPERACAOMOBILE,
                Caixa.TIPOOPERACAO,
                Caixa.SEMETIQUETA,
                Caixa.FOTO,
                Caixa.SEMLEITURA,
                Caixa.NUMLACRE,
                Caixa.CODLEITURA,
                Caixa.NAOPREVISTO,
                Caixa.TIPOITEMPRIVADO,
                Caixa.OCORRMATERIAL
        };
    }

    /**
     * Column order in the table differs from arrCols, which works because inserts and reads go by
     * name. The _id column autoincrements, so ids of deleted boxes are not reused.
     */
    public static String create() {
        String sql = "CREATE TABLE " + TABELA + "(" +
                Caixa._ID + " integer PRIMARY KEY AUTOINCREMENT," +
                Caixa.IDMOV + " integer," +
                Caixa.IDPONTO + " integer," +
                Caixa.IDSOL + " integer," +
                Caixa.IDROTAPONTO + " integer," +
                Caixa.NUMCAIXA + " text," +
                Caixa.NUMLACRE + " text," +
                Caixa.TIPO + " integer," +
                Caixa.DTLEITURA + " text," +
                Caixa.TIPOOPERACAO + " integer," +
                Caixa.SEMETIQUETA + " integer," +
                Caixa.OPERACAOMOBILE + " text," +
                Caixa.FOTO + " text," +
                Caixa.SEMLEITURA + " integer," +
                Caixa.CODLEITURA + " integer," +
                Caixa.NAOPREVISTO + " integer," +
                Caixa.TIPOITEMPRIVADO + " integer," +
                Caixa.OCORRMATERIAL + " integer," +
                Caixa.SITUACAO + " integer);";
        return sql;
    }

    /**
     * Has no IF EXISTS, so the statement fails if the table is missing.
     */
    public static String drop() {
        return "DROP TABLE " + TABELA + ";";
    }

    /**
     * Column names shared by the schema, the queries and the mapper. OPERACAOMOBILE resolves to
     * operacaoMobileCaixa, not to operacaoMobile as in the photo table.
     */
    protected interface Caixa {
        String _ID = "_id";
        String IDSOL = "idSol";
        String IDMOV = "idMov";
        String IDROTAPONTO = "idRotaPonto";
        String IDPONTO = "idPonto";
        String NUMCAIXA = "numCaixa";
        String NUMLACRE = "numLacre";
        String TIPO = "tipo";
        String SITUACAO = "situacao";
        String DTLEITURA = "dtLeitura";
        String OPERACAOMOBILE = "operacaoMobileCaixa";
        String TIPOOPERACAO = "tipoOperacao";
        String SEMETIQUETA = "semEtiqueta";
        String FOTO = "foto";
        String SEMLEITURA = "semLeitura";
        String CODLEITURA = "codLeitura";
        String NAOPREVISTO = "naoPrevisto";
        String TIPOITEMPRIVADO = "tipoItemPrivado";
        String OCORRMATERIAL = "ocorrMaterial";

    }
}
