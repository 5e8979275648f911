/*
 * Provides the shared data access for box records. It opens the database, maps a Caixa bean to and
 * from the caixa columns, and runs insert, update, query and delete. CaixaModel builds the where
 * clauses and calls these helpers. Each helper opens a new DataBase, performs one operation and
 * closes it, so no state is kept between calls. Clauses passed here carry no bound args, so values
 * must already be written into the string.
 */
package br.com.selteren.cpmtracking.logbr.db.model.caixa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.bean.Caixa;
import br.com.selteren.cpmtracking.logbr.db.model.DataBase;

import java.util.ArrayList;
import java.util.List;

public class CaixaQuery {
    /**
     * This literal must stay equal to CaixaSQLHelper.TABELA. Queries use that constant, while
     * insert, update and delete use this one.
     */
    protected final static String TABELA = "caixa";
    /**
     * Columns fetched on every query. Each column read by name in getValuesData must appear here.
     */
    protected final static String[] COLS = CaixaSQLHelper.arrCols();

    protected static SQLiteDatabase getWrite(Context context) {
        return new DataBase(context).getWritableDatabase();
    }

    protected static SQLiteDatabase getRead(Context context) {
        return new DataBase(context).getReadableDatabase();
    }

    /**
     * Sets every column except _id, which SQLite assigns. The same values serve both insert and
     * full-row update, so an update writes each of these columns from the bean's current values.
     */
    protected static ContentValues setValuesData(Caixa caixa) {
        ContentValues content = new ContentValues();
        content.put(CaixaSQLHelper.Caixa.IDMOV, caixa.getIdMov());
        content.put(CaixaSQLHelper.Caixa.IDROTAPONTO, caixa.getIdRotaPonto());
        content.put(CaixaSQLHelper.Caixa.IDSOL, caixa.getIdSol());
        content.put(CaixaSQLHelper.Caixa.IDPONTO, caixa.getIdPonto());
        content.put(CaixaSQLHelper.Caixa.NUMCAIXA, caixa.getNumCaixa());
        content.put(CaixaSQLHelper.Caixa.TIPO, caixa.getTipo());
        content.put(CaixaSQLHelper.Caixa.SITUACAO, caixa.getSituacao());
        content.put(CaixaSQLHelper.Caixa.DTLEITURA, caixa.getDtLeitura());
        // The bean field operacaoMobileCaixa maps to a column that is also named
        // operacaoMobileCaixa.
        content.put(CaixaSQLHelper.Caixa.OPERACAOMOBILE, caixa.getOperacaoMobileCaixa());
        content.put(CaixaSQLHelper.Caixa.TIPOOPERACAO, caixa.getTipoOperacao());
        content.put(CaixaSQLHelper.Caixa.SEMETIQUETA, caixa.getSemEtiqueta());
        content.put(CaixaSQLHelper.Caixa.FOTO, caixa.getFoto());
        content.put(CaixaSQLHelper.Caixa.SEMLEITURA, caixa.getSemLeitura());
        content.put(CaixaSQLHelper.Caixa.NUMLACRE, caixa.getNumLacre());
        content.put(CaixaSQLHelper.Caixa.CODLEITURA, caixa.getCodLeitura());
        content.put(CaixaSQLHelper.Caixa.NAOPREVISTO, caixa.getNaoPrevisto());
        content.put(CaixaSQLHelper.Caixa.TIPOITEMPRIVADO, caixa.getTipoItemPrivado());
        content.put(CaixaSQLHelper.Caixa.OCORRMATERIAL, caixa.getOcorrMaterial());

        return content;
    }

    /**
     * Builds one Caixa per row, looking up each column by name so the order of COLS does not
     * matter, then closes the cursor. No rows gives an empty list.
     */
    protected static List<Caixa> getValuesData(Cursor cr) {
        List<Caixa> caixas;
        Caixa caixa;
        caixas = new ArrayList<>();
        if (cr.moveToFirst()) {
            do {
                caixa = new Caixa();
                caixa.set_id(cr.getInt(cr.getColumnIndex(CaixaSQLHelper.Caixa._ID)));
                caixa.setIdMov(cr.getInt(cr.getColumnIndex(CaixaSQLHelper.Caixa.IDMOV)));
                caixa.setIdSol(cr.getInt(cr.getColumnIndex(CaixaSQLHelper.Caixa.IDSOL)));
                caixa.setIdRotaPonto(cr.getInt(cr.getColumnIndex(CaixaSQLHelper.Caixa.IDROTAPONTO)));
                caixa.setIdPonto(cr.getInt(cr.getColumnIndex(CaixaSQLHelper.Caixa.IDPONTO)));
                caixa.setNumCaixa(cr.getString(cr.getColumnIndex(CaixaSQLHelper.Caixa.NUMCAIXA)));
                caixa.setTipo(cr.getInt(cr.getColumnIndex(CaixaSQLHelper.Caixa.TIPO)));
                caixa.setSituacao(cr.getInt(cr.getColumnIndex(CaixaSQLHelper.Caixa.SITUACAO)));
                caixa.setDtLeitura(cr.getString(cr.getColumnIndex(CaixaSQLHelper.Caixa.DTLEITURA)));
                caixa.setOperacaoMobileCaixa(cr.getString(cr.getColumnIndex(CaixaSQLHelper.Caixa.OPERACAOMOBILE)));
                caixa.setTipoOperacao(cr.getInt(cr.getColumnIndex(CaixaSQLHelper.Caixa.TIPOOPERACAO)));
                caixa.setSemEtiqueta(cr.getInt(cr.getColumnIndex(CaixaSQLHelper.Caixa.SEMETIQUETA)));
                caixa.setFoto(cr.getString(cr.getColumnIndex(CaixaSQLHelper.Caixa.FOTO)));
                caixa.setSemLeitura(cr.getInt(cr.getColumnIndex(CaixaSQLHelper.Caixa.SEMLEITURA)));
                caixa.setNumLacre(cr.getString(cr.getColumnIndex(CaixaSQLHelper.Caixa.NUMLACRE)));
                caixa.setCodLeitura(cr.getInt(cr.getColumnIndex(CaixaSQLHelper.Caixa.CODLEITURA)));
                caixa.setNaoPrevisto(cr.getInt(cr.getColumnIndex(CaixaSQLHelper.Caixa.NAOPREVISTO)));
                caixa.setTipoItemPrivado(cr.getInt(cr.getColumnIndex(CaixaSQLHelper.Caixa.TIPOITEMPRIVADO)));
                caixa.setOcorrMaterial(cr.getInt(cr.getColumnIndex(CaixaSQLHelper.Caixa.OCORRMATERIAL)));
                caixas.add(caixa);
            } while (cr.moveToNext());
        }
        // The cursor is closed here, so callers only need to close the database.
        cr.close();
        return caixas;
    }

    /**
     * Returns the new row id, or -1 if the insert fails.
     */
    protected static long insert(Context context, ContentValues content) {
        SQLiteDatabase db = getWrite(context);
        long res = db.insert(TABELA, null, content);
        db.close();
        return res;
    }

    /**
     * No where args are passed, so where must be complete, and a null where updates every row.
     * Returns the number of rows changed.
     */
    protected static long update(Context context, ContentValues content, String where) {
        SQLiteDatabase db = getWrite(context);
        long res = db.update(TABELA, content, where, null);
        db.close();
        return res;
    }

    /**
     * Limit "0,1" returns at most one row. The list is read in full before the database closes,
     * and null is returned when nothing matches.
     */
    protected static Caixa getCaixas(Context context, String sel, String grouBy, String orderBy) {
        SQLiteDatabase db = getRead(context);
        List<Caixa> caixas;
        caixas = getValuesData(db.query(CaixaSQLHelper.TABELA, COLS, sel, null, grouBy, null, orderBy, "0,1"));
        db.close();
        return caixas.size() > 0 ? caixas.get(0) : null;
    }

    /**
     * A null sel, grouBy or orderBy leaves that clause out.
     */
    protected static List<Caixa> listarCaixas(Context context, String sel, String grouBy, String orderBy) {
        SQLiteDatabase db = getRead(context);
        List<Caixa> caixas = getValuesData(db.query(CaixaSQLHelper.TABELA, COLS, sel, null, grouBy, null, orderBy));
        db.close();
        return caixas;
    }

    /**
     * A null where removes every row, which is how deletarTodos clears the table.
     */
    protected static void deletar(Context context, String where) {
        SQLiteDatabase db = getWrite(context);
        db.delete(TABELA, where, null);
        db.close();
    }
}
