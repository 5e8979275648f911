/*
 * Shows a ponto's objects still awaiting delivery, the objects from a query with situation 10
 * followed by the boxes that have a label, and reports the tapped one to a DialogListener before
 * closing. The ponto also travels in the arguments, so onCreateDialog can rebuild the fields when
 * the fragment manager recreates the dialog through the no-argument constructor.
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
import br.com.selteren.cpmtracking.logbr.db.bean.Objeto;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.objetos.ObjetoModel;
import br.com.selteren.cpmtracking.logbr.ui.adapter.EntregaObjetoNaoLidosAdapter;

import java.util.List;

public class ObjetosEntregaNaoLidosDialogFragment extends DialogFragment {

	/**
	 * Null after recreation until onCreateDialog restores it from the "ponto" argument.
	 */
	private Ponto ponto;
	private int idMov;
	/**
	 * Held only in memory: the constructor's listener is lost on recreation and replaced by the
	 * activity when it implements DialogListener, otherwise it stays null.
	 */
	private DialogListener mListener;

	/**
	 * Used by the fragment manager when it recreates the dialog: ponto comes back from the
	 * arguments and the listener is the host screen.
	 */
	public ObjetosEntregaNaoLidosDialogFragment() {
	}

	public ObjetosEntregaNaoLidosDialogFragment(Ponto ponto, DialogListener listener) {
		this.ponto = ponto;
		// idMov is derived from ponto here and again on restore, so the ponto passed in must not
		// be null.
		this.idMov = ponto.getIdMov();
		mListener = listener;
		Bundle args = new Bundle();
		args.putSerializable("ponto", ponto);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A null ponto marks a fragment built by the no-argument constructor, so the fields are
		// rebuilt from the arguments.
		if (ponto == null) {
			ponto = (Ponto) getArguments().getSerializable("ponto");
			idMov = ponto.getIdMov();
			if (getActivity() instanceof DialogListener)
				mListener = (DialogListener) getActivity();
		}
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.dialog_objetos_entrega_nao_lidos, null);
		ListView listObjetos = view.findViewById(R.id.listaObjetos);
		// Results of the second query are appended to this list, so labelled boxes appear after
		// the situation-10 objects in the adapter.
		final List<Objeto> objetos = ObjetoModel.listaObjetoBySituacaoColetaFinalizada(getActivity(), 10, ponto);
		objetos.addAll(ObjetoModel.listaCaixasComEtiqueta(getActivity(), ponto));
		EntregaObjetoNaoLidosAdapter adapter = new EntregaObjetoNaoLidosAdapter(getActivity(), objetos);
		listObjetos.setAdapter(adapter);
		listObjetos.setOnItemClickListener((parent, v, position, id) -> {
			// With no listener, a tap only dismisses the dialog.
			if(mListener != null)
				mListener.onItemClick(objetos.get(position));
			this.dismiss();
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view).setTitle("Objetos para entrega")
				.setPositiveButton("Ok", (dialog, whichButton) -> {});

		return builder.create();
	}

	/**
	 * Implemented by the screen that wants the chosen Objeto; it is called once per tap, just
	 * before the dialog dismisses.
	 */
	public interface DialogListener {
		void onItemClick(Objeto objeto);
	}

}
