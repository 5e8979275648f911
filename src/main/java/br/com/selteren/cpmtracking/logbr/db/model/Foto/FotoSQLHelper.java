/*
 * Holds the foto_obj table name, its column names and the SQL to create and drop it. DataBase and
 * FotoQuery build their statements from these. FotoQuery refers to columns only through these
 * constants, so renaming one changes its queries and the schema together. Devices with an existing
 * table keep the old column name, because onUpgrade does not rebuild foto_obj.
 */
package br.com.selteren.cpmtracking.logbr.db.model.Foto;

public class FotoSQLHelper {
	public final static String TABELA = "foto_obj";
	//Colunas:
	public static final String C_ID = "_id";
	public static final String C_ID_ROTA_PONTO = "idRotaPonto";
	public static final String C_ID_OBJ = "idObjeto";
	public static final String C_NUM_OBJETO = "numObjeto";
	public static final String C_PARTE = "parte";
	public static final String C_PARTES = "partes";
	public static final String C_TAMANHO = "tamanho";
	public static final String C_FOTO = "foto";
	public static final String C_OP_MOBILE = "operacaoMobile";
	public static final String C_ID_SOL_OBJETO = "idSolObjeto";
	public static final String C_NUM_CAIXA = "numCaixa";
	public static final String C_ID_SOL_ITENS = "idSolItens";
	public static final String C_ID_MOV = "idMov";
	public static final String C_SITUACAO = "situacao";
	public static final String C_SINCRONIZAR = "sincronizar";
	public static final String C_TIPO_FOTO = "tipoFoto";
	
	/**
	 * Returns a new array of the 16 columns on each call. The order differs from create(), which
	 * is harmless because rows are read by column name.
	 */
	public static String[] arrCols () {
		
		String[] cols = { C_ID, C_ID_MOV, C_ID_ROTA_PONTO, C_ID_OBJ,
				C_NUM_OBJETO, C_PARTE, C_PARTES, C_TAMANHO, C_FOTO, C_OP_MOBILE,
				C_ID_SOL_OBJETO, C_NUM_CAIXA, C_ID_SOL_ITENS,
				C_SITUACAO, C_SINCRONIZAR,
				C_TIPO_FOTO};
		
		return cols;
	}
	
	/**
	 * _id is INTEGER PRIMARY KEY AUTOINCREMENT, so ids are not reused after deletes. There is no
	 * IF NOT EXISTS, so this statement fails if the table already exists.
	 */
	public static String create () {
		String SQL_CREATE = "CREATE TABLE "+TABELA+"("
				+C_ID+" integer PRIMARY KEY AUTOINCREMENT, "
				+C_ID_MOV+" integer, "
				+C_ID_ROTA_PONTO+" integer, "
				+C_ID_OBJ+" integer, "
				+C_NUM_OBJETO+" text, "
				+C_PARTE+" integer, "
				+C_PARTES+" integer, "
				+C_TAMANHO+" integer, "
				+C_FOTO+" text, "
				+C_NUM_CAIXA+" text, "
				+C_ID_SOL_OBJETO+" integer, "
				+C_ID_SOL_ITENS+" integer, "
				+C_SITUACAO+" integer, "
				+C_SINCRONIZAR+" integer, "
				+C_OP_MOBILE+" text, "
				+C_TIPO_FOTO+" integer );";		
		
		return SQL_CREATE;
	}
	
	/**
	 * There is no IF EXISTS, so SQLite raises an error if the table is absent.
	 */
	public static String drop () {
		String SQL_DROP = "DROP TABLE "+TABELA+";";
		return SQL_DROP;
	}
}
