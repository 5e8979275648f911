/*
 * Lists the supply objects not yet delivered for one movement id. When the user taps one, it opens
 * ConfirmaEntregaInsumoManualFragment for that object and closes itself. The movement id comes
 * from the arguments, and the list is loaded once, when the dialog is built.
 */
package br.com.selteren.cpmtracking.logbr.ui.dialog.old;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.insumos.ObjetoInsumoModel;
import br.com.selteren.cpmtracking.logbr.ui.adapter.EntregaInsumosAdapter;

import java.io.Serializable;
import java.util.List;

public class EntregaInsumoNaoLidosDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.dialog_objetos_entrega_nao_lidos, null);
		// A missing "idMov" key falls back to 0, which is passed to the query unchanged; the
		// arguments bundle itself must exist.
		int idMov = getArguments().getInt("idMov", 0);

		ListView listObjetos = view.findViewById(R.id.listaObjetos);
		// The list is raw, and its items must be Serializable, because the click handler casts
		// them before putting them into the next dialog's arguments.
		final List objetos = ObjetoInsumoModel.listaObjetosInsumoNaoEntregue(getActivity(), 1, idMov);
		EntregaInsumosAdapter adapter = new EntregaInsumosAdapter(getActivity(), objetos);
		listObjetos.setAdapter(adapter);
		listObjetos.setOnItemClickListener((parent, v, position, id) -> {
			Bundle args = new Bundle();
			args.putSerializable("objetoEntrega", (Serializable) objetos.get(position));
			ConfirmaEntregaInsumoManualFragment confirmaEntregaInsumoManualFragment = new ConfirmaEntregaInsumoManualFragment();
			confirmaEntregaInsumoManualFragment.setArguments(args);
			// The follow-up dialog is shown on the activity's fragment manager rather than this
			// fragment's, so it stays up after this dialog is dismissed on the next line.
			confirmaEntregaInsumoManualFragment.show(getActivity().getSupportFragmentManager(), "Num. Etiqueta");
			this.dismiss();
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The Ok listener is empty, so Ok only closes the list without choosing an object.
		builder.setView(view).setTitle("Objetos para entrega")
				.setPositiveButton("Ok", (dialog, whichButton) -> {});

		return builder.create();
	}

}
