/*
 * Reads and writes rows of the objetos table through static helpers that open a fresh database
 * handle, run one statement and close it again. Each Objeto is turned into ContentValues by
 * setValuesData for insert or update, and each result Cursor is turned back into Objeto instances
 * by getValuesData. The row-returning queries select COLS and feed the cursor to getValuesData,
 * which consumes and closes it before the database is closed. The counting helpers return an int
 * for a caller-supplied WHERE text, and verificarCaixasComItens builds a string of box numbers
 * that hold more than one row.
 */
package br.com.selteren.cpmtracking.logbr.db.model.objetos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.bean.Objeto;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.DataBase;

import java.util.ArrayList;
import java.util.List;

public class ObjetoQuery {
    protected static final String TAG = "ObjetoModal";
    protected static final String TABELA = ObjetoSQLHelper.TABELA;
    /**
     * Built once, when the class loads, from ObjetoSQLHelper.arrCols. It must include every column
     * that getValuesData reads by name.
     */
    protected static final String[] COLS = ObjetoSQLHelper.arrCols();

    public static final int IGNORAR = -1;
    public static final String IGNORAR_STR = "";

    /**
     * Each call creates a new DataBase and a new handle, so every method here opens its own
     * connection and closes it before returning.
     */
    protected static SQLiteDatabase getWrite(Context context) {
        return new DataBase(context).getWritableDatabase();
    }

    protected static SQLiteDatabase getRead(Context context) {
        return new DataBase(context).getReadableDatabase();
    }

    /**
     * Column keys are written as literals and must match the names in ObjetoSQLHelper. _id is
     * never put, so insert leaves the key for the AUTOINCREMENT column to assign.
     */
    protected static ContentValues setValuesData(Objeto objeto){
        ContentValues cv = new ContentValues();
        cv.put("idMov", objeto.getIdMov());
        cv.put("idRotaPonto", objeto.getIdRotaPonto());
        cv.put("idSol", objeto.getIdSol());
        cv.put("idPonto", objeto.getIdPonto());
        cv.put("idCliente", objeto.getIdCliente());
        cv.put("cliente", objeto.getCliente());
        cv.put("numObjeto", objeto.getNumObjeto());
        cv.put("tipo", objeto.getTipo());
        cv.put("situacao", objeto.getSituacao());
        cv.put("dtLeitura", objeto.getDtLeitura());
        cv.put("operacaoMobileObjeto", objeto.getOperacaoMobileObjeto());
        cv.put("tipoOperacao", objeto.getTipoOperacao());
        cv.put("semEtiqueta", objeto.getSemEtiqueta());
        cv.put("foto", objeto.getFoto());
        cv.put("semLeitura", objeto.getSemLeitura());
        cv.put("numCaixa", objeto.getNumCaixa());
        cv.put("codLeitura", objeto.getCodLeitura());
        cv.put("idSolItens", objeto.getIdSolItens());
        cv.put("numLacre", objeto.getNumLacre());
        cv.put("tipoItemPrivado", objeto.getTipoItemPrivado());
        cv.put("naoPrevisto", objeto.getNaoPrevisto());
        cv.put("temperatura", objeto.getTemperatura());
        cv.put("ocorrMaterial", objeto.getOcorrMaterial());

        cv.put("idSolEntrega", objeto.getIdSolEntrega());
        cv.put("idRotaPontoEntrega", objeto.getIdRotaPontoEntrega());
        cv.put("idPontoEntrega", objeto.getIdPontoEntrega());
        cv.put("dtLeituraEntrega", objeto.getDtLeituraEntrega());
        cv.put("operacaoMobileObjetoEntrega", objeto.getOperacaoMobileObjetoEntrega());
        cv.put("fotoEntrega", objeto.getFotoEntrega());
        cv.put("codLeituraEntrega", objeto.getCodLeituraEntrega());
        cv.put("ocorrMaterialEntrega", objeto.getOcorrMaterialEntrega());
        cv.put("sincronizarColeta", objeto.getSincronizarColeta());
        cv.put("sincronizarEntrega", objeto.getSincronizarEntrega());
        cv.put("temperaturaEntrega", objeto.getTemperaturaEntrega());

        return cv;
    }

    /**
     * Columns are looked up by name rather than by position, so the order of COLS does not matter.
     * The cursor must contain each column read here, or getColumnIndex returns -1 for it.
     */
    protected static List<Objeto> getValuesData(Cursor cursor){
        List<Objeto> retorno = new ArrayList<>();

        // An empty cursor skips the loop and returns an empty list, never null.
        if(cursor.moveToFirst()){
            do {
                Objeto objeto = new Objeto();
                objeto.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                objeto.setIdMov(cursor.getInt(cursor.getColumnIndex("idMov")));
                objeto.setIdSol(cursor.getInt(cursor.getColumnIndex("idSol")));
                objeto.setIdRotaPonto(cursor.getInt(cursor.getColumnIndex("idRotaPonto")));
                objeto.setIdPonto(cursor.getInt(cursor.getColumnIndex("idPonto")));
                objeto.setIdCliente(cursor.getInt(cursor.getColumnIndex("idCliente")));
                objeto.setCliente(cursor.getString(cursor.getColumnIndex("cliente")));
                objeto.setNumObjeto(cursor.getString(cursor.getColumnIndex("numObjeto")));
                objeto.setTipo(cursor.getInt(cursor.getColumnIndex("tipo")));
                objeto.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
                objeto.setDtLeitura(cursor.getString(cursor.getColumnIndex("dtLeitura")));
                objeto.setOperacaoMobileObjeto(cursor.getString(cursor.getColumnIndex("operacaoMobileObjeto")));
                objeto.setTipoOperacao(cursor.getInt(cursor.getColumnIndex("tipoOperacao")));
                objeto.setSemEtiqueta(cursor.getInt(cursor.getColumnIndex("semEtiqueta")));
                objeto.setFoto(cursor.getString(cursor.getColumnIndex("foto")));
                objeto.setSemLeitura(cursor.getInt(cursor.getColumnIndex("semLeitura")));
                objeto.setNumCaixa(cursor.getString(cursor.getColumnIndex("numCaixa")));
                objeto.setCodLeitura(cursor.getInt(cursor.getColumnIndex("codLeitura")));
                objeto.setIdSolItens(cursor.getInt(cursor.getColumnIndex("idSolItens")));
                objeto.setNumLacre(cursor.getString(cursor.getColumnIndex("numLacre")));
                objeto.setTipoItemPrivado(cursor.getInt(cursor.getColumnIndex("tipoItemPrivado")));
                objeto.setNaoPrevisto(cursor.getInt(cursor.getColumnIndex("naoPrevisto")));
                objeto.setTemperatura(cursor.getString(cursor.getColumnIndex("temperatura")));
                objeto.setOcorrMaterial(cursor.getInt(cursor.getColumnIndex("ocorrMaterial")));

                objeto.setIdSolEntrega(cursor.getInt(cursor.getColumnIndex("idSolEntrega")));
                objeto.setIdRotaPontoEntrega(cursor.getInt(cursor.getColumnIndex("idRotaPontoEntrega")));
                objeto.setIdPontoEntrega(cursor.getInt(cursor.getColumnIndex("idPontoEntrega")));
                objeto.setDtLeituraEntrega(cursor.getString(cursor.getColumnIndex("dtLeituraEntrega")));
                objeto.setOperacaoMobileObjetoEntrega(cursor.getString(cursor.getColumnIndex("operacaoMobileObjetoEntrega")));
                objeto.setCodLeituraEntrega(cursor.getInt(cursor.getColumnIndex("codLeituraEntrega")));
                objeto.setOcorrMaterialEntrega(cursor.getInt(cursor.getColumnIndex("ocorrMaterialEntrega")));
                objeto.setSincronizarColeta(cursor.getInt(cursor.getColumnIndex("sincronizarColeta")));
                objeto.setSincronizarEntrega(cursor.getInt(cursor.getColumnIndex("sincronizarEntrega")));
                objeto.setTemperaturaEntrega(cursor.getString(cursor.getColumnIndex("temperaturaEntrega")));

                retorno.add(objeto);
            } while (cursor.moveToNext());
        }
        // The cursor is closed here, so callers must not reuse it after this call.
        cursor.close();
        return retorno;
    }

    /**
     * Counts rows matching the raw WHERE text. A failed query is printed and returns 0, the same
     * value as an empty match.
     */
    protected static int contadorObjetos(Context context, String where){
        SQLiteDatabase db = getRead(context);
        // The table name is a literal and must stay equal to TABELA. The where text is inserted
        // unescaped after WHERE, so it must be a complete SQL condition.
        String sql = "SELECT count(*) FROM objetos WHERE " + where;

        int qtdObjetos = 0;

        try {
            // longForQuery reads the first column of the first row, and the long is narrowed to
            // int.
            qtdObjetos = (int) DatabaseUtils.longForQuery(db, sql, null);
            db.close();

            return qtdObjetos;

        } catch (Exception e){
            e.printStackTrace();
        }

        // Reached only after an exception, so the handle is still closed on the failure path.
        db.close();

        return 0;

    }

    /**
     * Without a group, returns COUNT(*) over the matched rows. With a group, returns the number of
     * distinct groups. For example, five rows with numCaixa A, A, B, C, C grouped by numCaixa give
     * 3.
     */
    protected static int contadorCaixas(Context context, String where, String group){
        SQLiteDatabase db = getRead(context);

        String[] cols = {"COUNT(*) AS total"};
        Cursor cursor = db.query(TABELA, cols, where, null, group, null, null);

        int qtdObjetos = 0;

        // A grouped query that matches nothing returns no rows, so the result stays 0. An
        // ungrouped COUNT(*) always yields one row.
        if (cursor.moveToFirst()){
            if (group == null) {
                qtdObjetos = cursor.getInt(cursor.getColumnIndex("total"));
            } else {
                // with a grouping, the number of groups is the number of rows
                qtdObjetos = cursor.getCount();
            }
        }

        cursor.close();

        db.close();

        return qtdObjetos;
    }

    /**
     * Same steps and the same failure handling as contadorObjetos.
     */
    protected static int contadorObjetosOld(Context context, String where){
        SQLiteDatabase db = getRead(context);

        String sql = "SELECT count(*) FROM objetos WHERE " + where;

        int qtdObjetos = 0;

        try {
            qtdObjetos = (int) DatabaseUtils.longForQuery(db, sql, null);
            db.close();

            return qtdObjetos;

        } catch (Exception e){
            e.printStackTrace();
        }

        db.close();

        return 0;

    }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert reports an error.
     */
    protected static long insert(Context context, ContentValues cv){
        SQLiteDatabase db = getWrite(context);

        long id = db.insert(TABELA, null, cv);
        db.close();

        return id;
    }

    /**
     * Returns the number of rows changed. A null where updates every row of the table.
     */
    protected static long update(Context context, ContentValues values, String where){
        SQLiteDatabase db = getWrite(context);
        long retorno = 0;

        retorno = db.update(TABELA, values, where, null);
        db.close();

        return retorno;
    }

    /**
     * Groups the rows of the given point's idMov and idPonto by numCaixa and keeps only boxes with
     * more than one row. Each kept box is quoted and separated by commas. For example, counts A=3,
     * B=1, C=2 give 'A','C'. If no box qualifies, the result is an empty string.
     */
    public static String verificarCaixasComItens(Context context, Ponto ponto){
        SQLiteDatabase db = getRead(context);

        // The single array element holds two select expressions joined by a comma, so the cursor
        // has both a total column and a numCaixa column.
        String[] cols = {"COUNT(" + ObjetoSQLHelper._ID + ") AS total, "+ObjetoSQLHelper.COL_NUMCAIXA};
        String where = ObjetoSQLHelper.COL_IDMOV + " = " + ponto.getIdMov() + " AND " + ObjetoSQLHelper.COL_IDPONTO + " = " + ponto.getIdPonto();
        Cursor cursor = db.query(TABELA, cols, where, null, ObjetoSQLHelper.COL_NUMCAIXA, null, null);

        int qtdItens;
        String idsCaixas = "";
        String retorno = "";

        if (cursor.moveToFirst()){
            do {
                qtdItens = cursor.getInt(cursor.getColumnIndex("total"));

                // Boxes with exactly one row are left out.
                if (qtdItens > 1){
                    idsCaixas += "'"+cursor.getString(cursor.getColumnIndex(ObjetoSQLHelper.COL_NUMCAIXA))+"'"+",";
                }
            } while (cursor.moveToNext());
            retorno = idsCaixas;
        }

        if (!retorno.equals("")) {
            // Drops the trailing comma left by the last appended box. Skipping it when the string
            // is empty avoids substring(0, -1).
            retorno = retorno.substring(0, retorno.length() - 1);
        }

        cursor.close();

        db.close();

        return retorno;
    }

    /**
     * Returns the first row under the given order, or null when nothing matches.
     */
    protected static Objeto getObjeto(Context context, String where, String group, String order) {
        SQLiteDatabase db = getRead(context);
        // LIMIT 0,1 means offset 0 and at most one row.
        final String p = "0,1";

        List<Objeto> objetos = getValuesData(db.query(
                TABELA,
                COLS,
                where,
                null,
                group,
                null,
                order,
                p
        ));
        db.close();

        return objetos.size() > 0 ? objetos.get(0) : null;
    }

    /**
     * Returns every matching row in the given order, with no limit. The list is empty when nothing
     * matches.
     */
    protected static List<Objeto> listarObjeto(Context context, String where, String group, String order){
        SQLiteDatabase db = getRead(context);

        List<Objeto> objetos = getValuesData(
                db.query(
                        TABELA,
                        COLS,
                        where,
                        null,
                        group,
                        null,
                        order
                ));
        // The handle is closed only after getValuesData has read and closed the cursor, because
        // the cursor needs the open database.
        db.close();

        return objetos;
    }

    /**
     * A null where deletes every row of the table. The number of rows removed is discarded.
     */
    protected static void deletar(Context context, String where){
        SQLiteDatabase db = getWrite(context);
        db.delete(TABELA, where, null);
        db.close();
    }


}
