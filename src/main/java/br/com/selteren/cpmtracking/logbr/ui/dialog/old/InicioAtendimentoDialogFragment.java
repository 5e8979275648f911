/*
 * Asks the user to confirm the start of service, and on confirm calls inicioAtendimento on the
 * hosting IndexPonto activity.
 */
package br.com.selteren.cpmtracking.logbr.ui.dialog.old;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.logbr.activity.IndexPonto;

public class InicioAtendimentoDialogFragment extends DialogFragment {


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Confirm depends on the cast to IndexPonto; Cancel does nothing beyond the default
		// dismiss.
		builder.setMessage("Confirma início do atendimento?")
		.setPositiveButton("Confirmar", (dialog, id) -> {
			((IndexPonto)getActivity()).inicioAtendimento();
		})
		.setNegativeButton("Cancelar", (dialog, id) -> {});
		return builder.create();
	}
}
