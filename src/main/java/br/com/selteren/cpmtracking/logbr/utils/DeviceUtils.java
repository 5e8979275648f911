package br.com.selteren.cpmtracking.logbr.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.Locale;

public class DeviceUtils {

    /**
     * Fabricantes de coletores com leitor de códigos embutido.
     */
    private static final String[] FABRICANTES_COLETORES = {
            "zebra", "honeywell", "datalogic", "urovo", "chainway", "newland", "cipherlab", "point mobile", "unitech"
    };

    /**
     * Num coletor com leitor embutido, mostra o campo que recebe a leitura (com foco) e esconde o
     * botão de leitura pela câmera, e retorna true. Num celular comum retorna false e não mexe nos
     * campos.
     */
    public static boolean getDevice(EditText editLeitura, Button btnLeitura) {
        if (!isColetor()) return false;

        editLeitura.setVisibility(View.VISIBLE);
        editLeitura.requestFocus();
        btnLeitura.setVisibility(View.GONE);
        return true;
    }

    /**
     * true para o "enter" que o leitor envia ao fim de uma leitura.
     */
    public static boolean confereDeviceConnected(int actionId, KeyEvent event, Activity activity) {
        boolean enter = actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
        if (enter) hideKeyboard(activity);
        return enter;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private static boolean isColetor() {
        String fabricante = (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        for (String coletor : FABRICANTES_COLETORES) {
            if (fabricante.contains(coletor)) return true;
        }
        return false;
    }
}
