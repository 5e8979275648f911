/*
 * Static SQLite helpers for the log database. Each method opens a writable handle through
 * DataBaseLogs, runs one insert, update, query or delete on the table it is given, and then closes
 * the handle. The exception is select, which must leave the handle open for the Cursor it returns.
 */
package br.com.selteren.cpmtracking.logbr.db.model.logs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class LogsQuery {

    //#####################################################################
    //################# INSERIR, ALTERAR, DELETAR, ETC ####################
    //#####################################################################
    protected static long insert(Context context, String nomeTabela, ContentValues values) {
        // A new DataBaseLogs is created on every call, so no connection is kept between calls.
        SQLiteDatabase db = new DataBaseLogs(context).getWritableDatabase();
        long resultado = db.insert(nomeTabela, null, values);//RETORNA UM AUTO INCREMENT ( ID DO ITEM INSERIDO )
        db.close();
        return resultado;
    }

    protected static long update(Context context, String nomeTabela, ContentValues valores, String where) {
        SQLiteDatabase db = new DataBaseLogs(context).getWritableDatabase();

        ContentValues values = new ContentValues();
        // The where text is used with no bound arguments, so any values must already be written
        // into it. The result is the number of rows changed.
        long resultado = db.update(nomeTabela, valores, where, null);
        db.close();
        return resultado;
    }

    protected static Cursor select(Context context, String nomeTabela, String q[], String where, String group, String order) {
        SQLiteDatabase db = new DataBaseLogs(context).getWritableDatabase();

        Cursor cursor = db.query(nomeTabela, q, where, null, group, null, order);

        // The database stays open because closing it would make the returned cursor unusable, so
        // the caller must close the cursor when done.
        return cursor;
    }

    protected static void deletar(Context context, String nomeTabela, String where) {
        SQLiteDatabase dbFisica = new DataBaseLogs(context).getWritableDatabase();
        dbFisica.delete(nomeTabela, where, null);
        dbFisica.close();
    }
}
