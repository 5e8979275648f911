/*
 * Asks for confirmation before the malote process is redone, and on confirm calls
 * confirmaRefazerMalote on the hosting IndexPrivadoHub activity.
 */
package br.com.selteren.cpmtracking.logbr.ui.dialog.old;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.logbr.activity.operacoes.IndexPrivadoHub;

public class ConfirmaRefazerPrivadoHubMaloteDialogFragment extends DialogFragment {


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Confirm casts getActivity() to IndexPrivadoHub, so any other host throws
		// ClassCastException. Cancel has an empty body and just dismisses.
		builder.setMessage("Confirma refazer o processo de malotes? Será necessário coletar os dados de finalização e assinatura novamente.")
		.setPositiveButton("Confirmar", (dialog, id) -> {
			((IndexPrivadoHub)getActivity()).confirmaRefazerMalote();
		})
		.setNegativeButton("Cancelar", (dialog, id) -> {});
		return builder.create();
	}
}
