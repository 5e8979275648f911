package br.com.selteren.cpmtracking.logbr.activity.operacoes;

import static br.com.selteren.cpmtracking.logbr.Telas.*;
import static br.com.selteren.cpmtracking.logbr.activity.operacoes.Operacao.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.assistant.validacao.ConfereEtiqueta;
import br.com.selteren.cpmtracking.logbr.assistant.validacao.TipoRotinaUtils;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.objetos.ObjetoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * Regras em que as operações se apoiam: a etiqueta só de letras e dígitos, e as contagens que
 * liberam a finalização. (A assinatura inteira nas 10 partes é conferida em OperacoesTest, com um
 * PNG de 96 caracteres, que não se divide por 10.)
 */
@RunWith(RobolectricTestRunner.class)
public class RegrasOperacoesTest {

    /** O ErroDialog da etiqueta fora de padrão foi aberto; ele é fechado para a próxima leitura. */
    private static void confereErroEtiqueta(FragmentActivity tela) {
        DialogFragment erro = (DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("erro_alert");
        assertNotNull(erro);
        erro.dismiss();
        tela.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void etiquetaComOutroQueLetrasEDigitosRecusadaEmCadaLeitura() throws Exception {
        assertTrue(ConfereEtiqueta.run("am1001"));
        assertFalse(ConfereEtiqueta.run(""));
        assertFalse(ConfereEtiqueta.run("SEM ETIQUETA"));

        rotaIniciada(101);
        Ponto ponto = ponto(5101);

        Coleta coleta = abrir(Coleta.class, ponto);
        ler(coleta, R.id.btnLeitura, "AB-12");
        confereErroEtiqueta(coleta);
        // Digitada, o próprio formulário a recusa e fica aberto
        menu(coleta, R.id.actionLeituraManual);
        confirmar(coleta, "form_etiqueta", R.id.etiqueta, "ab 12");
        AlertDialog form = dialogo(coleta, "form_etiqueta");
        assertTrue(form.isShowing());
        assertEquals("Inválido", ((EditText) form.findViewById(R.id.etiqueta)).getError().toString());
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        ColetaCaixa caixas = abrir(ColetaCaixa.class, ponto);
        ler(caixas, R.id.btnLeitura, "CX/1");
        confereErroEtiqueta(caixas);
        ler(caixas, R.id.btnLeitura, "CX1");
        confirmar(caixas, "form_etiqueta", 0, null);
        ((ListView) caixas.findViewById(R.id.listaCaixas)).performItemClick(null, 0, 0);
        ColetaCaixaItens itens = proxima(ColetaCaixaItens.class);
        ler(itens, R.id.btnLeitura, "I.1");
        confereErroEtiqueta(itens);

        Entrega entrega = abrir(Entrega.class, ponto(5102));
        ler(entrega, R.id.btnLeitura, "X_1");
        confereErroEtiqueta(entrega);

        // Só a caixa CX1 (o seu item "-1") foi gravada
        assertEquals(1, ObjetoModel.listaObjetos(app(), ponto.getIdMov()).size());
        assertEquals("0", texto(itens, R.id.textQtdeItens));
    }

    @Test
    public void contagensLiberamAFinalizacaoSoComOPrevistoColetado() throws Exception {
        rotaIniciada(102);
        Ponto ponto = ponto(5201);
        TipoRotinaUtils utils = new TipoRotinaUtils(abrir(IndexPrivado.class, ponto), 0, 0);
        utils.checarFormularioPrivado(ponto);
        assertTrue(utils.openDialogPrivado());

        // Na leitura de malotes a caixa prevista é recusada como caixa, e na de caixas o malote
        ler(abrir(ColetaMalote.class, ponto), R.id.btnLeitura, "CX0001");
        assertEquals("Etiqueta de caixa: leia na coleta de caixas.", toast());
        Coleta coleta = abrir(Coleta.class, ponto);
        ler(coleta, R.id.btnLeitura, "MLT0001");
        assertEquals("Etiqueta de malote: leia na coleta de malotes.", toast());
        assertEquals(0, ObjetoModel.listaObjetoByPontoTipoSituacao(app(), ponto, 10).size());

        // Um dos dois itens previstos da caixa: FinalizarCaixa pede confirmação; Cancelar volta
        ler(coleta, R.id.btnLeitura, "AM0001");
        FinalizarCaixa caixa = abrir(FinalizarCaixa.class, ponto);
        assinar(caixa, "ROSA");
        clicar(caixa, R.id.btnFinalizar);
        AlertDialog confirma = dialogo(caixa, "Confirmar Finalização");
        confirma.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(caixa.findViewById(R.id.btnFinalizar).isEnabled());
        assertFalse(caixa.isFinishing());
        assertEquals("", recarregar(ponto).getAssinatura());

        // Com o segundo item lido as contagens batem e a caixa finaliza direto
        ler(coleta, R.id.btnLeitura, "AM0002");
        clicar(caixa, R.id.btnFinalizar);
        assertTrue(caixa.isFinishing());
        assertEquals(PNG64, recarregar(ponto).getAssinatura());
        utils.checarFormularioPrivado(recarregar(ponto));
        assertFalse(utils.openDialogPrivado());
        assertEquals(utils.getMsg(), 0, utils.getErro());

        // Malote previsto não lido: confirmar finaliza assim mesmo
        FinalizarMalote malote = abrir(FinalizarMalote.class, ponto);
        assinar(malote, "ROSA");
        clicar(malote, R.id.btnFinalizar);
        confirmar(malote, "Confirmar Finalização", 0, null);
        assertTrue(malote.isFinishing());
        assertEquals(PNG64, recarregar(ponto).getAssinaturaMalote());

        // A coleta do ponto privado conclui sem nome nem assinatura, que o layout esconde
        FinalizarPonto coletaFim = abrir(FinalizarPonto.class, recarregar(ponto));
        assertEquals(View.GONE, coletaFim.findViewById(R.id.editNome).getVisibility());
        clicar(coletaFim, R.id.btnConcluir);
        confirmar(coletaFim, "Confirmar Finalização");
        assertTrue(coletaFim.isFinishing());

        // Entrega sem nenhum objeto entregue nem ocorrência não conclui
        FinalizarPonto fim = abrir(FinalizarPonto.class, ponto(5202));
        assinar(fim, "RECEPCAO");
        clicar(fim, R.id.btnConcluir);
        assertEquals("Nenhum objeto entregue. É necessário registrar uma ocorrência.", toast());
        assertFalse(fim.isFinishing());
        assertEquals("", recarregar(ponto(5202)).getNome());
    }

    @Test
    public void assinaturaDaCaixaEDoMaloteFicaNaTelaRecriada() throws Exception {
        // Num ponto de apoio (operação 1) a tela limpa a assinatura guardada ao abrir, não a que
        // o usuário acabou de fazer quando a tela é recriada (rotação)
        rotaIniciada(101);
        for (Class<? extends Activity> classe : Arrays.asList(FinalizarCaixa.class, FinalizarMalote.class)) {
            ActivityController<? extends Activity> controle = Robolectric.buildActivity(classe,
                    new Intent(app(), classe).putExtra("ponto", ponto(5101))).setup();
            assinar(controle.get(), "ROSA");
            assertTrue(controle.get().findViewById(R.id.btnFinalizar).isEnabled());
            controle.recreate();
            assertTrue(classe.getSimpleName(), controle.get().findViewById(R.id.btnFinalizar).isEnabled());
        }
    }
}
