/*
 * Supplies the table name, query projection and create/drop DDL for the "posicao" table that
 * PosicaoModel uses. idPosicao is an AUTOINCREMENT key, so inserts leave it out and SQLite assigns
 * increasing ids.
 */
package br.com.selteren.cpmtracking.logbr.db.model.posicao;

public class PosicaoSQLHelper {
	
	public static final String TABELA = "posicao";
	
	public static String[] arrCols(){
		String[] colunas = new String[] { 
				"latitude", "longitude", "provider", 
				"dt_cadastro", "idMov", "idSol", "idPosicao" };
		return colunas;
	}
	
	public static String create(){
		String create = "CREATE TABLE "
				+ TABELA
				+ "("
				+ "idPosicao integer PRIMARY KEY AUTOINCREMENT, "
				+ "latitude text, "
				+ "longitude text, "
				+ "provider text, "
				+ "idMov integer, "
				+ "idSol integer, "
				+ "dt_cadastro text);";
		return create;
	}
	
	public static String drop(){
		String drop = "DROP TABLE " + TABELA + ";";
		return drop;
	}
}
