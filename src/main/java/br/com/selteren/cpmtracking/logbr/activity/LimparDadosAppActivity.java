/*
 * Erases all of the app's local user data after the user confirms in a dialog. When a
 * remaining-attempts counter in SharedUtils is nonzero and a phone number is stored, it first
 * turns local points, objects, supplies and counts of unsynced images into JSON strings, posts
 * them on a worker thread, and erases only if the service answers "OK". Otherwise it erases at
 * once. The worker thread and the UI share the inBackground flag, which blocks Back while a
 * request runs, and the loading overlay and button are toggled around each attempt.
 */
package br.com.selteren.cpmtracking.logbr.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.logbr.db.bean.Objeto;
import br.com.selteren.cpmtracking.logbr.db.bean.ObjetoInsumo;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.Foto.FotoModel;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.assinatura.AssinaturaEntregaInsumoModel;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.insumos.ObjetoInsumoModel;
import br.com.selteren.cpmtracking.logbr.db.model.objetos.ObjetoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.assinatura.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.folhaRotina.FolhaRotinaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.retrofit.ApiUtils;
import br.com.selteren.cpmtracking.logbr.retrofit.RetrofitApi;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class LimparDadosAppActivity extends BaseActivity {
    private RetrofitApi api;
    private SharedUtils sp;
    /**
     * Volatile because the worker thread writes it and onBackPressed reads it on the UI thread.
     */
    private volatile boolean inBackground = false;

    /**
     * ID layout
     */
    private TextView infoLimparDados2;
    private Button btnLimparDados;
    private ConstraintLayout loading;

    /**
     * hasmap instanciado
     */
    private HashMap<String, String> postDataParams = null;
    /**
     * Set true only after getHasMap has built the whole map, so a JSONException partway through
     * leaves it false and postDataParams null, and the next attempt rebuilds both.
     */
    private boolean gerouDados = false;
    /**
     * Each string holds compact JSON text filled by one get* method, with a single array under one
     * key, for example {"ponto":[...]}.
     */
    private String strPontos = "";
    private String strObjs = "";
    private String strInsumos = "";
    private String strImgs = "";
    private String strDomiciliar = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limpar_dados_app);

        api = ApiUtils.getAPIServiceImg(getApplicationContext());
        sp = new SharedUtils(LimparDadosAppActivity.this);

        // Must run after sp is assigned, because inflateXml calls informarTentativas, which reads
        // the counter from sp.
        inflateXml();
    }

    @Override
    protected void onResume() {
        super.onResume();
        confereInternet();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the sync request runs and works again once the worker's finally
        // block clears the flag.
        if (!inBackground)
            super.onBackPressed();
    }

    /**
     * Picks the path. With a counter of 3 and a stored phone number, the data is sent first. With
     * a counter of 0, or an empty phone number, the data is erased directly without contacting the
     * service.
     */
    private void iniciarLimpaza() {
        // The overlay is shown on both paths, but only the worker path hides it again, in its
        // finally block.
        abrirLoading();
        if (sp.getLimparDados() != 0 && !sp.getNumCel().equals(""))
            inBackground();
        else
            limparDados();
    }

    private void inBackground() {
        // Set before the thread starts, so a Back pressed at once is already blocked.
        inBackground = true;
        new Thread(() -> {
            try {
                inBackground = true;
                // The counter drops before the request is sent, so a failed or non-OK attempt
                // still uses one up. For example 1 becomes 0, and the next confirmation then
                // erases without sending.
                sp.setLimparDados(sp.getLimparDados() - 1);
                // os dados são gerados uma única vez e reaproveitados nas próximas tentativas
                if (postDataParams == null && !gerouDados) {
                    getHasMap();
                }
                // execute() is a blocking Retrofit call, which is why it runs on this thread and
                // not on the UI thread. body() is null for a non-success HTTP response.
                Call<String> call = api.syncLimparDados(postDataParams);
                String retorno = call.execute().body();

                // Only the request line is logged, not the posted form fields.
                Log.d("LIMPAR", "Saída: " + call.request().toString());
                Log.d("LIMPAR", "Retorno: " + retorno);
                // Only the exact text "OK" leads to erasing. A null body, any other text or an
                // exception leaves all data in place.
                if (retorno != null)
                    if (retorno.equals("OK"))
                        runOnUiThread(this::limparDados);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after success, failure and exceptions alike. It re-enables Back, then on
                // the UI thread shows the updated counter and hides the overlay.
                inBackground = false;
                runOnUiThread(() -> {
                    informarTentativas();
                    fecharLoading();
                });
            }
        }).start();
    }

    /**
     * Erases the app's databases, files and shared preferences, including the attempts counter,
     * and Android then stops the app. It is the last step on both paths.
     */
    private void limparDados() {
        ((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE))
                .clearApplicationUserData();
    }

    /**
     * transformo as listas em Strings json e monto o hashmap que vai pro WS
     */
    private void getHasMap() throws JSONException {
        // These four calls fill the str* fields that the puts below read, so they must come first.
        // A JSONException from any of them leaves postDataParams unassigned.
        getPontos();
        getObjetos();
        getInsumos();
        getImagens();

        postDataParams = new HashMap<>();
        postDataParams.put("numCel", sp.getNumCel());
        postDataParams.put("idBase", String.valueOf(sp.getIdBase()));
        // The snapshot time is captured once; later retries reuse the map and so send this first
        // timestamp.
        postDataParams.put("data", Utils.getDataHoraAtual("dd/MM/yyyy HH:mm:ss"));
        postDataParams.put("pontos", strPontos);
        postDataParams.put("objetos", strObjs);
        postDataParams.put("insumos", strInsumos);
        postDataParams.put("imagens", strImgs);
        postDataParams.put("domiciliar", strDomiciliar);

        gerouDados = true;
    }

    /**
     * PONTOS
     */
    private void getPontos() throws JSONException {
        // Builds one JSON object per stored point. An empty list still yields {"ponto":[]}, so the
        // service always receives the key.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        List<Ponto> pontos = PontoModel.listaPontos(getApplicationContext());
        if (pontos.size() > 0) {
            for (Ponto ponto : pontos) {
                JSONObject obj = new JSONObject();
                obj.put("idSol", ponto.getIdSol());
                obj.put("idRotaPonto", ponto.getIdRotaPonto());
                obj.put("idPonto", ponto.getIdPonto());
                obj.put("idRota", ponto.getIdRota());
                obj.put("idMov", ponto.getIdMov());
                obj.put("hrChegada", ponto.getHorarioChegada());
                obj.put("hrIniAtendimento", ponto.getHorarioInicioAtendimento());
                obj.put("hrFim", ponto.getHorarioFim());
                obj.put("coleta", ponto.getColeta());
                obj.put("entrega", ponto.getEntrega());
                obj.put("latIni", ponto.getLatitudeInicio());
                obj.put("lonIni", ponto.getLongitudeInicio());
                obj.put("latFim", ponto.getLatitudeFim());
                obj.put("lonFim", ponto.getLongitudeFim());
                obj.put("nome", ponto.getNome());
                obj.put("rg", ponto.getRg());
                obj.put("operacaoMobile", ponto.getOperacaoMobile());
                obj.put("idOcorrencia", ponto.getIdOcorrencia());
                obj.put("ocorrencia", ponto.getOcorrencia());
                obj.put("odometroFinal", ponto.getOdometroFinal());
                obj.put("tipoPonto", ponto.getTipoPonto());
                obj.put("tipoLocal", ponto.getTipoLocal());
                obj.put("tipoOperacao", ponto.getTipoOperacao());
                obj.put("awb", ponto.getAwb());
                obj.put("ordemExecucao", ponto.getOrdemExecucao());
                obj.put("refeito", ponto.getRefeito());
                obj.put("operacaoMalote", ponto.getOperacaoMalote());
                obj.put("situacao", ponto.getSituacao());
                obj.put("sincronizacao", ponto.getSincronizar());
                jsonArray.put(obj);
            }
        }
        jsonObject.put("ponto", jsonArray);
        // Concatenating with "" calls toString(), which gives compact single-line JSON.
        strPontos = jsonObject + "";
    }

    /**
     * OBJETOS
     */
    private void getObjetos() throws JSONException {
        // Follows the same pattern as getPontos, under the key "objetos". The field keys must
        // match what the service reads, including "idSOl" exactly as written here.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        List<Objeto> objetos = ObjetoModel.listaObjetos(getApplicationContext());
        if (objetos.size() > 0) {
            for (Objeto bean : objetos) {
                JSONObject obj = new JSONObject();
                obj.put("idMov", bean.getIdMov());
                obj.put("idPonto", bean.getIdPonto());
                obj.put("idSOl", bean.getIdSol());
                obj.put("idRotaPonto", bean.getIdRotaPonto());
                obj.put("numObjeto", bean.getNumObjeto());
                obj.put("numCaixa", bean.getNumCaixa());
                obj.put("numLacre", bean.getNumLacre());
                obj.put("tipo", bean.getTipo());
                obj.put("semEtiqueta", bean.getSemEtiqueta());
                obj.put("semLeitura", bean.getSemLeitura());
                obj.put("codLeitura", bean.getCodLeitura());
                obj.put("idSolItens", bean.getIdSolItens());
                obj.put("tipoItemPrivado", bean.getTipoItemPrivado());
                obj.put("naoPrevisto", bean.getNaoPrevisto());
                obj.put("temperatura", bean.getTemperatura());
                obj.put("ocorMaterial", bean.getOcorrMaterial());
                obj.put("idSolEntrega", bean.getIdSolEntrega());
                obj.put("idRotaPontoEntrega", bean.getIdRotaPontoEntrega());
                obj.put("idPontoEntrega", bean.getIdPontoEntrega());
                obj.put("codLeituraEntrega", bean.getCodLeituraEntrega());
                obj.put("ocorMaterialEntrega", bean.getOcorrMaterialEntrega());
                obj.put("sincColeta", bean.getSincronizarColeta());
                obj.put("sincEntrega", bean.getSincronizarEntrega());
                obj.put("situacao", bean.getSituacao());
                jsonArray.put(obj);
            }
        }
        jsonObject.put("objetos", jsonArray);
        strObjs = jsonObject + "";
    }

    /**
     * INSUMOS
     */
    private void getInsumos() throws JSONException {
        // Follows the same pattern for supply items, under the key "insumos".
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        List<ObjetoInsumo> objetos = ObjetoInsumoModel.listaObjetos(getApplicationContext());
        if (objetos.size() > 0) {
            for (ObjetoInsumo bean : objetos) {
                JSONObject obj = new JSONObject();
                obj.put("idMov", bean.getIdMov());
                obj.put("idSol", bean.getIdSol());
                obj.put("idRota", bean.getIdRota());
                obj.put("rota", bean.getRota());
                obj.put("codigo", bean.getCodigo());
                obj.put("volume", bean.getVolume());
                obj.put("idPonto", bean.getIdPonto());
                obj.put("idPontoDasa", bean.getIdPontoDasa());
                obj.put("ponto", bean.getPonto());
                obj.put("situacao", bean.getSituacao());
                obj.put("processo", bean.getProcesso());
                obj.put("dtColeta", bean.getDtColeta());
                obj.put("hrColeta", bean.getHrColeta());
                obj.put("entregador", bean.getEntregador());
                obj.put("nomeRecebe", bean.getNomeRecebe());
                obj.put("dtEntrega", bean.getDtEntrega());
                obj.put("hrEntrega", bean.getHrEntrega());
                obj.put("rgRecebe", bean.getRgRecebe());
                obj.put("operacaoMobile", bean.getOperacaoMobile());
                jsonArray.put(obj);
            }
        }
        jsonObject.put("insumos", jsonArray);
        strInsumos = jsonObject + "";
    }

    /**
     * IMAGENS
     */
    private void getImagens() throws JSONException {
        // Sends counts, not image data: one object with four counts, each for records whose sync
        // value is 100 (the value ListaOcorrencias stores on a finished point), wrapped in a
        // one-element array under "imagens".
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        JSONObject obj = new JSONObject();
        obj.put("Assinatura", AssinaturaPontoModel.countAssinaturasBySincronizar(getApplicationContext(), 100));
        obj.put("Assinatura Insumos", AssinaturaEntregaInsumoModel.countAssinaturasInsumosBySincronizar(getApplicationContext(), 100));
        obj.put("Foto Folha Rotina", FolhaRotinaPontoModel.countFolhaRotinaBySincronizarGroupBy(getApplicationContext(), 100));
        obj.put("Imagens", FotoModel.countFotoObjetoBySincronizar(getApplicationContext(), 100));
        jsonArray.put(obj);

        jsonObject.put("imagens", jsonArray);
        strImgs = jsonObject + "";
    }

    /**
     * ALERT DIALOGS
     */
    private void alertaIniciarLimpeza() {
        AlertDialog.Builder builder;
        // On API 28 and above the dialog uses the custom theme and a warning icon; older versions
        // get the default look.
        if (Build.VERSION.SDK_INT > 27) {
            builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogTheme);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Atenção!");
        builder.setMessage(Html.fromHtml("Tem certeza que desaja limpar todos os dados do aplicativo?"));
        // Not cancelable, so the dialog closes only through Confirmar or Cancelar.
        builder.setCancelable(false);
        if (Build.VERSION.SDK_INT > 27) {
            builder.setIcon(R.drawable.ic_warning);
        }
        builder.setPositiveButton("Confirmar", (d, i) -> {
            iniciarLimpaza();
            d.dismiss();
        });
        builder.setNegativeButton("Cancelar", (d, i) -> d.dismiss());
        builder.create().show();
    }

    /**
     * XML
     */
    private void inflateXml() {
        Toolbar tb = findViewById(R.id.menuToolbar);
        tb.setTitle("Limpar Dados");
        setSupportActionBar(tb);

        loading = findViewById(R.id.loading);
        infoLimparDados2 = findViewById(R.id.infoLimparDados2);

        btnLimparDados = findViewById(R.id.btnLimparDados);
        btnLimparDados.setEnabled(true);
        // The button only opens the confirmation; the erase flow starts from the dialog's positive
        // button.
        btnLimparDados.setOnClickListener(v -> alertaIniciarLimpeza());

        informarTentativas();
    }

    private void informarTentativas() {
        // A counter of 0 shows the last-attempt message. Otherwise the remaining count is
        // formatted into the string, for example 2 shows "2".
        if (sp.getLimparDados() == 0) {
            infoLimparDados2.setText(getString(R.string.ultima_tentativa));
        } else {
            infoLimparDados2.setText(getString(R.string.tentativas_limpar_dados, String.valueOf(sp.getLimparDados())));
        }
    }

    private void abrirLoading() {
        loading.setVisibility(View.VISIBLE);
        // Disabling the button stops a second request from starting while one is in progress.
        btnLimparDados.setEnabled(false);
    }

    private void fecharLoading() {
        loading.setVisibility(View.GONE);
        btnLimparDados.setEnabled(true);
    }
}
