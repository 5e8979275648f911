/*
 * Robolectric tests that seed the app's preferences (via SharedUtils) and database rows (via the
 * models), then build an activity and check which screen it starts, what toast or dialog it shows,
 * or what it stores. They use static helpers from Telas such as celularAtivo, app, iniciada,
 * toast, dialogo, confirmar and esperar. The last test points the app at ServidorTeste with a
 * modified seed, then restores the Retrofit client and the server in a finally block so later
 * tests see the usual setup. The private ponto helper inserts points that the tests later change
 * and save with PontoModel.atualizar before resuming the screen.
 */
package br.com.selteren.cpmtracking.logbr.activity;

import static br.com.selteren.cpmtracking.logbr.Telas.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.ServidorTeste;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_jornada.JornadaDedicada;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_jornada.JornadaDedicadaModel;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_movimentacao.MovimentacaoDedicada;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_movimentacao.MovimentacaoDedicadaModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.download.DownloadActivity;
import br.com.selteren.cpmtracking.logbr.retrofit.RetrofitClient;
import br.com.selteren.cpmtracking.logbr.sistema_dedicadas.activity.IndexJornadaDedicada;
import br.com.selteren.cpmtracking.logbr.sistema_dedicadas.activity.InicioRotaDedicada;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import retrofit2.Retrofit;

/**
 * Regras em que os trabalhos se apoiam: o desvio do IndexApps, os pontos finais na ListaPontos e
 * na TipoRotinaActivity, e a nova versão oferecida pelo servidor e entregue ao instalador.
 */
@RunWith(RobolectricTestRunner.class)
public class RegrasTelasTest {

    @Test
    public void indexAppsLevaAoQueEstaEmAndamento() throws Exception {
        // Every later IndexApps is built fresh, so each check sees the state as it is after the
        // preference or row added just before it.
        SharedUtils sp = celularAtivo();
        IndexApps livre = Robolectric.buildActivity(IndexApps.class).setup().get();
        // With no dedicated operation set, only the biological button shows.
        assertEquals(View.VISIBLE, livre.findViewById(R.id.btnBiologico).getVisibility());
        assertEquals(View.GONE, livre.findViewById(R.id.btnDedicada).getVisibility());
        // Saving dedicated-operation data is enough for a new IndexApps to show the dedicated
        // button.
        sp.setDadosOperacaoDedicada(1, 15, "DEDICADA ZONA SUL");
        assertEquals(View.VISIBLE, Robolectric.buildActivity(IndexApps.class).setup().get().findViewById(R.id.btnDedicada).getVisibility());

        JornadaDedicada jornada = new JornadaDedicada();
        jornada.setOperacaoMobile("j1");
        // Once a journey row exists, IndexApps finishes during setup and hands off to
        // IndexJornadaDedicada instead of staying on screen.
        JornadaDedicadaModel.insere(app(), jornada);
        assertTrue(Robolectric.buildActivity(IndexApps.class).setup().get().isFinishing());
        iniciada(IndexJornadaDedicada.class);

        MovimentacaoDedicada mov = new MovimentacaoDedicada();
        mov.setOperacaoMobile("m1");
        // The journey row is still present, so a movement row takes precedence over it and leads
        // to InicioRotaDedicada.
        MovimentacaoDedicadaModel.insere(app(), mov);
        Robolectric.buildActivity(IndexApps.class).setup();
        iniciada(InicioRotaDedicada.class);

        // rota aberta vem antes de tudo
        sp.iniciarRota(900, 900, 103, 1030, "PUBLICO UBS", 3, 0, 0, "1000", "", 0, 1);
        Robolectric.buildActivity(IndexApps.class).setup();
        iniciada(ListaPontos.class);
    }

    @Test
    public void pontoFinalSoQuandoEOUltimoEEntregaSoSemColetaEmAtendimento() throws Exception {
        SharedUtils sp = celularAtivo();
        sp.iniciarRota(900, 900, 101, 1010, "APOIO CENTRO", 1, 0, 0, "1000", "", 0, 1);
        // All three start at situação 1 on movement 900, the idMov given to iniciarRota above; the
        // FINAL point is told apart by tipoPonto 9.
        Ponto coleta = ponto(5101, "COLETA", 1, 0, 5);
        Ponto entrega = ponto(5102, "ENTREGA", 0, 1, 5);
        Ponto fim = ponto(5109, "FINAL", 0, 1, 9);

        ActivityController<ListaPontos> controle = Robolectric.buildActivity(ListaPontos.class).setup();
        ListaPontos lista = controle.get();
        clicarPonto(lista, "FINAL");
        assertEquals("Existem pontos em aberto. Finalize os pendentes antes de finalizar a rota.", toast());
        // The list reads points again on resume, so the pause and resume cycle is needed after
        // each database change.
        coleta.setSituacao(2);
        PontoModel.atualizar(app(), coleta);
        controle.pause().resume();
        clicarPonto(lista, "ENTREGA");
        assertEquals("Finalize os pontos de coletas em atendimento antes de iniciar uma entrega!", toast());
        // A blocked delivery must not open the arrival dialog either.
        assertNull(lista.getSupportFragmentManager().findFragmentByTag("alert_chegada_local"));

        for (Ponto p : new Ponto[]{coleta, entrega}) {
            p.setSituacao(5);
            PontoModel.atualizar(app(), p);
        }
        controle.pause().resume();
        clicarPonto(lista, "FINAL");
        // With collection and delivery at situação 5, FINAL is accepted and the arrival dialog
        // opens.
        assertNotNull(lista.getSupportFragmentManager().findFragmentByTag("alert_chegada_local"));

        // tudo sincronizado e finalizado: a rota se fecha sozinha ao voltar à lista
        sp.setPontosSincronizados(true);
        // FINAL is now included and every point gets sincronizar 100, together with the preference
        // set just above.
        for (Ponto p : new Ponto[]{coleta, entrega, fim}) {
            p.setSituacao(5);
            p.setSincronizar(100);
            PontoModel.atualizar(app(), p);
        }
        controle.pause().resume();
        // Closing the route clears idMov in the preferences and finishes the list.
        assertEquals(0, sp.getIdMov());
        assertTrue(lista.isFinishing());
    }

    @Test
    public void pontoFinalDaRotinaDeInsumosPedeOdometroFinal() throws Exception {
        SharedUtils sp = celularAtivo();
        // The last two iniciarRota arguments are 1, 0 here instead of the 0, 1 used above. With
        // them, a middle point offers only the finish-point button.
        sp.iniciarRota(900, 900, 101, 1010, "APOIO CENTRO", 1, 0, 0, "1000", "", 1, 0);
        Ponto meio = ponto(5102, "ENTREGA", 0, 1, 5);
        TipoRotinaActivity rotinaMeio = Robolectric.buildActivity(TipoRotinaActivity.class,
                new Intent(app(), TipoRotinaActivity.class).putExtra("ponto", meio)).setup().get();
        assertEquals(View.VISIBLE, rotinaMeio.findViewById(R.id.btnFInalizarPonto).getVisibility());
        assertEquals(View.GONE, rotinaMeio.findViewById(R.id.btnFinalizarRota).getVisibility());
        assertEquals(View.GONE, rotinaMeio.findViewById(R.id.btnMaterialBiologico).getVisibility());

        // On the FINAL point the finish-point button is hidden and the finish-route button takes
        // its place.
        Ponto fim = ponto(5109, "FINAL", 0, 1, 9);
        TipoRotinaActivity rotina = Robolectric.buildActivity(TipoRotinaActivity.class,
                new Intent(app(), TipoRotinaActivity.class).putExtra("ponto", fim)).setup().get();
        assertEquals(View.GONE, rotina.findViewById(R.id.btnFInalizarPonto).getVisibility());
        // Each case pairs the typed odometer with the expected stored value, or null when it must
        // be refused. 900 is below the starting odometer "1000" passed to iniciarRota, so nothing
        // is saved and a toast appears; 1200 is saved. Both cases run on the same screen, one
        // after the other.
        for (String[] caso : new String[][]{{"900", null}, {"1200", "1200"}}) {
            // The click is only issued once the button reports enabled.
            esperar(() -> rotina.findViewById(R.id.btnFinalizarRota).isEnabled());
            rotina.findViewById(R.id.btnFinalizarRota).performClick();
            // o campo do OdoFimDialog não tem id: é a vista do diálogo
            AlertDialog odometro = dialogo(rotina, "odo_fim_alert");
            ((EditText) ((ViewGroup) odometro.findViewById(android.R.id.custom)).getChildAt(0)).setText(caso[0]);
            confirmar(rotina, "odo_fim_alert");
            // The stored value is read only after the dialog is gone from the fragment manager.
            esperar(() -> rotina.getSupportFragmentManager().findFragmentByTag("odo_fim_alert") == null);
            // The point is reloaded by _id, so the check sees what the screen wrote to the
            // database, not the in-memory object.
            String salvo = PontoModel.getPontoById(app(), fim.get_id()).getOdometroFinal();
            if (caso[1] == null) {
                assertEquals("", salvo);
                assertEquals("Odometro final não pode ser menor que odometro inicial", toast());
            } else {
                assertEquals(caso[1], salvo);
            }
        }
    }

    @Test
    public void novaVersaoOferecidaBaixadaEEntregueAoInstalador() throws Exception {
        // o servidor anuncia a versão 2 (a do app é 1): a ListaRotas abre o download, ou os pendentes
        JSONObject semente = new JSONObject(new String(Files.readAllBytes(Paths.get(ServidorTeste.SEMENTE)), "UTF-8"));
        // The seed's version entry is raised to 2 and written to a temp file, and the server
        // restarts from that file.
        semente.getJSONObject("versao").put("ultimaVersao", 2);
        File dados = File.createTempFile("dados", ".json");
        Files.write(dados.toPath(), semente.toString().getBytes("UTF-8"));
        ServidorTeste.reiniciar(dados.getPath());
        // The returned client is the one in place before, kept so the finally block can put it
        // back into the static field.
        Retrofit retrofit = respostasNaThreadPrincipal();
        try {
            celularAtivo();
            Robolectric.buildActivity(ListaRotas.class).setup();
            // With no pending data, ListaRotas goes straight to the download, passing the seed's
            // urlVersao as apkUrl.
            assertEquals(semente.getJSONObject("versao").getString("urlVersao"), iniciada(DownloadActivity.class).getStringExtra("apkUrl"));

            // A finished point with sincronizar 100 counts as pending, so a new ListaRotas shows
            // the pending list and a toast instead of downloading.
            Ponto naoEnviado = ponto(5101, "COLETA", 1, 0, 5);
            naoEnviado.setSituacao(5);
            naoEnviado.setSincronizar(100);
            PontoModel.atualizar(app(), naoEnviado);
            Robolectric.buildActivity(ListaRotas.class).setup();
            iniciada(ListaPontosPendentes.class);
            assertTrue(ShadowToast.showedToast("Transmita todos os dados pendentes antes de atualizar o aplicativo!"));
        } finally {
            ReflectionHelpers.setStaticField(RetrofitClient.class, "retrofit", retrofit);
            // The server restarts with null instead of the modified seed path.
            ServidorTeste.reiniciar(null);
        }

        // A small file with known text stands in for the package and is reached through a file
        // URI, so the download needs no server.
        File apk = File.createTempFile("logbr", ".apk");
        Files.write(apk.toPath(), "APK DE TESTE".getBytes("UTF-8"));
        // Android 10 ou mais (o sdk dos testes): DownloadActivity, na pasta do próprio app
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(app(), DownloadActivity.class).putExtra("apkUrl", apk.toURI().toString())).setup().get();
        // The install request must use a content URI from the app's file provider and grant read
        // permission, or the installer could not open the file.
        Intent instalar = proximaIntent();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, instalar.getAction());
        assertEquals("content", instalar.getData().getScheme());
        assertEquals("br.com.selteren.cpmtracking.logbr.fileprovider", instalar.getData().getAuthority());
        assertTrue((instalar.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The downloaded bytes land in the app's external Download folder as file.apk.
        assertEquals("APK DE TESTE", new String(Files.readAllBytes(
                new File(app().getExternalFilesDir("Download"), "file.apk").toPath()), "UTF-8"));
        assertTrue(download.isFinishing());
    }

    // ---------------------------------------------------------------------------------------

    private static Ponto ponto(int idSol, String nome, int coleta, int entrega, int tipoPonto) {
        // Every point sits on movement 900 with idRotaPonto equal to idSol, tipoOperacao 1 and
        // situação 1. The inserted row id is stored in _id so that PontoModel.atualizar and
        // getPontoById find the same row later.
        Ponto p = new Ponto();
        p.setIdMov(900);
        p.setIdSol(idSol);
        p.setIdRotaPonto(idSol);
        p.setPonto(nome);
        p.setColeta(coleta);
        p.setEntrega(entrega);
        p.setTipoPonto(tipoPonto);
        p.setTipoOperacao(1);
        p.setSituacao(1);
        p.set_id((int) PontoModel.inserir(app(), p));
        return p;
    }
}
