/*
 * Builds WHERE clauses for the objetos_insumo table from situacao, idSol, idMov, idPonto, codigo
 * and _id values, and passes them to the count, insert, update, list, single-row and delete
 * helpers inherited from ObjetoInsumoQuery. Integer arguments are concatenated straight into the
 * SQL text. String arguments first go through DatabaseUtils.sqlEscapeString, so any quotes inside
 * them are escaped. Each call opens and closes its own database handle through the parent, so no
 * state carries over between calls.
 */
package br.com.selteren.cpmtracking.logbr.db.model.insumo.insumos;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import br.com.selteren.cpmtracking.logbr.db.bean.ObjetoInsumo;

import java.util.List;

public class ObjetoInsumoModel extends ObjetoInsumoQuery {

    /**
     * A query error inside contador also yields 0, the same as no matching rows.
     */
    public static int countInsumosBySituacao(Context context, int situacao) {
        return contador(context, "situacao = " + situacao);
    }

    public static int countInsumosBySituacaoAndOperacaoMobile(Context context, int situacao, String operacaoMobile, int idMov) {
        // String.valueOf turns a null operacaoMobile into the text "null", so the filter then compares
        // against that literal. With situacao <=, rows at any stage up to the given one are counted.
        return contador(context, "situacao <= " + situacao + " AND operacaoMobile = " + DatabaseUtils.sqlEscapeString(String.valueOf(operacaoMobile)) + " AND idMov = " + idMov);
    }

    public static int countInsumosBySituacaoAndIdSolAndIdMov(Context context, int situacao, int idSol, int idMov) {
        return contador(context, "situacao = " + situacao + " AND idSol = " + idSol + " AND idMov = " + idMov);
    }

    /**
     * Matches only an operacaoMobile that is the empty string. In SQLite, NULL = '' is not true,
     * so rows whose operacaoMobile is NULL are not counted.
     */
    public static int countInsumosSemAssinaturaBySituacao(Context context, int entregar, int idSol, int idMov) {
        return contador(context, "situacao = " + entregar + " AND idSol = " + idSol + " AND idMov = " + idMov + " AND operacaoMobile = ''");
    }

    public static long inserir(Context context, ObjetoInsumo obj){
        return insert(context, setValuesData(obj));
    }

    /**
     * Rewrites every mapped column of the row whose _id matches obj. _id is not among the values,
     * so it stays unchanged. The result is the number of rows changed.
     */
    public static long atualizar(Context context, ObjetoInsumo obj){
        return update(context, setValuesData(obj), "_id = " + obj.get_id());
    }

    public static long atualizarByIdMov(Context context, int idMov, int situacao, String processo) {
        ContentValues cv = new ContentValues();
        cv.put("situacao",situacao);
        cv.put("processo",processo);
        return update(context,cv,"idMov = " + idMov);
    }

    /**
     * Only rows with situacao 2 at this idPonto and idMov receive the receiver name, RG and
     * operacaoMobile from entrega. The other fields of entrega are ignored.
     */
    public static long atualizarEntregaByidPonto(Context context, ObjetoInsumo entrega, int idPonto , int idMov) {
        ContentValues cv = new ContentValues();
        cv.put("nomeRecebe",entrega.getNomeRecebe());
        cv.put("rgRecebe",entrega.getRgRecebe());
        cv.put("operacaoMobile",entrega.getOperacaoMobile());
        return update(context,cv,"situacao = 2 AND idPonto = " + idPonto + " AND idMov = " + idMov);
    }

    public static List<ObjetoInsumo> listaObjetos(Context context){
        return  listarInsumos(context,null,null,null);
    }

    public static ObjetoInsumo getObjetoByNumObjeto(Context context,String numObjeto){
        // getInsumos limits the query to one row. If several rows share a codigo, only the first
        // one returned is given back; if none match, the result is null.
        return getInsumos(context, "codigo = " + DatabaseUtils.sqlEscapeString(String.valueOf(numObjeto)), null, null);
    }

    public static List<ObjetoInsumo> listaObjetosInsumoGroupIdMov(Context context){
        // Grouping by idMov gives one row per distinct idMov. The query does not fix which row's
        // other columns SQLite returns for each group.
        return listarInsumos(context,null,"idMov",null);
    }

    public static List<ObjetoInsumo> listaObjetosInsumoByIdMov(Context context, int idMov) {
        // _id is autoincrement, so sorting it descending lists the newest rows first.
        return listarInsumos(context, "idMov = " + idMov, null, "_id DESC");
    }

    public static List<ObjetoInsumo> listaObjetosInsumoNaoEntregueByIdSol(Context context, int nSit, int idSol) {
        return listarInsumos(context, "situacao = " + nSit + " AND idSol = " + idSol, null, null);
    }

    public static List<ObjetoInsumo> listaObjetosInsumoNaoEntregue(Context context,int nSit, int idMov){
        return listarInsumos(context,"situacao = " + nSit + " AND idMov = " + idMov,null,null);
    }

    public static long deletarObjeto(Context context, ObjetoInsumo obj){
        return deletar(context,"_id = " + obj.get_id());
    }

    public static void deletarTodosByIdMov(Context context, int idMov) {
        deletar(context, "idMov = " + idMov);
    }
}
