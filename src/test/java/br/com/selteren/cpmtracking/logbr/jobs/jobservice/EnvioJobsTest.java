package br.com.selteren.cpmtracking.logbr.jobs.jobservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.ServidorTeste;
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
import br.com.selteren.cpmtracking.logbr.db.model.objetos.ObjetoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.assinatura.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.folhaRotina.FolhaRotinaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.json.JsonPonto;
import br.com.selteren.cpmtracking.logbr.json.JsonPontoItem;
import br.com.selteren.cpmtracking.logbr.utils.ImgUtils;
import br.com.selteren.cpmtracking.logbr.utils.NetUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnvioJobsTest {
    // PNG 1x1
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedUtils sp = new SharedUtils(ctx);
    // chave única por teste: o servidor guarda tudo o que recebe na JVM
    private final String op = Utils.getDataHoraAtual("ddMMyyyyHHmmss") + "_" + System.nanoTime();

    @Before
    public void celularRegistrado() throws Exception {
        ServidorTeste.iniciar();
        sp.registrarCelular("11999990001", 11, 1, "3");
        sp.registrarEntregador("Entregador Teste", 1);
    }

    private String post(String script, HashMap<String, String> campos) {
        campos.put("numCel", "11999990001");
        campos.put("idCel", "11");
        return NetUtils.performPostCall(ctx.getString(R.string.urlDominio) + ctx.getString(R.string.pathMobile) + script, campos);
    }

    @Test
    public void pontoFinalizadoComItensEnviadoEGuardadoPeloServidor() throws Exception {
        HashMap<String, String> inicio = new HashMap<>();
        inicio.put("idBase", "1");
        inicio.put("idRota", "102");
        inicio.put("dtHoraCel", Utils.getDataHoraAtual("yyyy|MM|dd|HH|mm|ss"));
        int idMov = new JSONObject(post("inicioRota.php", inicio)).getInt("idMov");
        HashMap<String, String> busca = new HashMap<>();
        busca.put("idMov", String.valueOf(idMov));
        JSONArray pontos = new JSONObject(post("buscaPontos.php", busca)).getJSONArray("pontos");
        // dois pontos da rota, como ListaPontos os guarda; só o primeiro é finalizado
        for (int i = 0; i < 2; i++) {
            JSONObject js = pontos.getJSONObject(i);
            Ponto p = new JsonPonto(js).getNovoPonto(idMov, 102, 2);
            if (i == 0) {
                p.setSituacao(5);
                p.setSincronizar(100);
                p.setOperacaoMobile(op);
                p.setNome("Maria");
                p.setHorarioFim(Utils.getDataHoraAtual("ddMMyyyyHHmmss"));
            }
            PontoModel.inserir(ctx, p);
            JSONArray itens = js.getJSONArray("itens");
            for (int k = 0; k < itens.length(); k++) {
                ObjetoModel.inserir(ctx, new JsonPontoItem(itens.getJSONObject(k)).getNovoObjeto(p.getIdPonto(), idMov, p.getIdRotaPonto(), 2));
            }
        }
        int idSol = pontos.getJSONObject(0).getInt("idSol");

        EnviaPontoJobService job = JobsTeste.executar(EnviaPontoJobService.class);

        assertFalse(EnviaPontoJobService.isRun());
        assertEquals(200, PontoModel.getPontoByIdIdMovAndIdSol(ctx, idMov, idSol).getSincronizar());
        for (Objeto o : ObjetoModel.listarObejtosColetadosByIdSol(ctx, idMov, idSol)) {
            assertEquals(100, o.getSincronizarColeta());
        }
        JSONObject guardado = ServidorTeste.estado().getJSONObject("pontos").getJSONObject(idMov + "_" + idSol + "_" + op);
        assertEquals("syncMovimentacoes_privado", guardado.getString("script"));
        assertEquals("Maria", guardado.getString("nomeRecebe"));
        assertEquals(3, guardado.getJSONObject("itens").getJSONArray("itens").length());
        assertTrue(shadowOf(job).getIsJobFinished());
    }

    /** Confere que a imagem chegou inteira ao servidor e não resta parte no celular. */
    private void confereImagem(String tipo, String chave, int pendentes) throws Exception {
        assertEquals(0, pendentes);
        JSONObject imagem = ServidorTeste.estado().getJSONObject("imagens").getJSONObject(tipo).getJSONObject(chave);
        byte[] recebido = Files.readAllBytes(new File(ServidorTeste.iniciar(), imagem.getString("arquivo")).toPath());
        assertArrayEquals(Base64.getDecoder().decode(PNG), recebido);
    }

    @Test
    public void fotoEmPartesChegaInteiraESaiDoCelular() throws Exception {
        String[] partes = ImgUtils.dividirImagens(PNG, 2);
        for (int i = 0; i < partes.length; i++) {
            FotoParte parte = new FotoParte();
            parte.setIdMov(900);
            parte.setParte(i + 1);
            parte.setPartes(2);
            parte.setFoto(partes[i]);
            parte.setOperacaoMobile(op);
            parte.setSituacao(2);
            parte.setSincronizar(100);
            FotoModel.inserir(ctx, parte);
        }

        JobsTeste.executar(EnviaFotoObjetoJobService.class);

        confereImagem("foto", op + "|0|", FotoModel.countFotoObjetoBySituacaoAndSincronizar(ctx, 2, 100));
    }

    @Test
    public void assinaturaDoPontoEmPartesChegaInteiraESaiDoCelular() throws Exception {
        String[] partes = ImgUtils.dividirImagens(PNG, 2);
        for (int i = 0; i < partes.length; i++) {
            AssinaturaPonto parte = new AssinaturaPonto();
            parte.setIdSol(5201);
            parte.setParte(i + 1);
            parte.setPartes(2);
            parte.setAssinatura(partes[i]);
            parte.setOperacaoMobile(op);
            parte.setSincronizar(100);
            AssinaturaPontoModel.inserir(ctx, parte);
        }

        JobsTeste.executar(EnviaAssinaturaJobService.class);

        confereImagem("assinatura", op, AssinaturaPontoModel.countAssinaturasPontosBySincronizar(ctx, 100));
    }

    @Test
    public void assinaturaDeInsumosEmPartesChegaInteiraESaiDoCelular() throws Exception {
        String[] partes = ImgUtils.dividirImagens(PNG, 2);
        for (int i = 0; i < partes.length; i++) {
            AssinaturaEntregaInsumo parte = new AssinaturaEntregaInsumo();
            parte.setIdSol(5201);
            parte.setParte(i + 1);
            parte.setPartes(2);
            parte.setAssinatura(partes[i]);
            parte.setOperacaoMobile("3_" + op);
            parte.setSincronizar(100);
            AssinaturaEntregaInsumoModel.inserir(ctx, parte);
        }

        JobsTeste.executar(EnviaAssinaturaInsumoJobService.class);

        confereImagem("assinaturaInsumo", "3_" + op, AssinaturaEntregaInsumoModel.countAssinaturasInsumosBySincronizar(ctx, 100));
    }

    @Test
    public void folhaDeRotinaEmPartesChegaInteiraESaiDoCelular() throws Exception {
        String[] partes = ImgUtils.dividirImagens(PNG, 2);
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

        confereImagem("folha", op, FolhaRotinaPontoModel.countFolhaRotinaBySincronizar(ctx, 100));
    }

    @Test
    public void historicoDaRotaEnviadoAoFimDaRota() throws Exception {
        new HistoricoLocalizacao("-23.5611", "-46.6559", 4001, 5201, 311, op, 1).saveHistorico(ctx);
        new HistoricoLocalizacao("-23.5622", "-46.6570", 4001, 5202, 312, op, 3).saveHistorico(ctx);
        new HistoricoLocalizacao("-23.1", "-46.1", 4002, 0, 0, op, 1).saveHistorico(ctx);
        // fim da rota 4001, como ListaPontos o marca
        new HistoricoLocalizacao().updateHistorico(ctx, "idMov = 4001");

        JobsTeste.executar(HistoricoLocalizacaoJobService.class);

        List<HistoricoLocalizacao> restantes = new HistoricoLocalizacaoModel().get(ctx, "", "");
        assertEquals(1, restantes.size());
        assertEquals(4002, restantes.get(0).getIdMov());
        int recebidos = 0;
        JSONObject historico = ServidorTeste.estado().getJSONObject("historico");
        for (Iterator<String> it = historico.keys(); it.hasNext(); ) {
            JSONObject h = historico.getJSONObject(it.next());
            if (h.getString("dtCadastro").equals(op)) {
                assertEquals(4001, h.getInt("idMov"));
                recebidos++;
            }
        }
        assertEquals(2, recebidos);
    }

    @Test
    public void jobParaNoStatusZeroENaoFicaPresoSemRetorno() throws Exception {
        // parte recusada pelo servidor (celular desconhecido): status 0, o job para e a parte fica
        sp.registrarCelular("00000000000", 99, 1, "3");
        FotoParte parte = new FotoParte();
        parte.setParte(1);
        parte.setPartes(1);
        parte.setFoto(PNG);
        parte.setOperacaoMobile(op);
        parte.setSituacao(2);
        parte.setSincronizar(100);
        FotoModel.inserir(ctx, parte);

        JobsTeste.executar(EnviaFotoObjetoJobService.class);

        assertFalse(EnviaFotoObjetoJobService.isRun());
        assertEquals(1, FotoModel.countFotoObjetoBySituacaoAndSincronizar(ctx, 2, 100));

        // ponto sem rota (idRota 0): SyncSolicitacao nunca informa; o tempo limite encerra o job
        Ponto ponto = new Ponto();
        ponto.setColeta(1);
        ponto.setSituacao(5);
        ponto.setSincronizar(100);
        PontoModel.inserir(ctx, ponto);
        EnviaPontoJobService job = Robolectric.buildService(EnviaPontoJobService.class).create().get();
        job.onStartJob(JobsTeste.parametros());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EnviaPontoJobService.isRun());
        assertFalse(shadowOf(job).getIsJobFinished());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EnviaJobService.TEMPO_LIMITE));

        assertFalse(EnviaPontoJobService.isRun());
        assertTrue(shadowOf(job).getIsJobFinished());
    }

    @Test
    public void alarmeDeDadosAgendaOsJobsPendentes() throws Exception {
        FotoParte parte = new FotoParte();
        parte.setSituacao(2);
        parte.setSincronizar(100);
        FotoModel.inserir(ctx, parte);
        new HistoricoLocalizacao("-23.5", "-46.6", 4001, 0, 0, op, 1).saveHistorico(ctx);
        new HistoricoLocalizacao().updateHistorico(ctx, "idMov = 4001");

        ctx.sendBroadcast(new Intent(ctx.getString(R.string.projectPackage) + ".ALARME_DADOS"));

        JobScheduler agenda = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobsTeste.esperar(() -> agenda.getAllPendingJobs().size() == 2);
        for (JobInfo info : agenda.getAllPendingJobs()) {
            assertTrue(info.getId() == 2 || info.getId() == 12);
        }
    }
}
