/*
 * Shows the number of pending points on a button, hides the button when the count is not positive,
 * and makes it open the pending list. getInstance stores the activity and button in static fields
 * and must be called before run. run counts on a new background thread and posts the total to
 * registrar on the UI thread of the last bound activity. The click listener reads the static
 * activity when tapped, so it always uses the latest one.
 */
package br.com.selteren.cpmtracking.logbr.assistant.contadores;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import br.com.selteren.cpmtracking.logbr.activity.ListaPontosPendentes;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;

public class InfoPontosPendentes implements Runnable {

    private static InfoPontosPendentes INSTANCE;
    private static Button mBtn;
    private static Activity mActivity;
    private static Context mContext;

    /**
     * Each call keeps its activity and button, so the count goes to the screen that asked last. The
     * instance is created once and then returned again.
     */
    public static InfoPontosPendentes getInstance(Activity activity, Button button) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mBtn = button;
        mBtn.setOnClickListener(view -> mActivity.startActivity(new Intent(mActivity, ListaPontosPendentes.class)));
        if (INSTANCE == null) {
            INSTANCE = new InfoPontosPendentes();
        }
        return INSTANCE;
    }

    public void run() {
        try {
            Thread listaThread = new Thread(() -> {
                // The count uses the fixed arguments 5 and 100 passed to PontoModel, and the query
                // runs off the UI thread.
                int total = PontoModel.countPontosBySituacaoAndSincronizar(mContext, 5, 100);
                mActivity.runOnUiThread(() -> registrar(total));
            });
            listaThread.start();
        } catch (IllegalThreadStateException e) {
            e.printStackTrace();
        }
    }

    private void registrar(int contador) {
        // Negative counts are treated like zero and hide the button.
        if (contador > 0) {
            mBtn.setVisibility(View.VISIBLE);
            String complementoTexto = "";
            if (contador == 1) {
                complementoTexto = "Existe ";
            } else {
                complementoTexto = "Existem ";
            }
            // The text is built in the singular and then patched, so for counts above 1 the noun
            // phrase is replaced and 4 gives "Existem 4 pontos pendentes, Clique aqui para
            // verificar!".
            String textoFinal = complementoTexto + contador + " ponto pendente, Clique aqui para verificar!";
            if (contador > 1) {
                textoFinal = textoFinal.replace("ponto pendente", "pontos pendentes");
            }
            mBtn.setText(textoFinal);
        } else {
            mBtn.setVisibility(View.GONE);
        }
    }

}
