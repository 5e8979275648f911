package br.com.selteren.cpmtracking.logbr.ui.dialog.old;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.logbr.activity.insumo.EntregaInsumoActivity;
import br.com.selteren.cpmtracking.logbr.db.bean.ObjetoInsumo;

/**
 * Confirma a entrega de um insumo escolhido na lista de não lidos. Argumento: objetoEntrega
 * (ObjetoInsumo). O host deve ser EntregaInsumoActivity.
 */
public class ConfirmaEntregaInsumoManualFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final ObjetoInsumo objeto = (ObjetoInsumo) getArguments().getSerializable("objetoEntrega");

		// Confirmar segue o mesmo caminho de uma etiqueta digitada.
		return new AlertDialog.Builder(getActivity())
				.setTitle("Num. Etiqueta")
				.setMessage("Confirma a entrega do insumo " + objeto.getCodigo() + "?")
				.setCancelable(true)
				.setPositiveButton("Confirmar", (dialog, whichButton) -> ((EntregaInsumoActivity)getActivity()).doPositiveClick(objeto.getCodigo()))
				.setNegativeButton("Cancelar", (dialog, whichButton) -> dialog.cancel())
				.create();
	}

}
