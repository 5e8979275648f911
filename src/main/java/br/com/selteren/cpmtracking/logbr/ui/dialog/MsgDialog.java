/*
 * Builds AlertDialogs from a shared builder that sets the title and the message and, on API 28 or
 * later, a custom theme with a warning icon. show offers a single Ok button.
 * showOcorrenciaPrivadoEHub offers either a jump to ListaOcorrencias for the point or Cancelar.
 */
package br.com.selteren.cpmtracking.logbr.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.ListaOcorrencias;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.utils.StringXmlUtils;

/**
 * Avisos simples, em HTML, com um botão Ok.
 */
public class MsgDialog {

    public static void show(Activity activity, String titulo, String msg) {
        getBuilder(activity, titulo, msg)
                .setPositiveButton("Ok", (d, i) -> d.dismiss())
                .create().show();
    }

    /**
     * Ponto privado ou hub sem caixa nem malote e sem ocorrência: só finaliza depois de registrar
     * uma ocorrência. tipo 1 = entrega, 2 = coleta.
     */
    public static void showOcorrenciaPrivadoEHub(Activity activity, Ponto ponto, int tipo) {
        // Any tipo other than 1 reads as "coletada".
        String operacao = tipo == 1 ? "entregue" : "coletada";
        String msg = "Nenhuma caixa ou malote foi <b>" + operacao + "</b> neste ponto.<br><br>"
                + "Registre uma <i>ocorrência</i> para finalizar o atendimento.";

        // The extras origem and tipo are always 2, whatever tipo was passed in; the point itself
        // travels as the "ponto" extra.
        getBuilder(activity, "Atenção!", msg)
                .setPositiveButton("Ocorrência", (d, i) -> activity.startActivity(new Intent(activity, ListaOcorrencias.class)
                        .putExtra("ponto", ponto)
                        .putExtra("origem", 2)
                        .putExtra("tipo", 2)))
                .setNegativeButton("Cancelar", (d, i) -> d.dismiss())
                .create().show();
    }

    private static AlertDialog.Builder getBuilder(Activity activity, String titulo, String msg) {
        AlertDialog.Builder builder;
        // Below API 28 the platform's default look is used and no icon is set.
        if (Build.VERSION.SDK_INT > 27) {
            builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialogTheme);
            builder.setIcon(R.drawable.ic_warning);
        } else {
            builder = new AlertDialog.Builder(activity);
        }
        // Callers pass markup such as <b> and <br>, and the message goes through
        // StringXmlUtils.getHtml before setMessage, while the title stays plain text.
        return builder.setTitle(titulo).setMessage(StringXmlUtils.getHtml(msg));
    }
}
