package br.com.selteren.cpmtracking.logbr.activity.operacoes;

import static br.com.selteren.cpmtracking.logbr.Telas.app;
import static br.com.selteren.cpmtracking.logbr.Telas.imagem;
import static br.com.selteren.cpmtracking.logbr.Telas.responder;
import static br.com.selteren.cpmtracking.logbr.Telas.PNG64;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import br.com.selteren.cpmtracking.logbr.db.bean.AssinaturaPonto;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.assinatura.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import org.robolectric.Robolectric;

/**
 * Ajudas dos testes das operações no ponto (as comuns estão em Telas): telas abertas com o ponto,
 * câmera respondida como o aparelho responderia e a assinatura conferida nas suas partes.
 */
final class Operacao {

    private Operacao() {
    }

    static Ponto recarregar(Ponto ponto) {
        return PontoModel.getPontoById(app(), ponto.get_id());
    }

    static <T extends Activity> T abrir(Class<T> classe, Ponto ponto) {
        return Robolectric.buildActivity(classe, new Intent(app(), classe).putExtra("ponto", ponto)).setup().get();
    }

    /** A CameraActivity devolve o arquivo e ecoa o tipoFoto. */
    static Intent fotografar(Activity tela, int tipoFoto) throws Exception {
        Intent pedido = shadowOf(tela).peekNextStartedActivityForResult().intent;
        assertEquals(tipoFoto, pedido.getIntExtra("tipoFoto", -1));
        return responder(tela, new Intent().putExtra("arquivo", imagem().getPath()).putExtra("tipoFoto", tipoFoto));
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
