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
 * Pede a temperatura da caixa lida. Argumentos: numCaixa (String) e codLeitura (int, 1 leitura,
 * 2 digitação). O host deve ser ColetaCaixaPublico, que confere a faixa e registra a caixa.
 */
public class ColetaTemperaturaCaixaPublicoDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final String numCaixa = getArguments().getString("numCaixa");
		final int codLeitura = getArguments().getInt("codLeitura", 1);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.dialog_temperatura_caixa_publico, null);
		// O campo só aceita dígitos, sinal, ponto e vírgula (layout), pois o host converte com
		// Float.parseFloat.
		final EditText text = view.findViewById(R.id.editTemperatura);

		return new AlertDialog.Builder(getActivity())
				.setTitle("Temperatura")
				.setMessage("Caixa: " + numCaixa)
				.setView(view)
				.setCancelable(true)
				.setPositiveButton("Confirmar", (dialog, whichButton) -> ((ColetaCaixaPublico)getActivity()).doTemperaturaCaixa(numCaixa, text.getText().toString(), codLeitura))
				.setNegativeButton("Cancelar", (dialog, whichButton) -> dialog.cancel())
				.create();
	}

}
