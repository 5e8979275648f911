/*
 * Holds the historico_localizacao table name, its column names, the projection array used for
 * reads, and the CREATE and DROP statements built from them.
 */
package br.com.selteren.cpmtracking.logbr.db.model.historicolocalizacao;

public class HistoricoLocalizacaoSQLHelper {

  //tabela
  public static final String TABELA = "historico_localizacao";

  //colunas
  public static final String COLUMN_NAME_ID = "id";
  public static final String COLUMN_NAME_LAT = "lat";
  public static final String COLUMN_NAME_LON = "lon";
  public static final String COLUMN_NAME_SYNC = "sync";
  public static final String COLUMN_NAME_ID_MOV = "idMov";
  public static final String COLUMN_NAME_ID_SOL = "idSol";
  public static final String COLUMN_NAME_ID_PONTO = "idPonto";
  public static final String COLUMN_NAME_DT_CADASTRO = "dtCadastro";

  //array de colunas
  public static final String[] ARRAY_COLS = {
      COLUMN_NAME_ID,
      COLUMN_NAME_LAT,
      COLUMN_NAME_LON,
      COLUMN_NAME_SYNC,
      COLUMN_NAME_ID_MOV,
      COLUMN_NAME_ID_SOL,
      COLUMN_NAME_ID_PONTO,
      COLUMN_NAME_DT_CADASTRO
  };


  public static String create() {
    StringBuilder sql = new StringBuilder();
    sql.append("CREATE TABLE ").append(TABELA).append(" (");

    // INTEGER PRIMARY KEY makes id an alias of the rowid, so an insert that omits it gets the next
    // rowid automatically.
    sql.append(COLUMN_NAME_ID).append(" INTEGER PRIMARY KEY,");
    // Under INTEGER affinity SQLite stores text that looks like a number, such as "-23.5", as a
    // number, and getString returns it as text again.
    sql.append(COLUMN_NAME_LAT).append(" INTEGER,");
    sql.append(COLUMN_NAME_LON).append(" INTEGER,");
    sql.append(COLUMN_NAME_SYNC).append(" INTEGER,");
    sql.append(COLUMN_NAME_ID_MOV).append(" INTEGER,");
    sql.append(COLUMN_NAME_ID_SOL).append(" INTEGER,");
    sql.append(COLUMN_NAME_ID_PONTO).append(" INTEGER,");
    sql.append(COLUMN_NAME_DT_CADASTRO).append(" TEXT)");

    return sql.toString();
  }

  public static String drop() {
    // Has no IF EXISTS, so running it when the table is absent raises an SQL error.
    return "DROP TABLE " + TABELA + ";";
  }
}
