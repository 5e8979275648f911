/*
 * Data access for the historico_localizacao table. Each public method opens a new DataBase, runs
 * one SQL statement and closes it. Inserts map a HistoricoLocalizacao through setValuesData, and
 * reads map cursor rows back through getValuesData. Filtering uses caller-built WHERE strings, and
 * atualizar only ever sets the sync column to 1 on the rows it matches.
 */
package br.com.selteren.cpmtracking.logbr.db.model.historicolocalizacao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.bean.HistoricoLocalizacao;
import br.com.selteren.cpmtracking.logbr.db.model.DataBase;

import java.util.ArrayList;
import java.util.List;

public class HistoricoLocalizacaoModel {
  protected static SQLiteDatabase getWrite(Context context) {
    return new DataBase(context).getWritableDatabase();
  }

  protected static SQLiteDatabase getRead(Context context) {
    return new DataBase(context).getReadableDatabase();
  }

  /**
   * Leaves out the id column, so SQLite fills it from the INTEGER PRIMARY KEY rowid on insert.
   */
  private static ContentValues setValuesData(HistoricoLocalizacao historicoLocalizacao) {
    ContentValues values = new ContentValues();
    values.put(HistoricoLocalizacaoSQLHelper.COLUMN_NAME_LAT, historicoLocalizacao.getLat());
    values.put(HistoricoLocalizacaoSQLHelper.COLUMN_NAME_LON, historicoLocalizacao.getLon());
    values.put(HistoricoLocalizacaoSQLHelper.COLUMN_NAME_SYNC, historicoLocalizacao.getSync());
    values.put(HistoricoLocalizacaoSQLHelper.COLUMN_NAME_ID_MOV, historicoLocalizacao.getIdMov());
    values.put(HistoricoLocalizacaoSQLHelper.COLUMN_NAME_ID_SOL, historicoLocalizacao.getIdSol());
    values.put(HistoricoLocalizacaoSQLHelper.COLUMN_NAME_ID_PONTO, historicoLocalizacao.getIdPonto());
    values.put(HistoricoLocalizacaoSQLHelper.COLUMN_NAME_DT_CADASTRO, historicoLocalizacao.getDtCadastro());
    return values;
  }

  /**
   * Copies every row into a new list and closes the cursor; an empty result yields an empty list.
   * lat, lon and dtCadastro are read as strings and the other columns as ints.
   */
  private static List<HistoricoLocalizacao> getValuesData(Cursor result) {
    List<HistoricoLocalizacao> listHistoricoLocalizacao = new ArrayList<>();
    if (result.moveToFirst()) {
      do {
        HistoricoLocalizacao historicoLocalizacao = new HistoricoLocalizacao();
        historicoLocalizacao.setId(result.getInt(result.getColumnIndex(HistoricoLocalizacaoSQLHelper.COLUMN_NAME_ID)));
        historicoLocalizacao.setLat(result.getString(result.getColumnIndex(HistoricoLocalizacaoSQLHelper.COLUMN_NAME_LAT)));
        historicoLocalizacao.setLon(result.getString(result.getColumnIndex(HistoricoLocalizacaoSQLHelper.COLUMN_NAME_LON)));
        historicoLocalizacao.setSync(result.getInt(result.getColumnIndex(HistoricoLocalizacaoSQLHelper.COLUMN_NAME_SYNC)));
        historicoLocalizacao.setIdMov(result.getInt(result.getColumnIndex(HistoricoLocalizacaoSQLHelper.COLUMN_NAME_ID_MOV)));
        historicoLocalizacao.setIdSol(result.getInt(result.getColumnIndex(HistoricoLocalizacaoSQLHelper.COLUMN_NAME_ID_SOL)));
        historicoLocalizacao.setIdPonto(result.getInt(result.getColumnIndex(HistoricoLocalizacaoSQLHelper.COLUMN_NAME_ID_PONTO)));
        historicoLocalizacao.setDtCadastro(result.getString(result.getColumnIndex(HistoricoLocalizacaoSQLHelper.COLUMN_NAME_DT_CADASTRO)));

        listHistoricoLocalizacao.add(historicoLocalizacao);
      } while (result.moveToNext());
    }
    result.close();
    return listHistoricoLocalizacao;
  }

  /**
   * Instance method, unlike the static helpers; returns the new rowid, or -1 if SQLite rejects the
   * row.
   */
  public long inserir(Context context, HistoricoLocalizacao historicoLocalizacao)
  {
    long result;
    SQLiteDatabase db = getWrite(context);
    result = db.insert(HistoricoLocalizacaoSQLHelper.TABELA, null, setValuesData(historicoLocalizacao));
    db.close();
    return result;
  }

  public List<HistoricoLocalizacao> get(Context context, String condicao, String orderBy) {
    List<HistoricoLocalizacao> listHistoricoLocalizacao;
    SQLiteDatabase db = getRead(context);
    // condicao and orderBy must not be null, because length() is called on both; an empty string
    // becomes null, which means all rows and SQLite's default order.
    Cursor result = db.query(
        HistoricoLocalizacaoSQLHelper.TABELA,
        HistoricoLocalizacaoSQLHelper.ARRAY_COLS,
        (condicao.length() > 0) ? condicao : null,
        null,
        null,
        null,
        (orderBy.length() > 0) ? orderBy : null
    );
    listHistoricoLocalizacao = getValuesData(result);
    db.close();

    return listHistoricoLocalizacao;
  }

  /**
   * Sets sync to 1 on every row matching condicao, or on the whole table when condicao is empty;
   * returns the number of rows changed.
   */
  public long atualizar(Context context, String condicao) {
    long result;
    SQLiteDatabase db = getWrite(context);
    ContentValues values = new ContentValues();
    values.put(HistoricoLocalizacaoSQLHelper.COLUMN_NAME_SYNC, 1);
    result = db.update(
        HistoricoLocalizacaoSQLHelper.TABELA,
        values,
        (condicao.length() > 0) ? condicao : null,
        null
    );
    db.close();
    return result;
  }

  public long deletar(Context context, String condicao)
  {
    long result;
    SQLiteDatabase db = getWrite(context);
    // An empty condicao deletes every row; the return value is how many rows were removed.
    result = db.delete(HistoricoLocalizacaoSQLHelper.TABELA, (condicao.length() > 0) ? condicao : null, null);
    db.close();
    return result;
  }

  /**
   * Counts the rows matching condicao, which is pasted straight after WHERE, so an empty string
   * yields invalid SQL. That exception, like any other, is printed, and the method returns 0.
   */
  public int contador(Context context, String condicao)
  {
    int count = 0;
    SQLiteDatabase db = getRead(context);
    try
    {
      String query = "SELECT count(*) FROM " + HistoricoLocalizacaoSQLHelper.TABELA + " WHERE " + condicao;
      count = (int) DatabaseUtils.longForQuery(db, query, null);
      db.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      db.close();
    }

    return count;
  }

  /**
   * Returns the idMov of the last row the cursor yields, overwriting it on each step: rows with
   * idMov 4, 7 and 9 in that order give 9. No match returns 0, and without ORDER BY the last row
   * is whichever one SQLite returns last.
   */
  public long buscaIdMov(Context context, String condicao)
  {
    long idMov = 0;
    SQLiteDatabase db = getRead(context);
    Cursor result = db.rawQuery("SELECT " + HistoricoLocalizacaoSQLHelper.COLUMN_NAME_ID_MOV + " FROM " + HistoricoLocalizacaoSQLHelper.TABELA + " WHERE " + condicao, null);
    if (result.moveToFirst())
    {
      do
        idMov = result.getInt(result.getColumnIndex(HistoricoLocalizacaoSQLHelper.COLUMN_NAME_ID_MOV));
      while (result.moveToNext());
    }
    result.close();
    db.close();

    return idMov;
  }

}
