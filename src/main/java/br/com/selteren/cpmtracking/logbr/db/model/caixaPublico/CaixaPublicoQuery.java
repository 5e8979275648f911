/*
 * Shared SQLite plumbing for caixa_publico: CaixaPublico objects become ContentValues for writes
 * and are rebuilt from cursors for reads. Each insert, update, query or delete opens its own
 * database through a new DataBase, runs one statement against TABELA and closes it before
 * returning. Subclasses supply the WHERE text, which is passed with no bind arguments.
 */
package br.com.selteren.cpmtracking.logbr.db.model.caixaPublico;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.bean.CaixaPublico;
import br.com.selteren.cpmtracking.logbr.db.model.DataBase;

import java.util.ArrayList;
import java.util.List;

public class CaixaPublicoQuery {

    protected final static String TABELA = CaixaPublicoSQLHelper.TABELA;
    /**
     * Column list used in every query; getValuesData reads columns by name, so this order need not
     * match the CREATE TABLE order.
     */
    protected final static String[] COLS = CaixaPublicoSQLHelper.arrCols();

    protected static SQLiteDatabase getWrite(Context c) {
        // A new DataBase is built on each call, and whoever receives the handle must close it, as
        // every method here does.
        return new DataBase(c).getWritableDatabase();
    }

    protected static SQLiteDatabase getRead(Context c) {
        return new DataBase(c).getReadableDatabase();
    }


    /**
     * Setagem dos valores que serão gravados
     */
    protected static ContentValues setValuesData(CaixaPublico model) {
        // All five columns are written; this table has no separate row id column.
        ContentValues values = new ContentValues();
        values.put(CaixaPublicoSQLHelper.ID_MOVIMENTACAO, model.getIdMov());
        values.put(CaixaPublicoSQLHelper.NUM_CAIXA, model.getNumCaixa());
        values.put(CaixaPublicoSQLHelper.DATA_LEITURA, model.getDtLeitura());
        values.put(CaixaPublicoSQLHelper.TEMPERATURA, model.getTemepratura());
        values.put(CaixaPublicoSQLHelper.ENTREGA, model.getEntrega());
        return values;
    }

    /**
     * Retorna a lista de dados selecionada
     */
    protected static List<CaixaPublico> getValuesData(Cursor cursor) {
        List<CaixaPublico> listResult = new ArrayList<>();
        CaixaPublico model;
        // moveToFirst returns false on an empty cursor, so an empty list comes back rather than a
        // model with default fields.
        if (cursor.moveToFirst()) {
            do {
                model = new CaixaPublico();
                model.setIdMov(cursor.getInt(cursor.getColumnIndex(CaixaPublicoSQLHelper.ID_MOVIMENTACAO)));
                model.setNumCaixa(cursor.getString(cursor.getColumnIndex(CaixaPublicoSQLHelper.NUM_CAIXA)));
                model.setDtLeitura(cursor.getString(cursor.getColumnIndex(CaixaPublicoSQLHelper.DATA_LEITURA)));
                model.setTemepratura(cursor.getString(cursor.getColumnIndex(CaixaPublicoSQLHelper.TEMPERATURA)));
                model.setEntrega(cursor.getInt(cursor.getColumnIndex(CaixaPublicoSQLHelper.ENTREGA)));
                listResult.add(model);
            } while (cursor.moveToNext());
        }
        // The cursor is closed here, so callers must not read it after this method returns.
        cursor.close();
        return listResult;
    }

    /**
     * Insere o valor no banco
     */
    protected static long insert(Context c, ContentValues values) {
        SQLiteDatabase db = getWrite(c);
        // The result is the new row id, or -1 on failure, as returned by SQLiteDatabase.insert.
        long result = db.insert(TABELA, null, values);
        db.close();
        return result;
    }

    /**
     * Atualiza o registro
     */
    protected static long update(Context c, ContentValues values, String where) {
        SQLiteDatabase db = getWrite(c);

        // Returns the number of rows changed, which is 0 when the WHERE matches nothing.
        long result = db.update(TABELA, values, where, null);

        db.close();

        return result;
    }

    /**
     * Retorna a primeira caixa encontrada
     */
    protected static CaixaPublico getCaixaPublico(Context c, String where, String groupby, String order) {
        SQLiteDatabase db = getRead(c);

        List<CaixaPublico> appLst;
        CaixaPublico result = null;
        // The limit "0,1" means offset 0 and count 1, so at most one row is read; with a null
        // order, the row kept is whichever SQLite returns first.
        Cursor cursor = db.query(TABELA, COLS, where, null, groupby, null, order, "0,1");

        appLst = getValuesData(cursor);
        // The database is closed only after getValuesData has drained and closed the cursor;
        // closing it first would leave the cursor unreadable.
        db.close();
        if (appLst.size() > 0) {
            result = appLst.get(0);
        }
        return result;
    }

    /**
     * Retorna as caixas que atendem ao filtro
     */
    protected static List<CaixaPublico> listarCaixasPublico(Context c, String where, String groupby, String order) {
        SQLiteDatabase db = getRead(c);
        // No limit is set here, so all matching rows are loaded into memory at once.
        Cursor cursor = db.query(TABELA, COLS, where, null, groupby, null, order);

        List<CaixaPublico> appLst = getValuesData(cursor);
        db.close();

        return appLst;
    }

    /**
     * Deleta o registro do banco
     */
    protected static void deletar(Context c, String where) {
        SQLiteDatabase db = getWrite(c);
        // With a null where, every row is removed.
        db.delete(TABELA, where, null);
        db.close();
    }
}
