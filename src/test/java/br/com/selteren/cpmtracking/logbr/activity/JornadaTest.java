/*
 * Runs the courier's workflow under Robolectric against the local server that ServidorTeste
 * starts. It covers activation, the permission cascade, login, the work routine, route listing and
 * start, point download, arrival, occurrences, route end, pending uploads, D-Zero requests,
 * redoing points, data wipe, and the GPS and log screens. Each test drives real activities through
 * the Telas helpers, which drain the main looper until a toast, intent or stored value shows up.
 * Assertions read SharedUtils, the local database models and the server's estado.json. The private
 * helpers at the end shift the clock, bind the location service and open InicioRota. The server
 * keeps state between runs, so the D-Zero test picks its request id from what is already stored.
 */
package br.com.selteren.cpmtracking.logbr.activity;

import static br.com.selteren.cpmtracking.logbr.Telas.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.ServidorTeste;
import br.com.selteren.cpmtracking.logbr.db.bean.HistoricoLocalizacao;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.bean.Rota;
import br.com.selteren.cpmtracking.logbr.db.model.entregador.EntregadorModel;
import br.com.selteren.cpmtracking.logbr.db.model.ocorrencia.OcorrenciaModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.jobs.service.LocationUpdatesService;
import br.com.selteren.cpmtracking.logbr.logs.IndexLogs;
import br.com.selteren.cpmtracking.logbr.retrofit.RetrofitClient;
import br.com.selteren.cpmtracking.logbr.utils.GpsUtils;
import br.com.selteren.cpmtracking.logbr.utils.PontosUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimeZone;

import retrofit2.Retrofit;

/**
 * Os trabalhos do entregador, da tela de abertura ao fim da rota, contra o servidor de
 * substituição (stubs/servidor, semente dados.json: celular 11, entregador 1111, rota 103).
 */
@RunWith(RobolectricTestRunner.class)
public class JornadaTest {

    /**
     * A wrong activation password and a server that answers 404 both give the same toast and store
     * no phone number. The right password stores number and id 11, saves the couriers locally and
     * moves on to Login.
     */
    @Test
    public void celularAtivadoSoComASenhaDeAtivacao() throws Exception {
        // The server must be up because the form posts to it.
        ServidorTeste.iniciar();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button cadastrar = main.findViewById(R.id.btnCadastrar);
        assertEquals(View.VISIBLE, cadastrar.getVisibility());
        // The click starts FormularioUsuario; proxima waits for that intent and builds the screen
        // from it.
        cadastrar.performClick();

        FormularioUsuario form = proxima(FormularioUsuario.class);
        ((EditText) form.findViewById(R.id.editNumCel)).setText(NUM_CEL);
        ((EditText) form.findViewById(R.id.editSenha)).setText("errada");
        form.findViewById(R.id.btnEnviar).performClick();
        // esperar keeps draining the looper because the reply arrives from a network call.
        esperar(() -> "Erro ao ativar. Tente Novamente".equals(toast()));
        assertEquals("", new SharedUtils(app()).getNumCel());

        // servidor que responde 404 (corpo nulo): o mesmo aviso, nada registrado
        ShadowToast.reset();
        // The toast was reset just above, so this wait needs a new toast rather than the one from
        // the wrong password. A separate form is built inside the block, which keeps the first
        // form for the final step.
        comServidorEm("fora/", () -> {
            FormularioUsuario fora = Robolectric.buildActivity(FormularioUsuario.class).setup().get();
            ((EditText) fora.findViewById(R.id.editNumCel)).setText(NUM_CEL);
            ((EditText) fora.findViewById(R.id.editSenha)).setText("ativa11");
            fora.findViewById(R.id.btnEnviar).performClick();
            esperar(() -> "Erro ao ativar. Tente Novamente".equals(toast()));
        });
        // At this point comServidorEm has already restored both Retrofit clients.
        assertEquals("", new SharedUtils(app()).getNumCel());

        ((EditText) form.findViewById(R.id.editSenha)).setText("ativa11");
        form.findViewById(R.id.btnEnviar).performClick();
        // iniciada throws away other started intents until it finds Login.
        iniciada(Login.class);
        SharedUtils sp = new SharedUtils(app());
        assertEquals(NUM_CEL, sp.getNumCel());
        assertEquals(11, sp.getIdCel());
        // The lookup by password "1111" reads the local table, which shows that activation also
        // saved the couriers.
        assertEquals("JOAO SILVA", EntregadorModel.getEntregadorBySenha(app(), "1111").getNome());
    }

    /**
     * The phone is already registered, so MainActivity asks for permissions one group at a time.
     * Each grant is fed back through onRequestPermissionsResult, and the next request must be the
     * next group in this list.
     */
    @Test
    public void permissoesPedidasEmCascata() throws Exception {
        new SharedUtils(app()).registrarCelular(NUM_CEL, 11, 1, "3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is the order of permission groups the screen is expected to request.
        String[][] ordem = {{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                {Manifest.permission.CAMERA}, {Manifest.permission.READ_PHONE_STATE}};
        for (String[] permissoes : ordem) {
            ShadowActivity.PermissionsRequest pedido = shadowOf(main).getLastRequestedPermission();
            assertArrayEquals(permissoes, pedido.requestedPermissions);
            shadowOf(app()).grantPermissions(permissoes);
            // a resposta do sistema encerra o pedido em curso antes de avisar a tela
            ReflectionHelpers.setField(main, "mHasCurrentPermissionsRequest", false);
            // new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every entry
            // reads as granted.
            main.onRequestPermissionsResult(pedido.requestCode, permissoes, new int[permissoes.length]);
        }
        Button avancar = main.findViewById(R.id.btnCadastrar);
        // The register button is expected to read "Avançar" only once every group is granted.
        assertEquals("Avançar", avancar.getText().toString());
        avancar.performClick();
        iniciada(Login.class);

        // com tudo concedido, a abertura seguinte vai direto ao Login
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        // The second MainActivity finishes during setup and starts Login; the first Login intent
        // was already consumed above.
        iniciada(Login.class);
    }

    /**
     * Login rejects an empty password and an unknown one with different toasts and stores no
     * courier id. It then accepts 1111 and shows the work-routine area.
     */
    @Test
    public void loginSoComASenhaDeUmEntregador() throws Exception {
        // abrirLogin waits until the couriers are synced from the server; without them, 1111 would
        // not be found.
        Login login = abrirLogin().get();
        EditText senha = login.findViewById(R.id.editSenha);
        for (String[] caso : new String[][]{{"", "Preencha a senha corretamente."}, {"9999", "Usuário NÃO encontrado"}}) {
            senha.setText(caso[0]);
            login.findViewById(R.id.btnLogin).performClick();
            // The toast is checked right after the click, without esperar, so the password check
            // is expected to run on the main thread.
            assertEquals(caso[1], toast());
            assertEquals(0, new SharedUtils(app()).getIdEntregador());
        }

        senha.setText("1111");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("JOAO SILVA", new SharedUtils(app()).getNomeEntregador());
        assertEquals(View.VISIBLE, login.findViewById(R.id.scrollRotinaTrabalho).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnInicioTrabalho).getVisibility());
    }

    /**
     * Starting the routine turns location updates on. Stopping Login unbinds the service, and
     * restarting it binds it again exactly once. Ending the routine from IndexApps turns updates
     * off and closes that screen.
     */
    @Test
    public void rotinaDeTrabalhoIniciadaEEncerrada() throws Exception {
        permitirTudo();
        ActivityController<Login> controle = abrirLogin();
        Login login = controle.get();
        ((EditText) login.findViewById(R.id.editSenha)).setText("1111");
        login.findViewById(R.id.btnLogin).performClick();
        login.findViewById(R.id.btnInicioTrabalho).performClick();
        assertTrue(GpsUtils.requestingLocationUpdates(app()));

        // o Login, parado sob a tela seguinte, volta ligado ao serviço
        controle.pause().stop();
        // While Login is stopped, it must hold no bound connection.
        assertTrue(shadowOf(app()).getBoundServiceConnections().isEmpty());
        controle.restart().resume();
        // Exactly one connection after the restart, so a duplicate bind would fail here.
        assertEquals(1, shadowOf(app()).getBoundServiceConnections().size());

        // proxima finds the IndexApps intent started by the routine button.
        IndexApps index = proxima(IndexApps.class);
        index.findViewById(R.id.btnFimTrabalho).performClick();
        // confirmar waits for the dialog fragment with this tag and taps its positive button.
        confirmar(index, "rotina_trabalho_fragment");
        assertFalse(GpsUtils.requestingLocationUpdates(app()));
        assertTrue(index.isFinishing());
    }

    /**
     * With a clock the server rejects, ListaRotas shows a warning and hides its list. With the
     * normal clock, the Biológico button leads to five routes, and tapping the third opens
     * InicioRota with that Rota and closes the list.
     */
    @Test
    public void versaoConferidaERotasListadas() throws Exception {
        ServidorTeste.iniciar();
        celularAtivo();
        // relógio do aparelho recusado pelo servidor: aviso e nenhuma rota
        ListaRotas recusada = comRelogioErrado(() -> {
            ListaRotas tela = Robolectric.buildActivity(ListaRotas.class).setup().get();
            esperar(() -> texto(tela, R.id.textInfo).startsWith("Atenção!"));
            return tela;
        });
        assertEquals(View.GONE, recusada.findViewById(R.id.listaRota).getVisibility());

        // o "Biológico" volta depois de uma pausa (p.ex. a volta de "Pontos pendentes")
        IndexApps index = Robolectric.buildActivity(IndexApps.class).setup().pause().resume().get();
        assertEquals(View.VISIBLE, index.findViewById(R.id.btnBiologico).getVisibility());
        index.findViewById(R.id.btnBiologico).performClick();
        ListaRotas lista = proxima(ListaRotas.class);
        ListView lv = lista.findViewById(R.id.listaRota);
        esperar(() -> lv.getAdapter() != null);
        // Five routes are expected from the seed for phone 11 and base 1.
        assertEquals(5, lv.getAdapter().getCount());
        // getView builds the row at position 2 only to read its text; the click below uses
        // position 2 and id 2.
        View linha = lv.getAdapter().getView(2, null, lv);
        assertEquals("PUBLICO UBS", texto(linha, R.id.textRota));

        lv.performItemClick(linha, 2, 2);
        Intent inicio = iniciada(InicioRota.class);
        assertEquals("PUBLICO UBS", ((Rota) inicio.getSerializableExtra("rota")).getRota());
        assertTrue(lista.isFinishing());
    }

    /**
     * Checks plate validation, the clock refusal path that stores no movement id, and a successful
     * start that opens ListaPontos with inicioRota and records the GPS fix.
     */
    @Test
    public void rotaIniciadaComOdometroEPlaca() throws Exception {
        ServidorTeste.iniciar();
        SharedUtils sp = celularAtivo();
        InicioRota tela = abrirInicioRota();
        EditText placa = tela.findViewById(R.id.editPlaca);
        ((EditText) tela.findViewById(R.id.editOdometro)).setText("1000");
        // "12345" has no leading letters, so it cannot match the pattern in Utils.validaPlaca.
        // "ABC1D23" below does match: ABC, then 1, D, 23.
        placa.setText("12345");
        tela.findViewById(R.id.btnEnviar).performClick();
        // The plate error is expected only after the "Início Rota" confirmation is accepted.
        confirmar(tela, "Início Rota");
        assertEquals("Padrão de pláca inválido", String.valueOf(placa.getError()));

        // relógio recusado: tela que pede para acertar data e hora, e de lá volta ao IndexApps
        placa.setText("ABC1D23");
        // The block returns InformarDataHoraActivity, whose Voltar button is then expected to lead
        // back to IndexApps.
        comRelogioErrado(() -> {
            tela.findViewById(R.id.btnEnviar).performClick();
            confirmar(tela, "Início Rota");
            return proxima(InformarDataHoraActivity.class);
        }).findViewById(R.id.btnVoltar).performClick();
        iniciada(IndexApps.class);
        // idMov stays 0, so the refused start left no movement.
        assertEquals(0, sp.getIdMov());

        // A new InicioRota is opened because the earlier one was left for the date and time
        // screen.
        InicioRota outra = abrirInicioRota();
        ((EditText) outra.findViewById(R.id.editOdometro)).setText("1000");
        ((EditText) outra.findViewById(R.id.editPlaca)).setText("ABC1D23");
        outra.findViewById(R.id.btnEnviar).performClick();
        confirmar(outra, "Início Rota");
        // The fix is simulated after confirming. The history count below expects it to be stored
        // with the new idMov and lat -23.56.
        gps(-23.56, -46.64);
        Intent pontos = iniciada(ListaPontos.class);
        assertTrue(pontos.getBooleanExtra("inicioRota", false));
        assertTrue(sp.getIdMov() > 0);
        assertEquals("PUBLICO UBS", sp.getRota());
        assertEquals(1, new HistoricoLocalizacao().countHistorico(app(), "idMov = " + sp.getIdMov() + " AND lat = -23.56"));
    }

    /**
     * After rotaIniciada(103), the list shows three points, the total counter reads 3, and six
     * occurrences exist across types 1 and 2. Syncing again keeps the point count at three.
     */
    @Test
    public void roteiroEOcorrenciasBaixados() throws Exception {
        ActivityController<ListaPontos> controle = rotaIniciada(103);
        ListaPontos lista = controle.get();
        ListView lv = lista.findViewById(R.id.listaPontos);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("3", texto(lista, R.id.textQtdeTotal));
        assertEquals(6, OcorrenciaModel.listaOcorrenciasByTipo(app(), 1).size() + OcorrenciaModel.listaOcorrenciasByTipo(app(), 2).size());

        // "Sincronizar" baixa de novo sem repetir pontos
        ShadowToast.reset();
        // The toast was reset just above, so this wait needs the toast from this sync.
        menu(lista, R.id.actionSincronizar);
        esperar(() -> "Roteiro carregado com sucesso.".equals(toast()));
        // Still three rows for the idMov, so downloading again does not duplicate points.
        assertEquals(3, PontoModel.countPontos(app(), new SharedUtils(app()).getIdMov()));
    }

    /**
     * Tapping a point, confirming arrival and giving a GPS fix opens IndexPonto. The stored point
     * gets situation 2, an arrival time and the fix's latitude. Starting the service then opens
     * TipoRotinaActivity and stores the start time.
     */
    @Test
    public void chegadaConfirmadaAbreAFichaDoPonto() throws Exception {
        ActivityController<ListaPontos> controle = rotaIniciada(103);
        ListaPontos lista = controle.get();
        Ponto ponto = clicarPonto(lista, "UBS JARDIM");
        confirmar(lista, "alert_chegada_local");
        gps(-23.57, -46.65);
        IndexPonto ficha = proxima(IndexPonto.class);

        Ponto salvo = PontoModel.getPontoById(app(), ponto.get_id());
        assertEquals(2, salvo.getSituacao());
        assertFalse(salvo.getHorarioChegada().isEmpty());
        // The arrival time is stored as ddMMyyyyHHmmss. formatDataBySubstring splits the 14 digits
        // as 2/2/4 for the date and 2:2:2 for the time; the screen must show that text.
        assertEquals(Utils.formatDataBySubstring(salvo.getHorarioChegada()), texto(ficha, R.id.textChegada2));
        // The latitude is stored as the text "-23.57", not as a number.
        assertEquals("-23.57", salvo.getLatitudeInicio());
        assertEquals("UBS JARDIM", texto(ficha, R.id.textNome2));
        assertEquals("RUA DO POSTO, 10", texto(ficha, R.id.textEndereco2));

        ficha.findViewById(R.id.btnIniciarAtendimento).performClick();
        confirmar(ficha, "Iniciar Atendimento");
        iniciada(TipoRotinaActivity.class);
        assertFalse(PontoModel.getPontoById(app(), ponto.get_id()).getHorarioInicioAtendimento().isEmpty());
    }

    /**
     * A long press, then the context menu built by hand with ContextMenuBuilder and passed to the
     * activity's own callbacks. Choosing Mapa must start ACTION_VIEW with a geo query made of the
     * encoded address and neighbourhood.
     */
    @Test
    public void pontoAbertoNoMapa() throws Exception {
        ActivityController<ListaPontos> controle = rotaIniciada(103);
        ListaPontos lista = controle.get();
        ListView lv = lista.findViewById(R.id.listaPontos);
        // posicao returns -1 when the name is missing, and the long click would then get position
        // -1.
        int i = posicao(lv, "UBS JARDIM");
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, i, lv.getAdapter().getItemId(i));
        ContextMenuBuilder menu = new ContextMenuBuilder(lista);
        lista.onCreateContextMenu(menu, lv, null);
        lista.onContextItemSelected(menu.findItem(R.id.actionMapa));

        Intent mapa = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mapa.getAction());
        assertEquals(Uri.parse("geo:0,0?q=" + Uri.encode("RUA DO POSTO, 10 JARDIM SAO PAULO")), mapa.getData());
    }

    @Test
    public void ocorrenciaRegistradaFinalizaOPonto() throws Exception {
        ActivityController<ListaPontos> controle = rotaIniciada(103);
        ListaPontos lista = controle.get();
        // This is the adapter's own item. iniciarAtendimento updates it in the database, and
        // pause().resume() reloads the list.
        Ponto ponto = pontoDaLista(lista, "UBS JARDIM");
        PontosUtils.iniciarAtendimento(app(), ponto);
        controle.pause().resume();
        clicarPonto(lista, "UBS JARDIM");
        IndexPonto ficha = proxima(IndexPonto.class);
        ficha.findViewById(R.id.btnOcorrencia).performClick();

        ListaOcorrencias ocorrencias = proxima(ListaOcorrencias.class);
        ListView lv = ocorrencias.findViewById(R.id.listaOcorrencia);
        // o ponto não é de cliente que solicita: "CLIENTE CANCELOU A COLETA" fica de fora
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("LOCAL FECHADO", texto(lv.getAdapter().getView(0, null, lv), R.id.textOcorrencia));
        // Position 0 with id 1; the stored idOcorrencia checked below is 1.
        lv.performItemClick(null, 0, 1);
        confirmar(ocorrencias, "alert_ocorrencia");
        // The screen finishes after saving, so esperar keeps polling until then.
        esperar(ocorrencias::isFinishing);

        Ponto salvo = PontoModel.getPontoById(app(), ponto.get_id());
        // 5 and 100 are also the values rotaFinalizadaNoPontoFinal writes by hand to mark points
        // as done.
        assertEquals(5, salvo.getSituacao());
        assertEquals(100, salvo.getSincronizar());
        assertEquals(1, salvo.getIdOcorrencia());
        controle.pause().resume();
        // After the reload, one point counts as done and as an occurrence, and the list shrinks to
        // two.
        assertEquals("1", texto(lista, R.id.textQtdeRealizados));
        assertEquals("1", texto(lista, R.id.textQtdeOcorrencias));
        assertEquals(2, ((ListView) lista.findViewById(R.id.listaPontos)).getAdapter().getCount());
    }

    /**
     * The two ordinary points are marked done by hand, and the final point is started through the
     * ficha. Finishing the route from TipoRotinaActivity must clear idMov and leave the final
     * point at 5/100.
     */
    @Test
    public void rotaFinalizadaNoPontoFinal() throws Exception {
        ActivityController<ListaPontos> controle = rotaIniciada(103);
        ListaPontos lista = controle.get();
        SharedUtils sp = new SharedUtils(app());
        int idMov = sp.getIdMov();
        for (String nome : new String[]{"UBS JARDIM", "UBS VILA NOVA"}) {
            Ponto feito = pontoDaLista(lista, nome);
            feito.setSituacao(5);
            feito.setSincronizar(100);
            PontoModel.atualizar(app(), feito);
        }
        Ponto fim = pontoDaLista(lista, "BASE CENTRO (FINAL)");
        PontosUtils.iniciarAtendimento(app(), fim);
        controle.pause().resume();
        clicarPonto(lista, "BASE CENTRO (FINAL)");
        IndexPonto ficha = proxima(IndexPonto.class);
        // The final point hides the occurrence button.
        assertEquals(View.GONE, ficha.findViewById(R.id.btnOcorrencia).getVisibility());
        ficha.findViewById(R.id.btnIniciarAtendimento).performClick();
        confirmar(ficha, "Iniciar Atendimento");

        // o formulário do material biológico, como o FinalizarPonto o deixa
        fim = PontoModel.getPontoById(app(), fim.get_id());
        // The point is read again first, so the attendance start time written by the dialog is
        // kept when atualizar saves the form fields.
        fim.setNome("ANA");
        fim.setRg("123");
        fim.setAssinatura("iVBORw0KGgo=");
        fim.setFolhaRotina("iVBORw0KGgo=");
        fim.setOdometroFinal("1080");
        fim.setIdOcorrencia(11);
        PontoModel.atualizar(app(), fim);

        // TipoRotinaActivity was started by confirming "Iniciar Atendimento".
        TipoRotinaActivity rotina = proxima(TipoRotinaActivity.class);
        assertEquals(View.GONE, rotina.findViewById(R.id.btnFInalizarPonto).getVisibility());
        // Finalizar Rota becomes enabled only after some work off the click, so esperar polls for
        // it.
        esperar(() -> rotina.findViewById(R.id.btnFinalizarRota).isEnabled());
        rotina.findViewById(R.id.btnFinalizarRota).performClick();
        confirmar(rotina, "alert_pergunta");
        esperar(rotina::isFinishing);

        // Ending the route clears idMov to 0.
        assertEquals(0, sp.getIdMov());
        Ponto salvo = PontoModel.getPontoById(app(), fim.get_id());
        assertEquals(5, salvo.getSituacao());
        assertEquals(100, salvo.getSincronizar());
        assertEquals(0, PontoModel.countPontosBySituacao(app(), idMov, -1, false));
    }

    /**
     * A point with sincronizar 100 shows in the pending list. Forcing sync schedules a job, and
     * each Login shows the pending count. Setting sincronizar to 200 makes the list show success
     * when it comes back.
     */
    @Test
    public void pendentesVistosEEnvioForcado() throws Exception {
        celularAtivo();
        Ponto ponto = new Ponto();
        // idMov 900 and idSol 5301 belong to no route in progress; the point exists only in the
        // local database.
        ponto.setIdMov(900);
        ponto.setIdSol(5301);
        ponto.setPonto("UBS JARDIM");
        ponto.setSituacao(5);
        ponto.setSincronizar(100);
        ponto.setTipoPonto(5);
        PontoModel.inserir(app(), ponto);

        IndexApps index = Robolectric.buildActivity(IndexApps.class).setup().get();
        // The menu starts ListaPontosPendentes. It is built through a controller so it can later
        // be paused, stopped and restarted.
        menu(index, R.id.actionPontosPendentes);
        ActivityController<ListaPontosPendentes> controle = Robolectric.buildActivity(ListaPontosPendentes.class,
                iniciada(ListaPontosPendentes.class)).setup();
        ListaPontosPendentes pendentes = controle.get();
        assertEquals(View.VISIBLE, pendentes.findViewById(R.id.layoutResumo).getVisibility());
        ListView lv = pendentes.findViewById(R.id.listaPontos);
        assertEquals("UBS JARDIM", texto(lv.getAdapter().getView(0, null, lv), R.id.textNome2));

        JobScheduler agenda = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // cancelAll empties the scheduler, so the wait below only passes for a job scheduled by
        // this sync.
        agenda.cancelAll();
        menu(pendentes, R.id.actionSincronizar);
        assertEquals("Forçando sincronias em background", toast());
        esperar(() -> !agenda.getAllPendingJobs().isEmpty());
        controle.pause().stop();  // encerra a contagem a cada 10 s

        // cada Login aberto mostra a contagem no seu botão
        ligarServico();
        // The loop runs twice, so every new Login must show the count, not just the first one.
        for (int i = 0; i < 2; i++) {
            Button botao = Robolectric.buildActivity(Login.class).setup().get().findViewById(R.id.btnPontosPendentes);
            esperar(() -> botao.getVisibility() == View.VISIBLE);
            assertEquals("Existe 1 ponto pendente, Clique aqui para verificar!", botao.getText().toString());
        }

        // de volta à tela depois do envio: a contagem recomeça e mostra o sucesso
        ponto = PontoModel.getPontoByIdIdMovAndIdSol(app(), 900, 5301);
        // 200 replaces 100, and the success layout is expected once the screen restarts.
        ponto.setSincronizar(200);
        PontoModel.atualizar(app(), ponto);
        controle.restart().resume();
        assertEquals(View.VISIBLE, pendentes.findViewById(R.id.layoutResumoSucesso).getVisibility());
        controle.pause().stop();
    }

    @Test
    public void solicitacaoDZeroIncluidaNaRota() throws Exception {
        ActivityController<ListaPontos> controle = rotaIniciada(103);
        ListaPontos lista = controle.get();
        SharedUtils sp = new SharedUtils(app());
        menu(lista, R.id.actionSolDZero);
        NovaSolDZero tela = proxima(NovaSolDZero.class);
        EditText numero = tela.findViewById(R.id.editIdSolDZero);

        numero.setText("9999");
        tela.findViewById(R.id.btnPesquisar).performClick();
        // The unknown number 9999 gives its own toast and adds nothing.
        esperar(() -> "Solicitação D-Zero 9999 não encontrada".equals(toast()));

        // a D-Zero fica com a primeira rota que a pede; num servidor já usado, a outra da base 1
        int idSol = ServidorTeste.estado().optJSONObject("dzero") != null
                && ServidorTeste.estado().getJSONObject("dzero").has("9001") ? 9002 : 9001;
        // optJSONObject returns null when "dzero" is absent, so a fresh server uses 9001. If
        // estado.json already holds 9001, the test uses 9002.
        numero.setText(String.valueOf(idSol));
        tela.findViewById(R.id.btnPesquisar).performClick();
        esperar(tela::isFinishing);
        Ponto dZero = PontoModel.getPontoByIdIdMovAndIdSol(app(), sp.getIdMov(), idSol);
        assertEquals(1, dZero.getdZero());
        // Four is the three seed points plus the D-Zero.
        assertEquals(4, sp.getQtdeTotal());
        controle.pause().resume();
        // pause().resume() reloads the list so the new point shows up.
        assertNotNull(pontoDaLista(lista, dZero.getPonto()));
    }

    @Test
    public void pontoRefeitoVoltaAoRoteiro() throws Exception {
        ActivityController<ListaPontos> controle = rotaIniciada(103);
        ListaPontos lista = controle.get();
        Ponto feito = pontoDaLista(lista, "UBS JARDIM");
        feito.setSituacao(5);
        PontoModel.atualizar(app(), feito);
        // refazerPonto on the done point makes it show up in RefazerPonto.
        PontosUtils.refazerPonto(app(), feito);

        menu(lista, R.id.actionRefazerPonto);
        RefazerPonto refazer = proxima(RefazerPonto.class);
        ListView lv = refazer.findViewById(R.id.listaPontos);
        // Only the one redone point is listed.
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        confirmar(refazer, "alert_refazer");
        assertTrue(refazer.isFinishing());

        controle.pause().resume();
        Ponto copia = pontoDaLista(lista, "UBS JARDIM");
        // The copy returns with idSol negated, 5301 becoming -5301, and situation 1.
        assertEquals(-5301, copia.getIdSol());
        assertEquals(1, copia.getSituacao());
    }

    @Test
    public void dadosApagadosDepoisQueOServidorRecebeOResumo() throws Exception {
        ServidorTeste.iniciar();
        SharedUtils sp = new SharedUtils(app());
        sp.registrarCelular(NUM_CEL, 11, 1, "3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu(main, R.id.actionLimparDados);
        LimparDadosAppActivity limpar = proxima(LimparDadosAppActivity.class);
        // The summary text is expected to contain "3".
        assertTrue(texto(limpar, R.id.infoLimparDados2).contains("3"));

        limpar.findViewById(R.id.btnLimparDados).performClick();
        // This dialog is a plain AlertDialog, so it is reached through ShadowAlertDialog instead
        // of a fragment tag.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow ActivityManager records the clearApplicationUserData call, and the wait ends
        // there.
        esperar(() -> shadowOf(am).isApplicationUserDataCleared());
        assertEquals(2, sp.getLimparDados());
        // The server must have stored a cleanup entry whose first key starts with the phone
        // number.
        assertTrue(ServidorTeste.estado().getJSONObject("limpezas").keys().next().startsWith(NUM_CEL));
    }

    @Test
    public void telaDoGpsAbertaComPosicaoAntiga() throws Exception {
        SharedUtils sp = celularAtivo();
        // The cached position's timestamp is far older than now, which makes ListaPontos open
        // InformacaoGps.
        sp.setPosicaoCache("-23.5", "-46.6", "01012020100000");
        Robolectric.buildActivity(ListaPontos.class).setup();
        InformacaoGps gps = proxima(InformacaoGps.class);

        gps.findViewById(R.id.btnGPS).performClick();
        idle();
        // After the click, the button is expected to read "GPS Ativo".
        assertEquals("GPS Ativo", texto(gps, R.id.btnGPS));
        gps.findViewById(R.id.btnPermissoes).performClick();
        assertTrue(gps.findViewById(R.id.btnFinalizar).isEnabled());
        gps.findViewById(R.id.btnFinalizar).performClick();
        assertTrue(gps.isFinishing());
        // getInfoGps is expected to be false after Finalizar.
        assertFalse(sp.getInfoGps());
    }

    @Test
    public void telaDeLogsAbre() {
        IndexLogs logs = Robolectric.buildActivity(IndexLogs.class).setup().get();
        assertEquals("Logs", ((Toolbar) logs.findViewById(R.id.my_toolbar)).getTitle().toString());
        // performClick returns true only when a click listener ran.
        assertTrue(logs.findViewById(R.id.logAssinatura).performClick());
    }

    // ---------------------------------------------------------------------------------------

    private interface Passo<T> {
        /**
         * Like Telas.Passos but it returns a value, so a screen built inside the block can be used
         * after it.
         */
        T executar() throws Exception;
    }

    /** Roda os passos com o relógio do aparelho três horas fora do relógio do servidor (respostas na thread principal). */
    private static <T> T comRelogioErrado(Passo<T> passos) throws Exception {
        TimeZone original = TimeZone.getDefault();
        // Uses GMT-3 for zones at or east of UTC and GMT+3 for zones west of it. For example, a
        // raw offset of -3 h gets GMT+03:00, six hours away.
        TimeZone.setDefault(TimeZone.getTimeZone(original.getRawOffset() >= 0 ? "GMT-03:00" : "GMT+03:00"));
        // If the new zone is still less than one hour from the original at this moment, GMT+09:00
        // is used instead.
        if (Math.abs(TimeZone.getDefault().getOffset(System.currentTimeMillis()) - original.getOffset(System.currentTimeMillis())) < 3600000) {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"));
        }
        // Returns the previous client, which the finally block puts back.
        Retrofit retrofit = respostasNaThreadPrincipal();
        try {
            return passos.executar();
        } finally {
            // The finally block restores the zone and the client even when the block throws, so
            // later tests in the JVM see the real clock.
            TimeZone.setDefault(original);
            ReflectionHelpers.setStaticField(RetrofitClient.class, "retrofit", retrofit);
        }
    }

    /** Celular ativo e Login aberto, com o serviço de localização ligado a ele como o sistema faz. */
    private static ActivityController<Login> abrirLogin() throws Exception {
        ServidorTeste.iniciar();
        new SharedUtils(app()).registrarCelular(NUM_CEL, 11, 1, "3");
        // The binding is registered before Login is built, so the bind Login makes gets this
        // service's binder.
        ligarServico();
        ActivityController<Login> login = Robolectric.buildActivity(Login.class).setup();
        // sem entregadores no aparelho, o Login busca as senhas no servidor
        esperar(() -> EntregadorModel.getEntregador(app()) != null && "Dados sincronizados.".equals(toast()));
        return login;
    }

    /** O serviço de localização que o Login liga, como o sistema o entrega. */
    private static void ligarServico() {
        // The service is created through Robolectric. Its onBind result is handed to every
        // bindService call for that component.
        LocationUpdatesService servico = Robolectric.buildService(LocationUpdatesService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), LocationUpdatesService.class), servico.onBind(null));
    }

    /** ListaRotas -> rota "PUBLICO UBS" -> InicioRota. */
    private static InicioRota abrirInicioRota() throws Exception {
        ListaRotas lista = Robolectric.buildActivity(ListaRotas.class).setup().get();
        ListView lv = lista.findViewById(R.id.listaRota);
        esperar(() -> lv.getAdapter() != null);
        // Position 2 is "PUBLICO UBS", as versaoConferidaERotasListadas asserts.
        lv.performItemClick(null, 2, 2);
        return proxima(InicioRota.class);
    }

    /**
     * Linear scan by point name. The first match wins, and -1 means the name is absent.
     */
    private static int posicao(ListView lv, String nome) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((Ponto) lv.getAdapter().getItem(i)).getPonto().equals(nome)) {
                return i;
            }
        }
        return -1;
    }

    private static Ponto pontoDaLista(ListaPontos lista, String nome) {
        ListView lv = lista.findViewById(R.id.listaPontos);
        int i = posicao(lv, nome);
        // Returns null when the name is absent, which assertNotNull in the D-Zero test relies on.
        return i < 0 ? null : (Ponto) lv.getAdapter().getItem(i);
    }
}
