/*
 * Opens the device log database db_log_celular through SQLiteOpenHelper and owns the schema of its
 * three tables: log_celular, log_envio and log_internet. On first open, onCreate builds all three
 * tables. When VERSAO is higher than the stored version, onUpgrade drops the tables and rebuilds
 * them, which discards every stored log. The arrCols methods supply the projections that
 * LogCelularModel, LogEnvioModel and LogInternetModel pass to their queries, so those names must
 * match the CREATE statements here.
 */
package br.com.selteren.cpmtracking.logbr.db.model.logs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Banco de dados dos logs do aparelho
 */

public class DataBaseLogs extends SQLiteOpenHelper {
    /**
     * Nome e versão do banco de dados.
     */
    public static final String DB = "db_log_celular";
    /**
     * Tabelas utilizadas
     */
    public static final String TABELA_CELULAR = "log_celular";
    public static final String TABELA_ENVIO  = "log_envio";
    public static final String TABELA_INTERNET = "log_internet";
    /**
     * Raising this number makes the next open run onUpgrade, which empties all three tables.
     */
    private static final int VERSAO = 1;



    /**
     * Nothing is opened here. SQLiteOpenHelper opens the file, running onCreate or onUpgrade, only
     * when a readable or writable database is first requested.
     */
    public DataBaseLogs(Context context) {
        super(context, DB, null, VERSAO);
    }

    /**
     * Cria as tabelas de log no primeiro acesso ao banco
     * @param database
     */

    @Override
    public void onCreate(SQLiteDatabase database) {

        database.execSQL(createCelulares());
        database.execSQL(createEnvio());
        database.execSQL(createInternet());

    }

    /**
     * Ao mudar a versão, remove as tabelas de log e as recria
     * @param database
     * @param oldVersion
     * @param newVersion
     */

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        // These DROP statements have no IF EXISTS, so each table must already exist. A missing
        // table makes execSQL throw, and the upgrade stops before onCreate runs.
        database.execSQL(dropCelulares());
        database.execSQL(dropEnvio());
        database.execSQL(dropInternet());
        onCreate(database);
    }

    /**
     * Métodos para arrays de colunas
     * @return array de colunas
     */
    public static String[] arrColsCelular() {
        // The order here differs from the CREATE statement. The models read every column by name,
        // so only the names have to match.
        return new String[]{

                "_id",
                "tipoLog",
                "dtLog",
                "numCel",
                "idCel",
                "idMov",
                "sincronizar"};
    }
    public static String[] arrColsEnvio(){
        return new String[]{
                "_id",
                "idMov",
                "idRota",
                "idRotaPonto",
                "idSol",
                "url",
                "retorno"
        };
    }
    public static String[] arrColsInternet() {
        return new String[]{
                "_id",
                "tipoLog",
                "dtLog",
                "numCel",
                "idCel",
                "idMov",
                "idSol",
                "idRota",
                "operacao",
                "sincronizar"};
    }

    /**
     * Métodos para criar table e drop de tabela
     * @return comando SQL
     */
    //CREATE
    private String createCelulares(){

        // IF NOT EXISTS lets onCreate run without error even when a table is already present.
        return "CREATE TABLE IF NOT EXISTS " + TABELA_CELULAR + " (" +
                "_id integer PRIMARY KEY AUTOINCREMENT," +
                "numCel text," +
                "idCel integer," +
                "idMov integer," +
                "tipoLog integer," +
                "sincronizar integer," +
                "dtLog text" +
                ");";
    }
    /**
     * log_envio has no sincronizar or dtLog column, so its rows cannot be flagged the way the
     * other two log tables are.
     */
    private String createEnvio(){
        return "CREATE TABLE IF NOT EXISTS " + TABELA_ENVIO + " (" +
                "_id integer PRIMARY KEY AUTOINCREMENT," +
                "idMov integer," +
                "idRota integer," +
                "idRotaPonto integer," +
                "idSol integer," +
                "url text," +
                "retorno text" + ");";
    }
    private String createInternet(){
        return "CREATE TABLE IF NOT EXISTS " + TABELA_INTERNET + " (" +
                "_id integer PRIMARY KEY AUTOINCREMENT," +
                "numCel text," +
                "idCel integer," +
                "idMov integer," +
                "idSol integer," +
                "idRota integer," +
                "tipoLog integer," +
                "operacao integer," +
                "sincronizar integer," +
                "dtLog text" +
                ");";
    }

    //DROP
    private String dropCelulares(){
        return "DROP TABLE " + TABELA_CELULAR + ";";
    }
    private String dropEnvio(){
        return "DROP TABLE " + TABELA_ENVIO + ";";
    }
    private String dropInternet(){
        return "DROP TABLE " + TABELA_INTERNET + ";";
    }
}
