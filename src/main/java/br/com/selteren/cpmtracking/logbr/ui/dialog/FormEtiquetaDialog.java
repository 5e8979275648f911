/*
 * Asks for an etiqueta and, for operation 1, a temperature, then hands both to the ListenerDialog
 * in a Bundle. newDialog stores the title, any pre-filled etiqueta and the operation in the
 * arguments, but keeps the listener only in memory; that is why onCreate closes an instance that
 * was recreated without it. The Confirmar handler is attached in the show listener, so a failed
 * check leaves the dialog open with field errors. Only input that passes every check reaches
 * onConfirme and closes the dialog.
 */
package br.com.selteren.cpmtracking.logbr.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.assistant.validacao.ConfereEtiqueta;

public class FormEtiquetaDialog extends DialogFragment {
	
	private static final String TITULO = "titulo";
	private static final String OPERACAO = "operacao";

	public static final String ETIQUETA = "etiqueta";
	public static final String TEMPERATURA = "temperatura";
	/**
	 * When this exact text is typed, the etiqueta checks are skipped and it is passed on as the
	 * etiqueta.
	 */
	public static final String SEM_ETIQUETA = "SEM ETIQUETA";

	/**
	 * The listener passed to newDialog. A dialog that the fragment manager recreates has none.
	 */
	private ListenerDialog mOnClick;

	/**
	 * converteInt returns this for any text that is not an integer. It lies outside -30 to 40, so
	 * it can never pass as a temperature, although typing -9999 itself is reported as not a
	 * number.
	 */
	private static final int ERRO_CONVERT_INT = -9999;
	
	public static FormEtiquetaDialog newDialog(String titulo, String etiqueta, int operacao, ListenerDialog onclick){
		FormEtiquetaDialog dialog = new FormEtiquetaDialog();
		dialog.setArguments(getBundle(titulo, etiqueta, operacao));
		dialog.mOnClick = onclick;
		return dialog;
	}
	
	private static Bundle getBundle(String titulo, String etiqueta, int operacao){
		Bundle bundle = new Bundle();
		bundle.putString(TITULO, titulo);
		bundle.putString(ETIQUETA, etiqueta);
		bundle.putInt(OPERACAO, operacao);
		return bundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated after a rotation or a restored process: the screen that asked is gone, so the
		// dialog closes and the user reads or types again.
		if (mOnClick == null) {
			dismissAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return create();
	}

	public AlertDialog create() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View view = layoutInflater.inflate(R.layout.dialog_form_etiqueta, null);

		final String et = getArguments().getString(ETIQUETA, "");
		final int opr = getArguments().getInt(OPERACAO, 1);

		final EditText etiquetaEt = view.findViewById(R.id.etiqueta);
		final EditText temperaturaEt = view.findViewById(R.id.temperatura);

		// A pre-filled etiqueta is shown read-only; an empty one leaves the field editable.
		if(!et.equals("")){
			etiquetaEt.setText(et);
			etiquetaEt.setEnabled(false);
		}

		// operação 1 pede a temperatura
		if(opr == 1){
			temperaturaEt.setVisibility(View.VISIBLE);
		}

		builder.setView(view);
		builder.setCancelable(false);
		// The null handlers only create the buttons. Their real handlers are set once the dialog
		// is shown, because builder handlers would close the dialog even when a check fails.
		builder.setPositiveButton("Confirmar", null);
		builder.setNegativeButton("Cancelar", null);
		
		if(getArguments() == null)
			builder.setTitle("Atenção!");
		else
			builder.setTitle(getArguments().getString(TITULO));

		final AlertDialog dialog = builder.create();

		dialog.setOnShowListener(dialogInterface -> {
			Button bPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			Button bNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			bPositive.setOnClickListener(view1 -> {
				try {

					String temperatura = "";
					boolean confirme = true;

					String etiqueta = etiquetaEt.getText().toString().trim();

					// Both fields are checked before anything is returned, so errors on the
					// etiqueta and the temperature can appear together; an empty etiqueta gets
					// "Campo Obrigatório", and a non-empty one must pass ConfereEtiqueta.run.
					if(!etiqueta.equals(SEM_ETIQUETA)){
						if(etiqueta.equals("")){
							etiquetaEt.setError("Campo Obrigatório");
							confirme = false;
						}else if(!ConfereEtiqueta.run(etiqueta)){
							etiquetaEt.setError("Inválido");
							confirme = false;
						}
					}

					if(opr == 1){
						temperatura = temperaturaEt.getText().toString().trim();
						// The temperature is optional, and an empty one is returned as "". For
						// example, "25" passes, "41" and "-31" fail the range check, and "abc"
						// fails parsing.
						if(!temperatura.equals("")){
							int t = converteInt(temperatura);
							if(t == ERRO_CONVERT_INT){
								temperaturaEt.setError("Campo Inválido");
								confirme = false;
							}else {
								if(t < -30 || t > 40) {
									temperaturaEt.setError("Campo Inválido (-30° a 40°)");
									confirme = false;
								}
							}
						}
					}

					// ETIQUETA and TEMPERATURA are public so the receiver can read the result
					// Bundle with the same keys.
					if(confirme){
						Bundle bundle = new Bundle();
						bundle.putString(ETIQUETA, etiqueta);
						bundle.putString(TEMPERATURA, temperatura);
						mOnClick.onConfirme(bundle);
						dialog.dismiss();
					}

				} catch (Exception e) {
					// An exception is only printed; the dialog stays open, and the listener may
					// not have run.
					e.printStackTrace();
				}

			});

			bNegative.setOnClickListener(view12 -> dialog.dismiss());
		});
		
		
		
		return dialog;
	}

	private int converteInt(String number) {
		try {
			return Integer.parseInt(number);
		} catch (Exception e) {
			return ERRO_CONVERT_INT;
		}
	}

	public interface ListenerDialog {
		void onConfirme(Bundle bundle);
	}
}
