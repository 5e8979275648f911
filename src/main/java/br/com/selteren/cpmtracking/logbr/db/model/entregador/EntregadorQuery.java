/*
 * Shared SQLite helpers for the entregadores table. Writers turn an Entregador into ContentValues
 * through setValuesData, and readers turn cursor rows back into Entregador objects through
 * getValuesData. Every operation opens a fresh DataBase instance, runs one statement and closes
 * the connection before returning. Callers pass raw WHERE, GROUP BY and ORDER BY strings, where
 * null means no clause.
 */
package br.com.selteren.cpmtracking.logbr.db.model.entregador;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.bean.Entregador;
import br.com.selteren.cpmtracking.logbr.db.model.DataBase;

import java.util.ArrayList;
import java.util.List;

public class EntregadorQuery
{
  protected static final String TABELA = "entregadores";
  protected static final String[] COLS = EntregadorSQLHelper.arrCols();

  protected static SQLiteDatabase getWrite(Context context) {
    return new DataBase(context).getWritableDatabase();
  }

  protected static SQLiteDatabase getRead(Context context) {
    return new DataBase(context).getReadableDatabase();
  }

  /**
   * Copies all five fields including _id, so an insert keeps the caller's id instead of having
   * SQLite assign one.
   */
  protected static ContentValues setValuesData(Entregador entregador)
  {
    ContentValues data = new ContentValues();
    data.put("_id", entregador.get_id());
    data.put("idExp", entregador.getIdExp());
    data.put("senha", entregador.getSenha());
    data.put("nome", entregador.getNome());
    data.put("aplicativo", entregador.getAplicativo());

    return data;
  }

  /**
   * Returns an empty list when the cursor has no rows, and closes the cursor itself, so callers
   * must not use it afterwards. Columns are looked up by name, so the order of the projection does
   * not matter.
   */
  protected static List<Entregador> getValuesData(Cursor result) {
    List<Entregador> dados = new ArrayList<>();

    if (result.moveToFirst()) {
      do {
        Entregador entregador = new Entregador();

        entregador.set_id(result.getInt(result.getColumnIndex("_id")));
        entregador.setIdExp(result.getInt(result.getColumnIndex("idExp")));
        entregador.setNome(result.getString(result.getColumnIndex("nome")));
        entregador.setSenha(result.getString(result.getColumnIndex("senha")));
        entregador.setAplicativo(result.getString(result.getColumnIndex("aplicativo")));

        dados.add(entregador);
      } while (result.moveToNext());
    }
    result.close();

    return dados;
  }

  protected static long insert(Context context, ContentValues data) {
    SQLiteDatabase db = getWrite(context);
    // Android's insert returns the new rowid, or -1 when the insert fails.
    long result = db.insert(TABELA, null, data);
    db.close();
    return result;
  }

  protected static long update(Context context, ContentValues data, String where) {
    SQLiteDatabase db = getWrite(context);
    long result = db.update("entregadores", data, where, null);
    db.close();
    return result;
  }

  protected static void deletar(Context context, String where) {
    SQLiteDatabase db = getWrite(context);
    db.delete(TABELA, where, null);
    db.close();
  }

  protected static Entregador getEntregador(Context context, String where, String groupby, String orderby) {
    SQLiteDatabase db = getRead(context);

    // No LIMIT is applied: every matching row is loaded and only the first is kept, and with a
    // null orderby which row comes first is up to SQLite.
    Cursor result = db.query(TABELA, COLS, where, null, groupby, null, orderby);
    List<Entregador> dados = getValuesData(result);
    db.close();

    return (dados.size() > 0) ? dados.get(0) : null;
  }

  protected static List<Entregador> listarEntregadores(Context context, String where, String groupby, String orderby) {
    SQLiteDatabase db = getRead(context);

    Cursor result = db.query(TABELA, COLS, where, null, groupby, null, orderby);
    List<Entregador> dados = getValuesData(result);
    db.close();

    return dados;
  }
}
