/*
 * Asks for confirmation before the box process is redone, and on confirm calls
 * confirmaRefazerCaixa on the hosting IndexPrivadoHub activity.
 */
package br.com.selteren.cpmtracking.logbr.ui.dialog.old;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.logbr.activity.operacoes.IndexPrivadoHub;

public class ConfirmaRefazerPrivadoHubCaixaDialogFragment extends DialogFragment {


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// The text matches the IndexPrivado variant, but the cast targets IndexPrivadoHub, so the
		// dialog must be shown from that activity.
		builder.setMessage("Confirma refazer o processo de caixas? Será necessário coletar os dados de finalização e assinatura novamente.")
		.setPositiveButton("Confirmar", (dialog, id) -> {
			((IndexPrivadoHub)getActivity()).confirmaRefazerCaixa();
		})
		.setNegativeButton("Cancelar", (dialog, id) -> {});
		return builder.create();
	}
}
