/*
 * Shared SQLite helpers for the assinatura_entrega_insumo table. setValuesData and getValuesData
 * convert between AssinaturaEntregaInsumo objects and rows. The insert, update, query, count and
 * delete helpers each open a fresh DataBase, run one statement and close it. WHERE, GROUP BY and
 * ORDER BY arrive as raw SQL fragments built by the subclass, with null meaning no clause.
 */
package br.com.selteren.cpmtracking.logbr.db.model.insumo.assinatura;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.bean.AssinaturaEntregaInsumo;
import br.com.selteren.cpmtracking.logbr.db.model.DataBase;

import java.util.ArrayList;
import java.util.List;

public class AssinaturaEntregaInsumoQuery
{
  protected static final String TAG = "AssinaturaEntregaInsumo";

  protected static final String TABELA = "assinatura_entrega_insumo";
  protected static final String[] COLS = AssinaturaEntregaInsumoSQLHelper.arrCols();

  protected static SQLiteDatabase getWrite(Context context) {
    return new DataBase(context).getWritableDatabase();
  }

  protected static SQLiteDatabase getRead(Context context) {
    return new DataBase(context).getReadableDatabase();
  }

  /**
   * Fills a new list from every cursor row, matching columns by name, and closes the cursor; a
   * result with no rows yields an empty list.
   */
  protected static List<AssinaturaEntregaInsumo> getValuesData(Cursor result) {
    List<AssinaturaEntregaInsumo> dados = new ArrayList<>();

    if (result.moveToFirst()) {
      do {
        AssinaturaEntregaInsumo assinaturaEntregaInsumo = new AssinaturaEntregaInsumo();
        assinaturaEntregaInsumo.set_id(result.getInt(result.getColumnIndex("_id")));
        assinaturaEntregaInsumo.setIdPonto(result.getInt(result.getColumnIndex("idPonto")));
        assinaturaEntregaInsumo.setIdRotaPonto(result.getInt(result.getColumnIndex("idRotaPonto")));
        assinaturaEntregaInsumo.setParte(result.getInt(result.getColumnIndex("parte")));
        assinaturaEntregaInsumo.setPartes(result.getInt(result.getColumnIndex("partes")));
        assinaturaEntregaInsumo.setTamanho(result.getInt(result.getColumnIndex("tamanho")));
        assinaturaEntregaInsumo.setAssinatura(result.getString(result.getColumnIndex("assinatura")));
        assinaturaEntregaInsumo.setOperacaoMobile(result.getString(result.getColumnIndex("operacaoMobile")));
        assinaturaEntregaInsumo.setIdSol(result.getInt(result.getColumnIndex("idSol")));
        assinaturaEntregaInsumo.setSituacao(result.getInt(result.getColumnIndex("situacao")));
        assinaturaEntregaInsumo.setSincronizar(result.getInt(result.getColumnIndex("sincronizar")));

        dados.add(assinaturaEntregaInsumo);
      } while (result.moveToNext());
    }
    result.close();

    return dados;
  }

  /**
   * _id is left out so AUTOINCREMENT assigns it on insert, and an update through this map never
   * changes an existing _id.
   */
  protected static ContentValues setValuesData(AssinaturaEntregaInsumo assinaturaEntregaInsumo) {
    ContentValues data = new ContentValues();

    data.put("idPonto", assinaturaEntregaInsumo.getIdPonto());
    data.put("idRotaPonto", assinaturaEntregaInsumo.getIdRotaPonto());
    data.put("parte", assinaturaEntregaInsumo.getParte());
    data.put("partes", assinaturaEntregaInsumo.getPartes());
    data.put("tamanho", assinaturaEntregaInsumo.getTamanho());
    data.put("assinatura", assinaturaEntregaInsumo.getAssinatura());
    data.put("operacaoMobile", assinaturaEntregaInsumo.getOperacaoMobile());
    data.put("idSol", assinaturaEntregaInsumo.getIdSol());
    data.put("situacao", assinaturaEntregaInsumo.getSituacao());
    data.put("sincronizar", assinaturaEntregaInsumo.getSincronizar());

    return data;
  }

  /**
   * Two paths: with a groupBy, the count is the number of groups the query returns, not the number
   * of rows; without one, it is a plain COUNT(*) over the rows matching condicao.
   */
  protected static int contador(Context context, String condicao, String groupBy)
  {
    SQLiteDatabase db = getRead(context);
    int count = 0;
    if (groupBy != null)
    {
      // Each group yields one result row, so getCount on the cursor equals the group count; an
      // empty result leaves count at 0.
      Cursor result = db.query(TABELA, new String[] { "COUNT(*) AS total" }, condicao, null, groupBy, null, null);
      if (result.moveToFirst()) {
        count = result.getCount();
      }
      result.close();
      db.close();
      return count;
    }
    try
    {
      // condicao goes straight after WHERE, so an empty one makes invalid SQL, and the exception
      // is printed and 0 is returned. A null condicao becomes the text null, which matches no row
      // and also gives 0.
      String query = "SELECT COUNT(*) FROM " + TABELA + " WHERE " + condicao;
      count = (int)DatabaseUtils.longForQuery(db, query, null);
      db.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      db.close();
    }

    return count;
  }

  protected static long insert(Context context, ContentValues data)
  {
    SQLiteDatabase db = getWrite(context);
    // Returns the new _id, or -1 if SQLite rejects the insert.
    long result = db.insert(TABELA, null, data);
    db.close();
    return result;
  }

  protected static long update(Context context, ContentValues data, String where) {
    SQLiteDatabase db = getWrite(context);
    // Returns how many rows matched where; a null where updates the whole table.
    long result = db.update(TABELA, data, where, null);
    db.close();
    return result;
  }

  protected static List<AssinaturaEntregaInsumo> listarAssinaturas(Context context, String where, String groupby, String orderby)
  {
    SQLiteDatabase db = getRead(context);

    Cursor result = db.query(TABELA, COLS, where, null, groupby, null, orderby);
    List<AssinaturaEntregaInsumo> dados = getValuesData(result);
    db.close();

    return dados;
  }

  protected static AssinaturaEntregaInsumo find(Context context, String where, String groupby, String orderby)
  {
    SQLiteDatabase db = getRead(context);

    // The limit "1" makes SQLite return at most one row, so only that row is mapped.
    Cursor result = db.query(TABELA, COLS, where, null, groupby, null, orderby, "1");
    List<AssinaturaEntregaInsumo> dados = getValuesData(result);
    db.close();

    return dados.size() > 0 ? dados.get(0) : null;
  }

  protected static void deletar(Context context, String where) {
    SQLiteDatabase db = getWrite(context);
    // A null where deletes every row in the table.
    db.delete(TABELA, where, null);
    db.close();
  }
}
