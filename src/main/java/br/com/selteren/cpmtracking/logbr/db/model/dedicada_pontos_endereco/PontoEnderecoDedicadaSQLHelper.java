/*
 * Maps PontoEnderecoDedicada beans to and from the dedicada_pontos_enderecos SQLite table and
 * holds the raw operations used by the model subclass. Inserts and updates build their
 * ContentValues with setValuesData. find and list query the COLS projection with a caller-built
 * where string and turn the cursor into beans with getValuesData, which also closes it. Each
 * operation opens a connection from a new DataBase and closes it before returning. create and drop
 * supply the table's DDL.
 */
package br.com.selteren.cpmtracking.logbr.db.model.dedicada_pontos_endereco;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.model.DataBase;

import java.util.ArrayList;
import java.util.List;

public class PontoEnderecoDedicadaSQLHelper {

    protected static final String TAG = "_MPS_DB";
    public static final String TABELA = "dedicada_pontos_enderecos";
    public static final String ID = "id";
    public static final String ID_BASE = "idBase";
    public static final String ID_PONTO = "idPonto";
    public static final String TIPO_PONTO = "tipoPonto";
    public static final String TIPO_ATENDIMENTO = "tipoAtendimento";
    public static final String PONTO = "ponto";
    public static final String ENDERECO = "endereco";
    public static final String BAIRRO = "bairro";
    public static final String CIDADE = "cidade";
    public static final String CEP = "cep";
    public static final String UF = "uf";
    public static final String COMPLEMENTO = "complemento";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String EXTRA = "extra";
    public static final String ID_ROTA_PONTO_DEDICADA = "idRotaPontoDedicada";
    public static final String ID_ROTA_DEDICADA = "idRotaDedicada";
    public static final String ROTA_DEDICADA = "rotaDedicada";

    /**
     * Projection for every read. getValuesData fetches each column by name, so the order is free,
     * but each name it reads must be listed here or getColumnIndex returns -1.
     */
    public static final String[] COLS = {
            ID,
            ID_BASE,
            ID_PONTO,
            TIPO_ATENDIMENTO,
            TIPO_PONTO,
            PONTO,
            ENDERECO,
            BAIRRO,
            CIDADE,
            CEP,
            UF,
            COMPLEMENTO,
            LATITUDE,
            LONGITUDE,
            EXTRA,
            ID_ROTA_DEDICADA,
            ROTA_DEDICADA,
            ID_ROTA_PONTO_DEDICADA,
    };

    /**
     * ID is left out so SQLite assigns the key. Long ids and int codes are stored as numbers and
     * text fields as the bean's non-null strings, so NULL never reaches a column through this
     * path.
     */
    protected static ContentValues setValuesData(PontoEnderecoDedicada pontoEndereco) {
        ContentValues values = new ContentValues();

        values.put(ID_BASE, pontoEndereco.getIdBase());
        values.put(ID_PONTO, pontoEndereco.getIdPonto());
        values.put(TIPO_PONTO, pontoEndereco.getTipoPonto());
        values.put(TIPO_ATENDIMENTO, pontoEndereco.getTipoAtendimento());
        values.put(PONTO, pontoEndereco.getPonto());
        values.put(ENDERECO, pontoEndereco.getEndereco());
        values.put(BAIRRO, pontoEndereco.getBairro());
        values.put(CIDADE, pontoEndereco.getCidade());
        values.put(CEP, pontoEndereco.getCep());
        values.put(UF, pontoEndereco.getUf());
        values.put(COMPLEMENTO, pontoEndereco.getComplemento());
        values.put(LATITUDE, pontoEndereco.getLatitude());
        values.put(LONGITUDE, pontoEndereco.getLongitude());
        values.put(EXTRA, pontoEndereco.getExtra());
        values.put(ID_ROTA_DEDICADA, pontoEndereco.getIdRotaDedicada());
        values.put(ROTA_DEDICADA, pontoEndereco.getRotaDedicada());
        values.put(ID_ROTA_PONTO_DEDICADA, pontoEndereco.getIdRotaPontoDedicada());

        return values;
    }

    /**
     * Builds one bean per cursor row, from first to last, and returns them in cursor order. An
     * empty result gives an empty list. Text columns pass through setters that turn NULL into an
     * empty string.
     */
    protected static List<PontoEnderecoDedicada> getValuesData(Cursor cursor) {

        List<PontoEnderecoDedicada> pontosEnderecos = new ArrayList<>();
        PontoEnderecoDedicada pe;

        if (cursor.moveToFirst()) {
            do {
                pe = new PontoEnderecoDedicada();
                pe.setId(cursor.getLong(cursor.getColumnIndex(ID)));
                pe.setIdBase(cursor.getLong(cursor.getColumnIndex(ID_BASE)));
                pe.setIdPonto(cursor.getLong(cursor.getColumnIndex(ID_PONTO)));
                pe.setTipoPonto(cursor.getInt(cursor.getColumnIndex(TIPO_PONTO)));
                pe.setTipoAtendimento(cursor.getInt(cursor.getColumnIndex(TIPO_ATENDIMENTO)));

                pe.setPonto(cursor.getString(cursor.getColumnIndex(PONTO)));
                pe.setEndereco(cursor.getString(cursor.getColumnIndex(ENDERECO)));
                pe.setBairro(cursor.getString(cursor.getColumnIndex(BAIRRO)));
                pe.setCidade(cursor.getString(cursor.getColumnIndex(CIDADE)));
                pe.setCep(cursor.getString(cursor.getColumnIndex(CEP)));
                pe.setUf(cursor.getString(cursor.getColumnIndex(UF)));
                pe.setComplemento(cursor.getString(cursor.getColumnIndex(COMPLEMENTO)));
                pe.setLatitude(cursor.getString(cursor.getColumnIndex(LATITUDE)));
                pe.setLongitude(cursor.getString(cursor.getColumnIndex(LONGITUDE)));

                pe.setExtra(cursor.getInt(cursor.getColumnIndex(EXTRA)));
                pe.setIdRotaDedicada(cursor.getLong(cursor.getColumnIndex(ID_ROTA_DEDICADA)));
                pe.setRotaDedicada(cursor.getString(cursor.getColumnIndex(ROTA_DEDICADA)));

                pe.setIdRotaPontoDedicada(cursor.getLong(cursor.getColumnIndex(ID_ROTA_PONTO_DEDICADA)));

                pontosEnderecos.add(pe);

            } while (cursor.moveToNext());
        }
        // The cursor's life ends inside this method. find and list close only the database
        // afterwards.
        cursor.close();

        return pontosEnderecos;
    }

    /**
     * A new DataBase helper is made on each call, and the caller must close the handle it
     * receives.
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
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails. The id is not written back
     * to any bean.
     */
    protected static long insert(Context context, ContentValues values) {
        SQLiteDatabase bd = getWrite(context);

        long retorno = bd.insert(TABELA, null, values);
        bd.close();

        return retorno;
    }

    /**
     * The where text is used as-is with no bind arguments, and a null where touches every row.
     * Returns the count of rows changed.
     */
    protected static long update(Context context, ContentValues values, String where) {
        SQLiteDatabase bd = getWrite(context);

        long retorno = bd.update(TABELA, values, where, null);
        bd.close();

        return retorno;
    }

    /**
     * A null where clears the whole table, which is how the model's deletar empties it.
     */
    protected static void delete(Context context, String where) {
        SQLiteDatabase bd = getWrite(context);

        bd.delete(TABELA, where, null);
        bd.close();
    }

    /**
     * Reads all matching rows before taking the first. With no orderBy, the row chosen depends on
     * the order SQLite returns. Returns null when nothing matches.
     */
    protected static PontoEnderecoDedicada find(Context context, String where, String groupBy, String orderBy) {
        SQLiteDatabase bd = getRead(context);

        Cursor cursor = bd.query(TABELA, COLS, where, null, groupBy, null, orderBy);
        List<PontoEnderecoDedicada> pontosEnderecos = getValuesData(cursor);

        bd.close();

        return pontosEnderecos.size() > 0 ? pontosEnderecos.get(0) : null;
    }

    /**
     * Returns all matching rows, possibly an empty list. They follow orderBy when one is given.
     */
    protected static List<PontoEnderecoDedicada> list(Context context, String where, String groupBy, String orderBy) {
        SQLiteDatabase bd = getRead(context);

        Cursor cursor = bd.query(TABELA, COLS, where, null, groupBy, null, orderBy);
        List<PontoEnderecoDedicada> pontosEnderecos = getValuesData(cursor);

        bd.close();

        return pontosEnderecos;
    }

    /**
     * EXTRA is declared last here, while COLS and setValuesData place it elsewhere. Only the
     * column names must agree with the constants above.
     */
    public static String create() {
        return "CREATE TABLE " + TABELA + "(" +
                ID +" integer PRIMARY KEY AUTOINCREMENT, " +
                ID_BASE+" integer, " +
                ID_PONTO+" integer, " +
                TIPO_PONTO+" integer, " +
                TIPO_ATENDIMENTO+" integer, " +
                PONTO +" text, " +
                ENDERECO +" text, " +
                BAIRRO +" text, " +
                CIDADE +" text, " +
                CEP +" text, " +
                UF +" text, " +
                COMPLEMENTO +" text, " +
                LATITUDE +" text, " +
                LONGITUDE +" text, " +
                ID_ROTA_DEDICADA +" integer, " +
                ROTA_DEDICADA +" text, " +
                ID_ROTA_PONTO_DEDICADA +" integer, " +
                EXTRA +" integer" +

                ");";
    }

    /**
     * Drops the table only if it exists, so running it on a fresh database does nothing.
     */
    public static String drop() {
        return "DROP TABLE IF EXISTS " + TABELA;
    }
}
