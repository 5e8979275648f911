/*
 * Walks the dedicated-route screens under Robolectric, starting from IndexApps. It covers starting
 * and ending a workday, building the pickup and delivery list from the route and from a server
 * search, removing points, and starting the route. Before each test, celularDedicado starts
 * ServidorTeste, registers a dedicated phone in SharedUtils with a cached position, and grants
 * permissions. The steps jornadaIniciada and then listaDeEnderecos bring the app to the address
 * list holding only the final point. The helpers read RecyclerView rows by laying the list out at
 * a fixed size. The assertions compare SharedUtils, the local models and the server's JSON state.
 */
package br.com.selteren.cpmtracking.logbr.sistema_dedicadas;

import static br.com.selteren.cpmtracking.logbr.Telas.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.ServidorTeste;
import br.com.selteren.cpmtracking.logbr.activity.IndexApps;
import br.com.selteren.cpmtracking.logbr.activity.ListaPontos;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_jornada.JornadaDedicada;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_jornada.JornadaDedicadaModel;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_movimentacao.MovimentacaoDedicadaModel;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_pontos_endereco.PontoEnderecoDedicadaModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.sistema_dedicadas.activity.AutoCompleteEnderecosPontos;
import br.com.selteren.cpmtracking.logbr.sistema_dedicadas.activity.IndexJornadaDedicada;
import br.com.selteren.cpmtracking.logbr.sistema_dedicadas.activity.InicioRotaDedicada;
import br.com.selteren.cpmtracking.logbr.sistema_dedicadas.activity.ListaEnderecosPontos;
import br.com.selteren.cpmtracking.logbr.sistema_dedicadas.activity.ListaEnderecosPontosPesquisa;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dedicated work, from IndexApps on phone 21 of the server's seed (dedicated route 15, points 501
 * and 502 to collect, 503 to deliver, 509 final; 520 outside the route), against the replacement
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class DedicadaTest {
    /**
     * Row names of the final point 509 and of the two route pickups. The stored selection shows
     * LAB is 501 and CLINICA is 502.
     */
    private static final String FINAL = "BASE SUL (FINAL)", LAB = "LAB SUL - UNIDADE 1", CLINICA = "CLINICA SAUDE SUL";
    /**
     * Created again for each test in celularDedicado and read back to check the stored selection
     * and the route ids.
     */
    private SharedUtils sp;

    @Before
    public void celularDedicado() throws Exception {
        ServidorTeste.iniciar();
        // As FormularioUsuario and Login leave it, with a fresh fix from the location service.
        sp = new SharedUtils(app());
        sp.registrarCelular("21999990003", 21, 2, "3");
        // Dedicated route 15 is the value that reappears as -15 in SharedUtils once a route
        // starts.
        sp.setDadosOperacaoDedicada(1, 15, "DEDICADA ZONA SUL");
        sp.registrarEntregador("PEDRO LIMA", 201);
        // The cached fix is stamped with the current time, in the same 14-digit form the GPS
        // checks read.
        sp.setPosicaoCache("-23.64", "-46.64", Utils.getDataHoraAtual("ddMMyyyyHHmmss"));
        permitirTudo();
    }

    @Test
    public void jornadaIniciadaEFinalizada() throws Exception {
        IndexJornadaDedicada tela = jornadaIniciada();

        JornadaDedicada jornada = JornadaDedicadaModel.get(app());
        assertEquals(JornadaDedicada.INICIAL_CONFIRMADO, jornada.getSituacao());
        // This is -23.645, the latitude fed by gps() in jornadaIniciada, not the cached -23.64. So
        // the start recorded the new fix.
        assertEquals("-23.645", jornada.getLatIni());
        assertTrue(texto(tela, R.id.textInfoInicio).contains("DEDICADA ZONA SUL"));
        assertEquals(View.GONE, tela.findViewById(R.id.btnIniciar).getVisibility());
        // The route's points came with the workday.
        assertEquals(509, PontoEnderecoDedicadaModel.getPontoFinal(app()).getIdPonto());
        // The server keeps each workday under its operacaoMobile key, so the same key finds it
        // again after it ends.
        JSONObject noServidor = ServidorTeste.estado().getJSONObject("jornadas").getJSONObject(jornada.getOperacaoMobile());
        assertEquals("-46.641", noServidor.getString("longitude"));

        tela.findViewById(R.id.btnFinalizar).performClick();
        confirmar(tela, "alert_fim_jornada");
        // gps() runs on every check, so a fix keeps arriving until the end is recorded and Iniciar
        // shows again.
        esperar(() -> gps(-23.645, -46.641) && tela.findViewById(R.id.btnIniciar).getVisibility() == View.VISIBLE);

        // The local workday row is gone, while the server entry stays and gains a "fim" object
        // with the final fix.
        assertNull(JornadaDedicadaModel.get(app()));
        assertEquals(View.GONE, tela.findViewById(R.id.btnIniciarRota).getVisibility());
        noServidor = ServidorTeste.estado().getJSONObject("jornadas").getJSONObject(jornada.getOperacaoMobile());
        assertEquals("-23.645", noServidor.getJSONObject("fim").getString("latitude"));
    }

    @Test
    public void listaMontadaComPontosDaRota() throws Exception {
        ActivityController<ListaEnderecosPontos> lista = listaDeEnderecos();

        // The route's pickups are offered (not its delivery 503 nor the final 509).
        lista.get().findViewById(R.id.btnColeta).performClick();
        // The search screen opened by Coleta lists only the route's pickups, CLINICA first and
        // then LAB.
        ListaEnderecosPontosPesquisa coleta = proxima(ListaEnderecosPontosPesquisa.class);
        esperar(() -> nomes(coleta).equals(Arrays.asList(CLINICA, LAB)));
        // The search text filters by any of the address fields; a text with no match shows none.
        EditText pesquisa = coleta.findViewById(R.id.editPesquisa);
        pesquisa.setText("zzz");
        // The main looper is advanced a second after each text change, and only then are the rows
        // awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        esperar(() -> nomes(coleta).isEmpty());
        // "jabaquara" matches only LAB's address fields, so a single row stays.
        pesquisa.setText("jabaquara");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        esperar(() -> nomes(coleta).equals(Arrays.asList(LAB)));
        Dialog menu = menu(coleta, LAB);
        // The menu for a route pickup hides the intermediate-delivery option. Compare the
        // out-of-route point, which shows it.
        assertEquals(View.GONE, menu.findViewById(R.id.btnEntregaInter).getVisibility());
        clicar(menu, R.id.btnColeta);
        assertTrue(coleta.isFinishing());
        // Pausing and resuming the list is how every test brings a choice made on the search
        // screen back into the list's rows.
        lista.pause().resume();

        // "Entrega" searches for a delivery: the chosen pickup is not offered again, a second final
        // point is refused.
        lista.get().findViewById(R.id.btnEntrega).performClick();
        ListaEnderecosPontosPesquisa entrega = proxima(ListaEnderecosPontosPesquisa.class);
        esperar(() -> nomes(entrega).equals(Arrays.asList(CLINICA)));
        menu = menu(entrega, CLINICA);
        assertEquals(View.GONE, menu.findViewById(R.id.btnColeta).getVisibility());
        // Refused because 509 already holds the final slot, so the search stays open until the
        // intermediate option is chosen.
        clicar(menu, R.id.btnEntregaFinal);
        assertEquals("Ponto final já foi selecionado!", toast());
        clicar(menu(entrega, CLINICA), R.id.btnEntregaInter);
        assertTrue(entrega.isFinishing());

        lista.pause().resume();
        // The final point comes first, then the points in the order they were picked. The type
        // labels below follow the same order.
        esperar(() -> nomes(lista.get()).equals(Arrays.asList(FINAL, LAB, CLINICA)));
        assertEquals(Arrays.asList("Entrega final", "Coleta", "Entrega intermediária"), textos(lista.get(), R.id.textTipoAtendimento));
        // The stored selection lists the final point 509, then 501 and 502 in the order they were
        // chosen, with entries separated by semicolons.
        assertEquals("#509#,&9&;#501#,&5&;#502#,&6&", sp.getPontosEnderecos());

        // "Atualizar pontos" against a server answering 404 (null body): the failure is shown
        comServidorEm("fora/", () -> {
            shadowOf(lista.get()).clickMenuItem(R.id.actionAtualizarPontos);
            esperar(() -> "Não foi possível atualizar os pontos!".equals(toast()));
        });
        // A failed refresh leaves the points loaded with the workday in place.
        assertEquals(509, PontoEnderecoDedicadaModel.getPontoFinal(app()).getIdPonto());
    }

    @Test
    public void pontoForaDaRotaPesquisadoNoServidor() throws Exception {
        ActivityController<ListaEnderecosPontos> lista = listaDeEnderecos();
        shadowOf(lista.get()).clickMenuItem(R.id.actionPesquisaPontos);
        // Opening the outside search is allowed only while no pickup is chosen, as the end of this
        // test shows.
        AutoCompleteEnderecosPontos pesquisa = proxima(AutoCompleteEnderecosPontos.class);
        RecyclerView resultados = pesquisa.findViewById(R.id.listaAutocompleteEnderecos);
        EditText edit = pesquisa.findViewById(R.id.editPesquisa);

        // Two letters: nothing is searched.
        edit.setText("av");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No rows are expected, so there is nothing for esperar to wait on. The sleep and idle
        // give any background search time to finish before the missing adapter is asserted.
        Thread.sleep(1000);
        idle();
        assertNull(resultados.getAdapter());

        // A point already chosen (the final one) is refused.
        edit.setText("final");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        esperar(() -> nomes(pesquisa).equals(Arrays.asList(FINAL)));
        linha(pesquisa, FINAL).performClick();
        // Tapping a search row first shows a dialog tagged remover_alert, and confirming it opens
        // the menu_alert options.
        confirmar(pesquisa, "remover_alert");
        clicar(dialogo(pesquisa, "menu_alert"), R.id.btnColeta);
        // Point 509 is already in the selection, so choosing it as a pickup is refused and the
        // screen stays open.
        assertEquals("Ponto já foi selecionado!", toast());
        assertFalse(pesquisa.isFinishing());

        edit.setText("avulso");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        esperar(() -> nomes(pesquisa).equals(Arrays.asList("LAB AVULSO VILA MARIANA")));
        // The progress view is hidden again once results arrive.
        assertEquals(View.GONE, pesquisa.findViewById(R.id.progressPesquisa).getVisibility());
        linha(pesquisa, "LAB AVULSO VILA MARIANA").performClick();
        confirmar(pesquisa, "remover_alert");
        Dialog menu = dialogo(pesquisa, "menu_alert");
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnEntregaInter).getVisibility());
        clicar(menu, R.id.btnColeta);
        assertTrue(pesquisa.isFinishing());
        // Choosing point 520 from the server search stores it locally, even though it is outside
        // the route.
        assertNotNull(PontoEnderecoDedicadaModel.getById(app(), "520"));

        lista.pause().resume();
        esperar(() -> nomes(lista.get()).equals(Arrays.asList(FINAL, "LAB AVULSO VILA MARIANA")));
        // With a pickup chosen the outside search no longer opens.
        shadowOf(lista.get()).clickMenuItem(R.id.actionPesquisaPontos);
        assertEquals("Ponto de coleta já selecionado", toast());
        // Nothing was started, so the refusal happened before any activity launch.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void pontoRemovidoDaLista() throws Exception {
        ActivityController<ListaEnderecosPontos> lista = listaDeEnderecos();
        // Picks LAB as a pickup and CLINICA as an intermediate delivery, giving three rows with
        // the final point.
        escolher(lista, R.id.btnColeta, LAB, R.id.btnColeta);
        escolher(lista, R.id.btnEntrega, CLINICA, R.id.btnEntregaInter);
        esperar(() -> nomes(lista.get()).size() == 3);

        // The final point does not leave by a tap.
        linha(lista.get(), FINAL).performClick();
        // Runs idle() first, so any dialog the tap would post is already attached when the
        // fragment manager is queried.
        idle();
        assertNull(lista.get().getSupportFragmentManager().findFragmentByTag("remover_alert"));

        linha(lista.get(), LAB).performClick();
        confirmar(lista.get(), "remover_alert");
        esperar(() -> nomes(lista.get()).equals(Arrays.asList(FINAL, CLINICA)));
        // Only 501 left the selection, and 509 and 502 keep their order.
        assertEquals("#509#,&9&;#502#,&6&", sp.getPontosEnderecos());

        // The remove-all action clears every chosen point except the final one.
        shadowOf(lista.get()).clickMenuItem(R.id.actionRemovePontos);
        esperar(() -> nomes(lista.get()).equals(Arrays.asList(FINAL)));
        assertEquals("#509#,&9&", sp.getPontosEnderecos());
    }

    @Test
    public void rotaDedicadaIniciadaAbreSeusPontos() throws Exception {
        ActivityController<ListaEnderecosPontos> lista = listaDeEnderecos();
        lista.get().findViewById(R.id.btnFinalizar).performClick();
        // Finishing without a pickup is refused with a toast and no screen is opened.
        esperar(() -> "Escolha pelo menos um ponto de coleta!".equals(toast()));
        assertNull(shadowOf(app()).getNextStartedActivity());

        escolher(lista, R.id.btnColeta, LAB, R.id.btnColeta);
        lista.get().findViewById(R.id.btnFinalizar).performClick();
        InicioRotaDedicada inicio = proxima(InicioRotaDedicada.class);
        EditText placa = inicio.findViewById(R.id.editPlaca), odometro = inicio.findViewById(R.id.editOdometro);

        // An incomplete plate and an empty odometer both get field errors, and no
        // MovimentacaoDedicada is stored.
        placa.setText("AB12");
        View enviar = inicio.findViewById(R.id.btnEnviar);
        enviar.performClick();
        // a second tap is refused until this send ends
        assertFalse(enviar.isEnabled());
        esperar(() -> placa.getError() != null && odometro.getError() != null && enviar.isEnabled());
        assertNull(MovimentacaoDedicadaModel.get(app()));

        placa.setText("ABC1D23");
        odometro.setText("12345");
        // A server answering 404 (null body): the retry message, and the movement kept for a retry
        comServidorEm("fora/", () -> {
            enviar.performClick();
            esperar(() -> "erro ao iniciar rota, tente novamente.".equals(toast()));
        });
        assertNotNull(MovimentacaoDedicadaModel.get(app()));
        // The second attempt waits for the button to be enabled again, because it stays disabled
        // while a send is running.
        esperar(enviar::isEnabled);
        enviar.performClick();
        Intent intent = iniciada(ListaPontos.class);
        assertTrue(intent.getBooleanExtra("inicioRota", false));
        int idMov = sp.getIdMov();
        // The route id is stored as the negative of dedicated route 15, so 15 becomes -15.
        assertEquals(-15, sp.getIdRota());
        assertNull(MovimentacaoDedicadaModel.get(app()));
        // Starting the route clears the chosen-point selection.
        assertEquals("", sp.getPontosEnderecos());

        JSONObject mov = ServidorTeste.estado().getJSONObject("movimentos").getJSONObject(String.valueOf(idMov));
        assertEquals("ABC1D23", mov.getString("placa"));
        JSONArray pontos = mov.getJSONArray("pontos");
        // The server's movement lists the chosen pickup 501 first and the final 509 last, with
        // type 9 on the final point.
        assertEquals(501, pontos.getJSONObject(0).getInt("idPonto"));
        assertEquals(509, pontos.getJSONObject(1).getInt("idPonto"));
        assertEquals(9, pontos.getJSONObject(1).getInt("tipoPonto"));

        // Building ListaPontos with the intent it was started with should store both of the
        // movement's points under idMov.
        Robolectric.buildActivity(ListaPontos.class, intent).setup();
        esperar(() -> PontoModel.countPontosByIdMov(app(), idMov) == 2);
    }

    // ---- steps ----

    /** IndexApps → Dedicada → Iniciar: version checked, start position, workday accepted. */
    private IndexJornadaDedicada jornadaIniciada() throws Exception {
        // The Dedicada button must be visible for this phone, which celularDedicado registered
        // with dedicated operation data.
        IndexApps apps = Robolectric.buildActivity(IndexApps.class).setup().get();
        assertEquals(View.VISIBLE, apps.findViewById(R.id.btnDedicada).getVisibility());
        apps.findViewById(R.id.btnDedicada).performClick();
        IndexJornadaDedicada tela = proxima(IndexJornadaDedicada.class);
        tela.findViewById(R.id.btnIniciar).performClick();
        // gps() runs on each check until the start is accepted and Iniciar rota appears.
        esperar(() -> gps(-23.645, -46.641) && tela.findViewById(R.id.btnIniciarRota).getVisibility() == View.VISIBLE);
        return tela;
    }

    /**
     * Starts a workday, taps Iniciar rota, and builds the list from the intent that tap started.
     * The list begins with only the final point, loaded with the workday.
     */
    private ActivityController<ListaEnderecosPontos> listaDeEnderecos() throws Exception {
        jornadaIniciada().findViewById(R.id.btnIniciarRota).performClick();
        ActivityController<ListaEnderecosPontos> lista = Robolectric.buildActivity(ListaEnderecosPontos.class, iniciada(ListaEnderecosPontos.class)).setup();
        esperar(() -> nomes(lista.get()).equals(Arrays.asList(FINAL)));
        return lista;
    }

    /** Opens the search by the list's button, picks the point with the menu option, back to the list. */
    private void escolher(ActivityController<ListaEnderecosPontos> lista, int botaoLista, String ponto, int opcao) throws Exception {
        lista.get().findViewById(botaoLista).performClick();
        ListaEnderecosPontosPesquisa pesquisa = proxima(ListaEnderecosPontosPesquisa.class);
        clicar(menu(pesquisa, ponto), opcao);
        assertTrue(pesquisa.isFinishing());
        lista.pause().resume();
    }

    // ---- helpers ----

    /** Taps the point in the search list and returns the menu it opens. */
    private Dialog menu(FragmentActivity tela, String ponto) throws InterruptedException {
        // The row may be bound only on a later pass, so it is awaited before the tap.
        esperar(() -> linha(tela, ponto) != null);
        linha(tela, ponto).performClick();
        return dialogo(tela, "menu_alert");
    }

    private void clicar(Dialog dialog, int botao) {
        dialog.findViewById(botao).performClick();
        // Idling after the tap processes what the click posted, such as a toast or a finish,
        // before the caller asserts on it.
        idle();
    }

    /**
     * Uses the address list, or on the autocomplete screen its result list, and throws if neither
     * id exists. RecyclerView binds rows as children only during layout, so the list is measured
     * and laid out at 1080 by 1920 before each read.
     */
    private static RecyclerView lista(Activity tela) {
        RecyclerView rv = tela.findViewById(R.id.listaEnderecos);
        if (rv == null) rv = tela.findViewById(R.id.listaAutocompleteEnderecos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static List<String> textos(Activity tela, int id) {
        List<String> textos = new ArrayList<>();
        RecyclerView rv = lista(tela);
        // The result is empty when the list has no adapter or is not visible. Otherwise only the
        // rows that fit in the 1920-pixel layout are read.
        if (rv.getAdapter() == null || rv.getVisibility() != View.VISIBLE) return textos;
        for (int i = 0; i < rv.getChildCount(); i++) {
            textos.add(texto(rv.getChildAt(i), id));
        }
        return textos;
    }

    private static List<String> nomes(Activity tela) {
        return textos(tela, R.id.textPonto);
    }

    /**
     * Returns the first row whose point name matches exactly, or null when none does.
     */
    private static View linha(Activity tela, String ponto) {
        RecyclerView rv = lista(tela);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texto(rv.getChildAt(i), R.id.textPonto).equals(ponto)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }
}
