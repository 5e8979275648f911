/*
 * Public entry points for the ocorrencia table, each building a WHERE clause by concatenating an
 * integer into text and passing it, with the bean's values, to the inherited query helpers. Every
 * call opens and closes its own database connection.
 */
package br.com.selteren.cpmtracking.logbr.db.model.ocorrencia;

import android.content.Context;

import br.com.selteren.cpmtracking.logbr.db.bean.Ocorrencia;

import java.util.List;

public class OcorrenciaModel extends OcorrenciaQuery {

    public static void inserir(Context context, Ocorrencia bean)
    {
        insert(context, setValuesData(bean));
    }

    public static void atualizar(Context context, Ocorrencia bean)
    {
        // The row is matched by the bean's own _id, and that same _id is also written back among
        // the values.
        update(context, setValuesData(bean), "_id = " + bean.get_id());
    }

    public static List<Ocorrencia> listaOcorrenciasByTipo(Context context, int tipo)
    {
        return listarOcorrencias(context, "tipo = " + tipo, null, null);
    }

    public static List<Ocorrencia> listaOcorrencias(Context context)
    {
        return listarOcorrencias(context, null, null, null);
    }

    public static Ocorrencia ocorrencia(Context context, int id)
    {
        // Returns null when no row has this id.
        return getOcorrencia(context, "_id = " + id, null, null);
    }

    public static void deletarTodos(Context context)
    {
        deletar(context, null);
    }
}
