/*
 * Shows the number of pending images in a text view, hides the view when there are none, and opens
 * the pending list when the view is tapped. getInstance stores the activity and view in static
 * fields and must be called before run. run counts on a new background thread and passes the total
 * to registrar on the UI thread. Because the fields are static, a later getInstance call redirects
 * any count not yet shown.
 */
package br.com.selteren.cpmtracking.logbr.assistant.contadores;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import br.com.selteren.cpmtracking.logbr.activity.ListaPontosPendentes;
import br.com.selteren.cpmtracking.logbr.utils.DBUtils;

public class InfoImgPendentes implements Runnable {

    private static InfoImgPendentes INSTANCE;
    private static TextView mText;
    private static Activity mActivity;
    private static Context mContext;

    /**
     * Each call keeps its activity and text view, so the count goes to the screen that asked last.
     * The instance is created once and then returned again.
     */
    public static InfoImgPendentes getInstance(Activity activity, TextView textView) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mText = textView;
        // The listener reads the static activity when tapped, so it opens the list from whichever
        // activity was bound last.
        mText.setOnClickListener(view -> mActivity.startActivity(new Intent(mActivity, ListaPontosPendentes.class)));
        if (INSTANCE == null) {
            INSTANCE = new InfoImgPendentes();
        }
        return INSTANCE;
    }

    public void run() {
        try {
            // Each run starts a separate thread so the database count stays off the UI thread, and
            // views are only touched inside runOnUiThread.
            Thread listaThread = new Thread(() -> {
                int total = DBUtils.totalImagensPendente(mContext);
                mActivity.runOnUiThread(() -> registrar(total));
            });
            listaThread.start();
        } catch (IllegalThreadStateException e) {
            e.printStackTrace();
        }
    }

    private void registrar(int contadorImagensPendentes) {
        // Zero hides the view. Exactly 1 uses the singular wording and any other total the plural,
        // so 3 gives "Existem 3 imagens pendentes."
        if (contadorImagensPendentes == 0) {
            mText.setVisibility(View.GONE);
        } else {
            mText.setVisibility(View.VISIBLE);
            String complementoTexto = "";
            if (contadorImagensPendentes == 1) {
                complementoTexto = "Existe ";
            } else {
                complementoTexto = "Existem ";
            }
            mText.setText(contadorImagensPendentes == 1 ?
                    complementoTexto + contadorImagensPendentes + " imagem pendente." :
                    complementoTexto + contadorImagensPendentes + " imagens pendentes.");
        }
    }


}
