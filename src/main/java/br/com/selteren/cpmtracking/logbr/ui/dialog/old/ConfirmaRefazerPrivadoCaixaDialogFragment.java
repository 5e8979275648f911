/*
 * Asks for confirmation before the box process is redone, and on confirm calls
 * confirmaRefazerCaixa on the hosting IndexPrivado activity.
 */
package br.com.selteren.cpmtracking.logbr.ui.dialog.old;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.logbr.activity.operacoes.IndexPrivado;

public class ConfirmaRefazerPrivadoCaixaDialogFragment extends DialogFragment {


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Confirm works only when the host is an IndexPrivado, because of the cast. The empty
		// Cancel lambda still closes the dialog by default.
		builder.setMessage("Confirma refazer o processo de caixas? Será necessário coletar os dados de finalização e assinatura novamente.")
		.setPositiveButton("Confirmar", (dialog, id) -> {
			((IndexPrivado)getActivity()).confirmaRefazerCaixa();
		})
		.setNegativeButton("Cancelar", (dialog, id) -> {});
		return builder.create();
	}
}
