/*
 * Asks for the final odometer in a numeric field and reports the outcome only through the
 * listener. Confirmar trims the text and checks it against the initial odometer kept in
 * SharedUtils. Cancelar reports nothing.
 */
package br.com.selteren.cpmtracking.logbr.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

/**
 * Pede o odômetro final da rota. O listener recebe (odometro, null) quando o valor é válido, ou
 * (null, erro) quando está vazio ou menor que o odômetro inicial.
 */
public class OdoFimDialog extends DialogFragment {

    private ListenerOdometro mListener;

    public static OdoFimDialog newDialog(ListenerOdometro listener) {
        OdoFimDialog dialog = new OdoFimDialog();
        // The listener lives only on this instance and not in the arguments, so the dialog must be
        // created through newDialog.
        dialog.mListener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editOdometro = new EditText(getActivity());
        editOdometro.setInputType(InputType.TYPE_CLASS_NUMBER);
        editOdometro.setHint("Odômetro final");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Odômetro Final");
        builder.setView(editOdometro);
        // The text is read when Confirmar is pressed, and the dialog closes after the callback
        // returns.
        builder.setPositiveButton("Confirmar", (d, i) -> conferirOdometro(editOdometro.getText().toString().trim()));
        builder.setNegativeButton("Cancelar", (d, i) -> d.dismiss());
        return builder.create();
    }

    // Mesma regra do FinalizarPonto.conferirOdometro
    private void conferirOdometro(String odometro) {
        // The empty check comes first, so parseInt is reached only once something was typed.
        SharedUtils sp = new SharedUtils(getActivity().getApplicationContext());

        if (odometro.equals("")) {
            mListener.onOdometro(null, "Informe o odômetro final.");
        } else if (Integer.parseInt(odometro) < Integer.parseInt(sp.getOdometroInicial())) {
            mListener.onOdometro(null, "Odometro final não pode ser menor que odometro inicial");
        } else {
            // Equal values pass: with an initial odometer of 1500, 1499 is refused and 1500 is
            // accepted.
            mListener.onOdometro(odometro, null);
        }
    }

    public interface ListenerOdometro {
        void onOdometro(String odometro, String erro);
    }
}
