package br.com.selteren.cpmtracking.logbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import br.com.selteren.cpmtracking.logbr.activity.ListaPontos;
import br.com.selteren.cpmtracking.logbr.activity.assinatura.Assinatura;
import br.com.selteren.cpmtracking.logbr.activity.barcode.BarcodeScanner;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.retrofit.ApiUtils;
import br.com.selteren.cpmtracking.logbr.retrofit.RetrofitClient;
import br.com.selteren.cpmtracking.logbr.retrofit.RetrofitClientImg;
import br.com.selteren.cpmtracking.logbr.utils.NetUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;

/**
 * Ajudas dos testes: esperar o trabalho em threads, seguir para a próxima tela, responder diálogos,
 * leitor e assinatura, simular o GPS e deixar uma rota da semente do servidor iniciada.
 */
public final class Telas {
    public static final String NUM_CEL = "11999990001";
    /** PNG 1x1; 96 caracteres, que não se dividem em 10 partes iguais. */
    public static final String PNG64 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private Telas() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Como no Android, as respostas do Retrofit passam a chegar na thread principal (as telas mexem
     * nas views nelas). Devolve o cliente de antes, para o teste o repor no fim.
     */
    public static Retrofit respostasNaThreadPrincipal() {
        ApiUtils.getAPIService(app());
        Retrofit retrofit = RetrofitClient.getClient("");
        ReflectionHelpers.setStaticField(RetrofitClient.class, "retrofit",
                retrofit.newBuilder().callbackExecutor(new Handler(Looper.getMainLooper())::post).build());
        return retrofit;
    }

    public interface Passos {
        void executar() throws Exception;
    }

    /**
     * Roda os passos com os scripts do Retrofit pedidos em outro endereço, relativo ao de sempre
     * ("fora/": o servidor responde 404 e o corpo vem nulo; "http://localhost:1/": falha de rede),
     * as respostas na thread principal.
     */
    public static void comServidorEm(String endereco, Passos passos) throws Exception {
        Retrofit antes = respostasNaThreadPrincipal();
        Retrofit img = RetrofitClientImg.getClient(app().getString(R.string.urlDominioImg) + app().getString(R.string.pathMobile));
        ReflectionHelpers.setStaticField(RetrofitClient.class, "retrofit",
                RetrofitClient.getClient("").newBuilder().baseUrl(antes.baseUrl().resolve(endereco)).build());
        ReflectionHelpers.setStaticField(RetrofitClientImg.class, "retrofitImg", img.newBuilder().baseUrl(img.baseUrl().resolve(endereco)).build());
        try {
            passos.executar();
        } finally {
            ReflectionHelpers.setStaticField(RetrofitClient.class, "retrofit", antes);
            ReflectionHelpers.setStaticField(RetrofitClientImg.class, "retrofitImg", img);
        }
    }

    /** Roda a fila principal até a condição valer (threads, timers de GPS de 6 s, servidor). */
    public static void esperar(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 600 && !condicao.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
        assertTrue("tempo esgotado; último aviso: " + toast(), condicao.getAsBoolean());
    }

    /** Espera uma tela da classe dada ser iniciada (descarta as outras) e devolve a intent. */
    public static Intent iniciada(Class<?> classe) throws InterruptedException {
        Intent[] achada = new Intent[1];
        esperar(() -> {
            Intent i;
            while (achada[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(classe.getName())) {
                    achada[0] = i;
                }
            }
            return achada[0] != null;
        });
        return achada[0];
    }

    /** Espera a tela da classe dada ser iniciada e a abre com a intent recebida. */
    public static <T extends Activity> T proxima(Class<T> classe) throws InterruptedException {
        return Robolectric.buildActivity(classe, iniciada(classe)).setup().get();
    }

    /** Espera a próxima intent iniciada, qualquer que seja. */
    public static Intent proximaIntent() throws InterruptedException {
        Intent[] achada = new Intent[1];
        esperar(() -> achada[0] != null || (achada[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return achada[0];
    }

    /** Espera o diálogo com a tag abrir e o devolve. */
    @SuppressWarnings("unchecked")
    public static <D extends Dialog> D dialogo(FragmentActivity tela, String tag) throws InterruptedException {
        esperar(() -> tela.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (D) ((DialogFragment) tela.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Toca no botão positivo do diálogo aberto com a tag. */
    public static void confirmar(FragmentActivity tela, String tag) throws InterruptedException {
        confirmar(tela, tag, 0, null);
    }

    /** Preenche (se pedido) um campo do diálogo aberto com a tag e toca no botão positivo. */
    public static void confirmar(FragmentActivity tela, String tag, int campo, String texto) throws InterruptedException {
        AlertDialog dialogo = dialogo(tela, tag);
        if (campo != 0) {
            ((EditText) dialogo.findViewById(campo)).setText(texto);
        }
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    public static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    public static void clicar(Activity tela, int id) {
        tela.findViewById(id).performClick();
        idle();
    }

    /** Item do menu da barra da tela. */
    public static void menu(Activity tela, int id) {
        ((Toolbar) tela.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Toca no ponto com o nome dado na lista da ListaPontos e o devolve. */
    public static Ponto clicarPonto(ListaPontos lista, String nome) {
        ListView lv = lista.findViewById(R.id.listaPontos);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Ponto ponto = (Ponto) lv.getAdapter().getItem(i);
            if (ponto.getPonto().equals(nome)) {
                lv.performItemClick(null, i, lv.getAdapter().getItemId(i));
                idle();
                return ponto;
            }
        }
        throw new AssertionError("ponto fora da lista: " + nome);
    }

    /** Devolve o resultado à última tela pedida (leitor, câmera, assinatura) e a intent do pedido. */
    public static Intent responder(Activity tela, Intent dados) {
        Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, dados);
        idle();
        return pedido;
    }

    /** O leitor (BarcodeScanner), aberto pelo botão, devolve o código lido com a origem recebida. */
    public static Intent ler(Activity tela, int botao, String codigo) {
        clicar(tela, botao);
        Intent pedido = shadowOf(tela).peekNextStartedActivityForResult().intent;
        assertEquals(BarcodeScanner.class.getName(), pedido.getComponent().getClassName());
        return responder(tela, new Intent().putExtra("origem", pedido.getIntExtra("origem", 0)).putExtra("scanResult", codigo));
    }

    /** Arquivo de imagem como a câmera ou a assinatura o deixam. */
    public static File imagem() throws Exception {
        File arquivo = File.createTempFile("img", ".png");
        Files.write(arquivo.toPath(), Base64.getDecoder().decode(PNG64));
        return arquivo;
    }

    /** Nome, RG e assinatura (tela Assinatura) nas telas de finalização; devolve o arquivo assinado. */
    public static File assinar(Activity tela, String nome) throws Exception {
        ((EditText) tela.findViewById(R.id.editNome)).setText(nome);
        ((EditText) tela.findViewById(R.id.editRg)).setText("123456");
        clicar(tela, R.id.btnAssinar);
        File arquivo = imagem();
        Intent pedido = responder(tela, new Intent().putExtra("arquivo", arquivo.getPath()));
        assertEquals(Assinatura.class.getName(), pedido.getComponent().getClassName());
        return arquivo;
    }

    public static void permitirTudo() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }

    /** Uma posição do GPS, como o aparelho a daria; true, para servir nas condições de esperar. */
    public static boolean gps(double lat, double lon) {
        Location local = new Location(LocationManager.GPS_PROVIDER);
        local.setLatitude(lat);
        local.setLongitude(lon);
        local.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(local);
        idle();
        return true;
    }

    /** Celular 11 da semente ativado, entregador logado, posição recente em cache e permissões dadas. */
    public static SharedUtils celularAtivo() {
        SharedUtils sp = new SharedUtils(app());
        sp.registrarCelular(NUM_CEL, 11, 1, "3");
        sp.registrarEntregador("JOAO SILVA", 101);
        sp.setPosicaoCache("-23.55", "-46.63", Utils.getDataHoraAtual("ddMMyyyyHHmmss"));
        permitirTudo();
        return sp;
    }

    /**
     * Rota da semente iniciada no servidor e no aparelho como ListaRotas e InicioRota fazem (o
     * InicioRota mesmo é testado em JornadaTest), e o roteiro baixado pela ListaPontos de início de
     * rota. As telas iniciadas até aqui são descartadas.
     */
    public static ActivityController<ListaPontos> rotaIniciada(int idRota) throws Exception {
        ServidorTeste.iniciar();
        SharedUtils sp = celularAtivo();
        String url = app().getString(R.string.urlDominio) + app().getString(R.string.pathMobile);
        HashMap<String, String> map = new HashMap<>();
        map.put("idCel", "11");
        map.put("idBase", "1");
        map.put("numCel", NUM_CEL);
        JSONArray rotas = new JSONObject(NetUtils.performPostCall(url + "buscaRotas.php", map)).getJSONArray("dados");
        JSONObject rota = null;
        for (int i = 0; i < rotas.length(); i++) {
            if (rotas.getJSONObject(i).getInt("id_rota") == idRota) {
                rota = rotas.getJSONObject(i);
            }
        }
        String dtHora = Utils.getDataHoraAtual("yyyy|MM|dd|HH|mm|ss");
        map.put("idRota", String.valueOf(idRota));
        map.put("odometro", "1000");
        map.put("entregador", sp.getNomeEntregador());
        map.put("dtHoraCel", dtHora);
        int idMov = new JSONObject(NetUtils.performPostCall(url + "inicioRota.php", map)).getInt("idMov");
        assertTrue(idMov > 0);
        sp.iniciarRota(idMov, idMov, idRota, rota.getInt("id_rota_ponto"), rota.getString("rota"), rota.getInt("tipo_operacao"),
                rota.getInt("foto_folha_rotina"), rota.getInt("coleta_caixa"), "1000", dtHora,
                rota.getInt("rotina_insumos"), rota.getInt("rotina_biologico"));

        // O banco criado aqui (como o Login faz), antes da ListaPontos e da sua thread o abrirem juntas
        PontoModel.countPontosByIdMov(app(), idMov);
        ActivityController<ListaPontos> lista = Robolectric.buildActivity(ListaPontos.class,
                new Intent(app(), ListaPontos.class).putExtra("inicioRota", true)).setup();
        // a lista final vem com o aviso, depois das ocorrências
        esperar(() -> sp.getPontosSincronizados() && "Roteiro carregado com sucesso.".equals(toast()));
        assertEquals(rota.getString("rota"), texto(lista.get(), R.id.textRota));
        shadowOf(app()).clearNextStartedActivities();
        return lista;
    }

    /** Ponto da rota em curso, lido do banco. */
    public static Ponto ponto(int idSol) {
        return PontoModel.getPontoByIdIdMovAndIdSol(app(), new SharedUtils(app()).getIdMov(), idSol);
    }
}
