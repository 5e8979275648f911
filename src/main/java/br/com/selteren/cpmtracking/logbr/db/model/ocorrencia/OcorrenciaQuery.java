/*
 * Moves Ocorrencia beans in and out of the ocorrencia table: setValuesData turns a bean into
 * ContentValues for insert and update, and getValuesData turns a query cursor back into beans.
 * Each helper opens a new DataBase connection through getWrite or getRead and closes it before
 * returning, so no connection is shared between calls. getOcorrencia reuses listarOcorrencias and
 * keeps only the first row.
 */
package br.com.selteren.cpmtracking.logbr.db.model.ocorrencia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.bean.Ocorrencia;
import br.com.selteren.cpmtracking.logbr.db.model.DataBase;

import java.util.ArrayList;
import java.util.List;

public class OcorrenciaQuery
{
    protected static final String TABELA = "ocorrencia";
    protected static final String[] COLS = OcorrenciaSQLHelper.arrCols();

    protected static SQLiteDatabase getWrite(Context context)
    {
        return (new DataBase(context)).getWritableDatabase();
    }

    protected static SQLiteDatabase getRead(Context context)
    {
        return (new DataBase(context)).getReadableDatabase();
    }

    protected static ContentValues setValuesData(Ocorrencia bean)
    {
        ContentValues valuesData = new ContentValues();
        // _id is copied from the bean because the table declares it as a plain integer with no
        // autoincrement, so the caller supplies the key.
        valuesData.put("_id", bean.get_id());
        valuesData.put("ocorrencia", bean.getOcorrencia());
        valuesData.put("tipo", bean.getTipo());
        valuesData.put("clienteSolicita", bean.getClienteSolicita());
        return valuesData;
    }

    protected static List<Ocorrencia> getValuesData(Cursor curBeans)
    {
        List<Ocorrencia> arrBeans = new ArrayList<>();
        // moveToFirst is false for an empty result, so an empty list is returned; columns are
        // looked up by name, so the order in COLS does not matter.
        if (curBeans.moveToFirst()) {
            do
            {
                Ocorrencia bean = new Ocorrencia();
                bean.set_id(curBeans.getInt(curBeans.getColumnIndex("_id")));
                bean.setOcorrencia(curBeans.getString(curBeans.getColumnIndex("ocorrencia")));
                bean.setTipo(curBeans.getInt(curBeans.getColumnIndex("tipo")));
                bean.setClienteSolicita(curBeans.getInt(curBeans.getColumnIndex("clienteSolicita")));
                arrBeans.add(bean);
            }
            while (curBeans.moveToNext());
        }
        // The cursor is closed here, so callers cannot read it after this method returns.
        curBeans.close();
        return arrBeans;
    }

    protected static long insert(Context context, ContentValues valuesData)
    {
        SQLiteDatabase db = getWrite(context);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure; inserir discards it.
        long id = db.insert(TABELA, null, valuesData);
        db.close();
        return id;
    }

    protected static void update(Context context, ContentValues valuesData, String where)
    {
        SQLiteDatabase db = getWrite(context);
        db.update(TABELA, valuesData, where, null);
        db.close();
    }

    protected static Ocorrencia getOcorrencia(Context context, String where, String groupBy, String order)
    {
        List<Ocorrencia> arrBeans = listarOcorrencias(context, where, groupBy, order);
        // All matching rows are loaded before the first is taken, since the query has no limit; an
        // empty list gives null.
        return arrBeans.size() > 0 ? arrBeans.get(0) : null;
    }

    protected static List<Ocorrencia> listarOcorrencias(Context context, String where, String groupBy, String order)
    {
        SQLiteDatabase db = getRead(context);
        Cursor cur = db.query(TABELA, COLS, where, null, groupBy, null, order);
        List<Ocorrencia> arrBeans = getValuesData(cur);
        db.close();
        return arrBeans;
    }

    protected static void deletar(Context context, String where)
    {
        SQLiteDatabase db = getWrite(context);
        // A null where, as passed by deletarTodos, removes every row.
        db.delete(TABELA, where, null);
        db.close();
    }
}
