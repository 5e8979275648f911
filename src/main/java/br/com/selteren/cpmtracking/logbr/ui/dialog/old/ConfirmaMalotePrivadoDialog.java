/*
 * Builds a three-button alert asking whether to collect a malote, with buttons for barcode, cancel
 * and manual; it keeps no state and calls no host screen.
 */
package br.com.selteren.cpmtracking.logbr.ui.dialog.old;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ConfirmaMalotePrivadoDialog extends DialogFragment {


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Each of the three listeners has an empty body, so any button only closes the dialog
		// through the builder's default dismiss.
		builder.setMessage("Deseja coletar um malote?")
		.setPositiveButton("Cod. Barras", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		})		
		.setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		})
		.setNegativeButton("Manual", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		return builder.create();
	}
}
