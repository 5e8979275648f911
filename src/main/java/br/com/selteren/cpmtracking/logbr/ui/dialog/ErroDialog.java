/*
 * Shows a modal alert titled "Atenção!" with an HTML-formatted message and a single Ok button.
 * newInstance creates a fresh fragment and puts the message in its arguments under "msg".
 * onCreateDialog reads the message back from those arguments, so it survives the fragment being
 * recreated.
 */
package br.com.selteren.cpmtracking.logbr.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.logbr.R;

public class ErroDialog extends DialogFragment {

	private final String TITULO = "Atenção!";
    private final String MSG = "msg";
    
	private ErroDialog erroDialog;
	
	public ErroDialog newInstance(String msg){
		erroDialog = new ErroDialog(); 
		
		Bundle args = new Bundle();
        args.putString(MSG, msg);
        erroDialog.setArguments(args);
        
        return erroDialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return showErroEtiqueta();
	}
	
	private AlertDialog showErroEtiqueta(){
		AlertDialog.Builder dialog;
		
		// From API 28 onward the dialog uses a custom theme and a warning icon; older versions get
		// the platform's default look.
		if (Build.VERSION.SDK_INT > 27)
            dialog = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogTheme);
        else
            dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(TITULO);
        // The message is parsed as HTML, so tags such as <b> format it.
        dialog.setMessage(Html.fromHtml(getArguments().getString(MSG)));

        if (Build.VERSION.SDK_INT > 27)
            dialog.setIcon(R.drawable.ic_warning);

        dialog.setPositiveButton("Ok", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        });

        return dialog.create();
	}

}
