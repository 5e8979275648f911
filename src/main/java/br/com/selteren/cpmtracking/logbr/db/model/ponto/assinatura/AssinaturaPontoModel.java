/*
 * Public operations on the assinatura_ponto table, each turning its arguments into a WHERE clause
 * string and delegating to AssinaturaPontoQuery. Integer filters are concatenated directly, while
 * the one text filter has its quotes doubled. The two count methods share the same filter but
 * differ in grouping, so they count different things.
 */
package br.com.selteren.cpmtracking.logbr.db.model.ponto.assinatura;

import android.content.ContentValues;
import android.content.Context;

import br.com.selteren.cpmtracking.logbr.db.bean.AssinaturaPonto;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;

import java.util.List;

public class AssinaturaPontoModel extends AssinaturaPontoQuery {

    public static int countAssinaturasPontosBySincronizar(Context context, int sincronizar)
    {
        return contador(context, "sincronizar = "+sincronizar, null);
    }

    public static int countAssinaturasBySincronizar(Context context, int sincronizar)
    {
        // Grouping by operacaoMobile makes contador count groups, not rows: rows with
        // operacaoMobile A, A and B under the same sincronizar give 2 here but 3 from the method
        // above.
        return contador(context, "sincronizar = "+sincronizar, "operacaoMobile");
    }

    public static void inserir(Context context, AssinaturaPonto bean)
    {
        insert(context, setValuesData(bean));
    }

    public static void atualizar(Context context, AssinaturaPonto bean)
    {
        update(context, setValuesData(bean), "_id = "+bean.get_id());
    }

    public static void atualizarAssinaturaParaTransmitir(Context context, Ponto ponto, int situacao, int novaSituacao)
    {
        ContentValues valuesData = new ContentValues();
        valuesData.put("situacao", novaSituacao);
        // Besides moving the point's rows from situacao to novaSituacao, the update sets
        // sincronizar to 100 on every row it matches.
        valuesData.put("sincronizar", 100);
        update(context, valuesData, "idMov = "+ponto.getIdMov()+" AND idRotaPonto = "+ponto.getIdRotaPonto()+" AND situacao = "+situacao);
    }

    public static List<AssinaturaPonto> listarTodos(Context context)
    {
        return listarAssinaturas(context, null, null, "idRotaPonto");
    }

    public static AssinaturaPonto permitirSync(Context context, int sincronizar)
    {
        // Gives the first row by idRotaPonto with this sincronizar value, or null when none
        // matches.
        return find(context, "sincronizar = "+sincronizar, null, "idRotaPonto");
    }

    public static void deletar(Context context)
    {
        deletar(context, null);
    }

    public static void deletarByParte(Context context, int id, int parte)
    {
        deletar(context, "_id = "+id+" AND parte = "+parte);
    }

    public static void deletarByOperacaoMobile(Context context, String operacao)
    {
        // Escapa aspas simples para não quebrar a cláusula WHERE
        deletar(context, "operacaoMobile = '"+String.valueOf(operacao).replace("'", "''")+"'");
    }
}
