/*
 * Data access for the assinatura_ponto table, used by AssinaturaPontoModel through inheritance.
 * setValuesData and getValuesData convert between AssinaturaPonto beans and table rows, and the
 * other helpers run insert, update, delete, select and count. Each helper opens a fresh DataBase
 * connection via getWrite or getRead and closes it before returning. listarAssinaturas returns all
 * matches, while find asks SQLite for at most one row.
 */
package br.com.selteren.cpmtracking.logbr.db.model.ponto.assinatura;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.bean.AssinaturaPonto;
import br.com.selteren.cpmtracking.logbr.db.model.DataBase;

import java.util.ArrayList;
import java.util.List;

public class AssinaturaPontoQuery {

    protected static final String TAG = "AssinaturaPontoModel";

    protected static final String TABELA = "assinatura_ponto";
    protected static final String[] COLS = AssinaturaPontoSQLHelper.arrCols();

    protected static SQLiteDatabase getWrite(Context context)
    {
        return (new DataBase(context)).getWritableDatabase();
    }

    protected static SQLiteDatabase getRead(Context context)
    {
        return (new DataBase(context)).getReadableDatabase();
    }

    protected static List<AssinaturaPonto> getValuesData(Cursor curBeans)
    {
        List<AssinaturaPonto> arrBeans = new ArrayList<>();
        // An empty cursor skips the loop and yields an empty list; each column is looked up by
        // name, so the order in COLS does not matter.
        if( curBeans.moveToFirst() )
        {
            do
            {
                AssinaturaPonto bean = new AssinaturaPonto();
                bean.set_id(curBeans.getInt(curBeans.getColumnIndex("_id")));
                bean.setIdMov(curBeans.getInt(curBeans.getColumnIndex("idMov")));
                bean.setIdPonto(curBeans.getInt(curBeans.getColumnIndex("idPonto")));
                bean.setIdRotaPonto(curBeans.getInt(curBeans.getColumnIndex("idRotaPonto")));
                bean.setParte(curBeans.getInt(curBeans.getColumnIndex("parte")));
                bean.setPartes(curBeans.getInt(curBeans.getColumnIndex("partes")));
                bean.setTamanho(curBeans.getInt(curBeans.getColumnIndex("tamanho")));
                bean.setAssinatura(curBeans.getString(curBeans.getColumnIndex("assinatura")));
                bean.setOperacaoMobile(curBeans.getString(curBeans.getColumnIndex("operacaoMobile")));
                bean.setIdSol(curBeans.getInt(curBeans.getColumnIndex("idSol")));
                bean.setSituacao(curBeans.getInt(curBeans.getColumnIndex("situacao")));
                bean.setSincronizar(curBeans.getInt(curBeans.getColumnIndex("sincronizar")));
                arrBeans.add(bean);
            }
            while( curBeans.moveToNext() );
        }
        // Closing here means the caller's cursor is finished once this returns.
        curBeans.close();
        return arrBeans;
    }

    protected static ContentValues setValuesData(AssinaturaPonto bean)
    {
        // Cria um objeto ContentValues para poder efetuar a inserção
        ContentValues valuesData = new ContentValues();
        // _id is left out so that insert lets the AUTOINCREMENT key assign it, and update never
        // rewrites the key of the matched row.
        valuesData.put("idMov", bean.getIdMov());
        valuesData.put("idPonto", bean.getIdPonto());
        valuesData.put("idRotaPonto", bean.getIdRotaPonto());
        valuesData.put("parte", bean.getParte());
        valuesData.put("partes", bean.getPartes());
        valuesData.put("tamanho", bean.getTamanho());
        valuesData.put("assinatura", bean.getAssinatura());
        valuesData.put("operacaoMobile", bean.getOperacaoMobile());
        valuesData.put("idSol", bean.getIdSol());
        valuesData.put("situacao", bean.getSituacao());
        valuesData.put("sincronizar", bean.getSincronizar());
        return valuesData;
    }

    protected static int contador(Context context, String where, String groupBy)
    {
        SQLiteDatabase db = getRead(context);
        int total = 0;

        // With a GROUP BY the query yields one row per group, each holding that group's count, so
        // getCount gives the number of groups rather than the number of rows.
        if(groupBy != null) {
            // Define a instrução em um array de string
            String campos[] = new String[]{"COUNT(*) AS total"};
            // Instancia um cursor para executar o select do SQLite
            Cursor cur = db.query("assinatura_ponto", campos, where, null, groupBy, null, null);

            // When no row matches there is no group, moveToFirst fails and total stays 0.
            if (cur.moveToFirst()) {
                total = cur.getCount();
            }
            cur.close();
            db.close();
        }
        else
        {
            try
            {
                // where is appended right after WHERE, so this branch needs a non-empty condition
                // string.
                total = (int) DatabaseUtils.longForQuery(db, "SELECT COUNT(*) AS total FROM assinatura_ponto WHERE " + where, null);
                db.close();
            }
            catch (Exception e)
            {
                // Any failure of the count is only printed, leaving total at 0, so callers see an
                // error the same way as an empty match.
                e.printStackTrace();
                db.close();
            }
        }
        return total;
    }

    protected static void insert(Context context, ContentValues valuesData)
    {
        SQLiteDatabase db = getWrite(context);
        // The row id returned by SQLiteDatabase.insert is discarded.
        db.insert(TABELA, null, valuesData);
        db.close();
    }

    protected static void update(Context context, ContentValues valuesData, String where)
    {
        SQLiteDatabase db = getWrite(context);
        db.update(TABELA, valuesData, where, null);
        db.close();
    }

    protected static List<AssinaturaPonto> listarAssinaturas(Context context, String where, String groupBy, String order)
    {
        SQLiteDatabase db = getRead(context);
        Cursor cur = db.query(TABELA, COLS, where, null, groupBy, null, order);
        List<AssinaturaPonto> arrBeans = getValuesData(cur);
        db.close();
        return arrBeans;
    }

    protected static AssinaturaPonto find(Context context, String where, String groupBy, String order)
    {
        SQLiteDatabase db = getRead(context);
        // The final argument limits the query to one row, so only the first row in the given order
        // is read; null is returned when nothing matches.
        Cursor cur = db.query(TABELA, COLS, where, null, groupBy, null, order, "1");
        List<AssinaturaPonto> arrBeans = getValuesData(cur);
        db.close();
        return arrBeans.size() > 0 ? arrBeans.get(0) : null;
    }

    protected static void deletar(Context context, String where)
    {
        SQLiteDatabase db = getWrite(context);
        // A null where deletes every row.
        db.delete(TABELA, where, null);
        db.close();
    }
}
