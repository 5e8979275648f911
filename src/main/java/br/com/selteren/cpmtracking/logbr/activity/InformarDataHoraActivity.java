/*
 * Screen that InicioRota opens when the server answers with the date/time error code. Its only
 * action returns to IndexApps and closes this screen.
 */
package br.com.selteren.cpmtracking.logbr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;

public class InformarDataHoraActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informar_data_hora);

        Button btnVoltar = findViewById(R.id.btnVoltar);


        // Calls finish() after starting IndexApps, so pressing back does not return to this
        // screen.
        btnVoltar.setOnClickListener(v -> {
            startActivity(new Intent(InformarDataHoraActivity.this, IndexApps.class));
            finish();
        });

    }
}
