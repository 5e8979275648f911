/*
 * Reads, writes and deletes box records in the caixa table for route points and movements, using
 * helpers inherited from CaixaQuery. Each method builds a where clause, concatenating integer ids
 * and binding the box number through a ? placeholder where one is used. Single-row lookups ask
 * SQLite for at most one row with limit "0,1" and return null when nothing matches. Each call
 * opens and closes its own database.
 */
package br.com.selteren.cpmtracking.logbr.db.model.caixa;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.bean.Caixa;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;

import java.util.List;

public class CaixaModel extends CaixaQuery {

    public CaixaModel() {
    }

    public static long inserir(Context context, Caixa caixa) {
        return insert(context, setValuesData(caixa));
    }

    /**
     * Rewrites every mapped column of the row whose _id matches the bean's, so the bean needs a
     * stored _id and all its fields set. Returns the number of rows changed, which is 0 when no
     * such row exists.
     */
    public static long atualizar(Context context, Caixa caixa) {
        return update(context, setValuesData(caixa), CaixaSQLHelper.Caixa._ID + " = " + caixa.get_id());
    }


    public static Caixa getCaixaById(Context ctx, int id) {
        return getCaixas(ctx, CaixaSQLHelper.Caixa._ID + " = " + id, null, null);
    }

    /**
     * Box numbers are looked up only within one movement. If several rows share idMov and
     * numCaixa, the first row SQLite returns is used.
     */
    public static Caixa getCaixaByNumCaixa(Context ctx, int idMov, String numCaixa) {
        return buscarCaixa(ctx, CaixaSQLHelper.Caixa.IDMOV + " = " + idMov + " AND " +
                CaixaSQLHelper.Caixa.NUMCAIXA + " = ?", new String[]{String.valueOf(numCaixa)});
    }

    /**
     * Limit "0,1" means offset 0 and one row, so the list holds at most one box.
     */
    private static Caixa buscarCaixa(Context ctx, String sel, String[] args) {
        SQLiteDatabase db = getRead(ctx);
        List<Caixa> caixas = getValuesData(db.query(CaixaSQLHelper.TABELA, COLS, sel, args, null, null, null, "0,1"));
        db.close();
        return caixas.size() > 0 ? caixas.get(0) : null;
    }

    /**
     * Overload of the inherited deletar that binds args to the ? placeholders.
     */
    private static void deletar(Context ctx, String where, String[] args) {
        SQLiteDatabase db = getWrite(ctx);
        db.delete(TABELA, where, args);
        db.close();
    }

    public static List<Caixa> listaCaixas(Context ctx) {
        return listarCaixas(ctx, null, null, null);
    }

    /**
     * Filters on the point's idMov, idRotaPonto and tipoOperacao plus the given tipo and situacao,
     * and orders the result newest first by _id.
     */
    public static List<Caixa> listaCaixaByPontoTipoSituacao(Context ctx, Ponto ponto, int tipo, int situacao ) {
        return listarCaixas(ctx, CaixaSQLHelper.Caixa.IDMOV + " = " + ponto.getIdMov() + " AND " +
                CaixaSQLHelper.Caixa.IDROTAPONTO + " = " + ponto.getIdRotaPonto() + " AND " +
                CaixaSQLHelper.Caixa.TIPO + " = " + tipo + " AND " +
                CaixaSQLHelper.Caixa.SITUACAO + " = " + situacao + " AND " +
                CaixaSQLHelper.Caixa.TIPOOPERACAO + " = " + ponto.getTipoOperacao(), null, CaixaSQLHelper.Caixa._ID + " DESC");
    }

    public static void deletarByIdRotaPonto(Context ctx, int idRotaPonto) {
        deletar(ctx, CaixaSQLHelper.Caixa.IDROTAPONTO + " = " + idRotaPonto);
    }

    /**
     * idPonto and idMov are concatenated into the clause; only numCaixa is bound.
     */
    public static void deletarByNumCaixaAndIdPonto(Context ctx, String numCaixa, int idPonto, int idMov) {
        deletar(ctx, CaixaSQLHelper.Caixa.IDMOV + " = " + idMov +
                " AND " + CaixaSQLHelper.Caixa.NUMCAIXA + " = ?" +
                " AND " + CaixaSQLHelper.Caixa.IDPONTO + " = " + idPonto, new String[]{String.valueOf(numCaixa)});
    }

    /**
     * A null where clause deletes all boxes.
     */
    public static void deletarTodos(Context ctx) {
        deletar(ctx, null);
    }

    public static void deletarTodosByIdMov(Context ctx, int idMov) {
        deletar(ctx, CaixaSQLHelper.Caixa.IDMOV + " = " + idMov);
    }
}
