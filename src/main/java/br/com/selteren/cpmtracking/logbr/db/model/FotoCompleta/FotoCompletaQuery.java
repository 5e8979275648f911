/*
 * Holds the shared table access for full-photo records. It opens the database, maps a FotoCompleta
 * bean to and from columns, and runs insert, update, query and delete on the table.
 * FotoCompletaModel builds the where clauses and calls these helpers. Each helper opens a fresh
 * DataBase, finishes its work and closes it, so no connection is kept between calls. Where clauses
 * passed here carry no bound args, so every value must already be written into the string.
 */
package br.com.selteren.cpmtracking.logbr.db.model.FotoCompleta;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.bean.FotoCompleta;
import br.com.selteren.cpmtracking.logbr.db.model.DataBase;

import java.util.ArrayList;
import java.util.List;

public class FotoCompletaQuery {
    /**
     * Same table name as the schema helper, so queries and CREATE TABLE refer to the same table.
     */
    protected final static String TABELA = FotoCompletaSQLHelper.TABELA;
    /**
     * Column list fetched on every query. getValuesData reads columns by name, so each name it
     * reads must stay in this list.
     */
    protected final static String[] COLS = FotoCompletaSQLHelper.getCols();

    protected static SQLiteDatabase getWrite(Context context) {
        return new DataBase(context).getWritableDatabase();
    }

    protected static SQLiteDatabase getRead(Context context) {
        return new DataBase(context).getReadableDatabase();
    }

    /**
     * Fills every column except _id, which SQLite assigns on insert.
     */
    protected static ContentValues setValuesData(FotoCompleta fotoCompleta) {
        ContentValues content = new ContentValues();
        content.put(FotoCompletaSQLHelper.FotoCompleta.IDMOV, fotoCompleta.getIdMov());
        content.put(FotoCompletaSQLHelper.FotoCompleta.IDSOLOBJETO, fotoCompleta.getIdSolObjeto());
        content.put(FotoCompletaSQLHelper.FotoCompleta.NUMOBJETO, fotoCompleta.getNumObjeto());
        content.put(FotoCompletaSQLHelper.FotoCompleta.OPERACAOMOBILE, fotoCompleta.getOperacaoMobile());
        content.put(FotoCompletaSQLHelper.FotoCompleta.FOTO, fotoCompleta.getFoto());
        content.put(FotoCompletaSQLHelper.FotoCompleta.TIPOFOTO, fotoCompleta.getTipoFoto());
        return content;
    }

    /**
     * Walks the cursor from its first row and builds one bean per row, looking up each column by
     * name, then closes the cursor. An empty result gives an empty list, not null, and callers
     * must not use the cursor afterwards.
     */
    protected static List<FotoCompleta> getValuesData(Cursor cursor) {
        List<FotoCompleta> fotoCompletas;
        FotoCompleta fotoCompleta;
        fotoCompletas = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                fotoCompleta = new FotoCompleta();
                fotoCompleta.set_id(cursor.getInt(cursor.getColumnIndex(FotoCompletaSQLHelper.FotoCompleta._ID)));
                fotoCompleta.setIdMov(cursor.getInt(cursor.getColumnIndex(FotoCompletaSQLHelper.FotoCompleta.IDMOV)));
                fotoCompleta.setIdSolObjeto(cursor.getInt(cursor.getColumnIndex(FotoCompletaSQLHelper.FotoCompleta.IDSOLOBJETO)));
                fotoCompleta.setNumObjeto(cursor.getString(cursor.getColumnIndex(FotoCompletaSQLHelper.FotoCompleta.NUMOBJETO)));
                fotoCompleta.setOperacaoMobile(cursor.getString(cursor.getColumnIndex(FotoCompletaSQLHelper.FotoCompleta.OPERACAOMOBILE)));
                fotoCompleta.setFoto(cursor.getString(cursor.getColumnIndex(FotoCompletaSQLHelper.FotoCompleta.FOTO)));
                fotoCompleta.setTipoFoto(cursor.getInt(cursor.getColumnIndex(FotoCompletaSQLHelper.FotoCompleta.TIPOFOTO)));
                fotoCompletas.add(fotoCompleta);
            } while (cursor.moveToNext());
        }
        // The cursor is closed here, so callers only need to close the database.
        cursor.close();
        return fotoCompletas;
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row.
     */
    protected static long insert(Context context, ContentValues content) {
        SQLiteDatabase db = getWrite(context);
        long res = db.insert(TABELA, null, content);
        db.close();
        return res;
    }

    /**
     * No where args are passed, so the clause must be complete. Returns the number of rows
     * changed.
     */
    protected static long update(Context context, ContentValues content, String where) {
        SQLiteDatabase db = getWrite(context);
        long res = db.update(TABELA, content, where, null);
        db.close();
        return res;
    }

    /**
     * Returns the first row of the grouped and ordered result, or null. The whole list is read
     * before the database closes, so the cursor stays valid while it is consumed.
     */
    protected static FotoCompleta getFoto(Context context, String sel, String grouBy, String orderBy) {
        SQLiteDatabase db = getRead(context);
        List<FotoCompleta> fotoCompletas;
        fotoCompletas = getValuesData(db.query(FotoCompletaSQLHelper.TABELA, COLS, sel, null, grouBy, null, orderBy));
        db.close();
        return fotoCompletas.size() > 0 ? fotoCompletas.get(0) : null;
    }

    /**
     * A null sel, grouBy or orderBy drops that clause, so listarFotos(ctx, null, null, null) lists
     * the whole table.
     */
    protected static List<FotoCompleta> listarFotos(Context context, String sel, String grouBy, String orderBy) {
        SQLiteDatabase db = getRead(context);
        List<FotoCompleta> fotoCompletas = getValuesData(db.query(FotoCompletaSQLHelper.TABELA, COLS, sel, null, grouBy, null, orderBy));
        db.close();
        return fotoCompletas;
    }

    /**
     * A null where deletes every row in the table.
     */
    protected static void deletar(Context context, String where) {
        SQLiteDatabase db = getWrite(context);
        db.delete(TABELA, where, null);
        db.close();
    }
}
