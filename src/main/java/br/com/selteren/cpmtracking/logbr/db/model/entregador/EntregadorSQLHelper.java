/*
 * Supplies the entregadores column list and the CREATE and DROP statements for that table.
 */
package br.com.selteren.cpmtracking.logbr.db.model.entregador;

public class EntregadorSQLHelper {

  //tabela
  public static final String TABELA = "entregadores";

  public static String[] arrCols()
  {
    return new String[] { "_id", "idExp", "senha", "nome", "aplicativo"};
  }

  public static String create()
  {
    String s = "CREATE TABLE " + TABELA + "(";
    // _id is a plain integer column with no PRIMARY KEY, so SQLite neither assigns nor enforces
    // unique values for it.
    s += "_id integer,";
    s += "idExp integer,";
    s += "senha text,";
    s += "aplicativo text,";
    s += "nome text)";
    s += ";";

    return s;
  }

  public static String drop()
  {
    return "DROP TABLE IF EXISTS " + TABELA;
  }

}
