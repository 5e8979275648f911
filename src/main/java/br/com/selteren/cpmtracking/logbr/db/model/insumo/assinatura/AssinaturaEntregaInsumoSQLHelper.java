/*
 * Holds the assinatura_entrega_insumo column list used as the read projection, plus the CREATE and
 * DROP statements for the table.
 */
package br.com.selteren.cpmtracking.logbr.db.model.insumo.assinatura;

public class AssinaturaEntregaInsumoSQLHelper
{
  public static final String TABELA = "assinatura_entrega_insumo";

  public static String[] arrCols()
  {
    return new String[] { "_id", "idPonto", "idRotaPonto", "parte", "partes", "tamanho", "assinatura", "operacaoMobile", "idSol", "situacao", "sincronizar"};
  }

  public static String create()
  {
    String s = "CREATE TABLE " + TABELA + "(";
    // AUTOINCREMENT makes SQLite give each new row an _id larger than any used before, so the ids
    // of deleted rows are not handed out again.
    s += "_id integer PRIMARY KEY AUTOINCREMENT,";
    s += "idPonto integer,";
    s += "idSol integer,";
    s += "idRotaPonto integer,";
    s += "parte integer,";
    s += "partes integer,";
    s += "tamanho integer,";
    s += "assinatura text,";
    s += "situacao integer,";
    s += "sincronizar integer,";
    s += "operacaoMobile text)";
    s += ";";

    return s;
  }

  public static String drop()
  {
    return "DROP TABLE IF EXISTS " + TABELA;
  }
}
