/*
 * Routes the app at start-up: on every onStart it deletes a downloaded APK file and then picks the
 * next screen. If no phone number is stored, a button leads to FormularioUsuario to register one.
 * If a number is stored and PermissaoUtils reports its cascade of permissions granted, it goes
 * straight to Login; otherwise an "Avançar" button leads there. Each hand-off clears the task's
 * top and finishes this activity.
 */
package br.com.selteren.cpmtracking.logbr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.logbr.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;

import java.io.File;

public class MainActivity extends BaseActivity {
    private Button btnCadastrar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        inflateXml();
    }

    @Override
    protected void onStart() {
        // Runs on every onStart, so returning to this screen deletes the file again and
        // re-evaluates the route.
        super.onStart();
        limparFileApk();
        iniciarAtivacao();
    }

    private void iniciarAtivacao(){
        mostrarMenu();
        btnCadastrar = findViewById(R.id.btnCadastrar);
        // permissao is not declared in this class, so it is inherited. A false result from
        // permissaoCascata means the user must tap Avançar instead of being forwarded.
        permissao = new PermissaoUtils(this);
        boolean permCascata = permissao.permissaoCascata();

        SharedUtils sp = new SharedUtils(getApplicationContext());
        // An empty stored number means the phone has not been registered yet, so registration is
        // offered.
        if(!sp.getNumCel().equals("")){
            if(permCascata){
                iniciarLogin();
            } else {
                acaoLogin();
            }
        } else {
            acaoCadastrarCelular();
        }
    }

    private void iniciarLogin(){
        Intent i = new Intent(MainActivity.this, Login.class);
        // NEW_TASK together with CLEAR_TOP and the finish() below keeps this screen out of the
        // back stack.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    private void acaoCadastrarCelular(){
        btnCadastrar.setVisibility(View.VISIBLE);
        btnCadastrar.setOnClickListener(v -> {
            // The button is disabled on the first click, so a double tap cannot start the next
            // activity twice.
            btnCadastrar.setEnabled(false);
            Intent i = new Intent(MainActivity.this, FormularioUsuario.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        });
    }

    private void acaoLogin(){
        btnCadastrar.setVisibility(View.VISIBLE);
        btnCadastrar.setText("Avançar");
        btnCadastrar.setOnClickListener(v -> {
            btnCadastrar.setEnabled(false);
            iniciarLogin();
        });
    }

    // Removes a previously downloaded APK file, if present
    private void limparFileApk(){
        try {
            // The path is fixed; the boolean from delete() is ignored, and a SecurityException is
            // only logged.
            File dir = new File("/mnt/sdcard/Download/file.apk");
            if(dir.exists()){
                dir.delete();
            }
        } catch (SecurityException e){
            e.printStackTrace();
        }
    }

    private void inflateXml() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void mostrarMenu() {
        ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        ImageView logo = findViewById(R.id.imgLogo);
        logo.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the data-clearing screen with the same flags, but without finishing this one.
        if (id == R.id.actionLimparDados) {
            Intent i = new Intent(MainActivity.this, LimparDadosAppActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
