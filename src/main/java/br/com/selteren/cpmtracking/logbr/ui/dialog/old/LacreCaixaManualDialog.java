/*
 * Shows an empty text field for typing a seal number by hand. On confirm it sends the typed text
 * to the hosting ColetaCaixaItens through doRegistroLacre.
 */
package br.com.selteren.cpmtracking.logbr.ui.dialog.old;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.operacoes.ColetaCaixaItens;

public class LacreCaixaManualDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// view is final so the Confirm listener can look up the field inside it later; no argument
		// prefills the field.
		final View view = inflater.inflate(R.layout.dialog_leitura_lacre_manual, null);

		return new AlertDialog.Builder(getActivity())
				.setTitle("Num. Lacre")
				.setView(view)
				.setCancelable(true)
				.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The field is found and read only when Confirm is pressed, so the current
						// text is sent, an empty string if nothing was typed.
						EditText text = view.findViewById(R.id.editNumObjeto);
						String lacre = text.getText().toString();
						((ColetaCaixaItens)getActivity()).doRegistroLacre(lacre);
					}
				})
				.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// cancel() fires the same cancel callbacks as a back press, which
						// setCancelable(true) also allows.
						dialog.cancel();
					}
				})
				.create();
	}


}
