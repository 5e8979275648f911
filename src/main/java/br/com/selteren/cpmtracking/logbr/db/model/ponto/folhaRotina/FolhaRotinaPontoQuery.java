/*
 * Holds the shared SQLite access for the folha_rotina_ponto table: each operation opens a fresh
 * DataBase, runs one insert, update, delete, count or query, and closes it. Rows become
 * ContentValues through setValuesData on the way in and FolhaRotinaPonto beans through
 * getValuesData on the way out. Read queries select the column list taken from
 * FolhaRotinaPontoSQLHelper. Where clauses arrive as finished strings, with no selection
 * arguments.
 */
package br.com.selteren.cpmtracking.logbr.db.model.ponto.folhaRotina;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.bean.FolhaRotinaPonto;
import br.com.selteren.cpmtracking.logbr.db.model.DataBase;

import java.util.ArrayList;
import java.util.List;

public class FolhaRotinaPontoQuery {

    /**
     * Must match the table name in FolhaRotinaPontoSQLHelper.create(), or every statement here
     * targets a missing table.
     */
    protected static final String TABELA = "folha_rotina_ponto";
    protected static final String TAG = "FolhaRotinaPontoModel";
    protected static final String[] COLS = FolhaRotinaPontoSQLHelper.arrCols();

    protected static SQLiteDatabase getWrite(Context context) {
        return new DataBase(context).getWritableDatabase();
    }

    protected static SQLiteDatabase getRead(Context context) {
        return new DataBase(context).getReadableDatabase();
    }

    /**
     * Reads columns by name rather than position, so the differing column order in the CREATE
     * statement does not matter. It closes the cursor itself, so callers must not use it
     * afterwards, and an empty cursor yields an empty list.
     */
    protected static List<FolhaRotinaPonto> getValuesData(Cursor c) {
        List<FolhaRotinaPonto> list = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                FolhaRotinaPonto folhaRotinaPonto = new FolhaRotinaPonto();
                folhaRotinaPonto.set_id(c.getInt(c.getColumnIndex("_id")));
                folhaRotinaPonto.setIdMov(c.getInt(c.getColumnIndex("idMov")));
                folhaRotinaPonto.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
                folhaRotinaPonto.setIdRotaPonto(c.getInt(c.getColumnIndex("idRotaPonto")));
                folhaRotinaPonto.setParte(c.getInt(c.getColumnIndex("parte")));
                folhaRotinaPonto.setPartes(c.getInt(c.getColumnIndex("partes")));
                folhaRotinaPonto.setTamanho(c.getInt(c.getColumnIndex("tamanho")));
                folhaRotinaPonto.setImagem(c.getString(c.getColumnIndex("imagem")));
                folhaRotinaPonto.setOperacaoMobile(c.getString(c.getColumnIndex("operacaoMobile")));
                folhaRotinaPonto.setIdSol(c.getInt(c.getColumnIndex("idSol")));
                folhaRotinaPonto.setSincronizar(c.getInt(c.getColumnIndex("sincronizar")));
                list.add(folhaRotinaPonto);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Leaves out _id so SQLite assigns it through AUTOINCREMENT on insert.
     */
    protected static ContentValues setValuesData(FolhaRotinaPonto folhaRotinaPonto) {
        ContentValues cv = new ContentValues();
        cv.put("idMov", folhaRotinaPonto.getIdMov());
        cv.put("idPonto", folhaRotinaPonto.getIdPonto());
        cv.put("idRotaPonto", folhaRotinaPonto.getIdRotaPonto());
        cv.put("parte", folhaRotinaPonto.getParte());
        cv.put("partes", folhaRotinaPonto.getPartes());
        cv.put("tamanho", folhaRotinaPonto.getTamanho());
        cv.put("imagem", folhaRotinaPonto.getImagem());
        cv.put("operacaoMobile", folhaRotinaPonto.getOperacaoMobile());
        cv.put("idSol", folhaRotinaPonto.getIdSol());
        cv.put("sincronizar", folhaRotinaPonto.getSincronizar());
        return cv;
    }

    /**
     * With a groupBy the result is the number of groups, not of rows. Without one, the where
     * string is appended after WHERE, so it must not be null, and any exception is printed and 0
     * returned.
     */
    protected static int contador(Context context, String where, String groupBy) {
        SQLiteDatabase db = getRead(context);
        int totalRegistros = 0;

        if (groupBy != null) {
            String[] projection = {"COUNT(*) AS total"};
            Cursor c = db.query(TABELA, projection, where, null, groupBy, null, null);
            if (c.moveToFirst()) {
                totalRegistros = c.getCount();
            }
            c.close();
            db.close();
        } else {
            try {
                // For example the where "sincronizar = 100" runs SELECT COUNT(*) AS total FROM
                // folha_rotina_ponto WHERE sincronizar = 100 and narrows the long result to int.
                totalRegistros = (int) DatabaseUtils.longForQuery(db, "SELECT COUNT(*) AS total FROM " + TABELA + " WHERE " + where, null);
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
                db.close();
            }
        }
        return totalRegistros;
    }

    protected static void insert(Context context, ContentValues cv) {
        SQLiteDatabase db = getWrite(context);
        // The returned row id, or -1 on failure, is discarded here.
        db.insert(TABELA, null, cv);
        db.close();
    }

    protected static void update(Context context, ContentValues cv, String where) {
        SQLiteDatabase db = getWrite(context);
        db.update(TABELA, cv, where, null);
        db.close();
    }

    protected static List<FolhaRotinaPonto> listarFolha(Context context, String where, String groupBy, String orderBy) {
        SQLiteDatabase db = getRead(context);
        List<FolhaRotinaPonto> valuesData = getValuesData(db.query(TABELA, COLS, where, null, groupBy, null, orderBy));
        db.close();
        return valuesData;
    }

    /**
     * The limit of "1" keeps the cursor to the first row in orderBy order; null is returned when
     * nothing matches.
     */
    protected static FolhaRotinaPonto find(Context context, String where, String groupBy, String orderBy) {
        SQLiteDatabase db = getRead(context);
        List<FolhaRotinaPonto> list = getValuesData(db.query(TABELA, COLS, where, null, groupBy, null, orderBy, "1"));
        db.close();
        return list.size() > 0 ? list.get(0) : null;
    }

    protected static void deletar(Context context, String where) {
        SQLiteDatabase db = getWrite(context);
        db.delete(TABELA, where, null);
        db.close();
    }
}
