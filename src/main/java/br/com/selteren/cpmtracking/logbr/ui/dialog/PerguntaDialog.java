/*
 * Builds a confirmation dialog whose title, message and confirm label travel in the fragment
 * arguments, while the listener is kept only on the instance. newDialog is the same as
 * newDialogBtnConfirma with the label "Confirmar".
 */
package br.com.selteren.cpmtracking.logbr.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.utils.StringXmlUtils;

/**
 * Pergunta com título e mensagem em HTML. O botão de confirmação chama o listener; Cancelar só
 * fecha.
 */
public class PerguntaDialog extends DialogFragment {

    private static final String TITULO = "titulo";
    private static final String MSG = "msg";
    private static final String BOTAO = "botao";

    /**
     * Not saved in the arguments, so it is null unless newDialogBtnConfirma set it.
     */
    private ListenerDialog mListener;

    public static PerguntaDialog newDialog(String titulo, String msg, ListenerDialog listener) {
        // Both factories end here, so every dialog receives all three arguments.
        return newDialogBtnConfirma(titulo, msg, "Confirmar", listener);
    }

    public static PerguntaDialog newDialogBtnConfirma(String titulo, String msg, String textoBotao, ListenerDialog listener) {
        PerguntaDialog dialog = new PerguntaDialog();
        Bundle args = new Bundle();
        args.putString(TITULO, titulo);
        args.putString(MSG, msg);
        args.putString(BOTAO, textoBotao);
        dialog.setArguments(args);
        dialog.mListener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder;

        // Mesmo tema e ícone do ErroDialog a partir da API 28.
        if (Build.VERSION.SDK_INT > 27)
            builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogTheme);
        else
            builder = new AlertDialog.Builder(getActivity());

        // The title and button text are read from the arguments on each creation, so they survive
        // the fragment being recreated.
        builder.setTitle(getArguments().getString(TITULO));
        // The message goes through StringXmlUtils.getHtml before display, while the title is set
        // as plain text.
        builder.setMessage(StringXmlUtils.getHtml(getArguments().getString(MSG)));

        builder.setPositiveButton(getArguments().getString(BOTAO), (d, i) -> {
            // With no listener, confirming only closes the dialog.
            if (mListener != null) {
                mListener.onConfirma();
            }
        });
        builder.setNegativeButton("Cancelar", (d, i) -> d.dismiss());

        return builder.create();
    }

    public interface ListenerDialog {
        void onConfirma();
    }
}
