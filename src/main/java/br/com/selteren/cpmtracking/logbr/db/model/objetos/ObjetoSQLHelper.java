/*
 * Holds the schema of the objetos table: its name, one constant per column, the projection array
 * used for queries, and the CREATE and DROP statements. ObjetoQuery reads TABELA and arrCols from
 * here, while its ContentValues keys and cursor lookups use string literals that must keep
 * matching these constants.
 */
package br.com.selteren.cpmtracking.logbr.db.model.objetos;

import android.provider.BaseColumns;

public class ObjetoSQLHelper {


    public static final String TABELA = "objetos";

    /**
     * Returns a new array on each call. Its order differs from the column order in create, which
     * is harmless because readers look columns up by name. Adding a column means adding it here,
     * in create, and in both mapping methods of ObjetoQuery.
     */
    public static String[] arrCols(){
        return new String[]{
                _ID, COL_IDMOV, COL_NUMOBJETO, COL_SITUACAO, COL_SEMLEITURA, COL_NUMCAIXA,
                COL_TIPOITEMPRIVADO, COL_NAOPREVISTO, COL_TEMPERATURA, COL_TIPO, COL_TIPOOPERACAO,
                COL_SEMETIQUETA, COL_IDSOLITENS, COL_NUMLACRE, COL_SINCRONIZARCOLETA,
                COL_SINCRONIZARENTREGA, COL_IDSOL, COL_IDROTAPONTO, COL_IDPONTO, COL_IDCLIENTE,
                COL_CLIENTE, COL_DTLEITURA, COL_OPERACAOMOBILEOBJETO, COL_FOTO, COL_CODLEITURA,
                COL_OCORRMATERIAL, COL_IDSOLENTREGA, COL_IDROTAPONTOENTREGA, COL_IDPONTOENTREGA,
                COL_DTLEITURAENTREGA, COL_OPERACAOMOBILEOBJETOENTREGA, COL_FOTOENTREGA,
                COL_CODLEITURAENTREGA, COL_OCORRMATERIALENTREGA, COL_TEMPERATURAENTREGA
        };
    }

    /**
     * BaseColumns._ID is "_id", which is the literal getValuesData reads.
     */
    public static final String _ID = BaseColumns._ID;
    /**
     * The constants below are the SQL column names. Renaming one here does not change the literals
     * used in ObjetoQuery, so both places must change together.
     */
    public static final String COL_IDMOV                    = "idMov";
    public static final String COL_NUMOBJETO                = "numObjeto";
    public static final String COL_SITUACAO                 = "situacao";
    public static final String COL_SEMLEITURA               = "semLeitura";
    public static final String COL_NUMCAIXA                 = "numCaixa";
    public static final String COL_TIPOITEMPRIVADO          = "tipoItemPrivado";
    public static final String COL_NAOPREVISTO              = "naoPrevisto";
    public static final String COL_TEMPERATURA              = "temperatura";
    public static final String COL_TIPO                     = "tipo";
    public static final String COL_TIPOOPERACAO             = "tipoOperacao";
    public static final String COL_SEMETIQUETA              = "semEtiqueta";
    public static final String COL_IDSOLITENS               = "idSolItens";
    public static final String COL_NUMLACRE                 = "numLacre";
    public static final String COL_SINCRONIZARCOLETA        = "sincronizarColeta";
    public static final String COL_SINCRONIZARENTREGA       = "sincronizarEntrega";
    public static final String COL_IDSOL                    = "idSol";
    public static final String COL_IDROTAPONTO              = "idRotaPonto";
    public static final String COL_IDPONTO                  = "idPonto";
    public static final String COL_IDCLIENTE                = "idCliente";
    public static final String COL_CLIENTE                  = "cliente";
    public static final String COL_DTLEITURA                = "dtLeitura";
    public static final String COL_OPERACAOMOBILEOBJETO     = "operacaoMobileObjeto";
    public static final String COL_FOTO                     = "foto";
    public static final String COL_CODLEITURA               = "codLeitura";
    public static final String COL_OCORRMATERIAL            = "ocorrMaterial";
    public static final String COL_IDSOLENTREGA             = "idSolEntrega";
    public static final String COL_IDROTAPONTOENTREGA       = "idRotaPontoEntrega";
    public static final String COL_IDPONTOENTREGA           = "idPontoEntrega";
    public static final String COL_DTLEITURAENTREGA         = "dtLeituraEntrega";
    public static final String COL_OPERACAOMOBILEOBJETOENTREGA  = "operacaoMobileObjetoEntrega";
    public static final String COL_FOTOENTREGA              = "fotoEntrega";
    public static final String COL_CODLEITURAENTREGA        = "codLeituraEntrega";
    public static final String COL_OCORRMATERIALENTREGA     = "ocorrMaterialEntrega";
    public static final String COL_TEMPERATURAENTREGA       = "temperaturaEntrega";

    /**
     * Builds one CREATE TABLE statement. For example, it begins CREATE TABLE objetos(_id integer
     * PRIMARY KEY AUTOINCREMENT,idMov integer, and continues through each column.
     */
    public static String create(){
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(TABELA + "(");
        // AUTOINCREMENT makes SQLite assign _id values that are not reused after a delete. That is
        // why setValuesData never supplies one.
        sb.append(_ID + " integer PRIMARY KEY AUTOINCREMENT,");
        sb.append(COL_IDMOV + " integer, ");
        sb.append(COL_IDPONTO + " integer,");
        sb.append(COL_IDSOL + " integer,");
        sb.append(COL_IDROTAPONTO + " integer,");
        sb.append(COL_IDCLIENTE + " integer, ");
        sb.append(COL_CLIENTE + " text,");
        sb.append(COL_NUMOBJETO + " text,");
        sb.append(COL_TIPO + " integer,");
        sb.append(COL_DTLEITURA + " text,");
        sb.append(COL_TIPOOPERACAO + " integer,");
        sb.append(COL_SEMETIQUETA + " integer,");
        sb.append(COL_OPERACAOMOBILEOBJETO + " text,");
        sb.append(COL_FOTO + " text,");
        sb.append(COL_SEMLEITURA + " integer,");
        sb.append(COL_NUMCAIXA + " text,");
        sb.append(COL_NUMLACRE + " text,");
        sb.append(COL_CODLEITURA + " integer,");
        sb.append(COL_IDSOLITENS + " integer,");
        sb.append(COL_TIPOITEMPRIVADO + " integer,");
        sb.append(COL_NAOPREVISTO + " integer,");
        sb.append(COL_TEMPERATURA + " text,");
        sb.append(COL_OCORRMATERIAL + " integer,");
        sb.append(COL_IDSOLENTREGA + " integer,");
        sb.append(COL_IDROTAPONTOENTREGA + " integer,");
        sb.append(COL_IDPONTOENTREGA + " integer,");
        sb.append(COL_DTLEITURAENTREGA + " text,");
        sb.append(COL_OPERACAOMOBILEOBJETOENTREGA + " text,");
        sb.append(COL_FOTOENTREGA + " text,");
        // Declared text although ObjetoQuery reads it with getInt. SQLite type affinity lets the
        // text column still hold numeric values.
        sb.append(COL_CODLEITURAENTREGA + " text,");
        sb.append(COL_OCORRMATERIALENTREGA + " text,");
        sb.append(COL_SINCRONIZARCOLETA + " integer,");
        sb.append(COL_SINCRONIZARENTREGA + " integer,");
        sb.append(COL_SITUACAO + " integer,");
        // The last column has no trailing comma, so the closing parenthesis follows a valid list.
        // Any column appended after this one must add a comma here.
        sb.append(COL_TEMPERATURAENTREGA + " text");
        sb.append(");");

        return sb.toString();
    }

    /**
     * Has no IF EXISTS, so running it when the table is absent raises an SQLite error.
     */
    public static String drop() {
        return "DROP TABLE " + TABELA + ";";
    }

}
