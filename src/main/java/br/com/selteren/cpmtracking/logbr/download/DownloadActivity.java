/*
 * Downloads the package at the URL in the "apkUrl" extra on a background thread. Back on the UI
 * thread, it hands the file to the system installer or shows an error, and closes the activity in
 * both cases. Subclasses choose the target file by overriding getArquivoApk, and baixarApk works
 * on whatever file that returns.
 */
package br.com.selteren.cpmtracking.logbr.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.content.FileProvider;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Baixa a nova versão (extra "apkUrl") para um arquivo e o entrega ao instalador de pacotes.
 * Android 10 e superiores: pasta de downloads do próprio app (AtualizarApp usa a pública).
 */
public class DownloadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        String apkUrl = getIntent().getStringExtra("apkUrl");

        // o download roda fora da thread de UI
        new Thread(() -> {
            File arquivo = baixarApk(apkUrl);
            runOnUiThread(() -> {
                if (arquivo != null) {
                    instalarApk(arquivo);
                } else {
                    msg("Erro ao baixar a nova versão. Tente novamente.", true);
                }
                // finish runs after either branch, so the activity never stays open once the
                // download ends; the installer was already started in a new task.
                finish();
            });
        }).start();
    }

    protected File getArquivoApk() {
        return new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "file.apk");
    }

    private File baixarApk(String apkUrl) {
        File arquivo = getArquivoApk();
        // mkdirs creates the downloads folder when it is missing. Its result is not checked, so a
        // failure there shows up as an IOException when the output stream opens.
        arquivo.getParentFile().mkdirs();

        // A malformed apkUrl throws MalformedURLException, which is an IOException, so it ends in
        // the same catch and yields null.
        try (InputStream in = new URL(apkUrl).openStream();
             OutputStream out = new FileOutputStream(arquivo)) {
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = in.read(buffer)) != -1) {
                out.write(buffer, 0, lidos);
            }
            // The file is returned only after the read loop reaches end of stream. On any
            // IOException null is returned, and onCreate turns that into the error message.
            return arquivo;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // A partir do Android 7 o instalador só recebe content://, pelo FileProvider do app
    private void instalarApk(File arquivo) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus .fileprovider, and FileProvider needs it to
            // match the provider declared for this app.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", arquivo);
            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(arquivo), "application/vnd.android.package-archive");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
