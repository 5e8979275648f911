/*
 * Opened for result with "titulo" and "origem" extras, it forces landscape and starts continuous
 * decoding on the camera view. On the first new, non-null read it beeps and vibrates, then returns
 * the text as "scanResult" together with the unchanged "origem". It switches back to portrait
 * before finishing. The camera preview is resumed and paused with the activity lifecycle.
 */
package br.com.selteren.cpmtracking.logbr.activity.barcode;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

/**
 * Lê um código de barras e devolve o texto lido para a tela que o chamou.
 */
public class BarcodeScanner extends AppCompatActivity {
    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    private String lastText;

    private String titulo = "";
    private int origem;

    /**
     * decodeContinuous calls this callback for every frame it decodes. lastText drops a repeat of
     * the text just read, so the same code does not trigger a second result while the screen
     * closes.
     */
    private final BarcodeCallback callback = new BarcodeCallback() {

        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result.getText() == null || result.getText().equals(lastText)) {
                return;
            }
            lastText = result.getText();

            barcodeView.setStatusText(result.getText());
            beepManager.playBeepSoundAndVibrate();
            
            Intent returnIntent = new Intent();
            // "origem" is echoed back unchanged (0 when the caller sent none), so a caller that
            // scans for several fields can tell which one this result belongs to.
            returnIntent.putExtra("origem",origem);
            returnIntent.putExtra("scanResult",result.getText());
            setResult(RESULT_OK,returnIntent);
            // Portrait is requested before finishing, undoing the landscape set in onCreate for
            // the screen that returns.
            portrait();
            finish();
        }

        // Candidate points are ignored; only complete decodes act.
        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);
        landscape();
        // The caller's title is shown on the toolbar; "origem" is kept only to be returned with
        // the result.
        titulo = getIntent().getStringExtra("titulo");
        origem = getIntent().getIntExtra("origem",0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(titulo);
        setSupportActionBar(toolbar);

        barcodeView = findViewById(R.id.barcode_scanner);
        barcodeView.decodeContinuous(callback);

        beepManager = new BeepManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera preview runs only while the activity is in the foreground and is released
        // again in onPause.
        barcodeView.resume();
        
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    private void landscape() { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); }

    private void portrait() { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); }

}
