/*
 * Shows the photo attached to an object passed in the "objeto" intent extra. The Base64 text from
 * getFoto is decoded to bytes, turned into a bitmap and placed in the image view. The toolbar is
 * titled with the object's number, or with "Sem Etiqueta" when semEtiqueta is 1. The back button
 * just finishes the screen.
 */
package br.com.selteren.cpmtracking.logbr.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.logbr.db.bean.Objeto;

public class FotoColeta extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto_coleta);

        Objeto objeto = (Objeto) getIntent().getSerializableExtra("objeto");

        Toolbar toolbar = findViewById(R.id.toolbar);

        if(objeto.getSemEtiqueta() == 1){
            toolbar.setTitle("Sem Etiqueta");
        }else{
            toolbar.setTitle(""+objeto.getNumObjeto());
        }

        setSupportActionBar(toolbar);

        ImageView imgFoto = findViewById(R.id.imgFoto);
        Button btnVoltar = findViewById(R.id.btnVoltar);

        btnVoltar.setOnClickListener(v -> {
            finish();
        });

        byte[] byteArrayImage = Base64.decode(objeto.getFoto().getBytes(), Base64.DEFAULT);
        // If the bytes are not a decodable image, BitmapFactory returns null and the view shows no
        // picture.
        Bitmap imagem = BitmapFactory.decodeByteArray(byteArrayImage, 0, byteArrayImage.length);

        imgFoto.setImageBitmap(imagem);
        imgFoto.setAdjustViewBounds(true);
    }
}
