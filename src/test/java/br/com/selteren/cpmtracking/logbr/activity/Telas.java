package br.com.selteren.cpmtracking.logbr.activity;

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
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import br.com.selteren.cpmtracking.logbr.ServidorTeste;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.utils.JsonUtils;
import br.com.selteren.cpmtracking.logbr.utils.NetUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Ajudas dos testes das telas: esperar o trabalho em threads, seguir para a próxima tela, responder
 * diálogos, simular o GPS e deixar uma rota da semente do servidor iniciada.
 */
final class Telas {
    static final String NUM_CEL = "11999990001";

    private Telas() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Roda a fila principal até a condição valer (threads, timers de GPS de 6 s, servidor). */
    static void esperar(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 400 && !condicao.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
        assertTrue("tempo esgotado; último aviso: " + toast(), condicao.getAsBoolean());
    }

    /** Espera a próxima tela iniciada ser da classe dada e a abre com a intent recebida. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T proxima(Class<T> classe) throws InterruptedException {
        Intent intent = iniciada(classe);
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** Espera uma tela da classe dada ser iniciada (descarta as outras) e devolve a intent. */
    static Intent iniciada(Class<?> classe) throws InterruptedException {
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

    /** Espera a próxima intent iniciada, qualquer que seja. */
    static Intent proximaIntent() throws InterruptedException {
        Intent[] achada = new Intent[1];
        esperar(() -> achada[0] != null || (achada[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return achada[0];
    }

    /** Toca no botão (Confirmar/Ok) do diálogo aberto com a tag. */
    static void confirmar(FragmentActivity tela, String tag) throws InterruptedException {
        esperar(() -> tela.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialogo = (DialogFragment) tela.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialogo.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    static void permitirTudo() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }

    /** Uma posição do GPS, como o aparelho a daria. */
    static void gps(double lat, double lon) {
        Location local = new Location(LocationManager.GPS_PROVIDER);
        local.setLatitude(lat);
        local.setLongitude(lon);
        local.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(local);
        idle();
    }

    /** Celular 11 da semente ativado, entregador logado e posição recente em cache. */
    static SharedUtils celularAtivo() {
        SharedUtils sp = new SharedUtils(app());
        sp.registrarCelular(NUM_CEL, 11, 1, "3");
        sp.registrarEntregador("JOAO SILVA", 101);
        sp.setPosicaoCache("-23.55", "-46.63", Utils.getDataHoraAtual("ddMMyyyyHHmmss"));
        permitirTudo();
        return sp;
    }

    /**
     * Rota da semente iniciada no servidor e no aparelho como o InicioRota faz (o InicioRota mesmo
     * é testado em JornadaTest), e o roteiro baixado pela ListaPontos de início de rota.
     */
    static ActivityController<ListaPontos> rotaIniciada(int idRota, String rota, int tipoOperacao, int folhaRotina) throws Exception {
        ServidorTeste.iniciar();
        SharedUtils sp = celularAtivo();
        String dtHora = Utils.getDataHoraAtual("yyyy|MM|dd|HH|mm|ss");
        HashMap<String, String> map = new HashMap<>();
        map.put("idCel", "11");
        map.put("idBase", "1");
        map.put("numCel", NUM_CEL);
        map.put("idRota", String.valueOf(idRota));
        map.put("odometro", "1000");
        map.put("dtHoraCel", dtHora);
        int idMov = JsonUtils.getInt(new JSONObject(NetUtils.performPostCall("http://localhost:18080/mobile/inicioRota.php", map)), "idMov");
        assertTrue(idMov > 0);
        sp.iniciarRota(idMov, idMov, idRota, idRota * 10, rota, tipoOperacao, folhaRotina, 0, "1000", dtHora, 0, 1);

        // O banco criado aqui (como o Login faz), antes da ListaPontos e da sua thread o abrirem juntas
        PontoModel.countPontosByIdMov(app(), idMov);
        ActivityController<ListaPontos> lista = Robolectric.buildActivity(ListaPontos.class,
                new Intent(app(), ListaPontos.class).putExtra("inicioRota", true)).setup();
        // a lista final vem com o aviso, depois das ocorrências
        esperar(() -> sp.getPontosSincronizados() && "Roteiro carregado com sucesso.".equals(toast()));
        assertEquals(rota, texto(lista.get(), br.com.selteren.cpmtracking.logbr.R.id.textRota));
        return lista;
    }
}
