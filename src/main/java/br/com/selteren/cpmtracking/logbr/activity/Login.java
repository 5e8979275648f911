/*
 * Runs the login screen, which switches between a password panel and a work-routine panel and
 * binds to LocationUpdatesService for location tracking. onCreate binds the service, and
 * mServiceConnection stores it in the static mService. onResume refreshes the pending counters and
 * may start a password sync once per day; SyncSenhasTask fetches the list of deliverers and stores
 * it locally. A login checks the typed password against that list, records the deliverer in
 * SharedUtils, schedules the background jobs and then either opens IndexApps with location updates
 * on or shows the start-work button.
 */
package br.com.selteren.cpmtracking.logbr.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.logbr.assistant.contadores.InfoImgPendentes;
import br.com.selteren.cpmtracking.logbr.assistant.contadores.InfoPontosPendentes;
import br.com.selteren.cpmtracking.logbr.assistant.controller.PontoEnderecoController;
import br.com.selteren.cpmtracking.logbr.db.bean.Entregador;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_pontos_endereco.PontoEnderecoDedicadaModel;
import br.com.selteren.cpmtracking.logbr.db.model.entregador.EntregadorModel;
import br.com.selteren.cpmtracking.logbr.jobs.service.LocationUpdatesService;
import br.com.selteren.cpmtracking.logbr.utils.GpsUtils;
import br.com.selteren.cpmtracking.logbr.utils.JsonUtils;
import br.com.selteren.cpmtracking.logbr.utils.NetUtils;
import br.com.selteren.cpmtracking.logbr.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.logbr.utils.ServiceUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseActivity {
    private ScrollView scrollLogin;
    private ScrollView scrollRotinaTrabalho;
    private EditText textSenha;
    private TextView textNumCel;
    private Button btnInicioTrabalho;
    private SharedUtils sp;

    private MyReceiver myReceiver;
    /**
     * Set by mServiceConnection once the binding completes and cleared on disconnect, so it stays
     * null until onServiceConnected has run. Because it is public and static, code outside this
     * activity can reach the bound service through Login.mService.
     */
    public static LocationUpdatesService mService;
    /**
     * Tracks whether the connection is live, so onStop unbinds only a connection that actually
     * connected.
     */
    private boolean mBound = false;
    /**
     * Read once in carregarRotinaTrabalho during onCreate, so it says whether the service was
     * running when the activity was created, not whether it runs now.
     */
    private boolean servicoAtivo = false;

    /**
     * Marks the location request in onRequestPermissionsResult; any other request code is passed
     * on to PermissaoUtils.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        inflateToolbar();
        inflateXml();
        carregarRotinaTrabalho();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recreated on every resume, which sets sp before the user can tap login or open the sync
        // menu, both of which read it.
        sp = new SharedUtils(getApplicationContext());
        textNumCel.setText(sp.getNumCel());
        getPendenciasSync();
        // Paired with the unregister in onPause, so the receiver is registered only while the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, new IntentFilter(LocationUpdatesService.ACTION_BROADCAST));

        // Automatic sync runs only when no deliverer is stored locally and the saved search date
        // differs from today's yyyyMMdd string. The date is saved before the task starts, so a
        // failed sync is not retried automatically the same day; the menu's sync item is not gated
        // this way.
        if(EntregadorModel.getEntregador(getApplicationContext()) == null && !sp.getPesqEntregador().equals(Utils.getDataHoraAtual("yyyyMMdd"))){
            // Clears the location-request flag, so after the next login iniciarRotinaTrabalho
            // takes the branch that shows the start-work button instead of going straight to
            // IndexApps.
            GpsUtils.setRequestingLocationUpdates(Login.this, false);
            sp.setPesqEntregador(Utils.getDataHoraAtual("yyyyMMdd"));
            new SyncSenhasTask().execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop unbound the service: bind it again, as onCreate did.
        bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unbindService throws IllegalArgumentException for a connection that is not registered,
        // so the flag guards it and is reset so the call happens once.
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
    }

    private void inflateToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Runs both counter runnables synchronously on the UI thread; each gets the view it updates
     * with its pending count.
     */
    private void getPendenciasSync(){
        Button btn;
        TextView text;
        Runnable runnable;

        text = findViewById(R.id.textFotosPendentes);
        runnable = InfoImgPendentes.getInstance(Login.this, text);
        runnable.run();

        btn = findViewById(R.id.btnPontosPendentes);
        runnable = InfoPontosPendentes.getInstance(Login.this, btn);
        runnable.run();
    }

    private void inflateXml(){
        Button btnLogin;

        textSenha = findViewById(R.id.editSenha);
        textNumCel = findViewById(R.id.textNumCel);
        scrollLogin = findViewById(R.id.scrollLogin);
        scrollRotinaTrabalho = findViewById(R.id.scrollRotinaTrabalho);

        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(view -> logarUsuario());

        btnInicioTrabalho = findViewById(R.id.btnInicioTrabalho);
        btnInicioTrabalho.setOnClickListener(view -> acaoBtnInicioTrabalho());
    }

    private void logarUsuario(){
        // The password is trimmed, and a blank value is rejected before any database lookup.
        String senha = textSenha.getText().toString().trim();
        if(!senha.equals("")){
            // The match is by password alone, against the deliverer rows written by syncSenhas().
            Entregador entregador = EntregadorModel.getEntregadorBySenha(getApplicationContext(), senha);
            if(entregador != null){
                msg("Usuário encontrado");
                sp.registrarEntregador(entregador.getNome(), entregador.get_id());
                verificarJobService();
                iniciarRotinaTrabalho();
            } else {
                msg("Usuário NÃO encontrado");
            }
        } else {
            msg("Preencha a senha corretamente.");
        }
        // The field is cleared after every outcome, including a successful login.
        textSenha.setText("");
    }

    private void verificarJobService(){
        ServiceUtils.setAlarmeDados(getApplicationContext());
        ServiceUtils.verificarTodosJobs(getApplicationContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Manual sync starts the task directly and skips the once-a-day check done in onResume.
        if (id == R.id.actionSincronizar) {
            new SyncSenhasTask().execute();
            return true;
        } else if(id == R.id.actionLimparDados){
            startActivity(new Intent(Login.this, LimparDadosAppActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Network and database work run in doInBackground; the "ok" or "erro" result reaches
     * onPostExecute on the UI thread, which closes the progress dialog opened in onPreExecute.
     */
    private class SyncSenhasTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            progressDialog(Login.this, "Sincronizando Dados.");
        }

        @Override
        protected String doInBackground(String... strings) {
            return syncSenhas();
        }

        @Override
        protected void onPostExecute(String res) {
            syncSenhas(res);
        }
    }

    /**
     * Posts idBase and idCelular, parses the JSON reply, saves the dedicated-operation fields,
     * clears both point tables and, when present, replaces the deliverer table. It returns "ok",
     * or "erro" on a JSONException.
     */
    private String syncSenhas(){
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("idBase", String.valueOf(sp.getIdBase()));
            map.put("idCelular", String.valueOf(sp.getIdCel()));

            // The URL is the domain resource, then the mobile path resource, then the script name.
            String result = NetUtils.performPostCall(getString(R.string.urlDominio) + getString(R.string.pathMobile) + "buscaSenhas.php", map);

            JSONObject json = new JSONObject(result);
            sp.setDadosOperacaoDedicada(JsonUtils.getInt(json, "operacaoDedicada"),
                                        JsonUtils.getInt(json, "idRotaDedicada"),
                                        JsonUtils.getString(json, "rotaDedicada"));

            // Both point tables are wiped for every reply that parses, before the deliverer list
            // is checked.
            PontoEnderecoController.removeTodosPontos(getApplicationContext());
            PontoEnderecoDedicadaModel.deletar(getApplicationContext());

            // Deliverers are replaced only when the key is present; otherwise the old rows stay. A
            // missing field in any item throws JSONException partway through, leaving the old rows
            // deleted and only the earlier items inserted, and the method returns "erro".
            if(JsonUtils.confereString(json, "dadosEntregador")){
                EntregadorModel.deletarTodos(getApplicationContext());
                JSONArray arr = json.getJSONArray("dadosEntregador");
                for(int a=0; a < arr.length(); a++){
                    JSONObject item = arr.getJSONObject(a);

                    Entregador entregador = new Entregador();
                    entregador.set_id(item.getInt("idEntregador"));
                    entregador.setNome(item.getString("entregador"));
                    entregador.setSenha(item.getString("senha"));
                    entregador.setAplicativo(item.getString("aplicativo"));

                    EntregadorModel.inserir(getApplicationContext(), entregador);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "erro";
        }
        return "ok";
    }

    /**
     * The UI-thread half of the sync; it turns the background result into a toast message.
     */
    private void syncSenhas(String res){
        String text;

        closeProgressDialog();
        if(res.equals("ok")){
            text = "Dados sincronizados.";
        } else {
            text = "Erro ao sincronizar. Tente Novamente!";
        }

        msg(text);
    }

    private void mostrarLogin(){
        scrollLogin.setVisibility(View.VISIBLE);
        scrollRotinaTrabalho.setVisibility(View.GONE);
    }

    private void mostrarRotinaTrabalho(){
        scrollLogin.setVisibility(View.GONE);
        scrollRotinaTrabalho.setVisibility(View.VISIBLE);
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mBound = false;
        }
    };

    private void carregarRotinaTrabalho(){
        myReceiver = new MyReceiver();
        servicoAtivo = ServiceUtils.isMyServiceRunning(getApplicationContext(), LocationUpdatesService.class);

        // If location updates were requested earlier but fine-location permission is no longer
        // granted, the permission is requested again at startup.
        if(GpsUtils.requestingLocationUpdates(Login.this)){
            if (!checkPermissions()) {
                requestPermissions();
            }
        }

        // BIND_AUTO_CREATE starts the service if needed. mService is filled in asynchronously
        // through mServiceConnection, not by the time this call returns.
        bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * When updates were already requested, updates are started unless the service was running at
     * creation, IndexApps opens, and the login panel is restored for when the user comes back.
     * Otherwise the start-work button's visibility is updated.
     */
    private void iniciarRotinaTrabalho(){
        mostrarRotinaTrabalho();
        if(GpsUtils.requestingLocationUpdates(getApplicationContext())){
            if(!servicoAtivo){
                mService.requestLocationUpdates();
            }
            startActivity(new Intent(Login.this, IndexApps.class));
            mostrarLogin();
        } else {
            verificaRotinaTrabalho();
        }
    }

    /**
     * Without permission this only asks for it; a grant then starts updates in
     * onRequestPermissionsResult, but IndexApps opens only on a later tap.
     */
    private void acaoBtnInicioTrabalho(){
        if (!checkPermissions()) {
            requestPermissions();
        } else {
            mService.requestLocationUpdates();
            startActivity(new Intent(Login.this, IndexApps.class));
            mostrarLogin();
        }
    }

    private boolean checkPermissions() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        ActivityCompat.requestPermissions(Login.this, permissions, REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissaoUtils permissao = new PermissaoUtils(this);

        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // grantResults can be empty when the request is interrupted, so the length is checked
            // before reading the first entry.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mService.requestLocationUpdates();
            } else {
                msg(getResources().getString(R.string.permission_denied_explanation));
                permissao.dialogPermission("Localização");
            }
        } else {
            permissao.onPermissao(requestCode, grantResults);
        }
    }

    /**
     * The start-work button is shown only while location updates are not being requested.
     */
    public void verificaRotinaTrabalho(){
        int visible = View.VISIBLE;
        if(GpsUtils.requestingLocationUpdates(Login.this)){
            visible = View.GONE;
        }

        btnInicioTrabalho.setVisibility(visible);
    }

    private static class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
