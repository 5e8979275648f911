package br.com.selteren.cpmtracking.logbr.sistema_dedicadas.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.logbr.R;

/**
 * Menu of how a chosen point is attended: "Coleta" shows when coleta is 1, "Entrega intermediária"
 * and "Entrega final" when entrega is 1. Each option calls the listener and closes the menu.
 */
public class MenuPontoDedicadoDialog extends DialogFragment {

	private static final String COLETA = "coleta";
	private static final String ENTREGA = "entrega";

	/**
	 * Static: every instance reports to the listener of the latest newDialog call.
	 */
	private static MenuPontoDedicadoListener mListener;

	public static MenuPontoDedicadoDialog newDialog(int coleta, int entrega, MenuPontoDedicadoListener listener) {
		MenuPontoDedicadoDialog dialog = new MenuPontoDedicadoDialog();
		Bundle bundle = new Bundle();
		bundle.putInt(COLETA, coleta);
		bundle.putInt(ENTREGA, entrega);
		dialog.setArguments(bundle);
		mListener = listener;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_menu_ponto_dedicado, null);

		final int coleta = getArguments().getInt(COLETA, 0);
		final int entrega = getArguments().getInt(ENTREGA, 0);

		Button btnColeta = view.findViewById(R.id.btnColeta);
		Button btnEntregaInter = view.findViewById(R.id.btnEntregaInter);
		Button btnEntregaFinal = view.findViewById(R.id.btnEntregaFinal);

		btnColeta.setVisibility(coleta == 1 ? View.VISIBLE : View.GONE);
		btnEntregaInter.setVisibility(entrega == 1 ? View.VISIBLE : View.GONE);
		btnEntregaFinal.setVisibility(entrega == 1 ? View.VISIBLE : View.GONE);

		// The menu closes first; the listener may then finish the activity.
		btnColeta.setOnClickListener(v -> {
			dismiss();
			mListener.setColeta();
		});
		btnEntregaInter.setOnClickListener(v -> {
			dismiss();
			mListener.setEntregaInter();
		});
		btnEntregaFinal.setOnClickListener(v -> {
			dismiss();
			mListener.setEntregaFinal();
		});

		builder.setTitle("Atendimento do ponto");
		builder.setView(view);
		builder.setNegativeButton("Cancelar", (dialogInterface, i) -> dialogInterface.dismiss());

		return builder.create();
	}

	public interface MenuPontoDedicadoListener {
		void setColeta();

		void setEntregaInter();

		void setEntregaFinal();
	}
}
