/*
 * Turns int arguments into where clauses for the pontorotahistorico table and hands them to the
 * inherited PontoRotaHistoricoQuery helpers, which open and close the database on each call.
 */
package br.com.selteren.cpmtracking.logbr.db.model.ponto.historico;

import android.content.Context;

import br.com.selteren.cpmtracking.logbr.db.bean.PontoRotaHistorico;

public class PontoRotaHistoricoModel extends PontoRotaHistoricoQuery {

    public static long inserir(Context context, PontoRotaHistorico pontoRotaHistorico) {
        return insert(context, setValuesData(pontoRotaHistorico));
    }

    public static PontoRotaHistorico getPontoRotaHistorico(Context context, int idRotaPonto, int idMov) {
        // There is no ordering, so when several rows match, SQLite decides which one comes first.
        return getPontoRotaHistorico(context, "idMov = " + idMov + " AND " + "idRotaPonto = " + idRotaPonto, null, null);
    }

    public static PontoRotaHistorico getPontoRotaHistoricoByIdRotaPonto(Context context, int idRotaPonto, int tipoOperacao, int idMov) {
        return getPontoRotaHistorico(context, "idMov = " + idMov + " AND " + "idRotaPonto = " + idRotaPonto + " AND " + "tipoOperacao = " + tipoOperacao, null, null);
    }

    public static PontoRotaHistorico getPontoRotaHistoricoByIdMovAndIdSol(Context context, int idMov, int idSol) {
        return getPontoRotaHistorico(context, "idMov = " + idMov + " AND " + "idSol = " + idSol, null, null);
    }

    public static void deletarTodosByIdMov(Context context, int idMov) {
        deletar(context, "idMov" + " = " + idMov);
    }

    public static void deletarTodosDiferenteByIdMov(Context context, int idMov) {
        // Keeps only rows of this idMov; rows whose idMov is NULL also stay, since NULL != n is
        // not true in SQL.
        deletar(context, "idMov" + " != " + idMov);
    }
}
