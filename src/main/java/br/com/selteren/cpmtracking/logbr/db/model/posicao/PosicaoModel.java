/*
 * Stores and reads GPS position rows in the "posicao" table. Each public method builds a new
 * DataBase helper, runs one insert, query or delete, and closes the database before returning, so
 * no connection stays open between calls. setValuesData turns a Posicao into ContentValues for
 * writing, and getValuesData turns cursor rows back into Posicao beans, using the column list from
 * PosicaoSQLHelper.
 */
package br.com.selteren.cpmtracking.logbr.db.model.posicao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.bean.Posicao;
import br.com.selteren.cpmtracking.logbr.db.model.DataBase;

import java.util.ArrayList;
import java.util.List;

public class PosicaoModel {

	private static final String TABELA = PosicaoSQLHelper.TABELA;
	private static final String[] COLS = PosicaoSQLHelper.arrCols();
	
	protected static SQLiteDatabase getWrite(Context context) {
		DataBase db = new DataBase(context);
		return db.getWritableDatabase();
	}

	protected static SQLiteDatabase getRead(Context context) {
		DataBase db = new DataBase(context);
		return db.getReadableDatabase();
	}

	/**
	 * idPosicao is not put, so SQLite assigns it through AUTOINCREMENT.
	 */
	private static ContentValues setValuesData(Posicao posicao) {
		ContentValues values = new ContentValues();
		
		values.put("latitude", posicao.getLatitude());
		values.put("latitude", posicao.getLatitude());
		values.put("longitude", posicao.getLongitude());
		values.put("provider", posicao.getProvider());
		values.put("dt_cadastro", posicao.getDtCadastro());
		values.put("idMov", posicao.getIdMov());
		values.put("idSol", posicao.getIdSol());
		return values;
	}

	/**
	 * Walks every row from the first and builds one Posicao per row, so an empty cursor yields an
	 * empty list. It closes the cursor itself, and callers must not use the cursor afterwards.
	 */
	private static List<Posicao> getValuesData(Cursor cursor) {
		List<Posicao> posicoes = new ArrayList<Posicao>();
		Posicao posicao;
		if (cursor.moveToFirst()) {
			do {
				posicao = new Posicao();
				posicao.setIdPosicao(cursor.getInt(cursor.getColumnIndex("idPosicao")));
				posicao.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
				posicao.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
				posicao.setProvider(cursor.getString(cursor.getColumnIndex("provider")));
				posicao.setDtCadastro(cursor.getString(cursor.getColumnIndex("dt_cadastro")));
				posicao.setIdMov(cursor.getInt(cursor.getColumnIndex("idMov")));
				posicao.setIdSol(cursor.getInt(cursor.getColumnIndex("idSol")));
				
				posicoes.add(posicao);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return posicoes;
	}

	/**
	 * The row id that insert returns, which is -1 on failure, is not passed back to the caller.
	 */
	public static void inserePosicao(Context context, Posicao posicao) {
		SQLiteDatabase database = getWrite(context);
		database.insert(TABELA, null, setValuesData(posicao));
		database.close();
	}

	private static Posicao getPosicao(Context context, String where,
			String groupBy, String orderBy) {
		SQLiteDatabase database = getRead(context);
		Cursor cursor = database.query(TABELA, COLS, where, null, groupBy,
				null, orderBy);

		List<Posicao> posicoes = getValuesData(cursor);
		database.close();
		// Returns only the first row in query order, or null when no row matches.
		return (posicoes.size() > 0) ? posicoes.get(0) : null;
	}

	private static List<Posicao> listarPosicao(Context context, String where,
			String groupBy, String orderBy, String limite) {
		SQLiteDatabase database = getRead(context);
		Cursor cursor = database.query(TABELA, COLS, where, null, groupBy,
				null, orderBy, limite);
		List<Posicao> posicoes = getValuesData(cursor);
		database.close();
		return posicoes;
	}
	
	public static List<Posicao> listaPosicao(Context context){
		// dt_cadastro is a text column, so DESC sorts by string comparison. Newest-first therefore
		// holds only if the dates are stored in a form that sorts correctly as text.
		return listarPosicao(context, null, null, "dt_cadastro DESC", null);
	}
	
	public static List<Posicao> listaPosicaoLimite(Context context, int count){
		// count becomes the LIMIT clause. For example, 5 returns at most the five rows with the
		// greatest dt_cadastro.
		return listarPosicao(context, null, null, "dt_cadastro DESC", String.valueOf(count));
	}

	private static void deletar(Context context, String where) {
		SQLiteDatabase database = getWrite(context);
		database.delete(TABELA, where, null);
		database.close();
	}

	public static void deletaPosicao(Context context) {
		// A null where clause deletes every row in the table.
		deletar(context, null);
	}

	public static void deletaPosicaoById(Context context, Posicao posicao) {
		// The int id is joined into the clause, so id 42 gives "idPosicao = 42". Because idPosicao
		// is the primary key, this matches at most one row.
		String where = "idPosicao = " + posicao.getIdPosicao();
		deletar(context, where);
	}

}
