/*
 * Shared base for the app's screens. It keeps the screen on, shows a toolbar subtitle and a
 * connectivity warning, and opens the camera and barcode screens for result. It also provides
 * toast helpers, two independent progress dialogs, an error dialog, and the routing of permission
 * results to PermissaoUtils by its mode. Subclasses must assign permissao before opening the
 * camera or scanner and before permission results arrive. The progress dialog closes on pause;
 * both dialogs close on destroy.
 */
package br.com.selteren.cpmtracking.logbr.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.barcode.BarcodeScanner;
import br.com.selteren.cpmtracking.logbr.activity.camera.CameraActivity;
import br.com.selteren.cpmtracking.logbr.ui.dialog.ErroDialog;
import br.com.selteren.cpmtracking.logbr.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

public class BaseActivity extends AppCompatActivity {
    protected String TAG = "_MPS";
    /**
     * Shown by progressDialog and closed by closeProgressDialog, including automatically in
     * onPause.
     */
    protected ProgressDialog dialog;
    /**
     * Shown by openLoading and closed only by closeLoading or onDestroy, so it stays up across
     * onPause, unlike dialog.
     */
    protected ProgressDialog mLoading;
    /**
     * Request codes that subclasses match in onActivityResult; REQUEST_TIRA_FOTO and
     * REQUEST_BARCODE are the codes the launchers below use.
     */
    protected int REQUEST_BARCODE = 140;
    protected int REQUEST_ASSINATURA = 101;
    protected int REQUEST_TIRA_FOTO = 102;
    protected int REQUEST_TIRA_FOTO_SEM_ETIQUETA = 999;
    protected PermissaoUtils permissao;
    /**
     * Both toolbar views are looked up on first use and cached; they stay null when the layout
     * lacks them, and the methods below then do nothing.
     */
    private  TextView textToolbarSubTitulo;
    private TextView textToolbarInfoInternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeProgressDialog();
        closeLoading();
    }

    /**
     * Makes the subtitle visible only when called, and any exception is swallowed, so a layout
     * without a subtitle view is ignored.
     */
    protected void setSubTituloToolbar(Spanned subTitulo) {
        try {
            if (textToolbarSubTitulo == null) {
               textToolbarSubTitulo = findViewById(R.id.textToolbarSubTitulo);
            }

            if (textToolbarSubTitulo != null) {
                textToolbarSubTitulo.setVisibility(View.VISIBLE);
                textToolbarSubTitulo.setText(subTitulo);
            }
        } catch (Exception e) {

        }
    }

    //Faz a conferencia se existe internet
    protected void confereInternet() {
        try {
            if (textToolbarInfoInternet == null) {
                textToolbarInfoInternet = findViewById(R.id.textToolbarInfoInternet);
            }

            if (textToolbarInfoInternet != null) {

                // Both checks run on a worker thread, and every view change is posted with
                // runOnUiThread because views may be touched only on the main thread. When
                // Utils.isOnline is false, the banner shows "Verifique sua conexão…". When it is
                // true, Utils.hasInternetConnection runs second and the banner text changes to
                // "Você está sem internet!", shown only if that check fails.
                Thread t = new Thread(() -> {

                    boolean isOnline = Utils.isOnline(getApplicationContext());
                    runOnUiThread(() -> {
                        textToolbarInfoInternet.setText("Verifique sua conexão com a internet!");
                        textToolbarInfoInternet.setVisibility(isOnline ? View.GONE : View.VISIBLE);
                    });

                    if (isOnline) {
                        boolean hasInternet = Utils.hasInternetConnection();

                        runOnUiThread(() -> {
                            textToolbarInfoInternet.setText("Você está sem internet!");
                            textToolbarInfoInternet.setVisibility(hasInternet ? View.GONE : View.VISIBLE);
                        });
                    }


                });
                t.start();
            }
        } catch (Exception e) {
        }
    }

    protected void abrirCamera(Context content, String token) {
        // The overload without a type passes tipoFoto 0 to CameraActivity.
        abrirCamera(content, token, 0);
    }

    protected void abrirCamera(Context content, String token, int tipoFoto) {
        // Without a PermissaoUtils instance, a long toast is shown and nothing is opened.
        if (permissao == null) {
            msg("Permissão não instânciada", true);
            return;
        }

        // The camera opens only when both the camera and storage checks pass; otherwise this
        // method opens nothing.
        if(permissao.confereCamera() && permissao.confereArmazenamento()) {
            Intent intent = new Intent(content, CameraActivity.class);
            intent.putExtra("titulo",token);
            intent.putExtra("tipoFoto", tipoFoto);
            // CLEAR_TOP with SINGLE_TOP reuses a CameraActivity already in the task and removes
            // screens above it, instead of stacking a new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, REQUEST_TIRA_FOTO);
        }
    }

    // --- Configuração da camera ---
    protected void abrirCodBarras(Context content, int origem, String titulo){
        if(permissao.confereCamera() && permissao.confereArmazenamento()) {
            Intent intent = new Intent(content, BarcodeScanner.class);
            intent.putExtra("origem",origem);
            intent.putExtra("titulo",titulo);
            startActivityForResult(intent, REQUEST_BARCODE);
        }
    }

    public void msg(String mensagem) {
        msg(mensagem,false);
    }

    protected void msg(String mensagem, boolean modoLongo) {
        // Posted to the UI thread so background threads, such as the connectivity check, can show
        // toasts.
        runOnUiThread(() -> Toast.makeText(BaseActivity.this, mensagem, modoLongo ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }

    public void openLoading(Activity activity, String msg) {
        // Indeterminate and not cancelable by the user (last argument false), so it stays until
        // closeLoading runs.
        runOnUiThread(() -> mLoading = ProgressDialog.show(activity, "Aguarde...", msg, true, false));
    }

    public void closeLoading() {
        runOnUiThread(() -> {
            if(mLoading != null && mLoading.isShowing())
                mLoading.dismiss();
        });
    }

    protected void progressDialog(final Activity activity, final String message) {
        progressDialog(activity, message, false);
    }

    protected void progressDialog(final Activity activity, final String message, final boolean cancelable) {
        runOnUiThread(() -> dialog = ProgressDialog.show(activity, "Aguarde", message, true, cancelable));

    }

    protected void closeProgressDialog(){
        // The null and isShowing checks make this a no-op when no dialog was opened or it is
        // already gone, which onPause and onDestroy rely on.
        runOnUiThread(() -> { if(dialog != null && dialog.isShowing()) dialog.cancel(); });
    }

    /**
     * Responsavel por abrir a tela de erro do sistema.
     */
    protected void erroDialog() {
        new ErroDialog().newInstance("<br>Etiqueta <b>fora de padrão</b>.<br>Somente são permitidos letras e números.")
                        .show(getSupportFragmentManager(), "erro_alert");
    }

    protected void erroDialog(String msg) {
        // Every error dialog uses the fragment tag "erro_alert"; the no-argument overload uses a
        // fixed message about labels with characters other than letters and numbers.
        new ErroDialog().newInstance(msg).show(getSupportFragmentManager(), "erro_alert");
    }

    public void showErro(String msg) {
        new ErroDialog().newInstance(msg).show(getSupportFragmentManager(), "erro_alert");
    }

    @Override
    public void onRequestPermissionsResult(final int permsRequestCode, final String[] pems, final int[] grantResults){
        // The mode PermissaoUtils reports picks the handler. In regressive mode, the success
        // message appears only when onPermissaoRegressiva returns 0 and getFimRegressivo is true.
        switch (permissao.getTipoPermissao()) {
            case PermissaoUtils.PERMISSAO_CASCATA:
                permissao.onPermissaoCascata(permsRequestCode, grantResults);
                break;
            case PermissaoUtils.PERMISSAO_REGRESSIVO:
                int value = permissao.onPermissaoRegressiva(permsRequestCode, grantResults);
                if(value == 0 && permissao.getFimRegressivo()) {
                    permissao.msgSucesso();
                }
                break;
            default:
                permissao.onPermissao(permsRequestCode, grantResults);
                break;
        }
    }
}
