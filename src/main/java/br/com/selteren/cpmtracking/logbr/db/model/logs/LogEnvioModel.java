/*
 * Stores and reads log_envio rows, each tying an idMov, idRota, idRotaPonto and idSol to a url and
 * its retorno text. LogEnvio beans are mapped to ContentValues and back, and the SQL itself goes
 * through LogsQuery with this class's TABELA. Rows can be listed all together or by idRota. They
 * can be deleted by idRota, by idMov or all at once.
 */
package br.com.selteren.cpmtracking.logbr.db.model.logs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.selteren.cpmtracking.logbr.db.bean.LogEnvio;

import java.util.ArrayList;
import java.util.List;

public class LogEnvioModel extends LogsQuery{

    /**
     * Must equal DataBaseLogs.TABELA_ENVIO.
     */
    protected static final String TABELA = "log_envio";
    protected static final String[] COLS = DataBaseLogs.arrColsEnvio();

    /**
     * _id is excluded so that SQLite assigns it on insert.
     */
    protected static ContentValues setValuesData(LogEnvio d) {
        ContentValues cv = new ContentValues();
        cv.put("idMov", d.getIdMov());
        cv.put("idRota",d.getIdRota());
        cv.put("idRotaPonto",d.getIdRotaPonto());
        cv.put("idSol",d.getIdSol());
        cv.put("url", d.getUrl());
        cv.put("retorno", d.getRetorno());
        return cv;
    }

    /**
     * Columns are found by name, so the order of COLS does not matter. The cursor is closed before
     * the list is returned.
     */
    protected static List<LogEnvio> getValuesData(Cursor c) {
        List<LogEnvio> lst = new ArrayList<LogEnvio>();
        if (c.moveToFirst()) {
            do {
                LogEnvio d = new LogEnvio();
                d.set_id            (c.getInt(c.getColumnIndex("_id")));
                d.setIdMov          (c.getInt(c.getColumnIndex("idMov")));
                d.setIdRotaPonto    (c.getInt(c.getColumnIndex("idRotaPonto")));
                d.setIdRota         (c.getInt(c.getColumnIndex("idRota")));
                d.setIdSol          (c.getInt(c.getColumnIndex("idSol")));
                d.setUrl            (c.getString(c.getColumnIndex("url")));
                d.setRetorno        (c.getString(c.getColumnIndex("retorno")));
                lst.add(d);
            } while (c.moveToNext());
        }
        c.close();

        return lst;
    }

    public static long inserir(Context context , LogEnvio cExp){
        return insert(context , TABELA ,setValuesData(cExp));
    }

    /**
     * Builds the same six values as setValuesData and writes them to the row whose _id matches
     * cExp. _id itself is never changed.
     */
    public static long atualizar(Context context , LogEnvio cExp){
        ContentValues cv = new ContentValues();
        cv.put("idMov",cExp.getIdMov());
        cv.put("idRota",cExp.getIdRota());
        cv.put("idRotaPonto", cExp.getIdRotaPonto());
        cv.put("idSol",cExp.getIdSol());
        cv.put("url",cExp.getUrl());
        cv.put("retorno",cExp.getRetorno());
        return update(context,TABELA,cv, "_id = " + cExp.get_id());
    }

    public static List<LogEnvio> listaLogs(Context context) {

        return getValuesData(select(context,TABELA,COLS,null,null,null));
    }

    /**
     * Returns every row for one idRota, in no set order because no ORDER BY is given.
     */
    public static List<LogEnvio> listaLogEnviosByIdRota(Context context, int idRota) {

        return getValuesData(select(context, TABELA, COLS, "idRota = " + idRota,null, null));
    }

    public static void deletarByIdRota(Context context,int idRota){

        deletar(context,TABELA,"idRota = " + idRota);
    }

    public static void deletarTodos(Context context){

        // Passes null as the WHERE clause, so no row filter is applied.
        deletar(context,TABELA,null);
    }

    public static void deletarTodosByIdMov(Context context, int idMov) {
        deletar(context, TABELA, "idMov = " + idMov);
    }
}
