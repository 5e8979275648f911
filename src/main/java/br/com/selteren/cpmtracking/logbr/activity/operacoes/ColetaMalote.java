package br.com.selteren.cpmtracking.logbr.activity.operacoes;

/**
 * Coleta de malotes no privado e no hub: a mesma leitura de Coleta com tipoItemPrivado 2, que
 * FinalizarMalote e TipoRotinaUtils contam. Termina em FinalizarMalote.
 */
public class ColetaMalote extends Coleta {

    @Override
    protected int getTipoItemPrivado() {
        return 2;
    }
}
