/*
 * Sends one finished pickup or delivery point to the server, with its scanned items and supply
 * deliveries, and clears local data once a whole movement is synced. run picks the point through
 * verificaMov and loads entregaInsumos and objetos. syncMovimentacao then builds the form fields,
 * chooses the endpoint from the route sign and point type, and enqueues the call. The response
 * callback passes the body to validaSyncMovimentacao, which marks the point and its items as
 * synced and reports through ListenerOnExecute. The ponto, objetos, entregaInsumos,
 * processoEntrega and logJobService fields carry state between these steps, so the steps must run
 * in this order.
 */
package br.com.selteren.cpmtracking.logbr.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import br.com.selteren.cpmtracking.logbr.db.bean.Objeto;
import br.com.selteren.cpmtracking.logbr.db.bean.ObjetoInsumo;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.FotoCompleta.FotoCompletaModel;
import br.com.selteren.cpmtracking.logbr.db.model.caixa.CaixaModel;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.insumos.ObjetoInsumoModel;
import br.com.selteren.cpmtracking.logbr.db.model.objetos.ObjetoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.historico.PontoRotaHistoricoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.retrofit.ApiUtils;
import br.com.selteren.cpmtracking.logbr.retrofit.RetrofitApi;
import br.com.selteren.cpmtracking.logbr.utils.JsonUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncSolicitacao extends JsonUtils {

    private final Context mContext;
    private final ListenerOnExecute mListener;
    private final RetrofitApi api;
    private final SharedUtils sp;

    /**
     * Set by verificaMov; every later step reads it.
     */
    private Ponto ponto;
    /**
     * Filled by getObjetos; it keeps its previous value when the point is neither pickup nor
     * delivery.
     */
    private List<Objeto> objetos;
    private List<ObjetoInsumo> entregaInsumos;
    /**
     * Collects messages from failed JSON building; it is reset at the start of each
     * syncMovimentacao and sent with the request.
     */
    private String logJobService = "";
    /**
     * True when objetos came from the delivery query, which makes getJsonObjetos send the
     * delivery-side read date, read code and occurrence.
     */
    private boolean processoEntrega = false;

    public static final int STATUS_SUCESSO = 1;
    public static final int STATUS_ERRO = 0;
    public static final String STR_STATUS = "status";
    public static final String STR_MENSAGEM = "mensagem";

    public SyncSolicitacao(Context context, ListenerOnExecute mListener) {
        this.mContext = context;
        this.mListener = mListener;
        this.sp = new SharedUtils(mContext);
        this.api = ApiUtils.getAPIServiceImg(mContext);
    }

    /**
     * Insumos and objects must be loaded before syncMovimentacao, which reads both lists. With no
     * finished point, or when offline, success is reported without a request and the point is left
     * as it is.
     */
    public void run() {
        if (verificaMov()) {
            if (Utils.isOnline(mContext)) {
                setBundleLoading("Sol \u2192 Ponto.: " + ponto.getIdSol() + " \u2192 " + ponto.getPonto());
                getEntregaInsumos();
                getObjetos();
                syncMovimentacao();
            } else {
                setBundleSuccess();
            }
        } else {
            setBundleSuccess();
        }

    }

    /**
     * Stores the found point in ponto as a side effect; the arguments 5 and 100 are passed
     * unchanged to the model query.
     */
    public boolean verificaMov() {
        this.ponto = PontoModel.getPontoFinalizado(mContext, 5, 100);
        return this.ponto != null;
    }

    private void syncMovimentacao() {
        // o serviço pega e joga pra API

        try {
            // Cleared here so the log sent below holds only errors from this call's JSON building.
            this.logJobService = "";
            HashMap<String, String> params = new HashMap<>();
            params.put("numCel", String.valueOf(sp.getNumCel()));
            params.put("idCel", String.valueOf(sp.getIdCel()));
            params.put("idMov", String.valueOf(this.ponto.getIdMov()));
            params.put("idSol", String.valueOf(this.ponto.getIdSol()));
            params.put("idPonto", String.valueOf(this.ponto.getIdPonto()));
            params.put("idRotaPonto", String.valueOf(this.ponto.getIdRotaPonto()));
            params.put("entregador", sp.getNomeEntregador());
            params.put("nomeRecebe", this.ponto.getNome());
            params.put("rgRecebe", this.ponto.getRg());
            params.put("awb", this.ponto.getAwb());
            params.put("operacaoMobile", this.ponto.getOperacaoMobile());
            params.put("dtChegada", this.ponto.getHorarioChegada());
            params.put("dtAtend", this.ponto.getHorarioInicioAtendimento());
            params.put("dtSaida", this.ponto.getHorarioFim());
            params.put("latIni", this.ponto.getLatitudeInicio());
            params.put("lonIn", this.ponto.getLongitudeInicio());
            params.put("latFim", this.ponto.getLatitudeFim());
            params.put("lonFim", this.ponto.getLongitudeFim());
            params.put("idOcorrencia", String.valueOf(this.ponto.getIdOcorrencia()));
            params.put("ocorrencia", this.ponto.getOcorrencia());
            params.put("coleta", String.valueOf(this.ponto.getColeta()));
            params.put("entrega", String.valueOf(this.ponto.getEntrega()));
            params.put("tipoPonto", String.valueOf(this.ponto.getTipoPonto()));
            params.put("tipoLocal", String.valueOf(this.ponto.getTipoLocal()));
            params.put("tipoOperacao", String.valueOf(this.ponto.getTipoOperacao()));
            params.put("dtPosicaoCacheInicio", this.ponto.getDtPosicaoCacheInicio());
            params.put("dtPosicaoCacheFim", this.ponto.getDtPosicaoCacheFim());
            params.put("ordemExecucao", String.valueOf(this.ponto.getOrdemExecucao()));
            params.put("refeito", String.valueOf(this.ponto.getRefeito()));

            params.put("comentario", this.ponto.getComentario());
            params.put("operacaoMobileComentario", this.ponto.getOperacaoMobileComentario());
            params.put("nomeRecebeMalote", this.ponto.getNomeMalote());
            params.put("rgRecebeMalote", this.ponto.getRgMalote());
            params.put("operacaoMobileMalote", this.ponto.getOperacaoMobileMalote());
            // Both JSON helpers may append to logJobService, so they run before logJobService is
            // added to params.
            params.put("itens", getJsonObjetos());
            params.put("insumos", getJsonInsumos());
            // These repeat the idPonto and idMov values under separate keys.
            params.put("idPontoMat", String.valueOf(this.ponto.getIdPonto()));
            params.put("idMovMat", String.valueOf(this.ponto.getIdMov()));
            // The receiver name, ID and operation for the supplies come from the first pending
            // supply entry only; with no entries, these keys are left out.
            if (entregaInsumos.size() > 0) {
                params.put("nomeRecebeMat", entregaInsumos.get(0).getNomeRecebe());
                params.put("rgRecebeMat", entregaInsumos.get(0).getRgRecebe());
                params.put("operacaoMobileMat", entregaInsumos.get(0).getOperacaoMobile());
            }
            // Only points of tipoPonto 9 send the odometer. When such a point also has a non-empty
            // folhaRotina, it flags folhaRotina as "1" and sends its operacaoMobile as
            // operacaoMobileFolha, the same key SyncFotoFolha uses for its image parts.
            if (this.ponto.getTipoPonto() == 9) {
                params.put("odometroFinal", this.ponto.getOdometroFinal());
                if (!this.ponto.getFolhaRotina().equals("")) {
                    params.put("folhaRotina", "1");
                    params.put("operacaoMobileFolha", this.ponto.getOperacaoMobile());
                }
            }
            params.put("logJobService", this.logJobService);

            Call<String> call = null;

            // A positive idRota picks the regular endpoints and a negative one the Dedicado
            // endpoints. Within each group, the first true flag in the order apoio, privado, hub,
            // publico, publicoCaixa decides, so a point flagged both apoio and hub goes to the
            // apoio endpoint. An idRota of 0 selects none.
            if (ponto.getIdRota() > 0) {
                if (ponto.isApoio()) {
                    call = api.syncMovApoio(params);
                } else if (ponto.isPrivado()) {
                    call = api.syncMovPrivado(params);
                } else if (ponto.isHub()) {
                    call = api.syncMovHub(params);
                } else if (ponto.isPublico()) {
                    call = api.syncMovPublico(params);
                } else if (ponto.isPublicoCaixa()) {
                    call = api.syncMovPublicoCaixa(params);
                }
            } else if (ponto.getIdRota() < 0) {
                if (ponto.isApoio()) {
                    call = api.syncDedicadoMovApoio(params);
                } else if (ponto.isPrivado()) {
                    call = api.syncDedicadoMovPrivado(params);
                } else if (ponto.isHub()) {
                    call = api.syncDedicadoMovHub(params);
                } else if (ponto.isPublico()) {
                    call = api.syncDedicadoMovPublico(params);
                } else if (ponto.isPublicoCaixa()) {
                    call = api.syncDedicadoMovPublicoCaixa(params);
                }
            }

            if (call != null) {
                // enqueue returns at once; the outcome is handled in these callbacks after run has
                // returned.
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Reports the request body object as a progress message before the status
                        // is checked.
                        setBundleLoading("Dados \u2192 Ponto.: " + call.request().body());

                        // A non-2xx HTTP status counts as an error without the body being read; a
                        // 2xx body must still be "OK" in validaSyncMovimentacao.
                        if (!response.isSuccessful()) {
                            setBundleErro();
                            return;
                        }

                        validaSyncMovimentacao(response.body());
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Network or conversion failures report their message, then an error
                        // status.
                        setBundleLoading("Dados \u2192 Ponto.: " + t.getMessage());
                        setBundleErro();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records on each item of the point which side is synced. A pickup point sets
     * sincronizarColeta to 100, and only a point that is not a pickup sets sincronizarEntrega on
     * delivery. Example: an item whose sincronizarColeta is already 100 from its pickup, now
     * delivered, ends with both at 100 and situacao 100, and is saved.
     */
    private void atualizarSituacaoAndSincronia() {
        for (Objeto o : this.objetos) {
            if (ponto.getColeta() == 1) {
                o.setSincronizarColeta(100);
            } else if (ponto.getEntrega() == 1) {
                o.setSincronizarEntrega(100);

                // Items numbered "Vazio" or "-1" also get their pickup side marked on delivery, so
                // they can reach situacao 100.
                if (o.getNumObjeto().equals("Vazio") || o.getNumObjeto().equals("-1")) {
                    o.setSincronizarColeta(100);
                }
            }

            if (o.getSincronizarColeta() == 100 && o.getSincronizarEntrega() == 100) {
                o.setSituacao(100);
            }
            ObjetoModel.atualizar(mContext, o);
        }
    }

    private void validaSyncMovimentacao(String resposta) {

        // Only the exact body "OK" counts; any other text, including null, reports an error and
        // leaves the point unmarked.
        if (resposta != null && resposta.equals("OK")) {
            Log.d("_MPS", resposta);
            // The point is stored with sincronizar 200 before counting, so it is included in the
            // count below.
            this.ponto.setSincronizar(200);
            PontoModel.atualizar(mContext, this.ponto);
            atualizarSituacaoAndSincronia();

            // all points of the movement synced: clear its local data
            if (PontoModel.countPontosByIdMov(mContext, this.ponto.getIdMov()) ==
                    PontoModel.countPontosBySituacaoSincronizar(mContext, this.ponto.getIdMov(), 5, 200)) {
                // For example, a movement with three points is cleared only when all three match
                // the arguments 5 and 200; with two matching, its data is kept.
                ObjetoModel.deletarTodosByIdMov(mContext, this.ponto.getIdMov());

                CaixaModel.deletarTodosByIdMov(mContext, this.ponto.getIdMov());

                FotoCompletaModel.deletarFotoByIdMov(mContext, this.ponto.getIdMov());

                ObjetoInsumoModel.deletarTodosByIdMov(mContext, this.ponto.getIdMov());

                PontoRotaHistoricoModel.deletarTodosByIdMov(mContext, this.ponto.getIdMov());

                PontoModel.deletarTodosByIdMov(mContext, this.ponto.getIdMov());
            }
            // The point was accepted: one success, whether or not the movement has others left.
            setBundleSuccess();
        } else {
            setBundleErro();
        }

    }

    /**
     * Builds {"itens":[...]} with one object per item in objetos, and an empty list gives an empty
     * array. Any exception, including a null objetos, returns "" and appends a note to
     * logJobService.
     */
    private String getJsonObjetos() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray arrayOfObjects = new JSONArray();

            for (Objeto o : this.objetos) {
                JSONObject object = new JSONObject();
                object.put("etiqueta", o.getNumObjeto());
                object.put("idCliente", o.getIdCliente());
                object.put("dtLeitura", processoEntrega ? o.getDtLeituraEntrega() : o.getDtLeitura());
                object.put("operacaoMobileObjeto", o.getOperacaoMobileObjeto());
                object.put("tipoOperacao", String.valueOf(o.getTipoOperacao()));
                object.put("idSol", String.valueOf(o.getIdSol()));
                object.put("semLeitura", String.valueOf(o.getSemLeitura()));
                object.put("numCaixa", String.valueOf(o.getNumCaixa()));
                object.put("codLeitura", processoEntrega ? o.getCodLeituraEntrega() : o.getCodLeitura());
                object.put("idSolItens", String.valueOf(o.getIdSolItens()));
                object.put("naoPrevisto", String.valueOf(o.getNaoPrevisto()));
                object.put("temperatura", String.valueOf(o.getTemperatura()));
                object.put("temperaturaEntrega", String.valueOf(o.getTemperaturaEntrega()));
                // ocorrMaterial is added only for items with tipoOperacao 1, and tipoItemPrivado
                // only when the point's tipoOperacao is 2 or 4.
                if (o.getTipoOperacao() == 1) {
                    object.put("ocorrMaterial", processoEntrega ? o.getOcorrMaterialEntrega() : o.getOcorrMaterial());
                }
                if (this.ponto.getTipoOperacao() == 2 || this.ponto.getTipoOperacao() == 4) {
                    object.put("tipoItemPrivado", o.getTipoItemPrivado() + "");
                }
                // numLacre is left out when empty; tipo is sent as "E" for 1 and "C" for 2, and is
                // omitted for any other value.
                if (!o.getNumLacre().equals("")) {
                    object.put("numLacre", o.getNumLacre() + "");
                }
                if (o.getTipo() == 1) {
                    object.put("tipo", "E");
                } else if (o.getTipo() == 2) {
                    object.put("tipo", "C");
                }

                arrayOfObjects.put(object);
            }

            jsonObject.put("itens", arrayOfObjects);

            return String.valueOf(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            this.logJobService += "Erro ao gerar Json Objetos| ";

        }

        return "";
    }

    /**
     * Builds {"insumos":[...]} with the code, date and time of each entry. Unlike getJsonObjetos,
     * an empty list returns "" rather than an empty array; errors also return "" and append a note
     * to logJobService.
     */
    private String getJsonInsumos() {
        try {
            if (entregaInsumos.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                JSONArray arrayOfObjects = new JSONArray();

                for (ObjetoInsumo oi : entregaInsumos) {
                    JSONObject object = new JSONObject();
                    object.put("codigo", oi.getCodigo());
                    object.put("dtEntregaMat", oi.getDtEntrega());
                    object.put("hrEntregaMat", oi.getHrEntrega());

                    arrayOfObjects.put(object);
                }

                jsonObject.put("insumos", arrayOfObjects);

                return String.valueOf(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.logJobService += "Erro ao gerar Json Insumos| ";
        }

        return "";
    }

    private void getEntregaInsumos() {
        // The value 2 is passed under the name statusEntregue, and the list is filtered by the
        // point's idSol.
        int statusEntregue = 2;
        entregaInsumos = ObjetoInsumoModel.listaObjetosInsumoNaoEntregueByIdSol(mContext, statusEntregue, ponto.getIdSol());
    }

    /**
     * When a point is both pickup and delivery, the delivery query runs second and wins, leaving
     * processoEntrega true.
     */
    private void getObjetos() {
        if (ponto.isColeta()) {
            processoEntrega = false;
            objetos = ObjetoModel.listarObejtosColetadosByIdSol(mContext, ponto.getIdMov(), ponto.getIdSol());
        }

        if (ponto.isEntrega()) {
            processoEntrega = true;
            objetos = ObjetoModel.listarObejtosEntreguesByIdSol(mContext, ponto.getIdMov(), ponto.getIdSol());
        }
    }

    /**
     * Progress text for the listener under STR_MENSAGEM; it is called from run and from the
     * response callbacks.
     */
    private void setBundleLoading(String mensagem) {
        Bundle bundle = new Bundle();
        bundle.putString(STR_MENSAGEM, mensagem);
        mListener.onLoading(bundle);
    }

    /**
     * Finish bundles hold only STR_STATUS, set to STATUS_ERRO here and to STATUS_SUCESSO in
     * setBundleSuccess.
     */
    private void setBundleErro() {
        Bundle bundle = new Bundle();
        bundle.putInt(STR_STATUS, STATUS_ERRO);
        mListener.onFinish(bundle);
    }

    private void setBundleSuccess() {
        Bundle bundle = new Bundle();
        bundle.putInt(STR_STATUS, STATUS_SUCESSO);
        mListener.onFinish(bundle);
    }

}
