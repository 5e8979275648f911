/*
 * Asks for confirmation before the malote process is redone, and on confirm calls
 * confirmaRefazerMalote on the hosting IndexPrivado activity.
 */
package br.com.selteren.cpmtracking.logbr.ui.dialog.old;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.logbr.activity.operacoes.IndexPrivado;

public class ConfirmaRefazerPrivadoMaloteDialogFragment extends DialogFragment {


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// The IndexPrivado cast ties this dialog to that activity. The Hub variant runs the same
		// flow against IndexPrivadoHub.
		builder.setMessage("Confirma refazer o processo de malotes? Será necessário coletar os dados de finalização e assinatura novamente.")
		.setPositiveButton("Confirmar", (dialog, id) -> {
			((IndexPrivado)getActivity()).confirmaRefazerMalote();
		})
		.setNegativeButton("Cancelar", (dialog, id) -> {});
		return builder.create();
	}
}
