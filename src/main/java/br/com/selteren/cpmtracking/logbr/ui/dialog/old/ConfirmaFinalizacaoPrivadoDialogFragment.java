package br.com.selteren.cpmtracking.logbr.ui.dialog.old;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.logbr.activity.operacoes.FinalizarCaixa;
import br.com.selteren.cpmtracking.logbr.activity.operacoes.FinalizarMalote;
import br.com.selteren.cpmtracking.logbr.activity.operacoes.FinalizarPonto;

/**
 * Pergunta se a coleta privada termina mesmo com a quantidade coletada diferente da prevista.
 * tipo (nos argumentos): 0 FinalizarPonto, 1 FinalizarCaixa, 2 FinalizarMalote, que são também
 * os hosts chamados de volta.
 */
public class ConfirmaFinalizacaoPrivadoDialogFragment extends DialogFragment {

	private static final String TIPO = "tipo";

	public ConfirmaFinalizacaoPrivadoDialogFragment() {
	}

	public ConfirmaFinalizacaoPrivadoDialogFragment(int tipo) {
		Bundle bundle = new Bundle();
		bundle.putInt(TIPO, tipo);
		setArguments(bundle);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int tipo = getArguments() == null ? 0 : getArguments().getInt(TIPO, 0);
		String itens = tipo == 1 ? "caixas" : tipo == 2 ? "malotes" : "itens";

		// Sem cancelar pelo voltar: o host só reabilita a finalização pelo Cancelar.
		setCancelable(false);

		return new AlertDialog.Builder(getActivity())
				.setTitle("Confirmar Finalização")
				.setMessage("A quantidade de " + itens + " coletados é diferente da prevista. Deseja finalizar assim mesmo?")
				.setPositiveButton("Confirmar", (dialog, id) -> {
					if (tipo == 1) {
						((FinalizarCaixa) getActivity()).finalizar();
					} else if (tipo == 2) {
						((FinalizarMalote) getActivity()).finalizar();
					} else {
						((FinalizarPonto) getActivity()).finalizaPrivado();
					}
				})
				.setNegativeButton("Cancelar", (dialog, id) -> {
					if (tipo == 1) {
						((FinalizarCaixa) getActivity()).cancelaFinalizacao();
					} else if (tipo == 2) {
						((FinalizarMalote) getActivity()).cancelaFinalizacao();
					} else {
						((FinalizarPonto) getActivity()).cancelaPrivado();
					}
				})
				.create();
	}
}
