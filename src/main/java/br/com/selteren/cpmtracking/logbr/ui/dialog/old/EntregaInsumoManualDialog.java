/*
 * Prefills a label-number field from the caller's arguments, lets the user edit it, and on confirm
 * passes the final text to the hosting EntregaInsumoActivity.
 */
package br.com.selteren.cpmtracking.logbr.ui.dialog.old;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.insumo.EntregaInsumoActivity;

/**
 * Mostra um diálogo com um EditText para digitar o número de uma etiqueta
 */
public class EntregaInsumoManualDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.dialog_leitura_manual, null);
		final EditText text = view.findViewById(R.id.editNumObjeto);
		// Arguments must be set before show, or getArguments() returns null and this line throws.
		// A missing "numObjeto" key leaves the field empty.
		String numObjeto = getArguments().getString("numObjeto");
		text.setText(numObjeto);

		return new AlertDialog.Builder(getActivity())
				.setTitle("Num. Etiqueta")
				.setView(view)
				.setCancelable(true)
				.setPositiveButton("Confirmar", (dialog, whichButton) -> ((EntregaInsumoActivity)getActivity()).doPositiveClick(text.getText().toString()))
				.setNegativeButton("Cancelar", (dialog, whichButton) -> dialog.cancel())
				.create();
	}

}
