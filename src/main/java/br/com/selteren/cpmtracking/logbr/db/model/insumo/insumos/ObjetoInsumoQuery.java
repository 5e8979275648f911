/*
 * Shared data access for the objetos_insumo table: it turns ObjetoInsumo beans into ContentValues,
 * turns cursor rows back into beans, and wraps count, insert, update, query and delete. Each
 * helper opens a fresh handle from a new DataBase instance, runs one statement and closes that
 * handle before returning, so callers need no particular opening or closing order. WHERE clauses
 * arrive as finished SQL text, and null is always passed for selection arguments. Subclasses such
 * as ObjetoInsumoModel expose these protected methods through public static methods.
 */
package br.com.selteren.cpmtracking.logbr.db.model.insumo.insumos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.bean.ObjetoInsumo;
import br.com.selteren.cpmtracking.logbr.db.model.DataBase;

import java.util.ArrayList;
import java.util.List;

public class ObjetoInsumoQuery {
    /**
     * Must equal ObjetoInsumoSQLHelper.TABELA, the name used when the table is created.
     */
    protected static final String TABELA = "objetos_insumo";
    /**
     * The projection comes from the helper, so the queries read exactly the columns the schema
     * declares.
     */
    protected static final String[] COLS = ObjetoInsumoSQLHelper.arrCols();

    protected static SQLiteDatabase getWrite(Context context){
        return new DataBase(context).getWritableDatabase();
    }

    protected static SQLiteDatabase getRead(Context context){
        return new DataBase(context).getReadableDatabase();
    }

    /**
     * Walks the cursor from its first row and builds one bean per row, finding each column by
     * name, so the order of COLS does not matter. An empty cursor yields an empty list. The cursor
     * is closed here, so callers must not use it afterwards.
     */
    protected static List<ObjetoInsumo> getValuesData(Cursor c){
        List<ObjetoInsumo> lst = new ArrayList<ObjetoInsumo>();
        if (c.moveToFirst()) {
            do {
                ObjetoInsumo d = new ObjetoInsumo();
                d.set_id        (c.getInt    (c.getColumnIndex("_id")));
                d.setIdMov      (c.getInt    (c.getColumnIndex("idMov")));
                d.setIdSol      (c.getInt    (c.getColumnIndex("idSol")));
                d.setIdRota     (c.getInt    (c.getColumnIndex("idRota")));
                d.setRota       (c.getString (c.getColumnIndex("rota")));
                d.setCodigo     (c.getString (c.getColumnIndex("codigo")));
                d.setVolume     (c.getInt    (c.getColumnIndex("volume")));
                d.setIdPonto    (c.getInt    (c.getColumnIndex("idPonto")));
                d.setIdPontoDasa(c.getInt    (c.getColumnIndex("idPontoDasa")));
                d.setPonto      (c.getInt    (c.getColumnIndex("ponto")));
                d.setSituacao   (c.getInt    (c.getColumnIndex("situacao")));
                d.setProcesso   (c.getString (c.getColumnIndex("processo")));
                d.setTipoOperacao(c.getInt   (c.getColumnIndex("tipoOperacao")));
                d.setEntregador (c.getString (c.getColumnIndex("entregador")));
                d.setDtColeta   (c.getString (c.getColumnIndex("dtColeta")));
                d.setHrColeta   (c.getString (c.getColumnIndex("hrColeta")));
                d.setNomeRecebe (c.getString (c.getColumnIndex("nomeRecebe")));
                d.setDtEntrega  (c.getString (c.getColumnIndex("dtEntrega")));
                d.setHrEntrega  (c.getString (c.getColumnIndex("hrEntrega")));
                d.setRgRecebe   (c.getString (c.getColumnIndex("rgRecebe")));
                d.setOperacaoMobile(c.getString(c.getColumnIndex("operacaoMobile")));
                lst.add(d);
            } while (c.moveToNext());
        }
        c.close();                                              //Fechando o cursor

        return lst;                                             //Retornando a lista populada
    }

    /**
     * Maps every column except _id. The same values therefore serve both insert, where SQLite
     * assigns _id, and a full update keyed by _id.
     */
    protected static ContentValues setValuesData(ObjetoInsumo d){
        ContentValues cv = new ContentValues();
        cv.put("idMov", d.getIdMov());
        cv.put("idSol", d.getIdSol());
        cv.put("idRota", d.getIdRota());
        cv.put("rota", d.getRota());
        cv.put("codigo", d.getCodigo());
        cv.put("volume", d.getVolume());
        cv.put("idPonto", d.getIdPonto());
        cv.put("idPontoDasa", d.getIdPontoDasa());
        cv.put("ponto", d.getPonto());
        cv.put("situacao", d.getSituacao());
        cv.put("processo", d.getProcesso());
        cv.put("tipoOperacao", d.getTipoOperacao());
        cv.put("entregador", d.getEntregador());
        cv.put("dtColeta", d.getDtColeta());
        cv.put("hrColeta", d.getHrColeta());
        cv.put("nomeRecebe", d.getNomeRecebe());
        cv.put("dtEntrega", d.getDtEntrega());
        cv.put("hrEntrega", d.getHrEntrega());
        cv.put("rgRecebe", d.getRgRecebe());
        cv.put("operacaoMobile", d.getOperacaoMobile());
        return cv;
    }

    /**
     * Appends where after WHERE, so the clause must be non-empty, valid SQL. Any exception is
     * printed and reported as a count of 0, which cannot be told apart from no matching rows. The
     * long result from longForQuery is cast to int.
     */
    protected static int contador(Context context, String where) {
        SQLiteDatabase db = getWrite(context);
        try {
            int val = ((int) DatabaseUtils.longForQuery(db, "SELECT count(*) FROM " + TABELA + " WHERE " + where, null));
            db.close();
            return val;
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            return 0;
        }
    }

    /** Métodos modelo de acesso à base de dados */
    protected static long insert(Context context , ContentValues cv){
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        SQLiteDatabase db = getRead(context);
        long c = db.insert(TABELA , null , cv);
        db.close();
        return c;
    }
    /**
     * Returns the number of rows changed. A null where applies the values to every row.
     */
    protected static long update(Context context , ContentValues cv , String where){
        SQLiteDatabase db = getRead(context);
        long c = db.update(TABELA , cv , where , null);
        db.close();
        return c;
    }

    /**
     * The limit "0,1" means offset 0 and one row, so at most one bean is built. If nothing
     * matches, null is returned.
     */
    protected static ObjetoInsumo getInsumos(Context context, String where, String group, String order) {
        SQLiteDatabase db = getWrite(context);
        Cursor c = db.query(TABELA, COLS, where, null, group, null, order, "0,1");
        List<ObjetoInsumo> insumos = getValuesData(c);
        db.close();
        return insumos.size() > 0?  insumos.get(0) : null;
    }

    protected static List<ObjetoInsumo> listarInsumos( Context context , String where , String group , String order){
        SQLiteDatabase db = getWrite(context);
        Cursor c = db.query(TABELA, COLS, where, null, group, null, order);
        List<ObjetoInsumo> insumos = getValuesData(c);
        db.close();
        return insumos;
    }

    /**
     * Returns the number of rows deleted. A null where removes every row in the table.
     */
    protected static long deletar(Context context,String where){
        SQLiteDatabase db = getRead(context);
        long c = db.delete(TABELA, where, null);
        db.close();
        return c;
    }
}
