/*
 * Supplies the "rotas" table name, projection and DDL. The table has no primary key and no
 * AUTOINCREMENT, so _id values come from callers. The projection's column order differs from the
 * order declared in create().
 */
package br.com.selteren.cpmtracking.logbr.db.model.rota;

public class RotaSQLHelper {
	
	public static final String TABELA = "rotas";
	
	public static String[] arrCols(){
		String[] colunas = new String[] { "_id", "idRotaPonto", "rota", "tipoOperacao", "caixa", 
				"folhaRotina", "dtRota", "rotinaInsumo", "rotinaBiologico"};
		return colunas;
	}
	
	public static String create(){
		String create = "CREATE TABLE "
				+ TABELA
				+ "("
				+ "_id integer,"
				+ "idRotaPonto integer,"
				+ "tipoOperacao integer,"
				+ "caixa integer,"
				+ "folhaRotina integer,"
				+ "dtRota text,"
				+ "rotinaInsumo text,"
				+ "rotinaBiologico text,"
				+ "rota text"
				+ ");";
		return create;
	}
	
	public static String drop(){
		String drop = "DROP TABLE " + TABELA + ";";
		return drop;
	}
}
