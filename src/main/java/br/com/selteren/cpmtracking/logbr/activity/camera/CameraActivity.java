package br.com.selteren.cpmtracking.logbr.activity.camera;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pede uma foto ao aplicativo de câmera do aparelho, grava como JPEG e devolve o caminho em
 * "arquivo", com o "tipoFoto" recebido. Sem foto devolve RESULT_CANCELED.
 */
public class CameraActivity extends AppCompatActivity {
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("titulo"));
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } catch (ActivityNotFoundException e) {
                cancelar();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap foto = null;
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            foto = (Bitmap) data.getExtras().get("data");
        }

        String arquivo = foto != null ? gravarJpeg(foto) : null;
        if (arquivo == null) {
            cancelar();
            return;
        }

        Intent retorno = new Intent();
        retorno.putExtra("arquivo", arquivo);
        retorno.putExtra("tipoFoto", getIntent().getIntExtra("tipoFoto", 0));
        setResult(RESULT_OK, retorno);
        finish();
    }

    private String gravarJpeg(Bitmap foto) {
        File arquivo = new File(getFilesDir(), "foto_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            foto.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return arquivo.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void cancelar() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
