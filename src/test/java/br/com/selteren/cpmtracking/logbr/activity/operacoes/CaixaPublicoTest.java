/*
 * Drives the public-box screens on Robolectric for route 105 and checks what each step writes to
 * the local database through the model classes. Every test starts from the route set up in the
 * @Before method, whose movement id is read once from SharedUtils and then filters every box and
 * object lookup. The first two tests work ColetaCaixaPublico: boxes entered by built-in reader,
 * camera and manual entry, the temperature range and the label format. The third seeds a pickup
 * point with volumes and assigns them to a collected box in AtribuiItemCaixaPublico. The caixas
 * and linha helpers turn database rows and list rows into strings and views for the assertions.
 */
package br.com.selteren.cpmtracking.logbr.activity.operacoes;

import static br.com.selteren.cpmtracking.logbr.Telas.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.db.bean.CaixaPublico;
import br.com.selteren.cpmtracking.logbr.db.bean.Objeto;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.caixaPublico.CaixaPublicoModel;
import br.com.selteren.cpmtracking.logbr.db.model.objetos.ObjetoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Rota público-caixa (rota 105 da semente): coleta das caixas com temperatura e atribuição dos
 * volumes do ponto às caixas.
 */
@RunWith(RobolectricTestRunner.class)
public class CaixaPublicoTest {

    /**
     * Movement id of the started route; it must be read after rotaIniciada, since it comes from
     * that route.
     */
    private int idMov;

    @Before
    public void iniciarRota() throws Exception {
        // The route is started first so that SharedUtils already holds its movement id on the next
        // line.
        rotaIniciada(105);
        idMov = new SharedUtils(app()).getIdMov();
    }

    @Test
    public void coletaCaixasPorLeitorCameraEDigitacaoExcluiEFinaliza() throws Exception {
        // Set before the activity is built, so the screen is created on the built-in-reader path
        // that reads from editCodBarras.
        ShadowBuild.setManufacturer("Zebra"); // coletor com leitor embutido
        ColetaCaixaPublico tela = Robolectric.buildActivity(ColetaCaixaPublico.class).setup().get();
        // With no box collected yet, finishing is not allowed.
        assertFalse(tela.findViewById(R.id.btnFinalizarColeta).isEnabled());

        EditText leitor = tela.findViewById(R.id.editCodBarras);
        leitor.setText("CXA01");
        // IME_ACTION_DONE submits the typed code as a read, which opens the temperature prompt;
        // the comma decimal "4,5" is stored as 4.5, as the list assertion below shows.
        leitor.onEditorAction(EditorInfo.IME_ACTION_DONE);
        confirmar(tela, "Temperatura", R.id.editTemperatura, "4,5");

        ler(tela, R.id.btnLeitura, "CXA02");
        // A negative value inside the range is accepted and stored as -3.
        confirmar(tela, "Temperatura", R.id.editTemperatura, "-3");

        shadowOf(tela).clickMenuItem(R.id.actionLeituraManual);
        confirmar(tela, "Num. Etiqueta", R.id.editNumObjeto, "CXA01");
        confirmar(tela, "Temperatura", R.id.editTemperatura, "5");
        // The repeated CXA01 is rejected only after its temperature is given, and no second row is
        // stored: the 5 never appears in the list.
        assertEquals("Etiqueta já coletada. tente novamente.", toast());
        shadowOf(tela).clickMenuItem(R.id.actionLeituraManual);
        confirmar(tela, "Num. Etiqueta", R.id.editNumObjeto, "CXA03");
        confirmar(tela, "Temperatura", R.id.editTemperatura, "8");

        // Boxes in collection order with normalized temperatures: "4,5" becomes 4.5 and "-3" and
        // "8" stay whole numbers.
        assertEquals("[CXA01 4.5, CXA02 -3, CXA03 8]", caixas());
        assertEquals("3", texto(tela, R.id.textQtdeRealizados));
        // The read time is shown as dd/MM/yyyy HH:mm:ss.
        assertTrue(texto(linha(tela, R.id.listaCaixas, "CXA01"), R.id.textDtLeitura).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        // Each collected box also gets an Objeto with number "Vazio", situation 10 and operation
        // type 5, found by its box number.
        Objeto vazio = ObjetoModel.getObjetoByNumCaixa(app(), "CXA01", idMov);
        assertEquals("Vazio", vazio.getNumObjeto());
        assertEquals(10, vazio.getSituacao());
        assertEquals(5, vazio.getTipoOperacao());

        // Excluir pelo menu de contexto da linha
        ContextMenuBuilder menu = new ContextMenuBuilder(tela);
        // Fills the builder with the row's context menu, so the delete item can then be passed to
        // onContextItemSelected as a real selection would be.
        linha(tela, R.id.listaCaixas, "CXA02").createContextMenu(menu);
        assertTrue(tela.onContextItemSelected(menu.findItem(R.id.actionDeletar)));
        assertEquals("[CXA01 4.5, CXA03 8]", caixas());
        // Deleting the box also removes its "Vazio" object, and the counter drops from 3 to 2.
        assertNull(ObjetoModel.getObjetoByNumCaixa(app(), "CXA02", idMov));
        assertEquals("2", texto(tela, R.id.textQtdeRealizados));

        tela.findViewById(R.id.btnFinalizarColeta).performClick();
        // Finishing records the collection in SharedUtils as 1 and closes the screen.
        assertEquals(1, new SharedUtils(app()).getColetaCaixaPublico());
        assertTrue(tela.isFinishing());
    }

    @Test
    public void temperaturaSoDeMenos30A50EEtiquetaSoLetrasENumeros() {
        // No manufacturer is set here; the test calls doTemperaturaCaixa directly and skips the
        // reader and the dialogs.
        ColetaCaixaPublico tela = Robolectric.buildActivity(ColetaCaixaPublico.class).setup().get();
        // Both limits are inclusive: -30 and 50 are stored, while -30,1 and 50.1 just outside them
        // are refused with the range toast.
        tela.doTemperaturaCaixa("CXA01", "-30", 1);
        tela.doTemperaturaCaixa("CXA02", "50", 1);
        tela.doTemperaturaCaixa("CXA03", "-30,1", 1);
        tela.doTemperaturaCaixa("CXA04", "50.1", 1);
        assertEquals("Só são permitidas temperaturas entre -30°C e 50°C. Temperatura cancelada. Coleta não realizada.", toast());
        tela.doTemperaturaCaixa("CXA05", " ", 2);
        assertEquals("Temperatura inválida. Coleta não realizada.", toast());
        // Clears the toast from the blank input, so the next assertion can only pass on the toast
        // from "4,5,1".
        ShadowToast.reset();
        tela.doTemperaturaCaixa("CXA05", "4,5,1", 2);
        assertEquals("Temperatura inválida. Coleta não realizada.", toast());
        // The hyphen breaks the letters-and-digits rule for labels; the error comes as a dialog
        // fragment tagged erro_alert, and idle() runs the pending fragment transaction before the
        // lookup.
        tela.doTemperaturaCaixa("CX-06", "4", 2);
        idle();
        assertNotNull(tela.getSupportFragmentManager().findFragmentByTag("erro_alert"));

        // Only the two values on the limits were stored; every rejected input left no row.
        assertEquals("[CXA01 -30, CXA02 50]", caixas());
    }

    @Test
    public void atribuiVolumesDoPontoACaixaEFinalizaPonto() {
        ColetaCaixaPublico coleta = Robolectric.buildActivity(ColetaCaixaPublico.class).setup().get();
        // Two boxes are collected with whole temperatures, so the assignment can copy "6" as it
        // is.
        coleta.doTemperaturaCaixa("CXA01", "4", 1);
        coleta.doTemperaturaCaixa("CXA02", "6", 1);

        // O ponto de coleta com dois volumes etiquetados e um sem etiqueta, como a coleta os deixa,
        // e situacao 3 (TipoRotinaActivity, público-caixa)
        Ponto ponto = ponto(5501);
        // Two labelled volumes and one unlabelled volume with an empty number, all made by
        // inserirVolume.
        inserirVolume(ponto, "AM1001", 0);
        inserirVolume(ponto, "AM1002", 0);
        inserirVolume(ponto, "", 1);
        // Situation 3 is stored on the point before the intent is built, so the screen receives
        // the updated point.
        ponto.setSituacao(3);
        PontoModel.atualizar(app(), ponto);
        Intent abrir = new Intent(app(), AtribuiItemCaixaPublico.class).putExtra("ponto", ponto);

        // Volta para coletar mais caixas: a nova tela zera o aviso
        AtribuiItemCaixaPublico tela = Robolectric.buildActivity(AtribuiItemCaixaPublico.class, abrir).setup().get();
        // The menu item starts ColetaCaixaPublico and sets coletouCaixas; building the screen
        // again from the same intent resets it to false.
        shadowOf(tela).clickMenuItem(R.id.coletarCaixas);
        assertEquals(ColetaCaixaPublico.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new SharedUtils(app()).getColetouCaixas());
        tela = Robolectric.buildActivity(AtribuiItemCaixaPublico.class, abrir).setup().get();
        assertFalse(new SharedUtils(app()).getColetouCaixas());

        // The total of 2 counts only the labelled volumes; the unlabelled one is counted apart,
        // and finishing stays disabled while none is assigned.
        assertEquals("1", AtribuiItemCaixaPublico.textQtdeSemEtiqueta.getText().toString());
        assertEquals("0", AtribuiItemCaixaPublico.textQtdeRealizados.getText().toString());
        assertEquals("2", AtribuiItemCaixaPublico.textQtdeTotal.getText().toString());
        assertFalse(AtribuiItemCaixaPublico.btnFinalizar.isEnabled());

        // Assigning to CXA02 gives every AM volume that box number and its temperature "6".
        linha(tela, R.id.listaObjetos, "CXA02").findViewById(R.id.btnAtribuir).performClick();
        for (Objeto o : ObjetoModel.listaObjetos(app(), idMov)) {
            if (o.getNumObjeto().startsWith("AM")) {
                assertEquals("CXA02", o.getNumCaixa());
                assertEquals("6", o.getTemperatura());
            }
        }
        // O "Vazio" da CXA02 sai; o da CXA01 fica
        assertEquals(2, ObjetoModel.listaObjetoBySituacaoNumCaixa(app(), 10, "CXA02", idMov).size());
        assertEquals("Vazio", ObjetoModel.getObjetoByNumCaixa(app(), "CXA01", idMov).getNumObjeto());
        // Done now equals the total of 2, which enables finishing; the unlabelled count stays at
        // 1.
        assertEquals("2", AtribuiItemCaixaPublico.textQtdeRealizados.getText().toString());
        assertEquals("1", AtribuiItemCaixaPublico.textQtdeSemEtiqueta.getText().toString());
        assertTrue(AtribuiItemCaixaPublico.btnFinalizar.isEnabled());

        AtribuiItemCaixaPublico.btnFinalizar.performClick();
        Ponto salvo = PontoModel.getPontoById(app(), ponto.get_id());
        // Finishing saves the point with situation 5 and sincronizar 100 before the screen closes.
        assertEquals(5, salvo.getSituacao());
        assertEquals(100, salvo.getSincronizar());
        assertTrue(tela.isFinishing());
    }

    /**
     * Builds a volume that carries the point's ids, with tipo 2, operation type 5 and situation
     * 10, the same type and situation as the box placeholders.
     */
    private void inserirVolume(Ponto ponto, String numObjeto, int semEtiqueta) {
        Objeto o = new Objeto();
        o.setIdMov(idMov);
        o.setIdSol(ponto.getIdSol());
        o.setIdRotaPonto(ponto.getIdRotaPonto());
        o.setIdPonto(ponto.getIdPonto());
        o.setIdCliente(ponto.getIdCliente());
        o.setNumObjeto(numObjeto);
        o.setSemEtiqueta(semEtiqueta);
        o.setTipo(2);
        o.setTipoOperacao(5);
        o.setSituacao(10);
        ObjetoModel.inserir(app(), o);
    }

    /**
     * Joins each stored box as "number temperature" in list order; List.toString gives the "[a,
     * b]" form compared in the tests.
     */
    private String caixas() {
        List<String> lista = new ArrayList<>();
        for (CaixaPublico c : CaixaPublicoModel.listaCaixas(app(), idMov)) {
            lista.add(c.getNumCaixa() + " " + c.getTemepratura());
        }
        return lista.toString();
    }

    /** A linha da lista que mostra o número da caixa. */
    private static View linha(Activity tela, int lista, String numCaixa) {
        RecyclerView rv = tela.findViewById(lista);
        // A fixed 480x1600 measure and layout makes the RecyclerView create and bind its rows;
        // with no layout it has no view holders to find, so the rows looked up must fit that
        // height.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            if (numCaixa.equals(texto(v, R.id.textNumCaixa))) {
                return v;
            }
        }
        // Fails the test, naming the box, when no bound row shows that number.
        throw new AssertionError("caixa fora da lista: " + numCaixa);
    }
}
