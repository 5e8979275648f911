/*
 * Exercises the background send jobs against ServidorTeste, which each test starts and on which it
 * registers the phone first. Each test seeds local tables with rows at sincronizar 100 and then
 * runs a job through JobsTeste.executar, a Sync class directly, or a hand-built service. It then
 * checks both the local rows and what ServidorTeste.estado() recorded. The cases cover a 404 or
 * unreachable server, a status 0 reply, the job timeout, the whole image rebuilt from parts,
 * history sent only once marked, and the data alarm scheduling the pending jobs.
 */
package br.com.selteren.cpmtracking.logbr.jobs.jobservice;

import static br.com.selteren.cpmtracking.logbr.Telas.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.ServidorTeste;
import br.com.selteren.cpmtracking.logbr.api.ListenerOnExecute;
import br.com.selteren.cpmtracking.logbr.api.SyncAssinatura;
import br.com.selteren.cpmtracking.logbr.api.SyncAssinaturaInsumos;
import br.com.selteren.cpmtracking.logbr.api.SyncFoto;
import br.com.selteren.cpmtracking.logbr.api.SyncFotoFolha;
import br.com.selteren.cpmtracking.logbr.db.bean.AssinaturaEntregaInsumo;
import br.com.selteren.cpmtracking.logbr.db.bean.AssinaturaPonto;
import br.com.selteren.cpmtracking.logbr.db.bean.FolhaRotinaPonto;
import br.com.selteren.cpmtracking.logbr.db.bean.FotoParte;
import br.com.selteren.cpmtracking.logbr.db.bean.HistoricoLocalizacao;
import br.com.selteren.cpmtracking.logbr.db.bean.Objeto;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.Foto.FotoModel;
import br.com.selteren.cpmtracking.logbr.db.model.historicolocalizacao.HistoricoLocalizacaoModel;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.assinatura.AssinaturaEntregaInsumoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.assinatura.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.objetos.ObjetoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.folhaRotina.FolhaRotinaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.utils.ImgUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Os envios em segundo plano contra o servidor de substituição. (A foto e a assinatura do ponto vão
 * em OperacoesTest, a assinatura dos insumos em InsumoTest, cada uma pelo seu job.)
 */
@RunWith(RobolectricTestRunner.class)
public class EnvioJobsTest {
    private final Context ctx = app();
    // chave única por teste: o servidor guarda tudo o que recebe na JVM
    private final String op = Utils.getDataHoraAtual("ddMMyyyyHHmmss") + "_" + System.nanoTime();

    @Before
    public void celularRegistrado() throws Exception {
        // The folha test calls iniciar again for its return value, the folder holding received
        // files, so it must be safe to call more than once.
        ServidorTeste.iniciar();
        celularAtivo();
    }

    @Test
    public void pontoFinalizadoComItensEnviadoEGuardadoPeloServidor() throws Exception {
        // Route 102 supplies points 5201 and 5202 and their items; the test only changes their
        // state.
        rotaIniciada(102);
        // os dois primeiros pontos da rota finalizados; o ponto final fica
        for (int idSol : new int[]{5201, 5202}) {
            Ponto p = ponto(idSol);
            // Situacao 5 with sincronizar 100 is the state the job sends; a successful send leaves
            // sincronizar at 200, as asserted further down.
            p.setSituacao(5);
            p.setSincronizar(100);
            // The op value ends up in the key the server stores the point under: idMov, "_5201_",
            // then op.
            p.setOperacaoMobile(op);
            p.setNome("Maria");
            p.setHorarioFim(Utils.getDataHoraAtual("ddMMyyyyHHmmss"));
            PontoModel.atualizar(ctx, p);
        }
        Ponto p = ponto(5201);

        // servidor que responde 404 ou fora do ar: o job termina com o erro e os pontos ficam
        for (String endereco : new String[]{"fora/", "http://localhost:1/"}) {
            // comServidorEm points the app at another address only while the lambda runs. After
            // each failed run sincronizar is still 100, so the later real run still finds both
            // points.
            comServidorEm(endereco, () -> JobsTeste.executar(EnviaPontoJobService.class));
            assertEquals(100, ponto(5201).getSincronizar());
        }

        // uma execução envia os dois
        JobsTeste.executar(EnviaPontoJobService.class);

        // The static running flag is cleared once the job ends.
        assertFalse(EnviaPontoJobService.isRun());
        assertEquals(200, ponto(5201).getSincronizar());
        assertEquals(200, ponto(5202).getSincronizar());
        // Sending the point leaves the sync state of its collected items at 100.
        for (Objeto o : ObjetoModel.listarObejtosColetadosByIdSol(ctx, p.getIdMov(), 5201)) {
            assertEquals(100, o.getSincronizarColeta());
        }
        JSONObject guardado = ServidorTeste.estado().getJSONObject("pontos").getJSONObject(p.getIdMov() + "_5201_" + op);
        assertEquals("syncMovimentacoes_privado", guardado.getString("script"));
        assertEquals("Maria", guardado.getString("nomeRecebe"));
        // The payload nests an itens array inside an itens object; 3 is the item count that route
        // 102 gives point 5201.
        assertEquals(3, guardado.getJSONObject("itens").getJSONArray("itens").length());
    }

    @Test
    public void folhaDeRotinaEmPartesChegaInteiraESaiDoCelular() throws Exception {
        // Both rows share partes 2 and op, and parte runs 1 then 2, which tells the job that they
        // belong to one image and in what order.
        String[] partes = ImgUtils.dividirImagens(PNG64, 2);
        for (int i = 0; i < partes.length; i++) {
            FolhaRotinaPonto parte = new FolhaRotinaPonto();
            parte.setIdSol(5201);
            parte.setParte(i + 1);
            parte.setPartes(2);
            parte.setImagem(partes[i]);
            parte.setOperacaoMobile(op);
            parte.setSincronizar(100);
            FolhaRotinaPontoModel.inserir(ctx, parte);
        }

        JobsTeste.executar(EnviaFolhaRotinaJobService.class);

        // chegou inteira ao servidor e não resta parte no celular
        assertEquals(0, FolhaRotinaPontoModel.countFolhaRotinaBySincronizar(ctx, 100));
        JSONObject imagem = ServidorTeste.estado().getJSONObject("imagens").getJSONObject("folha").getJSONObject(op);
        // The server record gives a file name relative to the folder returned by iniciar. Byte
        // equality with the decoded PNG64 proves the parts were joined in order.
        byte[] recebido = Files.readAllBytes(new File(ServidorTeste.iniciar(), imagem.getString("arquivo")).toPath());
        assertArrayEquals(Base64.getDecoder().decode(PNG64), recebido);
    }

    @Test
    public void historicoDaRotaEnviadoAoFimDaRota() throws Exception {
        // Only route 4001 is marked below, so the unmarked 4002 row must stay local while both
        // 4001 rows are sent.
        new HistoricoLocalizacao("-23.1", "-46.1", 4002, 0, 0, op, 1).saveHistorico(ctx);
        new HistoricoLocalizacao("-23.5611", "-46.6559", 4001, 5201, 311, op, 1).saveHistorico(ctx);
        new HistoricoLocalizacao("-23.5622", "-46.6570", 4001, 5202, 312, op, 3).saveHistorico(ctx);
        // fim da rota 4001, como ListaPontos o marca
        new HistoricoLocalizacao().updateHistorico(ctx, "idMov = 4001");

        JobsTeste.executar(HistoricoLocalizacaoJobService.class);

        // Empty where and order arguments read every row, so exactly one row left means both sent
        // rows were deleted.
        List<HistoricoLocalizacao> restantes = new HistoricoLocalizacaoModel().get(ctx, "", "");
        assertEquals(1, restantes.size());
        assertEquals(4002, restantes.get(0).getIdMov());

        // a rota seguinte reusa o id de uma linha já enviada e apagada: o servidor a guarda também
        new HistoricoLocalizacao("-23.5633", "-46.6581", 4003, 5203, 313, op, 1).saveHistorico(ctx);
        new HistoricoLocalizacao().updateHistorico(ctx, "idMov = 4003");
        JobsTeste.executar(HistoricoLocalizacaoJobService.class);

        int recebidos = 0;
        JSONObject historico = ServidorTeste.estado().getJSONObject("historico");
        for (Iterator<String> it = historico.keys(); it.hasNext(); ) {
            JSONObject h = historico.getJSONObject(it.next());
            // Filtering on op skips entries that other tests left in the same server state.
            if (h.getString("dtCadastro").equals(op)) {
                assertTrue(h.getInt("idMov") == 4001 || h.getInt("idMov") == 4003);
                recebidos++;
            }
        }
        assertEquals(3, recebidos);
    }

    @Test
    public void jobParaNoStatusZeroENaoFicaPresoSemRetorno() throws Exception {
        // parte recusada pelo servidor (celular desconhecido): status 0, o job para e a parte fica
        new SharedUtils(ctx).registrarCelular("00000000000", 99, 1, "3");
        FotoParte parte = new FotoParte();
        parte.setParte(1);
        parte.setPartes(1);
        parte.setFoto(PNG64);
        parte.setOperacaoMobile(op);
        parte.setSituacao(2);
        parte.setSincronizar(100);
        FotoModel.inserir(ctx, parte);

        // After the refused send the part still has situacao 2 and sincronizar 100, so a later run
        // would try it again.
        JobsTeste.executar(EnviaFotoObjetoJobService.class);

        assertFalse(EnviaFotoObjetoJobService.isRun());
        assertEquals(1, FotoModel.countFotoObjetoBySituacaoAndSincronizar(ctx, 2, 100));

        // ponto sem rota (idRota 0): SyncSolicitacao nunca informa; o tempo limite encerra o job
        Ponto ponto = new Ponto();
        ponto.setColeta(1);
        ponto.setSituacao(5);
        ponto.setSincronizar(100);
        PontoModel.inserir(ctx, ponto);
        // The service is built by hand so the test can look at it mid-run: after idle() the flag
        // is set but jobFinished has not been called.
        EnviaPontoJobService job = Robolectric.buildService(EnviaPontoJobService.class).create().get();
        job.onStartJob(JobsTeste.parametros());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EnviaPontoJobService.isRun());
        assertFalse(shadowOf(job).getIsJobFinished());

        // Moving the main looper clock forward by TEMPO_LIMITE fires the timeout, which clears the
        // flag and finishes the job.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EnviaJobService.TEMPO_LIMITE));

        assertFalse(EnviaPontoJobService.isRun());
        assertTrue(shadowOf(job).getIsJobFinished());
    }

    @Test
    public void imagemSemRedeInformaSoOErro() throws Exception {
        // There is one row at sincronizar 100 in each of the four image tables, so each Sync class
        // below has something to send.
        FotoParte foto = new FotoParte();
        foto.setSituacao(2);
        foto.setSincronizar(100);
        foto.setFoto(PNG64);
        FotoModel.inserir(ctx, foto);
        FolhaRotinaPonto folha = new FolhaRotinaPonto();
        folha.setImagem(PNG64);
        folha.setSincronizar(100);
        FolhaRotinaPontoModel.inserir(ctx, folha);
        AssinaturaPonto assinatura = new AssinaturaPonto();
        assinatura.setAssinatura(PNG64);
        assinatura.setSincronizar(100);
        AssinaturaPontoModel.inserir(ctx, assinatura);
        AssinaturaEntregaInsumo insumo = new AssinaturaEntregaInsumo();
        insumo.setAssinatura(PNG64);
        insumo.setSincronizar(100);
        AssinaturaEntregaInsumoModel.inserir(ctx, insumo);

        // A CopyOnWriteArrayList is used because onFinish can be called from another thread while
        // the test thread reads the list.
        List<Integer> retornos = new CopyOnWriteArrayList<>();
        ListenerOnExecute ouvinte = new ListenerOnExecute() {
            @Override
            public void onFinish(Bundle bundle) {
                retornos.add(bundle.getInt("status"));
            }

            @Override
            public void onLoading(Bundle bundle) {
            }
        };
        List<Runnable> envios = Arrays.asList(() -> new SyncFoto(ctx, ouvinte).run(), () -> new SyncFotoFolha(ctx, ouvinte).run(),
                () -> new SyncAssinatura(ctx, ouvinte).run(), () -> new SyncAssinaturaInsumos(ctx, ouvinte).run());
        // Port 1 on localhost normally has no listener, so every request fails to connect.
        comServidorEm("http://localhost:1/", () -> {
            for (Runnable envio : envios) {
                retornos.clear();
                envio.run();
                // After the first status arrives, the sleep and idle() give any further callback
                // time to arrive. The list must then hold exactly one 0, a single error report per
                // sender.
                esperar(() -> !retornos.isEmpty());
                Thread.sleep(300);
                idle();
                assertEquals(Arrays.asList(0), retornos);
            }
        });
    }

    @Test
    public void alarmeDeDadosAgendaOsJobsPendentes() throws Exception {
        FotoParte parte = new FotoParte();
        parte.setSituacao(2);
        parte.setSincronizar(100);
        FotoModel.inserir(ctx, parte);
        new HistoricoLocalizacao("-23.5", "-46.6", 4001, 0, 0, op, 1).saveHistorico(ctx);
        new HistoricoLocalizacao().updateHistorico(ctx, "idMov = 4001");

        // The action name is projectPackage plus ".ALARME_DADOS". With one photo part pending and
        // one marked history row, exactly two jobs are expected.
        ctx.sendBroadcast(new Intent(ctx.getString(R.string.projectPackage) + ".ALARME_DADOS"));

        JobScheduler agenda = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // esperar polls until the scheduler holds two pending jobs; the loop then accepts only ids
        // 2 and 12.
        esperar(() -> agenda.getAllPendingJobs().size() == 2);
        for (JobInfo info : agenda.getAllPendingJobs()) {
            assertTrue(info.getId() == 2 || info.getId() == 12);
        }
    }
}
