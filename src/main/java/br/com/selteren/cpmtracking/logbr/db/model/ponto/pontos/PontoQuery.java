/*
 * Provides low-level access to the pontos table for PontoModel. Every helper opens its own
 * connection through a new DataBase and closes it before returning, so no connection is held
 * between calls. setValuesData maps a Ponto to column values for insert and update. getPonto and
 * listarPontos query with the COLS projection and pass the cursor to getValuesData, which builds
 * Ponto objects and closes the cursor. The remaining helpers count rows, delete rows, remove
 * duplicate rows, and read MIN or MAX aggregates, returning 0 when nothing matches.
 */
package br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.DataBase;

import java.util.ArrayList;
import java.util.List;

public class PontoQuery {

    protected static final String TAG = "PontoModal";
    protected static final String TABELA = "pontos";

    /**
     * Projection used by getPonto and listarPontos; it must include every column name that
     * getValuesData looks up.
     */
    protected static final String[] COLS = PontoSQLHelper.arrCols();

    /**
     * A value of -1 tells the PontoModel methods to omit a filter, so a real id or status of -1
     * cannot be filtered on through those methods.
     */
    public static final int IGNORAR = -1;

    /**
     * A new DataBase helper is created on each call; the caller closes the returned database.
     */
    protected static SQLiteDatabase getWrite(Context context) {
        return new DataBase(context).getWritableDatabase();
    }

    protected static SQLiteDatabase getRead(Context context) {
        return new DataBase(context).getReadableDatabase();
    }

    /**
     * _id is left out, so insert lets SQLite assign the key and update never rewrites it.
     */
    protected static ContentValues setValuesData(Ponto ponto) {
        ContentValues values = new ContentValues();
        values.put("idSol", ponto.getIdSol());
        values.put("idMov", ponto.getIdMov());
        values.put("idPonto", ponto.getIdPonto());
        values.put("idRotaPonto", ponto.getIdRotaPonto());
        values.put("idRota", ponto.getIdRota());
        values.put("idCliente", ponto.getIdCliente());
        values.put("cliente", ponto.getCliente());
        values.put("ponto", ponto.getPonto());
        values.put("endereco", ponto.getEndereco());
        values.put("complemento", ponto.getComplemento());
        values.put("bairro", ponto.getBairro());
        values.put("cidade", ponto.getCidade());
        values.put("contato", ponto.getContato());
        values.put("tipo", ponto.getTipo());
        values.put("horarioChegada", ponto.getHorarioChegada());
        values.put("horarioInicioAtendimento", ponto.getHorarioInicioAtendimento());
        values.put("horarioFim", ponto.getHorarioFim());
        values.put("janelaInicio", ponto.getJanelaInicio());
        values.put("janelaFim", ponto.getJanelaFim());
        values.put("coleta", ponto.getColeta());
        values.put("entrega", ponto.getEntrega());
        values.put("situacao", ponto.getSituacao());
        values.put("latitudeFim", ponto.getLatitudeFim());
        values.put("longitudeFim", ponto.getLongitudeFim());
        values.put("latitudeInicio", ponto.getLatitudeInicio());
        values.put("longitudeInicio", ponto.getLongitudeInicio());
        values.put("nome", ponto.getNome());
        values.put("rg", ponto.getRg());
        values.put("posicaoCache", ponto.getPosicaoCache());
        values.put("dtPosicaoCacheInicio", ponto.getDtPosicaoCacheInicio());
        values.put("dtPosicaoCacheFim", ponto.getDtPosicaoCacheFim());
        values.put("operacaoMobile", ponto.getOperacaoMobile());
        values.put("idOcorrencia", ponto.getIdOcorrencia());
        values.put("ocorrencia", ponto.getOcorrencia());
        values.put("tipoPonto", ponto.getTipoPonto());
        values.put("odometroFinal", ponto.getOdometroFinal());
        values.put("tipoOperacao", ponto.getTipoOperacao());
        values.put("tipoLocal", ponto.getTipoLocal());
        values.put("awb", ponto.getAwb());
        values.put("folhaRotina", ponto.getFolhaRotina());
        values.put("ordemExecucao", ponto.getOrdemExecucao());
        values.put("caixa", ponto.getCaixa());
        values.put("refeito", ponto.getRefeito());
        values.put("privadoModificado", ponto.getPrivadoModificado());
        values.put("prioridadeEnvio", ponto.getPrioridadeEnvio());
        values.put("enviado", ponto.getEnviado());
        values.put("tipoOperacaoRota", ponto.getTipoOperacaoRota());
        values.put("nomeMalote", ponto.getNomeMalote());
        values.put("rgMalote", ponto.getRgMalote());
        values.put("operacaoMobileMalote", ponto.getOperacaoMobileMalote());
        values.put("assinaturaMalote", ponto.getAssinaturaMalote());
        values.put("operacaoMalote", ponto.getOperacaoMalote());
        values.put("assinatura", ponto.getAssinatura());
        values.put("clienteSolicita", ponto.getClienteSolicita());
        values.put("assinaturaInsumo", ponto.getAssinaturaInsumo());
        values.put("sincronizar", ponto.getSincronizar());
        values.put("dZero", ponto.getdZero());
        values.put("comentario", ponto.getComentario());
        values.put("operacaoMobileComentario", ponto.getOperacaoMobileComentario());

        return values;
    }

    /**
     * Empty cursor gives an empty list. The cursor is closed here, so callers must not reuse it;
     * they close the database themselves.
     */
    protected static List<Ponto> getValuesData(Cursor cursor) {
        List<Ponto> listaPontos = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                Ponto ponto = new Ponto();
                // Column indexes are looked up by name for each row, so each name must be present
                // in the query's projection.
                ponto.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                ponto.setIdSol(cursor.getInt(cursor.getColumnIndex("idSol")));
                ponto.setIdMov(cursor.getInt(cursor.getColumnIndex("idMov")));
                ponto.setIdPonto(cursor.getInt(cursor.getColumnIndex("idPonto")));
                ponto.setIdRotaPonto(cursor.getInt(cursor.getColumnIndex("idRotaPonto")));
                ponto.setIdRota(cursor.getInt(cursor.getColumnIndex("idRota")));
                ponto.setIdCliente(cursor.getInt(cursor.getColumnIndex("idCliente")));
                ponto.setCliente(cursor.getString(cursor.getColumnIndex("cliente")));
                ponto.setPonto(cursor.getString(cursor.getColumnIndex("ponto")));
                ponto.setEndereco(cursor.getString(cursor.getColumnIndex("endereco")));
                ponto.setComplemento(cursor.getString(cursor.getColumnIndex("complemento")));
                ponto.setBairro(cursor.getString(cursor.getColumnIndex("bairro")));
                ponto.setCidade(cursor.getString(cursor.getColumnIndex("cidade")));
                ponto.setContato(cursor.getString(cursor.getColumnIndex("contato")));
                ponto.setTipo(cursor.getString(cursor.getColumnIndex("tipo")));
                ponto.setHorarioChegada(cursor.getString(cursor.getColumnIndex("horarioChegada")));
                ponto.setHorarioInicioAtendimento(cursor.getString(cursor.getColumnIndex("horarioInicioAtendimento")));
                ponto.setHorarioFim(cursor.getString(cursor.getColumnIndex("horarioFim")));
                ponto.setJanelaInicio(cursor.getString(cursor.getColumnIndex("janelaInicio")));
                ponto.setJanelaFim(cursor.getString(cursor.getColumnIndex("janelaFim")));
                ponto.setColeta(cursor.getInt(cursor.getColumnIndex("coleta")));
                ponto.setEntrega(cursor.getInt(cursor.getColumnIndex("entrega")));
                ponto.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
                ponto.setLatitudeInicio(cursor.getString(cursor.getColumnIndex("latitudeInicio")));
                ponto.setLongitudeInicio(cursor.getString(cursor.getColumnIndex("longitudeInicio")));
                ponto.setLatitudeFim(cursor.getString(cursor.getColumnIndex("latitudeFim")));
                ponto.setLongitudeFim(cursor.getString(cursor.getColumnIndex("longitudeFim")));
                ponto.setNome(cursor.getString(cursor.getColumnIndex("nome")));
                ponto.setRg(cursor.getString(cursor.getColumnIndex("rg")));
                ponto.setPosicaoCache(cursor.getString(cursor.getColumnIndex("posicaoCache")));
                ponto.setDtPosicaoCacheInicio(cursor.getString(cursor.getColumnIndex("dtPosicaoCacheInicio")));
                ponto.setDtPosicaoCacheFim(cursor.getString(cursor.getColumnIndex("dtPosicaoCacheFim")));
                ponto.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
                ponto.setIdOcorrencia(cursor.getInt(cursor.getColumnIndex("idOcorrencia")));
                ponto.setOcorrencia(cursor.getString(cursor.getColumnIndex("ocorrencia")));
                ponto.setTipoPonto(cursor.getInt(cursor.getColumnIndex("tipoPonto")));
                ponto.setOdometroFinal(cursor.getString(cursor.getColumnIndex("odometroFinal")));
                ponto.setTipoOperacao(cursor.getInt(cursor.getColumnIndex("tipoOperacao")));
                ponto.setTipoLocal(cursor.getInt(cursor.getColumnIndex("tipoLocal")));
                ponto.setAwb(cursor.getString(cursor.getColumnIndex("awb")));
                ponto.setFolhaRotina(cursor.getString(cursor.getColumnIndex("folhaRotina")));
                ponto.setOrdemExecucao(cursor.getInt(cursor.getColumnIndex("ordemExecucao")));
                ponto.setCaixa(cursor.getInt(cursor.getColumnIndex("caixa")));
                ponto.setRefeito(cursor.getInt(cursor.getColumnIndex("refeito")));
                ponto.setPrivadoModificado(cursor.getInt(cursor.getColumnIndex("privadoModificado")));
                ponto.setPrioridadeEnvio(cursor.getInt(cursor.getColumnIndex("prioridadeEnvio")));
                ponto.setEnviado(cursor.getInt(cursor.getColumnIndex("enviado")));
                ponto.setTipoOperacaoRota(cursor.getInt(cursor.getColumnIndex("tipoOperacaoRota")));
                ponto.setNomeMalote(cursor.getString(cursor.getColumnIndex("nomeMalote")));
                ponto.setRgMalote(cursor.getString(cursor.getColumnIndex("rgMalote")));
                ponto.setOperacaoMobileMalote(cursor.getString(cursor.getColumnIndex("operacaoMobileMalote")));
                ponto.setAssinaturaMalote(cursor.getString(cursor.getColumnIndex("assinaturaMalote")));
                ponto.setOperacaoMalote(cursor.getInt(cursor.getColumnIndex("operacaoMalote")));
                ponto.setAssinatura(cursor.getString(cursor.getColumnIndex("assinatura")));
                ponto.setClienteSolicita(cursor.getInt(cursor.getColumnIndex("clienteSolicita")));
                ponto.setAssinaturaInsumo(cursor.getString(cursor.getColumnIndex("assinaturaInsumo")));
                ponto.setSincronizar(cursor.getInt(cursor.getColumnIndex("sincronizar")));
                ponto.setdZero(cursor.getInt(cursor.getColumnIndex("dZero")));
                ponto.setComentario(cursor.getString(cursor.getColumnIndex("comentario")));
                ponto.setOperacaoMobileComentario(cursor.getString(cursor.getColumnIndex("operacaoMobileComentario")));

                listaPontos.add(ponto);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return listaPontos;
    }

    /**
     * Groups the movement's rows with situacao 1 and sincronizar 0 by idSol. For each group with
     * more than one row it keeps the _id SQLite reports for the group and deletes the rest. That
     * _id is a bare column in an aggregate query, so it comes from one of the group's rows and is
     * not necessarily the smallest. For example, idSol 50 with rows _id 3 and 8 gives a count of
     * 2; if 3 is reported, row 8 is deleted.
     */
    public static void limparPontosDuplicados(Context context, int idMov) {
        SQLiteDatabase database = getRead(context);

        // The single array element is used as the whole select list, so it yields three result
        // columns.
        String[] cols = {"_id, idSol, COUNT(*) AS qtdPontos"};
        String where = "idMov = " + idMov + " AND situacao = 1" +
                " AND sincronizar = 0";
        String groupBy = "idSol";
        Cursor cursor = database.query(TABELA, cols, where, null, groupBy, null, null);

        if (cursor.moveToFirst()) {
            do {
                int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                int idSol = cursor.getInt(cursor.getColumnIndex("idSol"));
                int count = cursor.getInt(cursor.getColumnIndex("qtdPontos"));

                if (count > 1) {
                    // Reusing the original where means only rows that are still situacao 1 and
                    // sincronizar 0 can be deleted, never rows in other states.
                    String whereDelete = where + " AND idSol = " + idSol + " AND _id != " + _id;
                    deletar(context, whereDelete);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
    }

    /**
     * Wraps the caller's where in a SELECT count(*). longForQuery reads the first column of the
     * first row, and the long result is narrowed to int. Any exception, such as malformed where
     * text, is printed and reported as a count of 0, and the database is closed on both paths.
     */
    protected static int contador(Context context, String where) {
        SQLiteDatabase database = getRead(context);
        String sql = "SELECT count(*) FROM " + TABELA + " WHERE " + where;

        try {
            int total = (int) DatabaseUtils.longForQuery(database, sql, null);
            database.close();

            return total;
        } catch (Exception e) {
            e.printStackTrace();
            database.close();
            return 0;
        }
    }

    protected static long insert(Context context, Ponto ponto) {
        SQLiteDatabase database = getWrite(context);

        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        long id = database.insert(TABELA, null, setValuesData(ponto));
        database.close();
        return id;
    }

    protected static long update(Context context, String where, ContentValues values) {
        SQLiteDatabase database = getWrite(context);
        // The where text is used as-is with no bind arguments; the return value is the number of
        // rows changed.
        long linhasAfetadas = database.update(TABELA, values, where, null);
        database.close();
        return linhasAfetadas;
    }

    /**
     * Returns the lowest _id among the movement's rows with tipoPonto 9 and situacao 1. MIN
     * without GROUP BY always yields one row, whose value is NULL when nothing matches; getInt
     * reads that NULL as 0. deletarPontosFinaisDuplicados relies on this 0 to skip deletion.
     */
    protected static long getPontoFinalByMinId(Context context, int idMov) {
        long _id = 0;

        SQLiteDatabase database = getRead(context);

        final String sql = "SELECT MIN(_id) AS _id" +
                " FROM " + TABELA +
                " WHERE idMov = " + idMov +
                " AND tipoPonto = 9" +
                " AND situacao = 1";

        Cursor cursor = database.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                _id = cursor.getInt(cursor.getColumnIndex("_id"));
            } while (cursor.moveToNext());
        }
        cursor.close();

        database.close();
        return _id;
    }

    /**
     * Returns the highest ordemExecucao among the movement's rows, ignoring empty-string values,
     * or 0 when none match. The aggregate yields a single row, so the loop assigns once.
     */
    public static int getUltimoPontoAtendido(Context context, int idMov) {
        int ordem = 0;

        SQLiteDatabase database = getRead(context);

        final String sql = "SELECT MAX(ordemExecucao) AS ordemExecucao" +
                " FROM " + TABELA +
                " WHERE idMov = " + idMov +
                " AND ordemExecucao != ''" +
                " LIMIT 1";

        Cursor cursor = database.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                ordem = cursor.getInt(cursor.getColumnIndex("ordemExecucao"));
            } while (cursor.moveToNext());
        }
        cursor.close();

        database.close();
        return ordem;
    }

    protected static Ponto getPonto(Context context, String where, String groupBy, String orderBy) {
        SQLiteDatabase database = getRead(context);
        // The limit "0,1" means offset 0 and at most one row, so only the first row in orderBy
        // order is mapped.
        Cursor cursor = database.query(TABELA, COLS, where, null, groupBy, null, orderBy, "0,1");
        List<Ponto> listaPontos = getValuesData(cursor);

        database.close();
        // Returns null rather than throwing when no row matched.
        return listaPontos.size() > 0 ? listaPontos.get(0) : null;
    }

    protected static List<Ponto> listarPontos(Context context, String where, String groupBy, String orderBy) {
        SQLiteDatabase database = getRead(context);
        // A null where returns every row in the table, which listaPontos relies on.
        Cursor cursor = database.query(TABELA, COLS, where, null, groupBy, null, orderBy);
        List<Ponto> listaPontos = getValuesData(cursor);

        database.close();
        return listaPontos;
    }

    /**
     * Deletes every row matching the where text; the deleted-row count is discarded.
     */
    protected static void deletar(Context context, String where) {
        SQLiteDatabase database = getWrite(context);
        database.delete(TABELA, where, null);
        database.close();
    }
}
