package br.com.selteren.cpmtracking.logbr.utils;

import android.content.Context;

import br.com.selteren.cpmtracking.logbr.db.model.Foto.FotoModel;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.assinatura.AssinaturaEntregaInsumoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.assinatura.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.folhaRotina.FolhaRotinaPontoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;

public class DBUtils {

    /**
     * true quando algo aguarda sincronia: pontos finalizados ou imagens liberadas (sincronizar 100),
     * as mesmas contagens da lista de pendentes.
     */
    public static boolean pendenteSincronizacao(Context context) {
        return PontoModel.listaPontosFinalizados(context).size() + totalImagensPendente(context) > 0;
    }

    /**
     * Fotos, assinaturas, folhas de rotina e assinaturas de insumos à espera de envio, contadas por
     * imagem (operacaoMobile), não por parte.
     */
    public static int totalImagensPendente(Context context) {
        return FotoModel.countFotoObjetoBySincronizar(context, 100)
                + AssinaturaPontoModel.countAssinaturasBySincronizar(context, 100)
                + FolhaRotinaPontoModel.countFolhaRotinaBySincronizarGroupBy(context, 100)
                + AssinaturaEntregaInsumoModel.countAssinaturasInsumosBySincronizar(context, 100);
    }
}
