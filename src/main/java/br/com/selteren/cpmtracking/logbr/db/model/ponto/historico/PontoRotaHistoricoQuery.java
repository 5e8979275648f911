/*
 * Provides the SQLite access for pontorotahistorico: each helper opens a new DataBase, runs one
 * insert, query or delete, and closes it. setValuesData maps a PontoRotaHistorico bean to the four
 * columns, and getValuesData maps cursor rows back into beans, using the column list from
 * PontoRotaHistoricoSQLHelper.
 */
package br.com.selteren.cpmtracking.logbr.db.model.ponto.historico;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.bean.PontoRotaHistorico;
import br.com.selteren.cpmtracking.logbr.db.model.DataBase;

import java.util.ArrayList;
import java.util.List;

public class PontoRotaHistoricoQuery {

    /**
     * Must equal the table name in PontoRotaHistoricoSQLHelper.create().
     */
    protected static final String TABELA = "pontorotahistorico";
    protected static final String[] COLS = PontoRotaHistoricoSQLHelper.arrCols();

    protected static SQLiteDatabase getWrite(Context context) {
        return new DataBase(context).getWritableDatabase();
    }

    protected static SQLiteDatabase getRead(Context context) {
        return new DataBase(context).getReadableDatabase();
    }

    protected static ContentValues setValuesData(PontoRotaHistorico pontoRotaHistorico) {
        ContentValues cv = new ContentValues();
        cv.put("idMov", pontoRotaHistorico.getIdMov());
        cv.put("idRotaPonto", pontoRotaHistorico.getIdRotaPonto());
        cv.put("idSol", pontoRotaHistorico.getIdSol());
        cv.put("tipoOperacao", pontoRotaHistorico.getTipoOperacao());
        return cv;
    }

    /**
     * Closes the cursor before returning; an empty cursor gives an empty list, and columns are
     * read by name.
     */
    protected static List<PontoRotaHistorico> getValuesData(Cursor c) {
        List<PontoRotaHistorico> list = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                PontoRotaHistorico pontoRotaHistorico = new PontoRotaHistorico();
                pontoRotaHistorico.setIdMov(c.getInt(c.getColumnIndex("idMov")));
                pontoRotaHistorico.setIdRotaPonto(c.getInt(c.getColumnIndex("idRotaPonto")));
                pontoRotaHistorico.setIdSol(c.getInt(c.getColumnIndex("idSol")));
                pontoRotaHistorico.setTipoOperacao(c.getInt(c.getColumnIndex("tipoOperacao")));
                list.add(pontoRotaHistorico);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    protected static long insert(Context context, ContentValues cv) {
        SQLiteDatabase db = getWrite(context);
        // SQLiteDatabase.insert returns the new rowid, or -1 if the insert fails; the table has no
        // declared key, so the implicit rowid is what the caller receives.
        long idInserido = db.insert(TABELA, null, cv);
        db.close();
        return idInserido;
    }

    /**
     * Loads every matching row and returns the first, or null when none match; with no LIMIT, all
     * matches are read into the list first.
     */
    protected static PontoRotaHistorico getPontoRotaHistorico(Context context, String where, String group, String orderBy) {
        SQLiteDatabase db = getRead(context);
        List<PontoRotaHistorico> list = getValuesData(db.query(TABELA, COLS, where, null, group, null, orderBy));
        db.close();
        return list.size() > 0 ? list.get(0) : null;
    }

    protected static List<PontoRotaHistorico> listarPontoRotaHistorico(Context context, String where, String group, String orderBy) {
        SQLiteDatabase db = getRead(context);
        List<PontoRotaHistorico> valuesData = getValuesData(db.query(TABELA, COLS, where, null, group, null, orderBy));
        db.close();
        return valuesData;
    }

    /**
     * A null where deletes every row of the table.
     */
    protected static void deletar(Context context, String where) {
        SQLiteDatabase db = getWrite(context);
        db.delete(TABELA, where, null);
        db.close();
    }
}
