/*
 * Builds SQL where clauses for the object table and passes them to the inherited ObjetoQuery
 * helpers, which count, fetch, list, update or delete rows. Most clauses filter on idMov, so an
 * operation stays within one idMov value. Methods that take a Ponto read their ids from it. For a
 * point filter they pick the idRotaPonto column when getColeta() is 1 and idRotaPontoEntrega
 * otherwise. Integers are spliced into the text directly, while strings go through literal so
 * their quotes are escaped. The situacao values 10 and 20 and the bound 100 are written into
 * several clauses.
 */
package br.com.selteren.cpmtracking.logbr.db.model.objetos;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import br.com.selteren.cpmtracking.logbr.db.bean.Objeto;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.util.List;

public class ObjetoModel extends ObjetoQuery {

    /**
     * Counts rows with situacao 10 and semEtiqueta 0 for the point's idMov. If validaEtiqueta is
     * true, only rows with an empty numCaixa count. For a point that is not final, a point with a
     * client adds idCliente equal to its id and one without adds idCliente >= 0. A final point
     * gets no client test. Example: idMov 5, validaEtiqueta true and a final point give idMov = 5
     * AND situacao = 10 AND semEtiqueta = 0 AND numCaixa = ''.
     */
    public static int countObjetoBySituacao(Context context, Ponto ponto, boolean validaEtiqueta) {
        String where = String.format("idMov = %s AND situacao = %s AND semEtiqueta = 0", ponto.getIdMov(), 10);

        if (validaEtiqueta)
            where += " AND numCaixa = ''";

        if (!ponto.isPontoFinal()) {
            if (ponto.possuiCliente())
                where += " AND idCliente = " + ponto.getIdCliente();
            else
                where += " AND idCliente >= 0";
        }

        return contadorObjetos(context, where);
    }

    /**
     * The point column follows the point's role: with getColeta() == 1 the id is matched against
     * idRotaPonto, otherwise against idRotaPontoEntrega. For example, coleta 0 and idRotaPonto 7
     * add idRotaPontoEntrega = 7.
     */
    public static int countObjetoByPontoAndSituacao(Context context, Ponto ponto, int situacao) {
        String where = "idMov = " + ponto.getIdMov() + " AND situacao = " + situacao
                + " AND " + (ponto.getColeta() == 1 ? "idRotaPonto" : "idRotaPontoEntrega") + " = " + ponto.getIdRotaPonto();

        return contadorObjetos(context, where);
    }

    public static int countObjetoComEtiquetaBySituacao(Context context, int situacao, int idMov) {
        String where = "idMov = " + idMov + " AND situacao = " + situacao + " AND semEtiqueta = 0";
        return contadorObjetos(context, where);
    }

    /**
     * Unlike the Ponto-based counts, this one filters on the idPonto column directly instead of a
     * rota ponto column.
     */
    public static int countObjetoComEtiquetaBySituacaoAndNumCaixa(Context context, int situacao, int idMov, int idPonto, String numCaixa) {
        String where = "idMov = " + idMov + " AND idPonto = " + idPonto + " AND situacao = " + situacao + " AND semEtiqueta = 0 AND numCaixa = " + literal(numCaixa);
        return contadorObjetos(context, where);
    }

    public static int countObjetoSemEtiquetaByIdMov(Context context, int idMov) {
        String where = "idMov = " + idMov + " AND semEtiqueta = 1";
        return contadorObjetos(context, where);
    }

    /**
     * If comCaixa is true, only rows with a non-empty numCaixa count. If it is false, every
     * semEtiqueta 0 row of that idSol counts, whatever its box.
     */
    public static int countObjetoComEtiquetaByIdSol(Context context, int idMov, int idSol, boolean comCaixa) {
        String where = "idMov = " + idMov + " AND idSol = " + idSol + " AND semEtiqueta = 0";

        if (comCaixa)
            where += " AND numCaixa != ''";

        return contadorObjetos(context, where);
    }

    public static int countObjetoDoPonto(Context context, Ponto ponto) {
        // Counts rows at this point whose situacao is above 0 and at most 100. A row with situacao
        // 0 or 101 is not counted.
        String where = "idMov = " + ponto.getIdMov() + " AND situacao <= " + 100 + " AND situacao > " + 0
                + " AND " + (ponto.getColeta() == 1 ? "idRotaPonto" : "idRotaPontoEntrega") + " = " + ponto.getIdRotaPonto();

        return contadorObjetos(context, where);
    }

    /**
     * Goes through contadorCaixas and passes numCaixa as its column argument, whereas the
     * contadorObjetos calls receive only the where text.
     */
    public static int countCaixasByPontoAndTipoItemPrivado(Context context, Ponto ponto, int situacao, int tipoItemPrivado) {
        String where = "idMov = " + ponto.getIdMov() + " AND situacao = " + situacao + " AND tipoItemPrivado = " + tipoItemPrivado
                + " AND " + (ponto.getColeta() == 1 ? "idRotaPonto" : "idRotaPontoEntrega") + " = " + ponto.getIdRotaPonto();

        return contadorCaixas(context, where, "numCaixa");
    }

    /**
     * Uses the same filter as countCaixasByPontoAndTipoItemPrivado but without the point column,
     * so it covers every point of the idMov.
     */
    public static int countObjetosByPontoAndTipoItemPrivado(Context context, Ponto ponto, int situacao, int tipoItemPrivado) {
        String where = "idMov = " + ponto.getIdMov() + " AND situacao = " + situacao + " AND tipoItemPrivado = " + tipoItemPrivado;

        return contadorCaixas(context, where, "numCaixa");
    }

    /**
     * numEtiqueta is written into the semEtiqueta test, and rows with an empty numCaixa are left
     * out.
     */
    public static int countCaixasComEtiquetaBySituacao(Context context, int idMov, int situacao, int numEtiqueta) {
        String where = "idMov = " + idMov + " AND situacao = " + situacao + " AND semEtiqueta = " + numEtiqueta + " AND numCaixa != ''";
        return contadorCaixas(context, where, "numCaixa");
    }

    public static int countPontosByClientesAndSituacao(Context context, int idMov, int idCliente) {
        // The IN list repeats 10, so it matches situacao 10 only.
        String where = String.format("idMov = %s AND situacao IN (%s,%s) AND idCliente = %s AND semEtiqueta = 0", idMov, 10, 10, idCliente);
        return contadorObjetos(context, where);
    }

    /**
     * situacaoMenorIgual switches the test between <= and =. For example, situacao 20 with true
     * matches every row up to 20, and with false only rows at 20. The point column follows
     * getColeta(), and contadorCaixas receives null as its column argument.
     */
    public static int countItensPrevisto(Context context, Ponto ponto, int situacao, int tipoItemPrivado, int naoPrevisto, boolean situacaoMenorIgual) {
        String id = ponto.getColeta() == 1 ? "idRotaPonto" : "idRotaPontoEntrega";

        String where = "idMov = " + ponto.getIdMov() + " AND situacao " + (situacaoMenorIgual ? "<=" : "=") + situacao
                + " AND tipoItemPrivado = " + tipoItemPrivado + " AND naoPrevisto = " + naoPrevisto
                + " AND " + id + " = " + ponto.getIdRotaPonto();

        return contadorCaixas(context, where, null);
    }

    /**
     * Has no point filter, so it covers every row of the idMov with situacao up to 100. Unlike the
     * overload above, it passes numCaixa to contadorCaixas.
     */
    public static int countItensPrevisto(Context context, Ponto ponto, int tipoItemPrivado, int naoPrevisto) {
        String where = "idMov = " + ponto.getIdMov() + " AND situacao <= 100" +
                " AND tipoItemPrivado = " + tipoItemPrivado + " AND naoPrevisto = " + naoPrevisto;

        return contadorCaixas(context, where, "numCaixa");
    }

    /**
     * Only idMov is read from the Ponto. Here situacao is an upper bound, and rows whose numObjeto
     * is '-1' or empty are left out. The count goes through contadorObjetosOld.
     */
    public static int countObjetoByPontoTipoSituacaoNumCaixaNaoVazio(Context context, Ponto ponto, int tipo, int situacao, String numCaixa) {
        String where = "idMov = " + ponto.getIdMov() + " AND situacao <= " + situacao + " AND tipo = " + tipo
                + " AND numCaixa = " + literal(numCaixa) + " AND numObjeto != '-1' AND numObjeto != ''";

        return contadorObjetosOld(context, where);
    }

    /**
     * Same inputs as the previous method, but it matches situacao exactly and does not exclude any
     * numObjeto values.
     */
    public static int countObjetoByPontoTipoSituacaoNumCaixa(Context context, Ponto ponto, int tipo, int situacao, String numCaixa) {
        String where = "idMov = " + ponto.getIdMov() + " AND situacao = " + situacao + " AND tipo = " + tipo
                + " AND numCaixa = " + literal(numCaixa);

        return contadorObjetosOld(context, where);
    }

    public static int countObjetoByPontoTipoSituacao(Context context, Ponto ponto, int tipo, int situacao) {
        String where = "idMov = " + ponto.getIdMov() + " AND situacao = " + situacao + " AND tipo = " + tipo;

        return contadorObjetosOld(context, where);
    }

    /**
     * setValuesData turns the Objeto into column values, and the method returns whatever the
     * inherited insert returns.
     */
    public static long inserir(Context context, Objeto objeto) {
        ContentValues values = setValuesData(objeto);
        return insert(context, values);
    }

    /**
     * Rewrites the row whose _id equals objeto.get_id() with every column that setValuesData
     * produces.
     */
    public static long atualizar(Context context, Objeto objeto) {
        ContentValues values = setValuesData(objeto);
        return update(context, values, "_id = " + objeto.get_id());
    }

    /**
     * Only operacaoMobileObjeto changes, but it changes on every row of the idMov that shares this
     * object's numCaixa, not just this object's row.
     */
    public static void atualizarOperacaoMobileObjeto(Context context, Objeto objeto) {
        ContentValues valores = new ContentValues();

        valores.put("operacaoMobileObjeto", objeto.getOperacaoMobileObjeto());
        String where = "idMov = " + objeto.getIdMov() + " AND numCaixa = " + literal(objeto.getNumCaixa());

        update(context, valores, where);
    }

    /**
     * Moves every semEtiqueta 1 row of the idMov to situacao 20, whatever its current situacao. It
     * also fills the ...Entrega columns from the point and stamps dtLeituraEntrega with the
     * current time in ddMMyyyyHHmmss form.
     */
    public static void atualizarObjetoSemEtiquetaEntrega(Context context, Ponto ponto) {
        ContentValues valores = new ContentValues();
        valores.put("idSolEntrega", ponto.getIdSol());
        valores.put("idRotaPontoEntrega", ponto.getIdRotaPonto());
        valores.put("idPontoEntrega", ponto.getIdPonto());
        valores.put("dtLeituraEntrega", Utils.getDataHoraAtual("ddMMyyyyHHmmss"));
        valores.put("situacao", 20);
        String where = "idMov = " + ponto.getIdMov() + " AND semEtiqueta = 1";
        update(context, valores, where);
    }

    /**
     * Matches on idMov and situacaoOrigem only, so rows from any point change. Both tipo and
     * semLeitura are set to 1, and idPontoEntrega takes ponto.getPonto().
     */
    public static void atualizarObjetoParaEntrega(Context context, Ponto ponto, int situacaoOrigem, int situacaoDestino, String dtLeituraEntrega) {
        ContentValues valores = new ContentValues();
        valores.put("situacao", situacaoDestino);
        valores.put("dtLeituraEntrega", dtLeituraEntrega);
        valores.put("idPontoEntrega", ponto.getPonto());
        valores.put("idRotaPontoEntrega", ponto.getIdRotaPonto());
        valores.put("idSolEntrega", ponto.getIdSol());
        valores.put("tipo", 1);
        valores.put("semLeitura", 1);
        String where = "idMov = " + ponto.getIdMov() + " AND situacao = " + situacaoOrigem;
        update(context, valores, where);
    }

    /**
     * Changes only situacao, and only on rows whose point column, chosen by getColeta(), holds
     * this point's id.
     */
    public static void atualizarObjetoByPonto(Context context, Ponto ponto, int situacaoOrigem, int situacaoDestino) {
        ContentValues valores = new ContentValues();

        valores.put("situacao", situacaoDestino);
        String where = "idMov = " + ponto.getIdMov() + " AND situacao = " + situacaoOrigem
                + " AND " + (ponto.getColeta() == 1 ? "idRotaPonto" : "idRotaPontoEntrega") + " = " + ponto.getIdRotaPonto();

        update(context, valores, where);
    }

    /**
     * Works like atualizarObjetoParaEntrega but is limited to semEtiqueta 1 rows and does not set
     * semLeitura. It filters on no point column.
     */
    public static void atualizarObjetoSemEtiquetaByPonto(Context context, Ponto ponto, int situacaoOrigem, int situacaoDestino, String dtLeituraEntrega) {
        ContentValues valores = new ContentValues();
        valores.put("situacao", situacaoDestino);
        valores.put("dtLeituraEntrega", dtLeituraEntrega);
        valores.put("idPontoEntrega", ponto.getPonto());
        valores.put("idRotaPontoEntrega", ponto.getIdRotaPonto());
        valores.put("idSolEntrega", ponto.getIdSol());
        valores.put("tipo", 1);

        String where = "idMov = " + ponto.getIdMov() + " AND situacao = " + situacaoOrigem + " AND semEtiqueta = 1";
        update(context, valores, where);
    }

    /**
     * Matches the sol against idSol. listarObejtosEntreguesByIdSol below matches the same id
     * against idSolEntrega instead.
     */
    public static List<Objeto> listarObejtosColetadosByIdSol(Context context, int idMov, int idSol) {
        String where = "idMov = " + idMov + " AND idSol = " + idSol;

        return listarObjeto(context, where, null, null);
    }

    public static List<Objeto> listarObejtosEntreguesByIdSol(Context context, int idMov, int idSol) {
        String where = "idMov = " + idMov + " AND idSolEntrega = " + idSol;

        return listarObjeto(context, where, null, null);
    }

    /**
     * String keys such as numObjeto pass through literal before being placed in the clause. The
     * returned Objeto is whatever getObjeto yields for that where.
     */
    public static Objeto getObjetoByNumObjetoAndSituacao(Context context, int situacao, String numObjeto, int idMov) {
        String where = "idMov = " + idMov + " AND situacao = " + situacao + " AND numObjeto = " + literal(numObjeto);

        return getObjeto(context, where, null, null);
    }

    public static Objeto getObjetoByNumObjeto(Context context, String numObjeto, int idMov) {
        String where = "idMov = " + idMov + " AND numObjeto = " + literal(numObjeto);

        return getObjeto(context, where, null, null);
    }

    public static Objeto getObjetoByNumCaixa(Context context, String numCaixa, int idMov) {
        String where = "idMov = " + idMov + " AND numCaixa = " + literal(numCaixa);

        return getObjeto(context, where, null, null);
    }

    /**
     * All five columns must match. The point is tested on the idRotaPonto column whatever its
     * role.
     */
    public static Objeto getObjetoByNumObjetoTipoRotaPonto(Context context, String numObjeto, int tipo, int idRotaPonto, int tipoOperacao, int idMov) {
        String where = "idMov = " + idMov + " AND numObjeto = " + literal(numObjeto)
                + " AND tipo = " + tipo + " AND idRotaPonto = " + idRotaPonto + " AND tipoOperacao = " + tipoOperacao;

        return getObjeto(context, where, null, null);
    }

    /**
     * Builds the same clause as getObjetoByNumObjeto; tipo does not take part in the filter.
     */
    public static Objeto getObjetoByNumObjetoTipo(Context context, String numObjeto, int idMov) {
        String where = "idMov = " + idMov + " AND numObjeto = " + literal(numObjeto);

        return getObjeto(context, where, null, null);
    }

    public static Objeto getCaixaByNumCaixaTipo(Context context, String numCaixa, int tipo, int idMov) {
        String where = "idMov = " + idMov + " AND numCaixa = " + literal(numCaixa) + " AND tipo = " + tipo;

        return getObjeto(context, where, null, null);
    }

    public static Objeto getCaixaByNumObjetoNumCaixaTipoRotaPonto(Context context, String numObjeto, String numCaixa, int tipo, int idRotaPonto, int tipoOperacao, int idMov) {
        String where = "idMov = " + idMov + " AND numObjeto = " + literal(numObjeto) + " AND numCaixa = " + literal(numCaixa) + " AND tipo = " + tipo
                + " AND idRotaPonto = " + idRotaPonto + " AND tipoOperacao = " + tipoOperacao;

        return getObjeto(context, where, null, null);
    }

    /**
     * idMov comes from the argument rather than from ponto. The point is always tested on
     * idRotaPonto, together with the point's own tipoOperacao.
     */
    public static Objeto getObjetoByPontoTipoSituacaoNumCaixa(Context context, Ponto ponto, int tipo, int situacao, String numCaixa, int idMov) {
        String where = "idMov = " + idMov + " AND idRotaPonto = " + ponto.getIdRotaPonto() + " AND tipo = " + tipo + " AND situacao = " + situacao + " AND tipoOperacao = " + ponto.getTipoOperacao()
                + " AND numCaixa = " + literal(numCaixa);

        return getObjeto(context, where, null, null);
    }

    /**
     * A null where adds no filter, so rows of every idMov are listed.
     */
    public static List<Objeto> listaObjetos(Context context) {
        return listarObjeto(context, null, null, null);
    }

    public static List<Objeto> listaObjetos(Context context, int idMov) {
        String where = "idMov = " + idMov;

        return listarObjeto(context, where, null, null);
    }

    /**
     * Unlike countObjetoBySituacao, a non-final point without a client adds no idCliente test, and
     * situacao comes from the argument rather than being fixed at 10.
     */
    public static List<Objeto> listaObjetoBySituacaoColetaFinalizada(Context context, int situacao, Ponto ponto) {
        String where = String.format("idMov = %s AND situacao = %s AND numCaixa = '' AND semEtiqueta = 0", ponto.getIdMov(), situacao);

        if (!ponto.isPontoFinal())
            if (ponto.possuiCliente())
                where += " AND idCliente = " + ponto.getIdCliente();

        return listarObjeto(context, where, null, null);
    }

    public static List<Objeto> listaObjetosComEtiquetaByIdSolSemCaixa(Context context, int idSol, int idMov) {
        String where = "idMov = " + idMov + " AND semEtiqueta = 0 AND idSol = " + idSol + " AND numCaixa = ''";

        return listarObjeto(context, where, null, null);
    }

    public static List<Objeto> listaObjetoByNumCaixaSituacao(Context context, String numCaixa, int situacao, int idMov) {
        String where = "idMov = " + idMov + " AND numCaixa = " + literal(numCaixa) + " AND situacao = " + situacao;

        return listarObjeto(context, where, null, null);
    }

    /**
     * Uses the same client rule as listaObjetoBySituacaoColetaFinalizada. numCaixa is passed in
     * the third listarObjeto argument, where most other calls pass null.
     */
    public static List<Objeto> listaCaixasComEtiqueta(Context context, Ponto ponto) {
        String where = String.format("idMov = %s AND semEtiqueta = 0 AND numCaixa != '' AND situacao = %s", ponto.getIdMov(), 10);

        if (!ponto.isPontoFinal())
            if (ponto.possuiCliente())
                where += " AND idCliente = " + ponto.getIdCliente();

        return listarObjeto(context, where, "numCaixa", null);
    }

    public static List<Objeto> listaObjetosByNumCaixaTipoRotaPontoSituacao(Context context, int idMov, String numCaixa, int tipo, int idRotaPonto, int situacao, int tipoOperacao) {
        String where = "idMov = " + idMov + " AND numCaixa = " + literal(numCaixa) + " AND tipo = " + tipo + " AND idRotaPonto = " + idRotaPonto + " AND situacao = " + situacao + " AND tipoOperacao = " + tipoOperacao;

        return listarObjeto(context, where, null, null);
    }

    public static List<Objeto> listaObjetosByNumCaixaTipoRotaPontoSituacaoTipoItemPrivado(Context context, int idMov, String numCaixa, int tipo, int idRotaPonto, int situacao, int tipoOperacao, int tipoItemPrivado) {
        String where = "idMov = " + idMov + " AND numCaixa = " + literal(numCaixa) + " AND tipo = " + tipo + " AND idRotaPonto = " + idRotaPonto
                + " AND situacao = " + situacao + " AND tipoOperacao = " + tipoOperacao + " AND tipoItemPrivado = " + tipoItemPrivado;

        return listarObjeto(context, where, null, null);
    }

    /**
     * tipoOperacao comes from the point, and the point column is appended afterwards according to
     * getColeta().
     */
    public static List<Objeto> listaObjetoByPontoTipoSituacao(Context context, Ponto ponto, int situacao) {
        String where = "idMov = " + ponto.getIdMov() + " AND situacao = " + situacao + " AND tipoOperacao = " + ponto.getTipoOperacao();

        where += ponto.getColeta() == 1 ? " AND idRotaPonto = " + ponto.getIdRotaPonto() : " AND idRotaPontoEntrega = " + ponto.getIdRotaPonto();

        return listarObjeto(context, where, null, null);
    }

    /**
     * Applies the same point-column rule, but puts the point test first in the clause. numCaixa
     * again goes in the third listarObjeto argument.
     */
    public static List<Objeto> listaCaixasByPontoSituacaoTipoItemPrivado(Context context, Ponto ponto, int situacao, int tipoItemPrivado) {
        String where = ponto.getColeta() == 1 ? "idRotaPonto = " + ponto.getIdRotaPonto() : "idRotaPontoEntrega = " + ponto.getIdRotaPonto();

        where = where + " AND idMov = " + ponto.getIdMov() + " AND situacao = " + situacao + " AND tipoOperacao = " + ponto.getTipoOperacao() + " AND tipoItemPrivado = " + tipoItemPrivado;

        return listarObjeto(context, where, "numCaixa", null);
    }

    public static List<Objeto> listaObjetoByPontoTipoSituacaoNumCaixa(Context context, Ponto ponto, int situacao, String numCaixa) {
        // The point is tested on idRotaPonto whatever its role.
        String where = "idMov = " + ponto.getIdMov() + " AND idRotaPonto = " + ponto.getIdRotaPonto()
                + " AND situacao = " + situacao + " AND tipoOperacao = " + ponto.getTipoOperacao() + " AND numCaixa = " + literal(numCaixa);
        return listarObjeto(context, where, null, null);
    }

    public static List<Objeto> listaObjetoBySituacaoNumCaixa(Context context, int situacao, String numCaixa, int idMov) {
        String where = "idMov = " + idMov + " AND situacao = " + situacao + " AND numCaixa = " + literal(numCaixa);

        return listarObjeto(context, where, null, null);
    }

    public static List<Objeto> listaObjetoByPontoTipoSituacaoNumCaixaNaoVazio(Context context, Ponto ponto, int tipo, int situacao, String numCaixa) {
        String where = "idMov = " + ponto.getIdMov()
                + " AND idRotaPonto = " + ponto.getIdRotaPonto() + " AND tipo = " + tipo + " AND situacao = " + situacao + " AND tipoOperacao = " + ponto.getTipoOperacao()
                + " AND numCaixa = " + literal(numCaixa) + " AND numObjeto != '-1' AND numObjeto != ''";

        // Passed as the fourth listarObjeto argument, which carries the order, so rows with the
        // highest _id come first.
        String order = "_id DESC";

        return listarObjeto(context, where, null, order);
    }

    public static List<Objeto> listaObjetoByPontoTipoSituacaoSemEtiqueta(Context context, Ponto ponto, int situacao, int semEtiqueta) {
        // The sol is matched against idSolEntrega, semEtiqueta is written inside quotes, and only
        // rows with an empty numCaixa are listed.
        String where = String.format("idMov = %s AND idSolEntrega = %s AND situacao = %s AND numCaixa = '' AND semEtiqueta = '%s'", ponto.getIdMov(), ponto.getIdSol(), situacao, semEtiqueta);

        return listarObjeto(context, where, null, null);
    }

    public static List<Objeto> listaCaixasByPontoTipoSituacaoSemEtiqueta(Context context, Ponto ponto, int situacao, int semEtiqueta) {
        // Counterpart of the method above for rows with a non-empty numCaixa. Here idSolEntrega is
        // quoted too, and numCaixa fills the third listarObjeto argument.
        String where = String.format("idMov = %s AND idSolEntrega = '%s' AND numCaixa != '' AND situacao = %s AND semEtiqueta = '%s'", ponto.getIdMov(), ponto.getIdSol(), situacao, semEtiqueta);

        return listarObjeto(context, where, "numCaixa", null);
    }

    public static List<Objeto> listaObjetosByCaixa(Context context, String numCaixa, int idMov) {
        // Fixed to situacao 10, and rows with an empty numObjeto are left out.
        String where = "idMov = " + idMov + " AND numObjeto != '' AND numCaixa = " + literal(numCaixa) + " AND situacao = 10";

        return listarObjeto(context, where, null, null);
    }

    public static void deletarObjetoVazioByNumCaixa(Context context, int idMov, String numCaixa) {
        // Removes only the rows in that box whose numObjeto is the text Vazio; the box's other
        // rows stay.
        String where = "idMov = " + idMov + " AND numObjeto = 'Vazio' AND numCaixa = " + literal(numCaixa);
        deletar(context, where);
    }

    public static void deletarByNumCaixa(Context context, int idMov, String numCaixa) {
        String where = "idMov = " + idMov + " AND numCaixa = " + literal(numCaixa);
        // Removes every row of the box for that idMov, whatever its numObjeto or situacao.
        deletar(context, where);
    }

    public static void deletarObjeto(Context context, Objeto objeto) {
        // Deletes by _id alone, so exactly the row of that Objeto is targeted.
        String where = "_id = " + objeto.get_id();

        deletar(context, where);
    }

    public static void deletarObjetoByNumCaixaAndIdPonto(Context context, int idMov, String numCaixa, int idPonto) {
        String where = "idMov = " + idMov + " AND numCaixa = " + literal(numCaixa) + " AND idPonto = " + idPonto;

        deletar(context, where);
    }

    public static void deletarByNumObjeto(Context context, int idMov, String numObjeto) {
        String where = "idMov = " + idMov + " AND numObjeto = " + literal(numObjeto);
        deletar(context, where);
    }

    public static void deletarTodosByIdMov(Context context, int idMov) {
        // Clears every row of one idMov.
        deletar(context, "idMov = " + idMov);
    }

    public static void deletarByNumObjetoAndNumCaixa(Context context, int idMov, String numObjeto, String numCaixa) {
        String where = "idMov = " + idMov + " AND numObjeto = " + literal(numObjeto) + " AND numCaixa = " + literal(numCaixa);
        deletar(context, where);
    }

    public static void deletarTodasCaixasFakeByStrCaixaComItens(Context context, Ponto ponto, int situacao, String numObjeto, String strCaixaComItens) {
        // strCaixaComItens is placed inside the IN list as given, so it must already be a
        // comma-separated list of SQL literals such as '01','02'. Only rows with tipoItemPrivado 1
        // at the point's idPonto are removed.
        String where = "idMov = " + ponto.getIdMov() + " AND idPonto = " + ponto.getIdPonto() + " AND situacao = " + situacao + " AND tipoItemPrivado = 1 " +
                "AND numObjeto = " + literal(numObjeto) + " AND numCaixa IN (" + strCaixaComItens + ")";

        deletar(context, where);
    }

    private static String literal(String valor) {
        // sqlEscapeString wraps the text in single quotes and doubles any quote inside it, so A'1
        // becomes 'A''1'. String.valueOf turns null into the text null, so a null argument matches
        // the string 'null', never SQL NULL.
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }
}
