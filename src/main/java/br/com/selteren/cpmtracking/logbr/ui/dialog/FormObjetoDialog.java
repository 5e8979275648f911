/*
 * Confirms an Objeto, asking for a temperature when the operation is 1. It reuses the etiqueta
 * form layout, hides the etiqueta field and shows an optional HTML message instead. newDialog puts
 * the title, message, serialized Objeto and operation into the arguments and keeps the listener
 * only in memory, so onCreate closes a recreated instance that lacks it. Confirmar is wired once
 * the dialog is shown, so a failed temperature check keeps it open. On success the Objeto read
 * from the arguments is returned under OBJETO, together with the temperature.
 */
package br.com.selteren.cpmtracking.logbr.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.db.bean.Objeto;
import br.com.selteren.cpmtracking.logbr.utils.StringXmlUtils;

public class FormObjetoDialog extends DialogFragment {

	private static final String TITULO = "titulo";
	private static final String OPERACAO = "operacao";
	private static final String MENSAGEM = "mensagem";
	public static final String OBJETO = "objeto";

	public static final String TEMPERATURA = "temperatura";

	/**
	 * The listener passed to newDialog. A dialog that the fragment manager recreates has none.
	 */
	private ListenerDialog mOnClick;

	private static final int ERRO_CONVERT_INT = -9999;

	public static FormObjetoDialog newDialog(String titulo, String mensagem, Objeto objeto, int operacao, ListenerDialog onclick){
		FormObjetoDialog dialog = new FormObjetoDialog();
		dialog.setArguments(getBundle(titulo, mensagem, objeto, operacao));
		dialog.mOnClick = onclick;
		return dialog;
	}

	private static Bundle getBundle(String titulo, String mensagem, Objeto objeto, int operacao){
		Bundle bundle = new Bundle();
		bundle.putString(TITULO, titulo);
		bundle.putString(MENSAGEM, mensagem);
		// Objeto is stored as Serializable so that create can read it back from the arguments.
		bundle.putSerializable(OBJETO, objeto);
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

		final int opr = getArguments().getInt(OPERACAO, 1);
		// create needs a non-null Objeto in the arguments; it is read back here and later returned
		// unchanged.
		final Objeto obj = (Objeto) getArguments().getSerializable(OBJETO);
		final String et = obj.getNumCaixa().equals("")?obj.getNumObjeto():obj.getNumCaixa();

		final TextView msgTextView = view.findViewById(R.id.textMsg);
		final EditText temperaturaEt = view.findViewById(R.id.temperatura);
		EditText etiquetaEt = view.findViewById(R.id.etiqueta);
		// The shared layout's etiqueta field is hidden, because the Objeto already identifies the
		// item.
		etiquetaEt.setVisibility(View.GONE);

		// operação 1 pede a temperatura
		if(opr == 1){
			temperaturaEt.setVisibility(View.VISIBLE);
		}

		builder.setView(view);
		builder.setCancelable(false);
		// The buttons get their real handlers in the show listener, so a failed check does not
		// close the dialog.
		builder.setPositiveButton("Confirmar", null);
		builder.setNegativeButton("Cancelar", null);

		if(getArguments() == null)
			builder.setTitle("Atenção!");
		else
			builder.setTitle(getArguments().getString(TITULO));

		// An empty or absent message hides the text view; otherwise the message is shown with HTML
		// formatting.
		String msg =  getArguments().getString(MENSAGEM, "");
		if(msg.equals(""))
			msgTextView.setVisibility(View.GONE);
		else {
			msgTextView.setVisibility(View.VISIBLE);
			msgTextView.setText(StringXmlUtils.getHtml(msg));
		}

		final AlertDialog dialog = builder.create();

		dialog.setOnShowListener(dialogInterface -> {
			Button bPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			Button bNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			bPositive.setOnClickListener(view1 -> {
				try {

					String temperatura = "";
					boolean confirme = true;

					if(opr == 1){
						temperatura = temperaturaEt.getText().toString().trim();
						// An empty temperature passes as "". Otherwise it must parse as an integer
						// from -30 to 40; for example, "40" passes and "45" is rejected.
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

					if(confirme){
						Bundle bundle = new Bundle();
						// The result carries the same Objeto that came in through the arguments,
						// together with the typed temperature.
						bundle.putSerializable(OBJETO, obj);
						bundle.putString(TEMPERATURA, temperatura);
						mOnClick.onConfirme(bundle);
						dialog.dismiss();
					}

				} catch (Exception e) {
					// An exception is only printed; the dialog stays open.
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
