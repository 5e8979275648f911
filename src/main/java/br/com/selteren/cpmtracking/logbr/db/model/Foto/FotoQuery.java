/*
 * Low-level access to the foto_obj table, shared by FotoModel. It maps cursor rows to FotoParte
 * beans and back, and wraps insert, update, delete, count and select. Every method builds a new
 * DataBase, takes a handle, runs one statement and closes the handle before returning, so no
 * connection or cursor outlives a call. Selects always request the full COLS list because
 * getValuesData looks up each column by name.
 */
package br.com.selteren.cpmtracking.logbr.db.model.Foto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.bean.FotoParte;
import br.com.selteren.cpmtracking.logbr.db.model.DataBase;

import java.util.ArrayList;
import java.util.List;

public class FotoQuery {

	protected static final String TAG = "FotoObjetoModel";
	protected static final String TABELA = FotoSQLHelper.TABELA;
	/**
	 * The column list used by every select; getValuesData needs all of these present in the
	 * cursor.
	 */
	protected static final String[] COLS = FotoSQLHelper.arrCols();

	/**
	 * Builds a new helper on each call. The first call in the app's life triggers
	 * DataBase.onCreate or onUpgrade.
	 */
	protected static SQLiteDatabase getWrite(Context context) {
		DataBase db = new DataBase(context);
		return db.getWritableDatabase();
	}

	protected static SQLiteDatabase getRead(Context context) {
		DataBase db = new DataBase(context);
		return db.getReadableDatabase();
	}

	/**
	 * Reads the cursor from first to last row into beans, then closes it, so callers must not
	 * reuse the cursor. An empty cursor gives an empty list, never null. Columns are looked up by
	 * name, so a cursor lacking any of the COLS columns cannot be read here.
	 */
	protected static List<FotoParte> getValuesData(Cursor c) {
		List<FotoParte> lista = new ArrayList<FotoParte>();
		if (c.moveToFirst()) {
			do {
				FotoParte fotoObj = new FotoParte();
				fotoObj.set_id(c.getInt(c.getColumnIndex(FotoSQLHelper.C_ID)));
				fotoObj.setIdMov(c
						.getInt(c.getColumnIndex(FotoSQLHelper.C_ID_MOV)));
				fotoObj.setIdRotaPonto (c.getInt(c.getColumnIndex(FotoSQLHelper.C_ID_ROTA_PONTO)));
				fotoObj.setIdObjeto(c.getInt(c
						.getColumnIndex(FotoSQLHelper.C_ID_OBJ)));
				fotoObj.setNumObjeto(c.getString(c
						.getColumnIndex(FotoSQLHelper.C_NUM_OBJETO)));
				fotoObj.setParte(c.getInt(c
						.getColumnIndex(FotoSQLHelper.C_PARTE)));
				fotoObj.setPartes(c.getInt(c
						.getColumnIndex(FotoSQLHelper.C_PARTES)));
				fotoObj.setTamanho(c.getInt(c
						.getColumnIndex(FotoSQLHelper.C_TAMANHO)));
				fotoObj.setFoto(c.getString(c
						.getColumnIndex(FotoSQLHelper.C_FOTO)));
				fotoObj.setOperacaoMobile(c.getString(c
						.getColumnIndex(FotoSQLHelper.C_OP_MOBILE)));
				fotoObj.setIdSolObjeto(c.getInt(c
						.getColumnIndex(FotoSQLHelper.C_ID_SOL_OBJETO)));
				fotoObj.setNumCaixa (c.getString(c.getColumnIndex(FotoSQLHelper.C_NUM_CAIXA)));
				fotoObj.setIdSolItens (c.getInt(c.getColumnIndex(FotoSQLHelper.C_ID_SOL_ITENS)));
				fotoObj.setSituacao(c.getInt(c
						.getColumnIndex(FotoSQLHelper.C_SITUACAO)));
				fotoObj.setSincronizar(c.getInt(c
						.getColumnIndex(FotoSQLHelper.C_SINCRONIZAR)));
				fotoObj.setTipoFoto(c.getInt(c
						.getColumnIndex(FotoSQLHelper.C_TIPO_FOTO)));

				lista.add(fotoObj);
			} while (c.moveToNext());
		}
		c.close();
		return lista;
	}

	/**
	 * Copies the bean into ContentValues under the same column names but leaves out _id. As a
	 * result, insert gets an autoincrement id and update never changes the key.
	 */
	protected static ContentValues setValuesData(FotoParte fotoObj) {
		ContentValues values = new ContentValues();

		values.put(FotoSQLHelper.C_ID_MOV, fotoObj.getIdMov());
		values.put(FotoSQLHelper.C_ID_ROTA_PONTO, fotoObj.getIdRotaPonto());
		values.put(FotoSQLHelper.C_ID_OBJ, fotoObj.getIdObjeto());
		values.put(FotoSQLHelper.C_NUM_OBJETO, fotoObj.getNumObjeto());
		values.put(FotoSQLHelper.C_PARTE, fotoObj.getParte());
		values.put(FotoSQLHelper.C_PARTES, fotoObj.getPartes());
		values.put(FotoSQLHelper.C_TAMANHO, fotoObj.getTamanho());
		values.put(FotoSQLHelper.C_FOTO, fotoObj.getFoto());
		values.put(FotoSQLHelper.C_OP_MOBILE, fotoObj.getOperacaoMobile());
		values.put(FotoSQLHelper.C_ID_SOL_OBJETO, fotoObj.getIdSolObjeto());
		values.put(FotoSQLHelper.C_NUM_CAIXA, fotoObj.getNumCaixa());
		values.put(FotoSQLHelper.C_ID_SOL_ITENS, fotoObj.getIdSolItens());
		values.put(FotoSQLHelper.C_SITUACAO, fotoObj.getSituacao());
		values.put(FotoSQLHelper.C_SINCRONIZAR, fotoObj.getSincronizar());
		values.put(FotoSQLHelper.C_TIPO_FOTO, fotoObj.getTipoFoto());

		return values;
	}

	/**
	 * With groupBy, returns the number of result groups. Without it, returns COUNT(*) over the
	 * rows matching selection.
	 */
	protected static int contador(Context context, String selection,
			String groupBy) {
		SQLiteDatabase read = getRead(context);
		int contador = 0;

		if (groupBy != null) {
			// with a groupBy, the result is the number of groups
			Cursor c = read.query(TABELA, new String[] { "COUNT(*) AS total" },
					selection, null, groupBy, null, null);

			// When no rows match, no groups exist, the cursor is empty and the count stays 0.
			if (c.moveToFirst()) {
				contador = c.getCount();
			}

			c.close();
			read.close();
			
		} else {
			// selection is appended after WHERE as raw text, so it must be a non-empty condition.
			// Any exception is printed, the handle is closed and 0 is returned.
			try {
				String SQL = "SELECT COUNT(*) AS total FROM " + TABELA
						+ " WHERE " + selection;
				// longForQuery reads the first column of the first row, and the long is narrowed
				// to int.
				contador = (int) DatabaseUtils.longForQuery(read, SQL, null);
				read.close();
			} catch (Exception e) {
				e.printStackTrace();
				read.close();
				contador = 0;
			}
		}

		return contador;
	}

	protected static void insert(Context context, ContentValues values) {
		SQLiteDatabase write = getWrite(context);
		write.insert(TABELA, null, values);
		write.close();
	}

	/**
	 * This overload has no whereArgs, so the where clause must carry its values inline.
	 */
	protected static void update(Context context, ContentValues values,
			String where) {
		SQLiteDatabase write = getWrite(context);
		write.update(TABELA, values, where, null);
		write.close();
	}
	
	/**
	 * Limit "0,1" means offset 0 and count 1, so at most one row is read. Returns null when
	 * nothing matches.
	 */
	protected static FotoParte getFoto(Context context, String selection, String groupBy, String orderBy) {
		SQLiteDatabase read = getRead(context);
		
		Cursor c = read.query(TABELA, COLS, selection, null, groupBy, null, orderBy, "0,1");
		List<FotoParte> lista = getValuesData(c);
		
		read.close();
		
		
		return lista.size() > 0 ? lista.get(0) : null;
	}

	/**
	 * A null selection, groupBy, orderBy or limit means all rows, ungrouped, unordered and
	 * unlimited.
	 */
	protected static List<FotoParte> listarFoto(Context context, String selection,
			String groupBy, String orderBy, String limit) {
		SQLiteDatabase read = getRead(context);
		Cursor c = read.query(TABELA, COLS, selection, null, groupBy, null,
				orderBy, limit);
		List<FotoParte> lista = getValuesData(c);
		read.close();
		return lista;
	}

	/**
	 * The selection is inline SQL with no arguments; null deletes every row.
	 */
	protected static void deletar(Context context, String selection) {
		SQLiteDatabase read = getRead(context);
		read.delete(TABELA, selection, null);
		read.close();
	}
}
