package br.com.selteren.cpmtracking.logbr.activity.insumo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.ListaPontos;
import br.com.selteren.cpmtracking.logbr.activity.barcode.BarcodeScanner;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.logbr.assistant.validacao.ConfereEtiqueta;
import br.com.selteren.cpmtracking.logbr.db.bean.ObjetoInsumo;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.insumos.ObjetoInsumoModel;
import br.com.selteren.cpmtracking.logbr.retrofit.ApiUtils;
import br.com.selteren.cpmtracking.logbr.ui.adapter.EntregaInsumosAdapter;
import br.com.selteren.cpmtracking.logbr.utils.DeviceUtils;
import br.com.selteren.cpmtracking.logbr.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Coleta dos insumos carregados no início da rota (InicioRota, rotinaInsumo 1): cada etiqueta lida
 * vira um ObjetoInsumo da movimentação atual com situacao 1 e idSol 0, que os pontos entregam
 * depois. Finalizar envia a lista ao servidor (syncMovimentacoes_material_insumo.php) e abre
 * ListaPontos com inicioRota=true.
 */
public class ColetaInsumoActivity extends BaseActivity {

    private static final int BARCODE = 140;

    private SharedUtils sp;
    private List<ObjetoInsumo> insumos;

    private TextView textQtdeRealizados;
    private Button btnLeitura, btnFinalizarColeta;
    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coleta_insumo);

        sp = new SharedUtils(getApplicationContext());
        permissao = new PermissaoUtils(this);

        inflateLayout();
        inputDeviceLeitorDeCodigos();
        cliqueBotoes();
        carregaLista();
    }

    @Override
    protected void onResume() {
        super.onResume();
        btnLeitura.setEnabled(true);
    }

    //-- Inicia layout
    private void inflateLayout() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Coleta de Insumos");
        setSupportActionBar(toolbar);

        textQtdeRealizados = findViewById(R.id.textQtdeRealizados);
        btnLeitura = findViewById(R.id.btnLeitura);
        btnFinalizarColeta = findViewById(R.id.btnFinalizarColeta);
        lv = findViewById(R.id.listaObjetos);

        ((TextView) findViewById(R.id.textRota)).setText(sp.getRota());
        registerForContextMenu(lv);
    }

    //-- Leitura por coletor de dados
    private void inputDeviceLeitorDeCodigos() {
        EditText editCodBarras = findViewById(R.id.editCodBarras);

        if (DeviceUtils.getDevice(editCodBarras, btnLeitura)) {
            editCodBarras.setOnEditorActionListener((v, actionId, event) -> {
                String codigo = v.getText().toString().trim();
                v.setText("");
                v.requestFocus();

                if (DeviceUtils.confereDeviceConnected(actionId, event, this)) {
                    registraInsumo(codigo);
                    return true;
                }
                return false;
            });
        }
        DeviceUtils.hideKeyboard(this);
    }

    private void cliqueBotoes() {
        btnLeitura.setOnClickListener(view -> {
            btnLeitura.setEnabled(false);
            if (permissao.confereCamera() && permissao.confereArmazenamento()) {
                Intent intent = new Intent(this, BarcodeScanner.class);
                intent.putExtra("origem", 1);
                intent.putExtra("titulo", "Coleta de Insumos");
                startActivityForResult(intent, BARCODE);
            } else {
                btnLeitura.setEnabled(true);
            }
        });

        btnFinalizarColeta.setOnClickListener(view -> enviarInsumos());
    }

    //-- Carrega lista (mais recentes primeiro)
    private void carregaLista() {
        insumos = ObjetoInsumoModel.listaObjetosInsumoByIdMov(getApplicationContext(), sp.getIdMov());
        lv.setAdapter(new EntregaInsumosAdapter(getApplicationContext(), insumos));
        atualizarContadores();
    }

    @SuppressLint("SetTextI18n")
    private void atualizarContadores() {
        textQtdeRealizados.setText(insumos.size() + "");
    }

    /**
     * A etiqueta deve ter só letras e números e não pode ter sido coletada antes, pois a entrega
     * procura o insumo pelo código.
     */
    public void registraInsumo(String codigo) {
        if (!ConfereEtiqueta.run(codigo)) {
            erroDialog();
            return;
        }

        if (ObjetoInsumoModel.getObjetoByNumObjeto(getApplicationContext(), codigo) != null) {
            msg("Insumo já coletado.");
            return;
        }

        ObjetoInsumo insumo = new ObjetoInsumo();
        insumo.setIdMov(sp.getIdMov());
        insumo.setIdSol(0);
        insumo.setIdRota(sp.getIdRota());
        insumo.setRota(sp.getRota());
        insumo.setCodigo(codigo);
        insumo.setVolume(1);
        insumo.setSituacao(1);
        insumo.setTipoOperacao(sp.getTipoOperacao());
        insumo.setEntregador(sp.getNomeEntregador());
        insumo.setDtColeta(Utils.getDataHoraAtual("ddMMyyyy"));
        insumo.setHrColeta(Utils.getDataHoraAtual("HHmmss"));
        ObjetoInsumoModel.inserir(getApplicationContext(), insumo);

        msg("Insumo coletado com sucesso.");
        carregaLista();
    }

    //-- Envia os insumos da movimentação; só a resposta "OK" segue para a lista de pontos
    private void enviarInsumos() {
        btnFinalizarColeta.setEnabled(false);
        progressDialog(this, "Enviando insumos.");

        new Thread(() -> {
            boolean enviou = false;
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("numCel", sp.getNumCel());
                map.put("idCel", String.valueOf(sp.getIdCel()));
                map.put("idMov", String.valueOf(sp.getIdMov()));
                map.put("insumos", getJsonInsumos());

                String retorno = ApiUtils.getAPIService(getApplicationContext()).syncColetaInsumo(map).execute().body();
                enviou = "OK".equals(retorno);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final boolean ok = enviou;
            runOnUiThread(() -> {
                closeProgressDialog();
                if (ok) {
                    msg("Insumos enviados com sucesso.");
                    startActivity(new Intent(this, ListaPontos.class).putExtra("inicioRota", true));
                    finish();
                } else {
                    msg("Erro ao enviar os insumos. Tente novamente.");
                    btnFinalizarColeta.setEnabled(true);
                }
            });
        }).start();
    }

    private String getJsonInsumos() throws Exception {
        JSONArray jsonArray = new JSONArray();
        for (ObjetoInsumo bean : ObjetoInsumoModel.listaObjetosInsumoByIdMov(getApplicationContext(), sp.getIdMov())) {
            JSONObject obj = new JSONObject();
            obj.put("idMov", bean.getIdMov());
            obj.put("idSol", bean.getIdSol());
            obj.put("idRota", bean.getIdRota());
            obj.put("rota", bean.getRota());
            obj.put("codigo", bean.getCodigo());
            obj.put("volume", bean.getVolume());
            obj.put("idPonto", bean.getIdPonto());
            obj.put("idPontoDasa", bean.getIdPontoDasa());
            obj.put("ponto", bean.getPonto());
            obj.put("situacao", bean.getSituacao());
            obj.put("processo", bean.getProcesso());
            obj.put("dtColeta", bean.getDtColeta());
            obj.put("hrColeta", bean.getHrColeta());
            obj.put("entregador", bean.getEntregador());
            jsonArray.put(obj);
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("insumos", jsonArray);
        return jsonObject.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == BARCODE) {
            if (resultCode == RESULT_OK && data.getIntExtra("origem", 0) == 1) {
                registraInsumo(data.getStringExtra("scanResult"));
            }
            btnLeitura.setEnabled(true);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.menu_coleta_privado_context, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionDeletar) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            ObjetoInsumoModel.deletarObjeto(getApplicationContext(), insumos.get(info.position));
            msg("Insumo excluído.");
            carregaLista();
            return true;
        }
        return super.onContextItemSelected(item);
    }
}
