/*
 * Shows a signature pad under a caption holding the current date and time, the stored driver name
 * and the phone number. inflateXml builds that caption once in onCreate, before the pad is looked
 * up. The confirm menu item passes the drawn bitmap and the same caption to ImgUtils. When
 * ImgUtils returns a file path, the screen returns it as "arquivo" with RESULT_OK and closes. The
 * clear menu item wipes the pad.
 */
package br.com.selteren.cpmtracking.logbr.activity.assinatura;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.utils.ImgUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import com.github.gcacace.signaturepad.views.SignaturePad;

public class Assinatura extends AppCompatActivity {

    private SignaturePad mSignaturePad;
    /**
     * Set once in inflateXml and reused by gravaFoto, so the saved image carries the caption shown
     * on screen, timestamped when the screen opened rather than when the user confirms.
     */
    private String infoImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assinatura);
        inflateXml();
        mSignaturePad = findViewById(R.id.signature_pad);
    }

    /**
     * When ImgUtils returns null, no result is set and the activity stays open, so the user can
     * confirm again.
     */
    public void gravaFoto() {
        String arquivo = ImgUtils.getArquivoImgAssinado(getApplicationContext(), mSignaturePad.getSignatureBitmap(), infoImg);

        if(arquivo != null){
            Intent returnIntent = new Intent();
            returnIntent.putExtra("arquivo",arquivo);
            setResult(RESULT_OK,returnIntent);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_assinatura, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both handled items return true to consume the event; any other item, such as the home
        // button, falls through to the default handling.
        if (id == R.id.actionConfirmar) {
            gravaFoto();
            return true;
        } else if (id == R.id.actionLimpar) {
            mSignaturePad.clear();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void inflateXml() {
        SharedUtils sUtils = new SharedUtils(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Assinatura");
        setSupportActionBar(toolbar);
        String dataHoraAtual = Utils.getDataHoraAtual("dd/MM/yyyy HH:mm:ss");
        String motorista = confereString(sUtils.getNomeEntregador());
        // Names longer than 10 characters are cut and marked with a period, for example "Jose
        // Carlos Silva" becomes "Jose Carlo.".
        if(motorista.length() > 10) {
            motorista = motorista.substring(0, 10) + ".";
        }
        infoImg  = "Data: " + dataHoraAtual + " - Motorista: " + motorista + " - Celular: " + confereString(sUtils.getNumCel());

        ((TextView) findViewById(R.id.textInfoImg)).setText(infoImg);

    }

    // Confere se o que vem na string tem conteudo
    private String confereString(String str) {
        // An empty value becomes the placeholder, so an empty phone yields "Celular: N. Info"
        // rather than a blank field.
        return str.equals("") ? "N. Info" : str;
    }

}
