package br.com.selteren.cpmtracking.logbr.db.bean;

import java.io.Serializable;

/**
 * Subclass of FotoParte that adds only a convenience constructor setting movement, request-object
 * id, object number, photo, operation string and photo type; other fields keep FotoParte defaults.
 */
public class FotoCompleta extends FotoParte implements Serializable {

    public FotoCompleta() {

    }

    public FotoCompleta(int parIdMov, int parIdSolObjeto, String parNumObjeto, String parFoto, String parOperacaoMobile, int parTipoFoto) {
        super.setIdMov(parIdMov);
        super.setIdSolObjeto(parIdSolObjeto);
        super.setNumObjeto(parNumObjeto);
        super.setFoto(parFoto);
        super.setOperacaoMobile(parOperacaoMobile);
        super.setTipoFoto(parTipoFoto);
    }

}
