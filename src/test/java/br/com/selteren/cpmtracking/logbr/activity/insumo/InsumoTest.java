/*
 * Robolectric tests of the supply flow on route 101 of the seed. Items are collected at route
 * start in ColetaInsumoActivity, delivered at a point in EntregaInsumoActivity, and signed for in
 * FinalizaEntregaInsumoActivity. Each test first calls rotaIniciada from Telas, drives the screens
 * through clicks, menu items and dialogs, and then checks rows in ObjetoInsumoModel, PontoModel
 * and AssinaturaEntregaInsumoModel. It also checks, after running the job services through
 * JobsTeste, the state kept by ServidorTeste. The posicao helper turns an item code into its
 * adapter row so list clicks reach the intended item.
 */
package br.com.selteren.cpmtracking.logbr.activity.insumo;

import static br.com.selteren.cpmtracking.logbr.Telas.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.ServidorTeste;
import br.com.selteren.cpmtracking.logbr.activity.ListaPontos;
import br.com.selteren.cpmtracking.logbr.db.bean.AssinaturaEntregaInsumo;
import br.com.selteren.cpmtracking.logbr.db.bean.ObjetoInsumo;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.assinatura.AssinaturaEntregaInsumoModel;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.insumos.ObjetoInsumoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.jobs.jobservice.EnviaAssinaturaInsumoJobService;
import br.com.selteren.cpmtracking.logbr.jobs.jobservice.EnviaPontoJobService;
import br.com.selteren.cpmtracking.logbr.jobs.jobservice.JobsTeste;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

/**
 * Rota com insumos (rota 101 da semente): coleta no início da rota e entrega num ponto com
 * assinatura.
 */
@RunWith(RobolectricTestRunner.class)
public class InsumoTest {

    @Test
    public void coletaInsumosNoInicioDaRotaEEnvia() throws Exception {
        rotaIniciada(101);
        // idMov is read after the route starts because the counts and server keys below depend on
        // it.
        int idMov = new SharedUtils(app()).getIdMov();
        // The inicioRota extra marks a collection made at route start; it is passed on when the
        // screen returns to ListaPontos.
        ColetaInsumoActivity tela = Robolectric.buildActivity(ColetaInsumoActivity.class,
                new Intent(app(), ColetaInsumoActivity.class).putExtra("inicioRota", true)).setup().get();

        ler(tela, R.id.btnLeitura, "INS0001");
        ler(tela, R.id.btnLeitura, "INS0002");
        // Reading a code a second time shows a toast and leaves the count at 2.
        ler(tela, R.id.btnLeitura, "INS0001");
        assertEquals("Insumo já coletado.", toast());
        assertEquals("2", texto(tela, R.id.textQtdeRealizados));

        tela.findViewById(R.id.btnFinalizarColeta).performClick();
        // The test waits for finish before reading the started intent.
        esperar(tela::isFinishing);
        Intent lista = shadowOf(tela).getNextStartedActivity();
        assertEquals(ListaPontos.class.getName(), lista.getComponent().getClassName());
        assertTrue(lista.getBooleanExtra("inicioRota", false));

        // Pendentes do movimento como TipoRotinaActivity os conta
        assertEquals(2, ObjetoInsumoModel.countInsumosBySituacaoAndIdSolAndIdMov(app(), 1, 0, idMov));
        // Server entries are keyed by idMov, an underscore and the code, so for a movement 900 the
        // key would be "900_INS0002".
        JSONObject insumo = ServidorTeste.estado().getJSONObject("insumos").getJSONObject(idMov + "_INS0002");
        assertTrue(insumo.getBoolean("previsto"));
        assertEquals("JOAO SILVA", insumo.getString("entregador"));
        assertEquals(101, insumo.getInt("idRota"));
    }

    @Test
    public void entregaInsumosNoPontoAssinaEChegaAoServidor() throws Exception {
        rotaIniciada(101);
        int idMov = new SharedUtils(app()).getIdMov();
        ColetaInsumoActivity coleta = Robolectric.buildActivity(ColetaInsumoActivity.class).setup().get();
        // registraInsumo is called directly, collecting three items without going through the
        // reading UI.
        coleta.registraInsumo("INS0001");
        coleta.registraInsumo("INS0002");
        coleta.registraInsumo("INS0003");

        Ponto ponto = ponto(5102);
        EntregaInsumoActivity tela = Robolectric.buildActivity(EntregaInsumoActivity.class,
                new Intent(app(), EntregaInsumoActivity.class).putExtra("ponto", ponto).putExtra("semLeitura", 0)).setup().get();
        assertEquals("3", texto(tela, R.id.textQtdeTotal));
        // Finishing stays disabled until at least one item is delivered.
        assertFalse(tela.findViewById(R.id.btnFinalizarEntrega).isEnabled());

        ler(tela, R.id.btnLeitura, "INS0001");
        shadowOf(tela).clickMenuItem(R.id.actionLeituraManual);
        // Manual entry of an unknown code is refused with a toast, and a code containing a hyphen
        // fails the letters-and-digits check.
        confirmar(tela, "Num. Etiqueta", R.id.editNumObjeto, "XYZ999");
        assertEquals("O insumo não foi enontrado.", toast());
        tela.registraObjeto("INS-0003");
        assertEquals("Etiqueta fora de padrão, somente são permitidos letras e números. Tente novamente", toast());

        // Da lista de não lidos, com confirmação
        shadowOf(tela).clickMenuItem(R.id.actionObjetosEntrega);
        ListView naoLidos = dialogo(tela, "Objetos Entrega").findViewById(R.id.listaObjetos);
        naoLidos.performItemClick(null, posicao(naoLidos, "INS0002"), 0);
        // Passing 0 and null confirms the dialog without typing anything.
        confirmar(tela, "Num. Etiqueta", 0, null);

        ObjetoInsumo entregue = ObjetoInsumoModel.getObjetoByNumObjeto(app(), "INS0002");
        // Delivery moves the item to situação 2 and ties it to the point's idSol and to idPonto
        // 302. Done rises to 2 and the pending total drops to 1.
        assertEquals(2, entregue.getSituacao());
        assertEquals(5102, entregue.getIdSol());
        assertEquals(302, entregue.getIdPonto());
        assertEquals("2", texto(tela, R.id.textQtdeRealizados));
        assertEquals("1", texto(tela, R.id.textQtdeTotal));

        // Desfaz INS0001: toque longo e "Excluir" no menu de contexto
        ListView lista = tela.findViewById(R.id.listaObjetos);
        // Undoing happens through a long click followed by a context menu built by hand and passed
        // to the screen's own handlers.
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, posicao(lista, "INS0001"), 0);
        ContextMenuBuilder menu = new ContextMenuBuilder(tela);
        tela.onCreateContextMenu(menu, lista, null);
        tela.onContextItemSelected(menu.findItem(R.id.actionDeletar));
        // The removed item goes back to situação 1, while INS0002 keeps finishing enabled.
        assertEquals(1, ObjetoInsumoModel.getObjetoByNumObjeto(app(), "INS0001").getSituacao());
        assertEquals("1", texto(tela, R.id.textQtdeRealizados));
        assertTrue(tela.findViewById(R.id.btnFinalizarEntrega).isEnabled());

        tela.findViewById(R.id.btnFinalizarEntrega).performClick();
        // Finishing the delivery starts the signature screen and closes the delivery screen. The
        // signature screen is built from that same intent.
        Intent finalizar = shadowOf(tela).getNextStartedActivity();
        assertTrue(tela.isFinishing());
        FinalizaEntregaInsumoActivity fim = Robolectric.buildActivity(FinalizaEntregaInsumoActivity.class, finalizar).setup().get();
        // The odometer block stays hidden for a point that is not the last one.
        assertEquals(View.GONE, fim.findViewById(R.id.layout_odometro).getVisibility());
        File arquivo = assinar(fim, "MARIA RECEBE");
        assertFalse(arquivo.exists());
        fim.findViewById(R.id.btnFinalizar).performClick();
        assertTrue(fim.isFinishing());

        entregue = ObjetoInsumoModel.getObjetoByNumObjeto(app(), "INS0002");
        assertEquals("MARIA RECEBE", entregue.getNomeRecebe());
        assertEquals("123456", entregue.getRgRecebe());
        String operacao = entregue.getOperacaoMobile();
        // The operacaoMobile value must match the pattern checked here, with fourteen digits
        // between the fixed prefix and suffix.
        assertTrue(operacao, operacao.matches("3_\\d{14}_11999990001"));
        // The full signature is kept on the point and also split into 10 rows whose text, joined
        // in listing order, gives back the same image.
        assertEquals(PNG64, PontoModel.getPontoById(app(), ponto.get_id()).getAssinaturaInsumo());
        StringBuilder partes = new StringBuilder();
        for (AssinaturaEntregaInsumo parte : AssinaturaEntregaInsumoModel.listarTodos(app())) {
            partes.append(parte.getAssinatura());
        }
        assertEquals(10, AssinaturaEntregaInsumoModel.listarTodos(app()).size());
        assertEquals(PNG64, partes.toString());

        // Fim do ponto como TipoRotinaActivity o faz; então os envios em segundo plano
        AssinaturaEntregaInsumoModel.permitirSincronia(app(), ponto.getIdSol());
        Ponto concluido = PontoModel.getPontoById(app(), ponto.get_id());
        concluido.setSituacao(5);
        concluido.setSincronizar(100);
        PontoModel.atualizar(app(), concluido);
        // The point job runs before the signature job.
        JobsTeste.executar(EnviaPontoJobService.class);
        JobsTeste.executar(EnviaAssinaturaInsumoJobService.class);

        JSONObject pontos = ServidorTeste.estado().getJSONObject("pontos"), pontoServidor = null;
        // The server point is found by matching both idMov and idSol; if none matches,
        // pontoServidor stays null and the next line throws.
        for (Iterator<String> it = pontos.keys(); it.hasNext(); ) {
            JSONObject p = pontos.getJSONObject(it.next());
            if (p.getInt("idMov") == idMov && p.getInt("idSol") == 5102) {
                pontoServidor = p;
            }
        }
        assertEquals("MARIA RECEBE", pontoServidor.getString("nomeRecebeMat"));
        assertEquals(operacao, pontoServidor.getString("operacaoMobileMat"));
        assertEquals("INS0002", pontoServidor.getJSONObject("insumos").getJSONArray("insumos").getJSONObject(0).getString("codigo"));

        // A assinatura chegou inteira e saiu do celular
        assertEquals(0, AssinaturaEntregaInsumoModel.countAssinaturasInsumosBySincronizar(app(), 100));
        String imagem = ServidorTeste.estado().getJSONObject("imagens").getJSONObject("assinaturaInsumo")
                .getJSONObject(operacao).getString("arquivo");
        // The uploaded file, found under the server's folder by the name it recorded, must equal
        // the decoded signature byte for byte.
        assertArrayEquals(Base64.decode(PNG64, Base64.DEFAULT), Files.readAllBytes(new File(ServidorTeste.iniciar(), imagem).toPath()));
    }

    @Test
    public void ultimoPontoSemRotinaBiologicaPedeOdometroFinal() throws Exception {
        rotaIniciada(101);
        // a rota só com insumos (sem rotina biológica)
        SharedUtils sp = new SharedUtils(app());
        // Restarting the route with the same idMov and last arguments 1, 0 turns it into a
        // supplies-only route with starting odometer "1000".
        sp.iniciarRota(sp.getIdMov(), sp.getIdMov(), 101, 1010, "APOIO CENTRO", 1, 0, 0, "1000", "", 1, 0);
        Ponto pontoFinal = ponto(5109);
        FinalizaEntregaInsumoActivity fim = Robolectric.buildActivity(FinalizaEntregaInsumoActivity.class,
                new Intent(app(), FinalizaEntregaInsumoActivity.class).putExtra("ponto", pontoFinal)).setup().get();
        // On the last point the odometer block shows the starting value, and finishing stays
        // disabled until a signature exists.
        assertEquals(View.VISIBLE, fim.findViewById(R.id.layout_odometro).getVisibility());
        assertEquals("Odômetro Inicial: 1000", texto(fim, R.id.textOdometroInicio));
        assertFalse(fim.findViewById(R.id.btnFinalizar).isEnabled());
        assinar(fim, "");
        assertTrue(fim.findViewById(R.id.btnFinalizar).isEnabled());

        EditText nome = fim.findViewById(R.id.editNome);
        EditText odometro = fim.findViewById(R.id.editOdometro);
        odometro.setText("1200");
        fim.findViewById(R.id.btnFinalizar).performClick();
        // The name is checked before the odometer, so a valid 1200 with an empty name still fails.
        assertEquals("Campo obrigatório", String.valueOf(nome.getError()));

        nome.setText("JOSE");
        odometro.setText("999");
        fim.findViewById(R.id.btnFinalizar).performClick();
        // 999 is below the starting 1000, so the field gets an error and the screen stays open.
        assertEquals("Odometro final não pode ser menor que odometro inicial", String.valueOf(odometro.getError()));
        assertFalse(fim.isFinishing());

        // An odometer equal to the start is accepted, and the value is saved on the final point.
        odometro.setText("1000");
        fim.findViewById(R.id.btnFinalizar).performClick();
        assertTrue(fim.isFinishing());
        assertEquals("1000", PontoModel.getPontoById(app(), pontoFinal.get_id()).getOdometroFinal());
    }

    /**
     * The adapter is scanned row by row; a missing code throws AssertionError naming it, so the
     * test fails instead of clicking a wrong row.
     */
    private static int posicao(ListView lista, String codigo) {
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (((ObjetoInsumo) lista.getAdapter().getItem(i)).getCodigo().equals(codigo)) {
                return i;
            }
        }
        throw new AssertionError("fora da lista: " + codigo);
    }
}
