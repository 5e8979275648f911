/*
 * Builds SQL WHERE text from int arguments and passes it to the inherited PontoQuery helpers
 * (contador, getPonto, listarPontos, update, deletar), which run it against the pontos table.
 * Counts come back as 0 when the query throws, single lookups return the first matching row or
 * null, and lists come back empty when nothing matches. The only shared value is the IGNORAR
 * sentinel (-1), which lets some methods drop the situacao, sincronizar or idMov filter.
 */
package br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos;

import android.content.ContentValues;
import android.content.Context;

import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;

import java.util.List;

public class PontoModel extends PontoQuery {

    /**
     * When idMov equals IGNORAR the movement filter is omitted; for example (ctx, -1, 5, 100)
     * counts "situacao = 5 AND sincronizar = 100" across every movement.
     */
    public static int countPontosBySituacaoSincronizar(Context context, int idMov, int situacao, int sincronizar) {
        String where = "situacao = " + situacao +
                " AND sincronizar = " + sincronizar;

        if (idMov != IGNORAR)
            where += " AND idMov = " + idMov;

        return contador(context, where);
    }

    /**
     * menorIgual picks "<=" over "="; for example idMov 7, situacao 2, true gives "idMov = 7 AND
     * situacao <= 2", so every row of movement 7 with situacao at most 2 is counted.
     */
    public static int countPontosBySituacao(Context context, int idMov, int situacao, boolean menorIgual) {
        String where = "idMov = " + idMov + " AND situacao " + (menorIgual ? "<= " : "= ") + situacao;
        return contador(context, where);
    }

    /**
     * This overload takes sincronizar before situacao, while the four-int overload below takes
     * situacao first, so callers must match the argument order to the overload.
     */
    public static int countPontosBySituacaoAndSincronizar(Context context, int idMov, int sincronizar, int situacao, boolean menorIgual) {
        String where = "idMov = " + idMov + " AND sincronizar = " + sincronizar +
                " AND situacao " + (menorIgual ? "<= " : "= ") + situacao;
        return contador(context, where);
    }

    public static int countPontoNaoTransmitido(Context context) {
        // Fixed filter over all movements: situacao below 5 and sincronizar exactly 100.
        String where = "situacao < 5 AND sincronizar =  100";
        return contador(context, where);
    }

    /**
     * situacao must match exactly, while sincronizar is compared with "<=" and acts as an upper
     * bound.
     */
    public static int countPontosBySituacaoAndSincronizar(Context context, int situacao, int situacaoSincronizar) {
        String where = "situacao = " + situacao +
                " AND sincronizar <= " + situacaoSincronizar;
        return contador(context, where);
    }

    public static int countPontosBySituacaoAndSincronizar(Context context, int idMov, int situacao, int situacaoSincronizar) {
        String where = "idMov = " + idMov +
                " AND situacao = " + situacao +
                " AND sincronizar = " + situacaoSincronizar;
        return contador(context, where);
    }

    public static int countPontoFinal(Context context, int idMov) {
        // Fixed values: only rows with situacao 1 and tipoPonto 9 for the movement are counted.
        String where = "idMov = " + idMov + " AND situacao = 1 AND tipoPonto = 9";
        return contador(context, where);
    }

    public static int countPontos(Context context, int idMov) {
        // Unlike countPontosByIdMov, rows whose idRotaPonto is 0 or negative are left out of the
        // count.
        return contador(context, "idRotaPonto > 0 AND idMov = " + idMov);
    }

    public static int countPontosByIdMov(Context context, int idMov) {
        return contador(context, "idMov = " + idMov);
    }

    public static int countPontosByClientesAndSituacao(Context context, int idMov, int idCliente) {
        // String.format fills the %s slots in order; for example idMov 7 and idCliente 3 give
        // "idMov = 7 AND situacao IN (1,2) AND idCliente = 3 AND entrega = 1".
        String where = "idMov = %s AND situacao IN (%s,%s) AND idCliente = %s AND entrega = 1";

        return contador(context, String.format(where,
                String.valueOf(idMov),
                String.valueOf(1),
                String.valueOf(2),
                String.valueOf(idCliente)));
    }

    public static int countPontosColetaEmAtendimento(Context context, int idMov) {
        // Counts rows of the movement with situacao 2 and coleta equal to 1.
        String where = "idMov = %s AND situacao = %s AND coleta = 1";

        return contador(context, String.format(where,
                String.valueOf(idMov),
                String.valueOf(2)));
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, or -1 on failure; _id is not among the
     * written columns.
     */
    public static long inserir(Context context, Ponto ponto) {
        return insert(context, ponto);
    }

    public static long atualizar(Context context, Ponto ponto) {
        // Overwrites every column mapped by setValuesData on the row whose _id equals the Ponto's,
        // and returns the affected row count (0 when no row has that _id).
        return update(context, "_id = " + ponto.get_id(), setValuesData(ponto));
    }

    /**
     * Only situacao and horarioInicioAtendimento change; all other columns of the row keep their
     * values.
     */
    public static void iniciarAtendimento(Context context, int _id, int situacao, String horario) {
        ContentValues values = new ContentValues();
        values.put("situacao", situacao);
        values.put("horarioInicioAtendimento", horario);

        update(context, "_id = " + _id, values);
    }

    public static void atualizarHorarioChegada(Context context, int idSol, String horario, int situacao) {
        ContentValues values = new ContentValues();
        values.put("horarioChegada", horario);
        values.put("situacao", situacao);

        // Keyed on idSol rather than _id, so every row sharing that idSol receives the same
        // arrival time and situacao.
        update(context, "idSol = " + idSol, values);
    }

    public static void atualizarGpsInicio(Context context, int _id, String latitude, String longitude) {
        ContentValues values = new ContentValues();
        values.put("latitudeInicio", latitude);
        values.put("longitudeInicio", longitude);

        update(context, "_id = " + _id, values);
    }

    public static void removerAssinaturaDoPonto(Context context, Ponto ponto) {
        ContentValues values = new ContentValues();
        // Clears the signature by storing an empty string, not NULL.
        values.put("assinaturaInsumo", "");

        update(context, "_id = " + ponto.get_id(), values);
    }

    public static Ponto getPontoById(Context context, int _id) {
        // Returns null when no row has this _id.
        return getPonto(context, "_id = " + _id, null, null);
    }

    public static Ponto getPontoFinalizado(Context context, int situacao, int sincronizar) {
        String where = "situacao = " + situacao +
                " AND sincronizar = " + sincronizar;
        // The ordering decides which of several matches is returned: the lowest idMov, then
        // tipoPonto, then janelaInicio.
        return getPonto(context, where, null, "idMov, tipoPonto, janelaInicio");
    }

    public static Ponto getPontoBySituacao(Context context, int situacao, int idMov) {
        String where = "idMov = " + idMov + " AND situacao = " + situacao;
        // No ORDER BY is given, so with several matches the row returned is whichever one SQLite
        // yields first.
        return getPonto(context, where, null, null);
    }

    public static Ponto getPontoBySituacaoAndIdMov(Context context, int situacao, int idMov) {
        String where = "idMov = " + idMov + " AND situacao = " + situacao;
        return getPonto(context, where, null, null);
    }

    public static Ponto getPontoByIdIdMovAndIdSol(Context context, int idMov, int idSol) {
        String where = "idMov = " + idMov + " AND idSol = " + idSol;
        return getPonto(context, where, null, null);
    }

    public static Ponto getPontoByIdSol(Context context, int idSol) {
        String where = "idSol = " + idSol;
        return getPonto(context, where, null, null);
    }

    public static List<Ponto> listaPontos(Context context) {
        return listarPontos(context, null, null, null);
    }

    public static List<Ponto> listaPontosBySituacao(Context context, int situacao) {

        // Delegates with both the sincronizar and idMov filters set to IGNORAR, so only situacao
        // filters.
        return listaPontosBySituacao(context, situacao, IGNORAR, IGNORAR);
    }

    /**
     * Each optional filter is appended only when it is not IGNORAR; for example (ctx, 1, -1, 7)
     * gives "situacao = 1 AND idMov = 7".
     */
    public static List<Ponto> listaPontosBySituacao(Context context, int situacao, int sincronizar, int idMov) {
        String where = "situacao = " + situacao;

        if (sincronizar != IGNORAR)
            where += " AND sincronizar = " + sincronizar;

        if (idMov != IGNORAR)
            where += " AND idMov = " + idMov;

        // janelaInicio is read back as a string, so rows sharing a tipoPonto are ordered by the
        // text of that column.
        return listarPontos(context, where, null, "tipoPonto, janelaInicio");
    }

    public static List<Ponto> listaPontosBySituacaoIdMov(Context context, int situacao, int idMov) {
        String where = "situacao = " + situacao + " AND idMov = " + idMov;
        return listarPontos(context, where, null, "tipoPonto, janelaInicio");
    }

    public static List<Ponto> listarPontosParaAtendimento(Context context, int idMov) {
        // Returns the movement's rows with situacao 1 or 2, in the same tipoPonto, janelaInicio
        // order as listaPontosBySituacao.
        String where = "idMov = %s AND situacao IN (%s,%s)";

        return listarPontos(context, String.format(where,
                String.valueOf(idMov),
                String.valueOf(1),
                String.valueOf(2)), null, "tipoPonto, janelaInicio");
    }

    public static List<Ponto> listaPontosFinalizados(Context context) {
        // Selects rows with situacao 5 and sincronizar up to 100 across all movements, grouped by
        // movement in the ordering.
        String where = "situacao = 5" +
                " AND sincronizar <= 100";
        return listarPontos(context, where, null, "idMov, tipoPonto");
    }

    public static void deletarBySituacao(Context context, int situacao) {
        String where = "situacao = " + situacao;
        deletar(context, where);
    }

    public static void deletarTodosByIdMov(Context context, int idMov) {
        deletar(context, "idMov = " + idMov);
    }

    /**
     * Keeps the final point with the lowest _id and deletes the others; for example rows _id 4, 9
     * and 12 with tipoPonto 9 and situacao 1 in movement 7 give a minimum of 4, and rows 9 and 12
     * are deleted. When no such row exists the minimum comes back as 0 and nothing is deleted.
     */
    public static void deletarPontosFinaisDuplicados(Context context, int idMov) {
        long _idApp = getPontoFinalByMinId(context, idMov);

        if (_idApp > 0) {
            String where = "idMov = " + idMov + " AND tipoPonto = 9 AND _id != " + _idApp + " AND situacao = 1";
            deletar(context, where);
        }
    }
}
