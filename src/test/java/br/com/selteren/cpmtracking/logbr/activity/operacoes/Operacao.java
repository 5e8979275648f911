package br.com.selteren.cpmtracking.logbr.activity.operacoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.ServidorTeste;
import br.com.selteren.cpmtracking.logbr.activity.ListaPontos;
import br.com.selteren.cpmtracking.logbr.db.bean.AssinaturaPonto;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.ocorrencia.OcorrenciaModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.assinatura.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.utils.JsonUtils;
import br.com.selteren.cpmtracking.logbr.utils.NetUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Ajudas dos testes das operações no ponto: rota da semente iniciada como o app faz, telas
 * seguintes, leitor, câmera e assinatura respondidos como o aparelho responderia.
 */
final class Operacao {
    /** PNG 1x1; 96 caracteres, que não se dividem em 10 partes iguais. */
    static final String PNG64 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private Operacao() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void esperar(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 400 && !condicao.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("tempo esgotado", condicao.getAsBoolean());
    }

    /**
     * Rota da semente iniciada no servidor (inicioRota.php) e no aparelho (SharedUtils.iniciarRota),
     * e o roteiro, com os itens do privado e as ocorrências, baixado pela ListaPontos de início de
     * rota. GPS ligado e permissões dadas.
     */
    static SharedUtils rota(int idRota, String rota, int tipoOperacao, int folhaRotina, int caixa) throws Exception {
        ServidorTeste.iniciar();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        SharedUtils sp = new SharedUtils(app());
        sp.registrarCelular("11999990001", 11, 1, "3");
        sp.registrarEntregador("JOAO SILVA", 101);
        sp.setPosicaoCache("-23.55", "-46.63", Utils.getDataHoraAtual("ddMMyyyyHHmmss"));

        String dtHora = Utils.getDataHoraAtual("yyyy|MM|dd|HH|mm|ss");
        HashMap<String, String> map = new HashMap<>();
        map.put("idCel", "11");
        map.put("idBase", "1");
        map.put("numCel", "11999990001");
        map.put("idRota", String.valueOf(idRota));
        map.put("odometro", "1000");
        map.put("dtHoraCel", dtHora);
        int idMov = JsonUtils.getInt(new JSONObject(NetUtils.performPostCall("http://localhost:18080/mobile/inicioRota.php", map)), "idMov");
        assertTrue(idMov > 0);
        sp.iniciarRota(idMov, idMov, idRota, idRota * 10, rota, tipoOperacao, folhaRotina, caixa, "1000", dtHora, 0, 1);

        // O banco criado aqui, antes da ListaPontos e da sua thread o abrirem ao mesmo tempo
        PontoModel.countPontosByIdMov(app(), idMov);
        Robolectric.buildActivity(ListaPontos.class, new Intent(app(), ListaPontos.class).putExtra("inicioRota", true)).setup();
        esperar(() -> sp.getPontosSincronizados() && "Roteiro carregado com sucesso.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(OcorrenciaModel.listaOcorrenciasByTipo(app(), 2).size() > 0);
        shadowOf(app()).clearNextStartedActivities();
        return sp;
    }

    static Ponto ponto(int idSol) {
        return PontoModel.getPontoByIdIdMovAndIdSol(app(), new SharedUtils(app()).getIdMov(), idSol);
    }

    static Ponto recarregar(Ponto ponto) {
        return PontoModel.getPontoById(app(), ponto.get_id());
    }

    static <T extends Activity> T abrir(Class<T> classe, Ponto ponto) {
        return Robolectric.buildActivity(classe, new Intent(app(), classe).putExtra("ponto", ponto)).setup().get();
    }

    /** Abre a próxima tela da classe dada iniciada (as outras são descartadas), com a intent recebida. */
    static <T extends Activity> T proxima(Class<T> classe) {
        return Robolectric.buildActivity(classe, iniciada(classe)).setup().get();
    }

    static Intent iniciada(Class<?> classe) {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(classe.getName())) {
                return intent;
            }
        }
        throw new AssertionError("não iniciada: " + classe.getSimpleName());
    }

    static void clicar(Activity tela, int id) {
        tela.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void menu(Activity tela, int id) {
        ((Toolbar) tela.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Devolve o resultado à última tela pedida (leitor, câmera, assinatura) e a devolve. */
    static Intent responder(Activity tela, Intent dados) {
        Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, dados);
        shadowOf(Looper.getMainLooper()).idle();
        return pedido;
    }

    /** O leitor (BarcodeScanner) devolve o código lido com a origem recebida. */
    static Intent ler(Activity tela, int botao, String codigo) {
        clicar(tela, botao);
        Intent pedido = shadowOf(tela).peekNextStartedActivityForResult().intent;
        return responder(tela, new Intent().putExtra("origem", pedido.getIntExtra("origem", 0)).putExtra("scanResult", codigo));
    }

    /** Arquivo de imagem como a câmera ou a assinatura o deixam. */
    static File imagem() throws Exception {
        File arquivo = File.createTempFile("img", ".png");
        Files.write(arquivo.toPath(), Base64.getDecoder().decode(PNG64));
        return arquivo;
    }

    /** A CameraActivity devolve o arquivo e ecoa o tipoFoto. */
    static Intent fotografar(Activity tela, int tipoFoto) throws Exception {
        Intent pedido = shadowOf(tela).peekNextStartedActivityForResult().intent;
        assertEquals(tipoFoto, pedido.getIntExtra("tipoFoto", -1));
        return responder(tela, new Intent().putExtra("arquivo", imagem().getPath()).putExtra("tipoFoto", tipoFoto));
    }

    /** Nome, RG e assinatura (tela Assinatura) nas telas de finalização. */
    static void assinar(Activity tela, String nome) throws Exception {
        ((EditText) tela.findViewById(R.id.editNome)).setText(nome);
        ((EditText) tela.findViewById(R.id.editRg)).setText("123456");
        clicar(tela, R.id.btnAssinar);
        responder(tela, new Intent().putExtra("arquivo", imagem().getPath()));
    }

    /** Preenche (se pedido) um campo do diálogo aberto com a tag e toca no botão positivo. */
    static void confirmar(FragmentActivity tela, String tag, int campo, String texto) throws InterruptedException {
        AlertDialog dialogo = dialogo(tela, tag);
        if (campo != 0) {
            ((EditText) dialogo.findViewById(campo)).setText(texto);
        }
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialogo(FragmentActivity tela, String tag) throws InterruptedException {
        esperar(() -> tela.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) tela.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /**
     * Espera o relógio virar o segundo: a operacaoMobile das finalizações tem resolução de segundo,
     * e caixa e malote assinados no mesmo segundo teriam a mesma chave.
     */
    static void proximoSegundo() throws InterruptedException {
        String agora = Utils.getDataHoraAtual("ddMMyyyyHHmmss");
        while (agora.equals(Utils.getDataHoraAtual("ddMMyyyyHHmmss"))) {
            Thread.sleep(50);
        }
    }

    /** A assinatura guardada no ponto e remontada das suas 10 partes. */
    static void confereAssinatura(String assinatura, String operacaoMobile) {
        assertEquals(PNG64, assinatura);
        StringBuilder junta = new StringBuilder();
        int partes = 0;
        for (AssinaturaPonto parte : AssinaturaPontoModel.listarTodos(app())) {
            if (parte.getOperacaoMobile().equals(operacaoMobile)) {
                junta.append(parte.getAssinatura());
                partes++;
            }
        }
        assertEquals(10, partes);
        assertEquals(PNG64, junta.toString());
    }
}
