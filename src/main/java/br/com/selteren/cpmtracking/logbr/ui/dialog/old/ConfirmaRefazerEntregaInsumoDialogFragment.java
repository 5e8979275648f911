/*
 * Asks the user to confirm redoing the supply delivery, which needs a new signature, and on
 * confirm hands control back to the hosting TipoRotinaActivity.
 */
package br.com.selteren.cpmtracking.logbr.ui.dialog.old;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.logbr.activity.TipoRotinaActivity;

public class ConfirmaRefazerEntregaInsumoDialogFragment extends DialogFragment {


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// The cast requires the dialog to be shown from a TipoRotinaActivity, or confirming throws
		// ClassCastException; Cancel only dismisses.
		builder.setMessage("Refazer a entrega de insumos? Você deverá assinar novamente.")
		.setPositiveButton("Confirmar", (dialog, id) -> {
			((TipoRotinaActivity)getActivity()).confirmaRefazerEntregaInsumos();
		})
		.setNegativeButton("Cancelar", (dialog, id) -> {});
		return builder.create();
	}
}
