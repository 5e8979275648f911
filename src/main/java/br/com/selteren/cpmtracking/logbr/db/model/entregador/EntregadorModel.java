/*
 * Public entry points for the entregadores table: each method turns its arguments into a WHERE
 * clause or ContentValues and delegates to the inherited EntregadorQuery helpers.
 */
package br.com.selteren.cpmtracking.logbr.db.model.entregador;

import android.content.Context;
import android.database.DatabaseUtils;

import br.com.selteren.cpmtracking.logbr.db.bean.Entregador;

import java.util.List;

public class EntregadorModel extends EntregadorQuery
{
  public static long inserir(Context context, Entregador entregador) {
    return insert(context, setValuesData(entregador));
  }

  public static long atualizar(Context context, Entregador entregador) {
    // Rewrites every row with this _id, since the table puts no key on _id; returns the number of
    // rows changed.
    return update(context, setValuesData(entregador), "_id = " + entregador.get_id());
  }

  public static List<Entregador> getAll(Context context) {
    return listarEntregadores(context, null, null, null);
  }

  public static Entregador getEntregador(Context context) {
    return getEntregador(context, null, null, null);
  }

  public static Entregador getEntregadorBySenha(Context context, String senha) {
    // sqlEscapeString wraps the value in single quotes and doubles any inner quote, so abc'd
    // becomes 'abc''d'; a null senha turns into the text 'null' before escaping.
    return getEntregador(context, "senha = " + DatabaseUtils.sqlEscapeString(String.valueOf(senha)), null, null);
  }

  public static Entregador getEntregadorById(Context context, int id) {
    return getEntregador(context, "_id = " + id, null, null);
  }

  public static void deletarTodos(Context context) {
    deletar(context, null);
  }
}
