/*
 * Maps MovimentacaoDedicada beans to and from the dedicada_movimentacao SQLite table and runs the
 * raw statements behind the model class. Writes turn a bean into ContentValues with setValuesData
 * and pass them to insert or update. Reads query the COLS projection and hand the cursor to
 * getValuesData, which builds the beans and closes it. Each operation opens its own connection
 * from a new DataBase and closes it before returning, so no handle is shared between calls. create
 * and drop supply the DDL text for building or rebuilding the schema.
 */
package br.com.selteren.cpmtracking.logbr.db.model.dedicada_movimentacao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.model.DataBase;

import java.util.ArrayList;
import java.util.List;

public class MovimentacaoDedicadaSQLHelper {

    protected static final String TAG = "_MPS_DB";
    public static final String TABELA = "dedicada_movimentacao";
    public static final String ID = "id";
    public static final String ID_MOV = "idMov";
    public static final String ID_CELULAR = "idCelular";
    public static final String CELULAR = "celular";
    public static final String ID_ENTREGADOR = "idEntregador";
    public static final String ENTREGADOR = "entregador";
    public static final String PLACA = "placa";
    public static final String ODOMETRO = "odometro";
    public static final String PONTOS_COLETA = "pontosColeta";
    public static final String PONTOS_ENTREGA = "pontosEntrega";
    public static final String OPERACAO_MOBILE = "operacaoMobile";
    public static final String ROTA_DEDICADO = "rotaDedicado";
    public static final String ID_ROTA_DEDICADO = "idRotaDedicado";

    /**
     * Projection for find and list. getValuesData looks each column up by name, so the order here
     * need not match create, but any name it reads that is left out here gets index -1 from
     * getColumnIndex.
     */
    public static final String[] COLS = {
            ID,
            ID_MOV,
            ID_CELULAR,
            CELULAR,
            ID_ENTREGADOR,
            ENTREGADOR,
            PLACA,
            ODOMETRO,
            PONTOS_COLETA,
            PONTOS_ENTREGA,
            ID_ROTA_DEDICADO,
            ROTA_DEDICADO,
            OPERACAO_MOBILE,
    };

    /**
     * ID is left out so SQLite assigns the autoincrement key. Bean getters never return null, so
     * text columns receive empty strings rather than NULL through this path.
     */
    protected static ContentValues setValuesData(MovimentacaoDedicada mov) {
        ContentValues values = new ContentValues();

        values.put(ID_MOV, mov.getIdMov());
        values.put(ID_CELULAR, mov.getIdCelular());
        values.put(CELULAR, mov.getCelular());
        values.put(ID_ENTREGADOR, mov.getIdEntregador());
        values.put(ENTREGADOR, mov.getEntregador());
        values.put(PLACA, mov.getPlaca());
        values.put(ODOMETRO, mov.getOdometro());
        values.put(PONTOS_COLETA, mov.getPontosColeta());
        values.put(PONTOS_ENTREGA, mov.getPontosEntrega());
        values.put(ID_ROTA_DEDICADO, mov.getIdRotaDedicado());
        values.put(ROTA_DEDICADO, mov.getRotaDedicado());
        values.put(OPERACAO_MOBILE, mov.getOperacaoMobile());

        return values;
    }

    /**
     * Walks the cursor from the first row to the last and builds one bean per row, in cursor
     * order. An empty result skips the loop and yields an empty list. NULL text columns become
     * empty strings through the bean setters.
     */
    protected static List<MovimentacaoDedicada> getValuesData(Cursor cursor) {

        List<MovimentacaoDedicada> movimentacoes = new ArrayList<>();
        MovimentacaoDedicada mv;

        if (cursor.moveToFirst()) {
            do {
                mv = new MovimentacaoDedicada();
                mv.setId(
                        cursor.getLong(cursor.getColumnIndex(ID))
                );

                mv.setIdMov(
                        cursor.getInt(cursor.getColumnIndex(ID_MOV))
                );

                mv.setIdCelular(
                        cursor.getInt(cursor.getColumnIndex(ID_CELULAR))
                );

                mv.setCelular(
                        cursor.getString(cursor.getColumnIndex(CELULAR))
                );
                mv.setIdEntregador(
                        cursor.getInt(cursor.getColumnIndex(ID_ENTREGADOR))
                );

                mv.setEntregador(
                        cursor.getString(cursor.getColumnIndex(ENTREGADOR))
                );
                mv.setPlaca(
                        cursor.getString(cursor.getColumnIndex(PLACA))
                );
                mv.setOdometro(
                        cursor.getString(cursor.getColumnIndex(ODOMETRO))
                );

                mv.setPontosColeta(
                        cursor.getString(cursor.getColumnIndex(PONTOS_COLETA))
                );
                mv.setPontosEntrega(
                        cursor.getString(cursor.getColumnIndex(PONTOS_ENTREGA))
                );
                mv.setIdRotaDedicado(
                        cursor.getInt(cursor.getColumnIndex(ID_ROTA_DEDICADO))
                );
                mv.setRotaDedicado(
                        cursor.getString(cursor.getColumnIndex(ROTA_DEDICADO))
                );
                mv.setOperacaoMobile(
                        cursor.getString(cursor.getColumnIndex(OPERACAO_MOBILE))
                );

                movimentacoes.add(mv);

            } while (cursor.moveToNext());
        }
        // The cursor is closed here, so callers must not use it after passing it in. find and list
        // rely on this and close only the database.
        cursor.close();

        return movimentacoes;
    }

    /**
     * Each call builds a fresh DataBase helper, and the caller owns the returned handle and must
     * close it.
     */
    protected static SQLiteDatabase getWrite(Context context) {
        DataBase dataBase = new DataBase(context);
        return dataBase.getWritableDatabase();
    }

    protected static SQLiteDatabase getRead(Context context) {
        DataBase dataBase = new DataBase(context);
        return dataBase.getReadableDatabase();
    }

    /**
     * Returns the new row's id, or -1 when SQLiteDatabase.insert fails. The id is not written back
     * into the bean that the model converted.
     */
    protected static long insert(Context context, ContentValues values) {
        SQLiteDatabase bd = getWrite(context);

        long retorno = bd.insert(TABELA, null, values);
        bd.close();

        return retorno;
    }

    /**
     * The where clause is raw SQL with no bound arguments, and a null where updates every row.
     * Returns the number of rows changed.
     */
    protected static long update(Context context, ContentValues values, String where) {
        SQLiteDatabase bd = getWrite(context);

        long retorno = bd.update(TABELA, values, where, null);
        bd.close();

        return retorno;
    }

    /**
     * A null where deletes every row. The count of deleted rows is discarded.
     */
    protected static void delete(Context context, String where) {
        SQLiteDatabase bd = getWrite(context);

        bd.delete(TABELA, where, null);
        bd.close();
    }

    /**
     * Loads every matching row into memory and then returns the first, or null when none match.
     * With a null orderBy, the first row is whichever row SQLite yields first.
     */
    protected static MovimentacaoDedicada find(Context context, String where, String groupBy, String orderBy) {
        SQLiteDatabase bd = getRead(context);

        Cursor cursor = bd.query(TABELA, COLS, where, null, groupBy, null, orderBy);
        List<MovimentacaoDedicada> movimentacoes = getValuesData(cursor);

        bd.close();

        return movimentacoes.size() > 0 ? movimentacoes.get(0) : null;
    }

    /**
     * Returns all matching rows, possibly an empty list. They follow orderBy when one is given.
     */
    protected static List<MovimentacaoDedicada> list(Context context, String where, String groupBy, String orderBy) {
        SQLiteDatabase bd = getRead(context);

        Cursor cursor = bd.query(TABELA, COLS, where, null, groupBy, null, orderBy);
        List<MovimentacaoDedicada> movimentacoes = getValuesData(cursor);

        bd.close();

        return movimentacoes;
    }

    /**
     * Column order here differs from COLS and setValuesData. This is harmless because every read
     * and write addresses columns by name.
     */
    public static String create() {
        return "CREATE TABLE " + TABELA + "(" +

                ID +" integer PRIMARY KEY AUTOINCREMENT, " +
                ID_MOV+" integer, " +
                ID_CELULAR+" integer, " +
                ID_ENTREGADOR+" integer, " +
                CELULAR +" text, " +
                ENTREGADOR +" text, " +
                PLACA +" text, " +
                ODOMETRO +" text, " +
                PONTOS_COLETA +" text, " +
                PONTOS_ENTREGA +" text, " +
                ID_ROTA_DEDICADO +" integer, " +
                ROTA_DEDICADO +" text, " +
                OPERACAO_MOBILE +" text " +

                ");";
    }

    /**
     * IF EXISTS makes the drop do nothing when the table is absent.
     */
    public static String drop() {
        return "DROP TABLE IF EXISTS " + TABELA;
    }
}
