/*
 * Wraps Android runtime permission checks for location, storage, camera and phone state around one
 * activity. Each confere method returns true at once when the permission is held or the device
 * runs below API 23. Otherwise it either launches the system request under its own request code or
 * shows a dialog that leads to the app settings, and returns false. The activity's
 * permission-result callback is then handed to one of three handlers. onPermissao only toasts
 * denials; onPermissaoCascata turns each grant into the next check in the order location, storage,
 * camera, phone; onPermissaoRegressiva reports which step was handled and sets fimRegressivo when
 * phone state is granted.
 */
package br.com.selteren.cpmtracking.logbr.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import br.com.selteren.cpmtracking.logbr.R;

public class PermissaoUtils
{
    /**
     * Modes stored in tipoPermissao; inside this class only permissaoCascata sets one, and callers
     * can read the mode back through getTipoPermissao.
     */
    public static final int PERMISSAO = 0;
    public static final int PERMISSAO_CASCATA = 1;
    public static final int PERMISSAO_REGRESSIVO = 2;

    /**
     * Request codes that tag each system request, so the result handlers can tell which permission
     * a grantResults array belongs to. They are final with constant values, which is what lets
     * them serve as switch case labels.
     */
    public final int MY_REQUEST_LOCATION = 123;
    public final int MY_REQUEST_STORAGE = 213;
    public final int MY_REQUEST_CAMERA = 313;
    public final int MY_REQUEST_PHONESTATE = 314;

    private final Activity activity;
    private final Context context;
    /**
     * True on API 23 (M) and above, where permissions are granted at run time; below it every
     * confere method returns true without asking.
     */
    private final boolean confVersao;
    private int tipoPermissao = PERMISSAO;
    /**
     * Written only by onPermissaoRegressiva, which resets it to false on each call and sets it
     * true only for a granted phone-state result.
     */
    private boolean fimRegressivo = false;

    public PermissaoUtils(Activity activity)
    {
        this.activity = activity;
        // The application context is used for toasts, resources and starting the settings screen,
        // which is why dialogPermission has to add FLAG_ACTIVITY_NEW_TASK.
        this.context = activity.getApplicationContext();
        this.confVersao = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public int getTipoPermissao() {
        return tipoPermissao;
    }

    public void setTipoPermissao(int tipoPermissao) {
        this.tipoPermissao = tipoPermissao;
    }

    public boolean getFimRegressivo() {
        return this.fimRegressivo;
    }

    public boolean confereLocalizacao()
    {
        if (confVersao)
        {
            // Both location permissions must be held; holding only one of them falls through to a
            // new request or to the dialog.
            if (ActivityCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                return true;
            }

            // shouldShowRequestPermissionRationale is true after an earlier denial that was not
            // made permanent. If either permission is in that state, the settings dialog is shown;
            // otherwise the system prompt asks for both under MY_REQUEST_LOCATION. Either way
            // false is returned and the outcome arrives later in the activity's result callback.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION))
            {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_REQUEST_LOCATION);
                return false;
            }
            else
            {
                dialogPermission("Localização");
                return false;
            }
        }
        else
        {
            return true;
        }
    }

    public boolean confereArmazenamento()
    {
        if (confVersao)
        {
            if (ActivityCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                return true;
            }

            // Same two-permission rule as location: the system prompt appears only when neither
            // storage permission needs a rationale, otherwise the settings dialog does.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_STORAGE);
                return false;
            }
            else
            {
                dialogPermission("Armazenamento");
                return false;
            }
        }
        else
        {
            return true;
        }
    }

    public boolean confereCamera()
    {
        if (confVersao)
        {
            if (ActivityCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            {
                return true;
            }

            // Single-permission form of the same rule: a pending rationale leads to the settings
            // dialog, anything else to the system prompt under MY_REQUEST_CAMERA.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA))
            {
                dialogPermission("Câmera");
                return false;
            }
            else
            {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CAMERA);
                return false;
            }
        }

        return true;
    }

    public boolean confereTelefone()
    {
        if (confVersao)
        {
            if (ActivityCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            {
                return true;
            }

            // Same rule for phone state, requested under MY_REQUEST_PHONESTATE.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE))
            {
                dialogPermission("Telefone");
                return false;
            }
            else
            {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_REQUEST_PHONESTATE);
                return false;
            }
        }

        return true;
    }

    //Verifica todas permissões da aplicação em cascata (Retorna true se ja está aceito todas)
    public boolean permissaoCascata()
    {
        this.setTipoPermissao(PERMISSAO_CASCATA);

        // The nested checks short-circuit. The first permission not yet held starts its request or
        // dialog, and the later ones are not touched here, so true comes back only when all four
        // are held (or below API 23). The remaining steps continue from onPermissaoCascata as each
        // result arrives.
        if (this.confereLocalizacao())
        {
            if (this.confereArmazenamento())
            {
                if (this.confereCamera())
                {
                    return this.confereTelefone();
                }
            }
        }

        return false;
    }

    //Exibe uma mensagem caso a permissão solicitada tenha sido negada
    public void onPermissao(int requestCode, @NonNull int[] grantResults)
    {
        // conferir counts the result as a grant only if no entry is denied; a requestCode that
        // matches no case shows nothing.
        boolean conferir = conferir(grantResults.length, grantResults);

        switch (requestCode)
        {
            case MY_REQUEST_LOCATION:

                if (!conferir)
                {
                    msgLocalizacaoNegada();
                }

                break;

            case MY_REQUEST_STORAGE:

                if (!conferir)
                {
                    msgArmazenamentoNegada();
                }

                break;

            case MY_REQUEST_CAMERA:

                if (!conferir)
                {
                    msgCameraNegada();
                }

                break;

            case MY_REQUEST_PHONESTATE:

                if (!conferir)
                {
                    msgTelefoneNegada();
                }

                break;
        }
    }

    //Caso a permissão seja aceita chama a próxima até a última; caso negada exibe o diálogo de configurações
    public boolean onPermissaoCascata(int requestCode, @NonNull int[] grantResults)
    {
        boolean conferir = conferir(grantResults.length, grantResults);

        // Each grant starts the next check in the chain location, storage, camera, phone. Its
        // return value is not used here, because any request it launches reports back through this
        // same method. A denial shows the settings dialog and returns false; a grant of the last
        // step and any unknown code return true.
        switch (requestCode)
        {
            case MY_REQUEST_LOCATION:

                if (!conferir)
                {
                    //Mensagem de permissão negada
                    dialogPermission("Localização");
                    return false;
                }
                else
                {
                    //Chama a próxima permissão
                    confereArmazenamento();
                }

            break;

            case MY_REQUEST_STORAGE:

                if (!conferir)
                {
                    //Mensagem de permissão negada
                    dialogPermission("Armazenamento");
                    return false;
                }
                else
                {
                    //Chama a próxima permissão
                    confereCamera();
                }

            break;

            case MY_REQUEST_CAMERA:

                if (!conferir)
                {
                    //Mensagem de permissão negada
                    dialogPermission("Câmera");
                    return false;
                }
                else
                {
                    //Chama a próxima permissão
                    confereTelefone();
                }

            break;

            case MY_REQUEST_PHONESTATE:

                if (!conferir)
                {
                    //Mensagem de permissão negada
                    dialogPermission("Telefone");
                    return false;
                }

            break;
        }

        return true;
    }

    //Exibe uma mensagem caso a permissão seja negada e retorna qual permissão foi tratada
    public int onPermissaoRegressiva(int requestCode, @NonNull int[] grantResults)
    {
        // The mapping counts down from location (3) to phone state (0); -1 remains when
        // requestCode matches no case.
        int retorno = -1; //0 = PhoneState, 1 = Camera, 2 = Storage, 3 = Location
        // Cleared on every call, so any result other than a phone-state grant leaves it false.
        fimRegressivo = false;

        boolean conferir = conferir(grantResults.length, grantResults);

        switch (requestCode)
        {
            case MY_REQUEST_LOCATION:

                if (!conferir) {
                    msgLocalizacaoNegada();
                }

                retorno = 3;

                break;

            case MY_REQUEST_STORAGE:

                if (!conferir) {
                    msgArmazenamentoNegada();
                }

                retorno = 2;

                break;

            case MY_REQUEST_CAMERA:

                if (!conferir) {
                    msgCameraNegada();
                }

                retorno = 1;

                break;

            case MY_REQUEST_PHONESTATE:

                if (!conferir) {
                    msgTelefoneNegada();
                    fimRegressivo = false;
                }
                else{
                    // Only a granted phone-state result, the step that maps to 0, ends the
                    // sequence with fimRegressivo true.
                    fimRegressivo = true;
                }

                retorno = 0;
                break;
        }

        return retorno;
    }

    public void msgSucesso()
    {
        msg("Todas as permissões definida com sucesso!",true);
    }

    public void msgLocalizacaoNegada()
    {
        msg("Permissão de localização negada. O aplicativo não funcionará corretamente", true);
    }

    public void msgArmazenamentoNegada()
    {
        msg("Permissão de armazenamento negada. O aplicativo não funcionará corretamente", true);
    }

    public void msgCameraNegada()
    {
        msg("Permissão para uso de câmera negada. O aplicativo não funcionará corretamente", true);
    }

    public void msgTelefoneNegada()
    {
        msg("Permissão para dados do telefone negada. O aplicativo não funcionará corretamente", true);
    }

    public void dialogPermission(String permicao)
    {
        // Title and message come from string resources, with the message formatted around the
        // given permission name. The positive button opens this package's app-details settings
        // screen, where the permission can be granted by hand.
        new AlertDialog.Builder(this.activity)
            .setTitle(this.context.getResources().getString(R.string.label_permission_title))
            .setMessage(this.context.getResources().getString(R.string.label_permission_description, permicao))
            .setPositiveButton("CONFIGURAÇÕES DO APLICATIVO", (dialog, which) -> {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", "br.com.selteren.cpmtracking.logbr", null));
                // Required because the activity is started from the application context rather
                // than from an activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                this.context.startActivity(i);
                dialog.dismiss();
            })
            .setNegativeButton("AGORA NÃO", (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * Example: grantResults {0, -1} hits PERMISSION_DENIED (-1) at the second entry and returns
     * false, while {0, 0} and an empty array both return true. The handlers here always pass
     * grantResults.length as tamanho.
     */
    private boolean conferir(int tamanho, @NonNull int[] grantResults)
    {
        if (tamanho > 0)
        {
            for (int i : grantResults)
            {
                if (i == PackageManager.PERMISSION_DENIED)
                {
                    return false;
                }
            }
        }

        return true;
    }

    private void msg(String msg, boolean tempo){
        // tempo true selects LENGTH_LONG; every caller in this class passes true.
        Toast.makeText(this.context, msg, tempo == true ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
