package br.com.selteren.cpmtracking.logbr.ui.dialog.old;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.operacoes.ColetaCaixaPublico;

/**
 * Mostra um diálogo com um EditText para digitar o número da etiqueta de uma caixa pública.
 * Não recebe argumentos; o host deve ser ColetaCaixaPublico.
 */
public class ColetaCaixaPublicoManualDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.dialog_leitura_manual, null);
		final EditText text = view.findViewById(R.id.editNumObjeto);

		// O texto digitado segue sem conferência; ColetaCaixaPublico pede a temperatura e confere
		// a etiqueta ao registrar.
		return new AlertDialog.Builder(getActivity())
				.setTitle("Num. Etiqueta")
				.setView(view)
				.setCancelable(true)
				.setPositiveButton("Confirmar", (dialog, whichButton) -> ((ColetaCaixaPublico)getActivity()).doPositiveClick(text.getText().toString()))
				.setNegativeButton("Cancelar", (dialog, whichButton) -> dialog.cancel())
				.create();
	}

}
