/*
 * Maps LogInternet beans to log_internet rows and back. Each row holds tipoLog, dtLog, numCel,
 * idCel, idMov, idSol, idRota, operacao and sincronizar, and the SQL goes through LogsQuery with
 * this class's TABELA. As in LogCelularModel, rows are flagged with sincronizar 100 and listed by
 * a given sincronizar value. Here the flag is applied per idSol rather than per idMov.
 */
package br.com.selteren.cpmtracking.logbr.db.model.logs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.selteren.cpmtracking.logbr.db.bean.LogInternet;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe modelo de Banco de dados
 * Métodos utilizados para o banco de LOGS
 */

public class LogInternetModel extends LogsQuery {

    /**
     * Must equal DataBaseLogs.TABELA_INTERNET, the table that onCreate builds.
     */
    protected static final String TABELA = "log_internet";
    protected static final String[] COLS = DataBaseLogs.arrColsInternet();

    /**
     * _id is excluded so that SQLite assigns it on insert. Every other column in COLS is written.
     */
    protected static ContentValues setValuesData(LogInternet d) {
        ContentValues cv = new ContentValues();
        cv.put("tipoLog", d.getTipoLog());
        cv.put("dtLog", d.getDtLog());
        cv.put("numCel", d.getNumCel());
        cv.put("idCel", d.getIdCel());
        cv.put("idMov", d.getIdMov());
        cv.put("idSol", d.getIdSol());
        cv.put("idRota", d.getIdRota());
        cv.put("operacao", d.getOperacao());
        cv.put("sincronizar", d.getSincronizar());
        return cv;
    }

    /**
     * Each column is found by name, so the order of COLS does not matter. The cursor is closed
     * here, and an empty result gives an empty list.
     */
    protected static List<LogInternet> getValuesData(Cursor c) {
        List<LogInternet> lst = new ArrayList<LogInternet>();
        if (c.moveToFirst()) {
            do {
                LogInternet d = new LogInternet();
                d.setIdLog          (c.getInt(c.getColumnIndex("_id")));
                d.setTipoLog        (c.getInt(c.getColumnIndex("tipoLog")));
                d.setDtLog          (c.getString(c.getColumnIndex("dtLog")));
                d.setNumCel         (c.getString(c.getColumnIndex("numCel")));
                d.setIdCel          (c.getInt(c.getColumnIndex("idCel")));
                d.setIdMov          (c.getInt(c.getColumnIndex("idMov")));
                d.setIdSol          (c.getInt(c.getColumnIndex("idSol")));
                d.setIdRota         (c.getInt(c.getColumnIndex("idRota")));
                d.setOperacao       (c.getInt(c.getColumnIndex("operacao")));
                d.setSincronizar    (c.getInt(c.getColumnIndex("sincronizar")));
                lst.add(d);
            } while (c.moveToNext());
        }
        c.close();                                              //Fechando o cursor

        return lst;                                             //Retornando a lista populada
    }

    public static void insereLog(Context context, LogInternet log){

        insert(context,TABELA, setValuesData(log));

    }

    /**
     * Sets sincronizar to 100 on every row with this idSol. LogCelularModel's method of the same
     * name keys on idMov instead.
     */
    public static long permitirSincronia(Context context,int idSol){

        ContentValues cv = new ContentValues();
        cv.put("sincronizar",100);
        return update(context,TABELA,cv,"idSol = " + idSol);
    }

    public static List<LogInternet> listaLogs(Context context) {

        return getValuesData(select(context, TABELA, COLS, null,null, null));
    }

    /**
     * Only reads rows and changes nothing. It returns the rows whose sincronizar equals the
     * argument, such as 100 once permitirSincronia has marked them.
     */
    public static List<LogInternet> permitirSincronizarLogs(Context context, int sincronizar) {

        return getValuesData(select(context, TABELA, COLS, "sincronizar = " + sincronizar,null, null));
    }

    /**
     * Deletes only the row whose _id equals cel's idLog.
     */
    public static void deletaLogById(Context context, LogInternet cel){

        deletar(context,TABELA,"_id = " + cel.getIdLog());
    }
}
