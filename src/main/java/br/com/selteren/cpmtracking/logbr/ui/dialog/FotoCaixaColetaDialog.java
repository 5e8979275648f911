/*
 * Shows the stored photo of a Caixa in a dialog titled with its numCaixa. The caller must put the
 * Caixa in the arguments under "caixa" before showing the dialog. The photo is looked up through
 * FotoCompletaModel.getImagemByOperacaoMobile with the application context. When a photo is found,
 * its Base64 text is decoded into a bitmap for the image view.
 */
package br.com.selteren.cpmtracking.logbr.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.db.bean.Caixa;
import br.com.selteren.cpmtracking.logbr.db.bean.FotoCompleta;
import br.com.selteren.cpmtracking.logbr.db.model.FotoCompleta.FotoCompletaModel;

public class FotoCaixaColetaDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_foto_coleta, null);

        ImageView imgFoto = view.findViewById(R.id.imgFoto);

        Caixa caixa = (Caixa) getArguments().getSerializable("caixa");

        // When no photo is found, the dialog still opens, with an empty image view.
        FotoCompleta foto = FotoCompletaModel.getImagemByOperacaoMobile(getActivity().getApplicationContext(), caixa);

        String etiqueta = caixa.getNumCaixa();

        if(foto != null) {
            byte[] decodedString = Base64.decode(foto.getFoto().getBytes(), Base64.DEFAULT);
            // decodeByteArray returns null for bytes it cannot read as an image, which leaves the
            // image view empty.
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            imgFoto.setImageBitmap(decodedByte);
            imgFoto.setAdjustViewBounds(true);
        }

        return new AlertDialog.Builder(getActivity())
                                .setTitle(etiqueta)
                                .setView(view)
                                .setCancelable(true)
                                .setPositiveButton("OK", (dialog, which) -> { })
                                .create();
    }
}
