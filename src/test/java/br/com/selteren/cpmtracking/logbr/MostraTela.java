/*
 * Starts the local test server, builds MainActivity under Robolectric and prints what the opening
 * screen shows, without asserting anything. The output goes to standard out and includes the
 * server base address, the visible texts and named images of the view tree, the toolbar menu
 * titles, the last permission request and the next activity started. The recursive helper imprimir
 * walks the view tree.
 */
package br.com.selteren.cpmtracking.logbr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * Não é teste: põe o servidor de substituição no ar, abre a tela de abertura (MainActivity) no
 * Robolectric e imprime o que ela mostra. Rodar com
 * mvn -B -q test -Dtest=MostraTela -Dsurefire.failIfNoSpecifiedTests=false (README).
 */
@RunWith(RobolectricTestRunner.class)
public class MostraTela {

    @Test
    public void mostrar() throws Exception {
        // The server is started before the activity is built, so any request the screen makes
        // during setup finds the port answering.
        ServidorTeste.iniciar();
        MainActivity tela = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks that setup posted to the main looper, so the printed tree shows their
        // effects.
        shadowOf(Looper.getMainLooper()).idle();

        // Joins the two string resources the same way Telas does to build the base URL.
        System.out.println("Servidor: " + tela.getString(R.string.urlDominio) + tela.getString(R.string.pathMobile));
        System.out.println("== " + tela.getClass().getSimpleName() + " ==");
        imprimir(tela.getWindow().getDecorView());

        // The cast expects a Toolbar with id toolbar in the layout; if that view is missing,
        // getMenu throws NullPointerException.
        Menu menu = ((Toolbar) tela.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        }
        // The result is null when the screen asked for no permission.
        ShadowActivity.PermissionsRequest pedido = shadowOf(tela).getLastRequestedPermission();
        if (pedido != null) {
            System.out.println("Pede permissão: " + Arrays.toString(pedido.requestedPermissions));
        }
        // getNextStartedActivity removes the intent from the queue. Intents with no component are
        // skipped.
        Intent proxima = shadowOf(tela).getNextStartedActivity();
        if (proxima != null && proxima.getComponent() != null) {
            System.out.println("Abre: " + proxima.getComponent().getShortClassName());
        }
    }

    /**
     * Depth-first walk. It returns at the first view that is not VISIBLE, so nothing under a GONE
     * or INVISIBLE group is printed.
     */
    private static void imprimir(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button and EditText extend TextView, so they are told apart here. Empty texts are not
        // printed.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            String tipo = view instanceof Button ? "Botão" : view instanceof EditText ? "Campo" : "Texto";
            System.out.println(tipo + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getId() != View.NO_ID) {
            // Only images with an id get here, because getResourceEntryName needs a resource id.
            System.out.println("Imagem: " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imprimir(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
