/*
 * Shows the route name taken from the arguments and asks the user to confirm starting it. On
 * confirm it calls confirmaInicio on the hosting InicioRota activity.
 */
package br.com.selteren.cpmtracking.logbr.ui.dialog.old;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.logbr.activity.InicioRota;

public class InicioRotaDialogFragment extends DialogFragment {


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// A required argument: without "rota", getString returns null and string concatenation
		// puts the word null into the message.
		String rota = getArguments().getString("rota");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setMessage("Confirmar o início da rota: "+rota+"?").setTitle("Início Rota")
		.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
			// The dialog must be shown from an InicioRota activity, because the cast here fails
			// for any other host.
			public void onClick(DialogInterface dialog, int id) {
				((InicioRota)getActivity()).confirmaInicio();
			}
		})		
		.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {}
		});
		return builder.create();
	}
}
