/*
 * Builds where clauses from int arguments and passes them to the inherited FolhaRotinaPontoQuery
 * helpers, giving callers static count, insert, update, lookup and delete operations on
 * folha_rotina_ponto; each call opens and closes its own database.
 */
package br.com.selteren.cpmtracking.logbr.db.model.ponto.folhaRotina;

import android.content.ContentValues;
import android.content.Context;

import br.com.selteren.cpmtracking.logbr.db.bean.FolhaRotinaPonto;

import java.util.List;

public class FolhaRotinaPontoModel extends FolhaRotinaPontoQuery {

    public static int countFolhaRotinaBySincronizar(Context context, int sincronizar) {
        return contador(context, "sincronizar" + " = " + sincronizar, null);
    }

    /**
     * Faz o mesmo que countFolhaRotinaBySincronizar, mas conta os registros agrupados por operacaoMobile
     */
    public static int countFolhaRotinaBySincronizarGroupBy(Context context, int sincronizar) {
        // Returns the number of distinct operacaoMobile values among the matching rows, not the
        // number of rows: matching values A, A and B give 2.
        return contador(context, "sincronizar" + " = " + sincronizar, "operacaoMobile");
    }

    public static void inserir(Context context, FolhaRotinaPonto folhaRotinaPonto) {
        insert(context, setValuesData(folhaRotinaPonto));
    }

    /**
     * Sets sincronizar to 100 on every row with this idSol, so
     * countFolhaRotinaBySincronizar(context, 100) then counts them.
     */
    public static void permitirSincronia(Context context, int idSol) {
        ContentValues cv = new ContentValues();
        cv.put("sincronizar", 100);
        update(context, cv, "idSol" + " = " + idSol);
    }

    public static List<FolhaRotinaPonto> listarTodos(Context context) {
        return listarFolha(context,null,null,"idRotaPonto");
    }

    public static FolhaRotinaPonto permitirSync(Context context, int sincronizar) {
        return find(context, "sincronizar" + " = " + sincronizar, null, "idRotaPonto");
    }

    public static void deletar(Context context) {
        deletar(context, null);
    }

    /**
     * _id is the primary key, so at most one row is removed.
     */
    public static void deletarByParte(Context context, int id, int parte) {
        deletar(context, "_id" + " = " + id + " AND " + "parte" + " = " + parte);
    }

    public static void deletarByIdRotaPonto(Context context, int idRotaPonto) {
        deletar(context, "idRotaPonto" + " = " + idRotaPonto);
    }
}
