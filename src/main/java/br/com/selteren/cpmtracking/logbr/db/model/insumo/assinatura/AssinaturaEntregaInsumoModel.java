/*
 * Public operations on the assinatura_entrega_insumo table, each reducing to a WHERE string or
 * ContentValues passed to the inherited AssinaturaEntregaInsumoQuery helpers.
 */
package br.com.selteren.cpmtracking.logbr.db.model.insumo.assinatura;

import android.content.ContentValues;
import android.content.Context;

import br.com.selteren.cpmtracking.logbr.db.bean.AssinaturaEntregaInsumo;

import java.util.List;

public class AssinaturaEntregaInsumoModel extends AssinaturaEntregaInsumoQuery
{
  public static int countAssinaturasInsumosBySincronizar(Context context, int sincronizar) {

    // Grouping by operacaoMobile makes the result the number of distinct operacaoMobile values,
    // not the number of rows: three matching rows with values A, A and B give 2.
    return contador(context, "sincronizar = " + sincronizar, "operacaoMobile");
  }

  public static long inserir(Context context, AssinaturaEntregaInsumo assinaturaEntregaInsumo) {
    return insert(context, setValuesData(assinaturaEntregaInsumo));
  }

  public static long atualizar(Context context, AssinaturaEntregaInsumo assinaturaEntregaInsumo) {
    return update(context, setValuesData(assinaturaEntregaInsumo), "_id = " + assinaturaEntregaInsumo.get_id());
  }

  /**
   * Sets situacao 2 and sincronizar 100 on every row with this idSol in one update.
   */
  public static void permitirSincronia(Context context, int idSol) {
    ContentValues data = new ContentValues();
    data.put("situacao", 2);
    data.put("sincronizar", 100);
    update(context, data, "idSol = " + idSol);
  }

  public static List<AssinaturaEntregaInsumo> listarTodos(Context context) {
    return listarAssinaturas(context, null, null, null);
  }

  /**
   * Returns only the first row whose sincronizar equals the argument, or null when there is none.
   */
  public static AssinaturaEntregaInsumo permitirSyncTodos(Context context, int sincronizar) {
    return find(context, "sincronizar = " + sincronizar, null, null);
  }

  public static void deletar(Context context) {
    deletar(context, null);
  }

  /**
   * Both _id and parte must match, so only the row holding that part is removed.
   */
  public static void deletarByParte(Context context, int id, int parte) {
    deletar(context, "_id = " + id + " AND  parte = " + parte);
  }

  public static void deletarByIdPonto(Context context, int idPonto) {
    deletar(context, "idPonto = " + idPonto);
  }
}
