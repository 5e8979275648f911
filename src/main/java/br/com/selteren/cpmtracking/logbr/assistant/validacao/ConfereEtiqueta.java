/*
 * Accepts a label only when, upper-cased with the root locale, it is non-empty and consists solely
 * of ASCII letters and digits.
 */
package br.com.selteren.cpmtracking.logbr.assistant.validacao;

import java.util.Locale;

public class ConfereEtiqueta {

    private static final String REJEX = "[a-zA-Z0-9]+";

    /**
     * etiqueta must be non-null, since it is upper-cased first.
     */
    public static boolean run(String etiqueta) {
        String etiquetaMaiuscula = etiqueta.toUpperCase(Locale.ROOT);
        return !isEmpty(etiquetaMaiuscula) && isValid(etiquetaMaiuscula);
    }

    public static boolean isEmpty(String etiqueta) {
        return etiqueta.length() == 0;
    }

    public static boolean isValid(String etiqueta) {
        return etiqueta.matches(REJEX);
    }

}
