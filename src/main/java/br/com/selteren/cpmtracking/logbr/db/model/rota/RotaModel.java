/*
 * Persists Rota beans in the "rotas" table. Each public call builds a new DataBase helper, runs
 * one statement and closes the database. setValuesData and getValuesData map between Rota fields
 * and the column names from RotaSQLHelper. Each where clause built by a public method selects rows
 * by _id.
 */
package br.com.selteren.cpmtracking.logbr.db.model.rota;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.bean.Rota;
import br.com.selteren.cpmtracking.logbr.db.model.DataBase;

import java.util.ArrayList;
import java.util.List;

public class RotaModel {

	private static final String TABELA = RotaSQLHelper.TABELA;
	private static final String[] COLS = RotaSQLHelper.arrCols();
	
	protected static SQLiteDatabase getWrite(Context context) {
		DataBase db = new DataBase(context);
		return db.getWritableDatabase();
	}

	protected static SQLiteDatabase getRead(Context context) {
		DataBase db = new DataBase(context);
		return db.getReadableDatabase();
	}

	/**
	 * _id is written explicitly. The table gives it no key, so the caller decides its value, and
	 * the same value can be inserted more than once.
	 */
	private static ContentValues setValuesData(Rota rota) {
		ContentValues values = new ContentValues();
		
		values.put("_id", rota.get_id());
		values.put("idRotaPonto", rota.getIdRotaPonto());
		values.put("rota", rota.getRota());
		values.put("tipoOperacao", rota.getTipoOperacao());
		values.put("caixa", rota.getCaixa());
		values.put("folhaRotina", rota.getFolhaRotina());
		values.put("dtRota", rota.getDtRota());
		values.put("rotinaInsumo", rota.getRotinaInsumo());
		values.put("rotinaBiologico", rota.getRotinaBiologico());
		
		return values;
	}

	/**
	 * Reads every row into a new Rota, returns an empty list for an empty cursor, and closes the
	 * cursor before returning.
	 */
	private static List<Rota> getValuesData(Cursor cursor) {
		List<Rota> rotas = new ArrayList<Rota>();
		Rota rota;
		if (cursor.moveToFirst()) {
			do {
				rota = new Rota();
				rota.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				rota.setIdRotaPonto(cursor.getInt(cursor.getColumnIndex("idRotaPonto")));
				rota.setRota(cursor.getString(cursor.getColumnIndex("rota")));
				rota.setTipoOperacao(cursor.getInt(cursor.getColumnIndex("tipoOperacao")));
				rota.setCaixa(cursor.getInt(cursor.getColumnIndex("caixa")));
				rota.setFolhaRotina(cursor.getInt(cursor.getColumnIndex("folhaRotina")));
				rota.setDtRota(cursor.getString(cursor.getColumnIndex("dtRota")));
				rota.setRotinaInsumo(cursor.getInt(cursor.getColumnIndex("rotinaInsumo")));
				rota.setRotinaBiologico(cursor.getInt(cursor.getColumnIndex("rotinaBiologico")));
				
				rotas.add(rota);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return rotas;
	}

	/**
	 * The returned value is SQLite's rowid for the new row, or -1 on failure. Because _id is not
	 * an INTEGER PRIMARY KEY, this rowid is separate from rota.get_id().
	 */
	public static long inserir(Context context, Rota rota) {
		SQLiteDatabase database = getWrite(context);
		long id = database.insert(TABELA, null, setValuesData(rota));
		database.close();
		return id;
	}
	
	/**
	 * Returns the number of rows changed, which is 0 when no row matches the where clause.
	 */
	private static long update(Context context, ContentValues values, String where) {
		SQLiteDatabase database = getWrite(context);
		long linhasAfetadas = database.update(TABELA, values, where, null);
		database.close();
		return linhasAfetadas;
	}
	
	public static long atualizar(Context context, Rota rota) {
		// Rewrites every mapped column, _id included, on the rows whose _id equals rota's. If
		// several rows share that _id, all of them change.
		return update(context, setValuesData(rota), ("_id = " + rota.get_id()));
	}

	private static Rota getRota(Context context, String where,
			String groupBy, String orderBy) {
		SQLiteDatabase database = getRead(context);
		Cursor cursor = database.query(TABELA, COLS, where, null, groupBy,
				null, orderBy);

		List<Rota> rotas = getValuesData(cursor);
		database.close();
		// With no key on _id, several rows can match. Only the first in query order is returned,
		// or null if none match.
		return (rotas.size() > 0) ? rotas.get(0) : null;
	}

	private static List<Rota> listarRota(Context context, String where,
			String groupBy, String orderBy) {
		SQLiteDatabase database = getRead(context);
		Cursor cursor = database.query(TABELA, COLS, where, null, groupBy,
				null, orderBy);
		List<Rota> rotas = getValuesData(cursor);
		database.close();
		return rotas;
	}
	
	public static List<Rota> listaRotas(Context context){
		// No ordering is given, so rows come back in whatever order SQLite scans them.
		return listarRota(context, null, null, null);
	}
	
	public static Rota getRotaById(Context context, int id){
		return getRota(context, ("_id = " + id), null, null);
	}

	private static void deletar(Context context, String where) {
		SQLiteDatabase database = getWrite(context);
		database.delete(TABELA, where, null);
		database.close();
	}

	public static void deletarRota(Context context, Rota rota) {
		// Removes every row that carries rota's _id, not only one.
		deletar(context, ("_id = " + rota.get_id()));
	}
	
	public static void deletarTodos(Context context) {
		// A null where clause deletes all rows.
		deletar(context, null);
	}
}
