/*
 * Starts a delivery route. The screen shows the route and driver name, collects the odometer and
 * plate, and posts them with the current coordinates to the server. Enviar first checks location
 * and connectivity, then shows InicioRotaDialogFragment; confirmaInicio validates the fields and
 * starts location updates. Six seconds later IniciaRotaTask posts in the background. On success it
 * stores the route state in SharedUtils, saves a location-history record and opens either insumo
 * collection or the point list. latitude, longitude and timerGps are fields inherited from
 * BaseActivityGps and are shared by these steps.
 */
package br.com.selteren.cpmtracking.logbr.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivityGps;
import br.com.selteren.cpmtracking.logbr.activity.insumo.ColetaInsumoActivity;
import br.com.selteren.cpmtracking.logbr.db.bean.HistoricoLocalizacao;
import br.com.selteren.cpmtracking.logbr.db.bean.Rota;
import br.com.selteren.cpmtracking.logbr.ui.dialog.old.InicioRotaDialogFragment;
import br.com.selteren.cpmtracking.logbr.utils.NetUtils;
import br.com.selteren.cpmtracking.logbr.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class InicioRota extends BaseActivityGps {
    private Rota rota;
    private EditText editOdometro, editPlaca;
    private String odometro, placa;
    private SharedUtils sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio_rota);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        sp = new SharedUtils(getApplicationContext());
        permissao = new PermissaoUtils(this);

        // The route must arrive as the "rota" extra, because inflateXml dereferences it
        // immediately.
        rota = (Rota) getIntent().getSerializableExtra("rota");

        inflateXml();
    }

    private void inflateXml() {
        editOdometro = findViewById(R.id.editOdometro);
        editPlaca = findViewById(R.id.editPlaca);

        ((TextView) findViewById(R.id.textNomeRota)).setText(rota.getRota());
        ((TextView) findViewById(R.id.textNomeMotorista)).setText(sp.getNomeEntregador());

        Button btnEnviar = findViewById(R.id.btnEnviar);

        btnEnviar.setOnClickListener(v -> acaoBtnEnviar());
    }

    public void acaoBtnEnviar() {
        Bundle args = new Bundle();
        // The dialog receives only the route name; odometer and plate are read later from the
        // fields on this screen.
        args.putSerializable("rota", rota.getRota());

        if (!Utils.isLocationEnabled(getApplicationContext())) {
            msg("O GPS está desligado!");
            return;
        }

        if (Utils.isOnline(getApplicationContext())) {
            InicioRotaDialogFragment inicioRotaDialogFragment = new InicioRotaDialogFragment();
            inicioRotaDialogFragment.setArguments(args);
            inicioRotaDialogFragment.show(getSupportFragmentManager(), "Início Rota");
        } else {
            msg("Impossível iniciar rota. Sem conexão com a internet.");
        }
    }

    public void confirmaInicio() {
        // Both checks always run before the results are combined, so an empty odometer and a bad
        // plate show their errors together. The odometer is only checked for emptiness; the plate
        // format is left to Utils.validaPlaca.
        boolean o = true, p = true;
        odometro = editOdometro.getText().toString().trim();
        placa = editPlaca.getText().toString().trim();

        if (odometro.equals("")) {
            o = false;
            editOdometro.setError("Campo obrigatório");
        }

        p = Utils.validaPlaca(placa);
        if (!p)
            editPlaca.setError("Padrão de pláca inválido");

        if (o && p)
            startLocationUpdates();
    }

    /**
     * Runs on a background thread and returns one of three codes, based on the server's idMov. For
     * example, idMov 57 stores the route and gives "ok", -1 gives "erroDtHora", and 0 or any other
     * value gives "erro". A response that is not valid JSON also gives "erro".
     */
    private String iniciaRota() {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("idCel", String.valueOf(sp.getIdCel()));
            map.put("idBase", String.valueOf(sp.getIdBase()));
            map.put("numCel", sp.getNumCel());
            map.put("odometro", odometro);
            map.put("placa", placa);
            map.put("idRota", String.valueOf(rota.get_id()));
            map.put("entregador", sp.getNomeEntregador());
            map.put("latIni", latitude);
            map.put("lonFim", longitude);

            // Pipe-separated year-to-second timestamp; the same string is sent to the server and
            // saved by iniciarRota.
            String dtHora = Utils.getDataHoraAtual("yyyy|MM|dd|HH|mm|ss");
            map.put("dtHoraCel", dtHora + "");

            String json = NetUtils.performPostCall(getString(R.string.urlDominio) + getString(R.string.pathMobile) + "inicioRota.php", map);
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.getInt("idMov") > 0) {
                sp.iniciarRota(jsonObject.getInt("idMov"),
                        jsonObject.getInt("idMov"),
                        rota.get_id(), rota.getIdRotaPonto(),
                        rota.getRota(),
                        rota.getTipoOperacao(),
                        rota.getFolhaRotina(),
                        rota.getCaixa(),
                        odometro,
                        dtHora,
                        rota.getRotinaInsumo(),
                        rota.getRotinaBiologico());
                return "ok";
            } else if (jsonObject.getInt("idMov") == -1) {
                return "erroDtHora";
            } else {
                return "erro";
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return "erro";
        }
    }

    private void startLocationUpdates() {
        if (permissao.confereLocalizacao()) {
            progressDialog(this, "Sincronizando dados.");
            startLocation();

            timerGps = new Timer();
            // The 6000 ms delay gives the location updates started just above time to fill
            // latitude and longitude before the post reads them.
            timerGps.schedule(new InicioTask(), 6000);
        } else {
            msg("GPS desligado ou fora de área!");
        }
    }

    class InicioTask extends TimerTask {
        @Override
        public void run() {
            // The timer is cancelled after its single run. The work is then moved to
            // IniciaRotaTask on the thread pool, so the network call runs in the background and
            // onPostExecute runs back on the main thread.
            timerGps.cancel();
            new IniciaRotaTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    private class IniciaRotaTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return iniciaRota();
        }

        @Override
        protected void onPostExecute(String s) {
            // Closed first, before any branch, so the progress dialog goes away whether the start
            // succeeded or failed.
            closeProgressDialog();
            if (s.equals("ok")) {
                msg("Dados enviados com sucesso. Rota iniciada.");

                // Read back from SharedUtils, where iniciarRota stored the server's idMov.
                int idMov = InicioRota.this.sp.getIdMov();

                // 1: current location, 3: cached location
                int fonte = 1;
                // If either coordinate is empty, both are replaced by the cached pair and the
                // source becomes 3. Otherwise the current fix is used with source 1.
                if (!latitude.equals("") && !longitude.equals(""))
                    fonte = 1;
                else {
                    latitude = sp.getLatCache();
                    longitude = sp.getLonCache();
                    fonte = 3;
                }

                if (idMov > 0) {
                    String lat = InicioRota.this.latitude;
                    String lon = InicioRota.this.longitude;
                    // idSol and idPonto are passed as 0 for this route-start history record.
                    int idSol = 0;
                    int idPonto = 0;
                    String datahora = Utils.getDataHoraAtual("ddMMyyyyHHmmss");

                    HistoricoLocalizacao historicoLocalizacao = new HistoricoLocalizacao(lat, lon, idMov, idSol, idPonto, datahora, fonte);
                    historicoLocalizacao.saveHistorico(InicioRota.this.getApplicationContext());
                }

                // A route with rotinaInsumo == 1 goes to ColetaInsumoActivity; every other value
                // goes to ListaPontos. Both intents carry inicioRota=true.
                startActivity(rota.getRotinaInsumo() == 1
                        ? new Intent(InicioRota.this, ColetaInsumoActivity.class).putExtra("inicioRota", true)
                        : new Intent(InicioRota.this, ListaPontos.class).putExtra("inicioRota", true));
                finish();
            } else if (s.equals("erroDtHora")) {
                // A rejected device date/time sends the user to InformarDataHoraActivity instead
                // of starting the route.
                startActivity(new Intent(InicioRota.this, InformarDataHoraActivity.class));
                finish();
            } else {
                // On a generic error the activity stays open with the fields filled, so the user
                // can press Enviar again.
                msg("Erro ao iniciar rota. Tente Novamente");
            }
        }
    }
}
