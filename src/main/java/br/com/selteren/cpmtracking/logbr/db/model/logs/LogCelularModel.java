/*
 * Reads and writes log_celular rows by mapping LogCelular beans to ContentValues and back from
 * cursors. The actual insert, update, select and delete go through LogsQuery, using this class's
 * TABELA. Rows are flagged through the sincronizar column: permitirSincronia sets it to 100 for
 * one idMov, and permitirSincronizarLogs returns the rows holding a given value. Called with 100,
 * it therefore finds the rows the first method marked.
 */
package br.com.selteren.cpmtracking.logbr.db.model.logs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.selteren.cpmtracking.logbr.db.bean.LogCelular;

import java.util.ArrayList;
import java.util.List;

public class LogCelularModel extends LogsQuery {

    /**
     * Must equal DataBaseLogs.TABELA_CELULAR, the table that onCreate builds.
     */
    protected static final String TABELA = "log_celular";
    protected static final String[] COLS = DataBaseLogs.arrColsCelular();

    /**
     * _id is left out so that SQLite assigns it on insert.
     */
    protected static ContentValues setValuesData(LogCelular d) {
        ContentValues cv = new ContentValues();
        cv.put("tipoLog", d.getTipoLog());
        cv.put("dtLog", d.getDtLog());
        cv.put("numCel", d.getNumCel());
        cv.put("idCel", d.getIdCel());
        cv.put("idMov", d.getIdMov());
        cv.put("sincronizar", d.getSincronizar());
        return cv;
    }

    /**
     * Reads each column by name and closes the cursor once the list is filled. An empty cursor
     * yields an empty list.
     */
    protected static List<LogCelular> getValuesData(Cursor c) {
        List<LogCelular> lst = new ArrayList<LogCelular>();
        if (c.moveToFirst()) {
            do {
                LogCelular d = new LogCelular();
                d.setIdLog          (c.getInt(c.getColumnIndex("_id")));
                d.setTipoLog        (c.getInt(c.getColumnIndex("tipoLog")));
                d.setDtLog          (c.getString(c.getColumnIndex("dtLog")));
                d.setNumCel         (c.getString(c.getColumnIndex("numCel")));
                d.setIdCel          (c.getInt(c.getColumnIndex("idCel")));
                d.setIdMov          (c.getInt(c.getColumnIndex("idMov")));
                d.setSincronizar    (c.getInt(c.getColumnIndex("sincronizar")));
                lst.add(d);
            } while (c.moveToNext());
        }
        c.close();                                              //Fechando o cursor

        return lst;                                             //Retornando a lista populada
    }

    public static void insereLog(Context context, LogCelular log){

        insert(context,TABELA, setValuesData(log));

    }

    /**
     * Sets sincronizar to 100 on every row that has this idMov, whatever value those rows held
     * before.
     */
    public static long permitirSincronia(Context context,int idMov){

        ContentValues cv = new ContentValues();
        cv.put("sincronizar",100);
        return update(context,TABELA,cv,"idMov = " + idMov);
    }

    public static List<LogCelular> listaLogs(Context context) {

        return getValuesData(select(context, TABELA, COLS, null,null, null));
    }

    /**
     * Only reads rows and changes nothing. It returns the rows whose sincronizar equals the
     * argument, for example 100 after permitirSincronia.
     */
    public static List<LogCelular> permitirSincronizarLogs(Context context, int sincronizar) {

        return getValuesData(select(context, TABELA, COLS, "sincronizar = " + sincronizar,null, null));
    }

    /**
     * Deletes only the row whose _id equals cel's idLog.
     */
    public static void deletaLogById(Context context, LogCelular cel){

        deletar(context,TABELA,"_id = " + cel.getIdLog());
    }
}
