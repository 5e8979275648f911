/*
 * Stores JornadaDedicada records in the dedicada_jornada table. The class names the table and its
 * columns, builds its CREATE and DROP SQL, converts a record to ContentValues for writes and
 * cursor rows back into records for reads, and runs single insert, update, delete and query
 * statements. Each operation opens a fresh database through a new DataBase, runs one statement and
 * closes it. Callers pass the WHERE text ready-built, with no bind arguments, and reads return
 * records with the generated id filled in.
 */
package br.com.selteren.cpmtracking.logbr.db.model.dedicada_jornada;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.model.DataBase;

import java.util.ArrayList;
import java.util.List;

public class JornadaDedicadaSQLHelper {

    protected static final String TAG = "_MPS_DB";

    /**
     * The same name is used by the CREATE and DROP statements and by every insert, update, delete
     * and query below.
     */
    public static final String TABELA = "dedicada_jornada";

    // Identificador
    public static final String ID = "id";

    // Identificação
    public static final String ID_JORNADA = "idJornada";
    public static final String ID_BASE = "idBase";
    public static final String ID_CELULAR = "idCelular";
    public static final String NUM_CEL = "numCel";
    /**
     * JornadaDedicadaModel matches on this column to find, update and delete a single jornada.
     */
    public static final String OPERACAO_MOBILE = "operacaoMobile";
    /**
     * Holds the record's int situacao, which starts at JornadaDedicada.INICIAL (1) on a new
     * object.
     */
    public static final String SITUACAO = "situacao";

    // ENTREGADOR INICIAL
    public static final String ID_ENTREGADOR_INI = "idEntregadorIni";
    public static final String ENTREGADOR_INI = "entregadorIni";
    public static final String LAT_INI = "latIni";
    public static final String LON_INI = "lonIni";
    public static final String DATA_INI = "dataIni";

    // ENTREGADOR FINAL
    public static final String ID_ENTREGADOR_FIM = "idEntregadorFim";
    public static final String ENTREGADOR_FIM = "entregadorFim";
    public static final String LAT_FIM = "latFim";
    public static final String LON_FIM = "lonFim";
    public static final String DATA_FIM = "dataFim";

    /**
     * Colunas
     */
    public static final String[] COLS = new String[]{
            ID,
            ID_JORNADA,
            ID_BASE,
            ID_CELULAR,
            NUM_CEL,
            OPERACAO_MOBILE,
            SITUACAO,

            // Entregador Inicial
            ID_ENTREGADOR_INI,
            ENTREGADOR_INI,
            LAT_INI,
            LON_INI,
            DATA_INI,

            // Entregador Final
            ID_ENTREGADOR_FIM,
            ENTREGADOR_FIM,
            LAT_FIM,
            LON_FIM,
            DATA_FIM,
    };

    /**
     * Setagem dos valores que serão gravados
     */
    protected static ContentValues setValuesData(JornadaDedicada model) {
        // Builds the values for insert and update. ID is left out, so insert lets AUTOINCREMENT
        // choose it and update never changes an existing id.
        ContentValues values = new ContentValues();

        // ids
        values.put(ID_JORNADA, model.getIdJornada());
        values.put(ID_BASE, model.getIdBase());
        values.put(ID_CELULAR, model.getIdCelular());
        values.put(NUM_CEL, model.getNumCel());
        values.put(SITUACAO, model.getSituacao());

        // Entregador Inicial
        values.put(ID_ENTREGADOR_INI, model.getIdEntregadorIni());
        values.put(ENTREGADOR_INI, model.getEntregadorIni());
        values.put(LAT_INI, model.getLatIni());
        values.put(LON_INI, model.getLonIni());
        values.put(DATA_INI, model.getDataIni());

        // Entregador Final
        values.put(ID_ENTREGADOR_FIM, model.getIdEntregadorFim());
        values.put(ENTREGADOR_FIM, model.getEntregadorFim());
        values.put(LAT_FIM, model.getLatFim());
        values.put(LON_FIM, model.getLonFim());
        values.put(DATA_FIM, model.getDataFim());

        // identificador da operação móbile
        values.put(OPERACAO_MOBILE, model.getOperacaoMobile());

        return values;
    }

    /**
     * Retorna a lista de dados selecionada
     */
    protected static List<JornadaDedicada> getValuesData(Cursor cursor) {

        // Returns an empty list when the cursor has no rows, because moveToFirst is then false.
        List<JornadaDedicada> listResult = new ArrayList<>();
        JornadaDedicada app;

        // Loop
        if (cursor.moveToFirst()) {
            do {

                // A new object is made for each row; its setters turn null text columns into empty
                // strings, so string getters on a record read here never return null.
                app = new JornadaDedicada();

                // ids
                app.setId(cursor.getLong(cursor.getColumnIndex(ID)));
                // A NULL integer column comes back as 0 from getInt, which matches the object's
                // default values.
                app.setIdJornada(cursor.getInt(cursor.getColumnIndex(ID_JORNADA)));
                app.setIdBase(cursor.getInt(cursor.getColumnIndex(ID_BASE)));
                app.setIdCelular(cursor.getInt(cursor.getColumnIndex(ID_CELULAR)));
                app.setNumCel(cursor.getString(cursor.getColumnIndex(NUM_CEL)));
                app.setSituacao(cursor.getInt(cursor.getColumnIndex(SITUACAO)));

                // Entregador Inicial
                app.setIdEntregadorIni(cursor.getInt(cursor.getColumnIndex(ID_ENTREGADOR_INI)));
                app.setEntregadorIni(cursor.getString(cursor.getColumnIndex(ENTREGADOR_INI)));
                app.setLatIni(cursor.getString(cursor.getColumnIndex(LAT_INI)));
                app.setLonIni(cursor.getString(cursor.getColumnIndex(LON_INI)));
                app.setDataIni(cursor.getString(cursor.getColumnIndex(DATA_INI)));

                // Entregador Final
                app.setIdEntregadorFim(cursor.getInt(cursor.getColumnIndex(ID_ENTREGADOR_FIM)));
                app.setEntregadorFim(cursor.getString(cursor.getColumnIndex(ENTREGADOR_FIM)));
                app.setLatFim(cursor.getString(cursor.getColumnIndex(LAT_FIM)));
                app.setLonFim(cursor.getString(cursor.getColumnIndex(LON_FIM)));
                app.setDataFim(cursor.getString(cursor.getColumnIndex(DATA_FIM)));

                // identificador da operação móbile
                app.setOperacaoMobile(cursor.getString(cursor.getColumnIndex(OPERACAO_MOBILE)));

                listResult.add(app);

            } while (cursor.moveToNext());
        }

        // Fecha cursor e retorna valores
        cursor.close();
        // The cursor is closed before returning, so the caller cannot reuse it.
        return listResult;
    }

    /**
     * Abre acesso de gravação ao banco
     */
    protected static SQLiteDatabase getWrite(Context c) {
        // Each call builds a new DataBase, and whoever receives the handle must close it, as every
        // method here does.
        return new DataBase(c).getWritableDatabase();
    }

    /**
     * Abre acesso de Leitura ao banco
     */
    protected static SQLiteDatabase getRead(Context c) {
        return new DataBase(c).getReadableDatabase();
    }

    /**
     * Insere o valor no banco
     */
    protected static long insert(Context c, ContentValues values) {

        // Define conexao
        SQLiteDatabase db = getWrite(c);

        // Executa o insert no banco
        long result = db.insert(TABELA, null, values);
        // Returns the id that AUTOINCREMENT assigned, or -1 if SQLite rejects the insert.
        db.close();

        return result;
    }

    /**
     * Atualiza o registro
     */
    protected static long update(Context c, ContentValues values, String where) {

        // Obtem conexao de gravacao
        SQLiteDatabase db = getWrite(c);

        // Executa sql no banco de dados
        long result = db.update(TABELA, values, where, null);

        // Fecha conexao
        db.close();

        // Returns the number of rows changed; with a null where, every row is updated.
        return result;
    }

    /**
     * Apaga o registro
     */
    protected static void delete(Context c, String where) {

        // Obtem conexao para executar SQL
        SQLiteDatabase db = getWrite(c);

        // Executa o delete no banco
        db.delete(TABELA, where, null);
        // With a null where, every row is deleted.
        db.close();
    }

    /**
     * Retorna a primeira jornada encontrada
     */
    protected static JornadaDedicada find(Context c, String where, String group, String order) {

        // obtem conexão de leitura
        SQLiteDatabase db = getRead(c);

        // Recebe lista de jornadas
        List<JornadaDedicada> appLst;

        // Executa pesquisa no banco de dados
        Cursor cursor = db.query(TABELA, COLS, where, null, group, null, order);

        // Percorre registros
        appLst = getValuesData(cursor);
        db.close();

        // Resultado
        JornadaDedicada result = null;

        // Recebe valor encontrado
        if (appLst.size() > 0) {
            // Only the first converted row is kept, though the query has no limit and every
            // matching row was read. With order null, which row comes first is up to SQLite, and
            // null is returned when nothing matches.
            result = appLst.get(0);
        }

        return result;
    }

    /**
     * Retorna lista das jornadas
     */
    protected static List<JornadaDedicada> list(Context c, String where, String groupby, String order) {
        SQLiteDatabase db = getRead(c);

        // Returns every matching row, or an empty list; a null where lists the whole table.
        Cursor cursor = db.query(TABELA, COLS, where, null, groupby, null, order);

        List<JornadaDedicada> appLst = getValuesData(cursor);
        db.close();
        return appLst;
    }

    /**
     * Recebe a String do comando sql de criação da tabela
     */
    public static String create() {
        // ID is an AUTOINCREMENT integer primary key, so SQLite assigns ascending ids that are not
        // reused after deletes. operacaoMobile has no unique constraint, so lookups by it can
        // match several rows.
        return "CREATE TABLE " + TABELA + "("
                + ID + " integer PRIMARY KEY AUTOINCREMENT, "

                // Identificadores
                + ID_JORNADA + " integer, "
                + ID_BASE + " integer, "
                + ID_CELULAR + " integer, "
                + NUM_CEL + " text, "
                + SITUACAO + " integer, "

                // Entregador Inicial
                + ID_ENTREGADOR_INI + " integer, "
                + ENTREGADOR_INI + " text, "
                + LAT_INI + " text, "
                + LON_INI + " text, "
                + DATA_INI + " text, "

                // Entregador Final
                + ID_ENTREGADOR_FIM + " integer, "
                + ENTREGADOR_FIM + " text, "
                + LAT_FIM + " text, "
                + LON_FIM + " text, "
                + DATA_FIM + " text, "

                // operacaoMobile
                + OPERACAO_MOBILE + " text "

                + ");";
    }

    /**
     * Recebe a String do comando sql de exclusão da tabela
     */
    public static String drop() {
        // IF EXISTS keeps the statement from failing when the table is absent, such as on a
        // database where it was never created.
        return "DROP TABLE IF EXISTS " + TABELA;
    }
}
