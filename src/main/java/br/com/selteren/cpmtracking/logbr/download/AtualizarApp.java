package br.com.selteren.cpmtracking.logbr.download;

import android.os.Environment;

import java.io.File;

/**
 * Atualização até o Android 9: o mesmo download do DownloadActivity, gravado em Download/file.apk
 * da memória externa (o arquivo que a MainActivity apaga ao abrir).
 */
public class AtualizarApp extends DownloadActivity {

    @Override
    protected File getArquivoApk() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "file.apk");
    }
}
