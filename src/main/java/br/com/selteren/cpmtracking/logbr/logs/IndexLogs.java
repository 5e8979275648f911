/*
 * Shows the logs screen: an activity with a toolbar titled "Logs" and a button whose click is
 * routed to acaoLogAssinatura.
 */
package br.com.selteren.cpmtracking.logbr.logs;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;

public class IndexLogs extends AppCompatActivity {

    private Button logAssinatura;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the helpers below, since findViewById finds nothing
        // without it and the toolbar and button setup would fail.
        setContentView(R.layout.activity_index_logs);

        inflateToolbar();
        inflateXml();
        // Runs after inflateXml because it attaches the listener to the field that method fills.
        definirAcaoBotao();
    }

    private void inflateToolbar() {
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setTitle("Logs");
        setSupportActionBar(toolbar);
    }

    private void inflateXml() {
        logAssinatura = findViewById(R.id.logAssinatura);
    }

    private void definirAcaoBotao() {
        logAssinatura.setOnClickListener(v -> {
            acaoLogAssinatura();
        });
    }

    private void acaoLogAssinatura() {

    }
}
