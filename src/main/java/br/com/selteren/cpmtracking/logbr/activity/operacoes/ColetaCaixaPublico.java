/*
 * Android screen that records the public boxes collected for the current movement, whose id comes
 * from SharedUtils. A box code can arrive from a hardware reader typing into an edit field, from
 * the BarcodeScanner activity result, or from the manual entry dialog through doPositiveClick.
 * Each path opens the temperature dialog with the code and a reading code (1 for reader or camera,
 * 2 for manual); doTemperaturaCaixa takes the code, the typed temperature and that reading code,
 * checks the temperature and hands valid input to registraCaixa. registraCaixa stores a
 * CaixaPublico row plus a matching Objeto row. The in-memory list caixas backs the adapter, the
 * context menu and the counter, so it is changed only through addItem and removeItem to keep
 * adapter positions aligned.
 */
package br.com.selteren.cpmtracking.logbr.activity.operacoes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.barcode.BarcodeScanner;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.logbr.assistant.validacao.ConfereEtiqueta;
import br.com.selteren.cpmtracking.logbr.db.bean.CaixaPublico;
import br.com.selteren.cpmtracking.logbr.db.bean.Objeto;
import br.com.selteren.cpmtracking.logbr.db.model.caixaPublico.CaixaPublicoModel;
import br.com.selteren.cpmtracking.logbr.db.model.objetos.ObjetoModel;
import br.com.selteren.cpmtracking.logbr.ui.adapter.ColetaCaixaPublicoAdapter;
import br.com.selteren.cpmtracking.logbr.ui.dialog.old.ColetaCaixaPublicoManualDialog;
import br.com.selteren.cpmtracking.logbr.ui.dialog.old.ColetaTemperaturaCaixaPublicoDialog;
import br.com.selteren.cpmtracking.logbr.utils.DeviceUtils;
import br.com.selteren.cpmtracking.logbr.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.util.List;

public class ColetaCaixaPublico extends BaseActivity {

    /**
     * Request code passed to startActivityForResult; onActivityResult ignores results with any
     * other code.
     */
    private static final int BARCODE = 140;

    //Variaveis
    private SharedUtils sp;
    private CaixaPublico caixaSelecionada;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter recyclerViewAdapter;
    /**
     * Loaded from the database in carregaLista; list indexes double as adapter positions for
     * notify calls and context menu lookups.
     */
    private List<CaixaPublico> caixas;

    //Layout
    private TextView textQtdeRealizados, textRota;
    private Button btnLeitura, btnFinalizarColeta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coleta_caixa_publico);

        sp = new SharedUtils(getApplicationContext());
        // Assigns the inherited permissao field, which the button and menu handlers read later.
        permissao = new PermissaoUtils(this);

        // Order matters: the later steps use views found here, and atualizarContadores needs
        // caixas, which stays null until carregaLista runs.
        inflateLayout();
        inputDeviceLeitorDeCodigos();
        cliqueBotoes();
        carregaLista();
        atualizarContadores();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-enables reading after returning to the screen, in case the button was left disabled
        // when the scanner was launched.
        btnLeitura.setEnabled(true);
    }

    //-- Inicia layout
    private void inflateLayout() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        textQtdeRealizados = findViewById(R.id.textQtdeRealizados);
        textRota = findViewById(R.id.textRota);
        btnLeitura = findViewById(R.id.btnLeitura);
        btnFinalizarColeta = findViewById(R.id.btnFinalizarColeta);
        recyclerView = findViewById(R.id.listaCaixas);

        textRota.setText(sp.getRota());
    }

    //-- Verifica se existe algum device connected e insere EditListener
    private void inputDeviceLeitorDeCodigos() {
        EditText editCodBarras = findViewById(R.id.editCodBarras);

        // The editor listener is attached only when DeviceUtils.getDevice reports true for this
        // field and button.
        if (DeviceUtils.getDevice(editCodBarras, btnLeitura)) {
            editCodBarras.setOnEditorActionListener((v, actionId, event) -> {
                String codigo = v.getText().toString().trim();
                // The code is captured before clearing, so the next scan starts from an empty
                // field.
                v.setText("");
                v.requestFocus();

                // Returning true consumes the editor action; false leaves it to default handling.
                if (DeviceUtils.confereDeviceConnected(actionId, event, this)) {
                    Bundle args = new Bundle();
                    args.putString("numCaixa", codigo);
                    args.putInt("codLeitura", 1);

                    ColetaTemperaturaCaixaPublicoDialog temperatura = new ColetaTemperaturaCaixaPublicoDialog();
                    temperatura.setArguments(args);
                    temperatura.show(getSupportFragmentManager(), "Temperatura");

                    return true;
                }

                return false;
            });
        }
        DeviceUtils.hideKeyboard(this);
    }

    //-- Ao clicar nos botões
    private void cliqueBotoes() {
        btnLeitura.setOnClickListener(view -> {
            // Disabled at once so a double tap cannot launch the scanner twice; it is re-enabled
            // if permissions fail, in onActivityResult, or in onResume.
            btnLeitura.setEnabled(false);
            if (permissao.confereCamera() && permissao.confereArmazenamento()) {
                Intent intent = new Intent(this, BarcodeScanner.class);
                intent.putExtra("origem", 1);
                intent.putExtra("titulo", "Coleta");
                startActivityForResult(intent, BARCODE);
            } else {
                btnLeitura.setEnabled(true);
            }
        });

        btnFinalizarColeta.setOnClickListener(view -> {
            // Stores 1 as the collection-finished flag; the button is enabled only while at least
            // one box is listed.
            sp.setColetaCaixaPublico(1);
            finish();
        });
    }

    //-- Carrega lista
    public void carregaLista() {
        caixas = CaixaPublicoModel.listaCaixas(getApplicationContext(), sp.getIdMov());

        recyclerView.setHasFixedSize(true);
        // With reverseLayout and stackFromEnd, index 0 sits at the bottom and newly appended boxes
        // appear at the top.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        recyclerViewAdapter = new ColetaCaixaPublicoAdapter(this, caixas);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        // onContextItemSelected reads the list position from the chosen menu item's order.
        registerForContextMenu(recyclerView);
    }

    public void doTemperaturaCaixa(String numCaixa, String temperatura, int codLeitura) {
        DeviceUtils.hideKeyboard(this);

        // A blank temperature stops the collection before any parsing.
        if (!temperatura.trim().equals("")) {
            // Accepts a comma decimal separator: "4,5" becomes "4.5", which parses to 4.5; the
            // normalized string is what gets stored.
            if (temperatura.contains(",")) {
                temperatura = temperatura.replace(",", ".");
            }

            float temper;
            try {
                temper = Float.parseFloat(temperatura);
            } catch (NumberFormatException e) {
                msg("Temperatura inválida. Coleta não realizada.");
                return;
            }
            // Inclusive range: -30 and 50 pass, 50.1 or -30.5 are rejected and nothing is saved.
            if (temper >= -30 && temper <= 50) {
                registraCaixa(numCaixa, temperatura, codLeitura);
            } else {
                msg("Só são permitidas temperaturas entre -30°C e 50°C. Temperatura cancelada. Coleta não realizada.");
            }
        } else {
            msg("Temperatura inválida. Coleta não realizada.");
        }
    }

    //-- Digitar leitura
    public void doPositiveClick(String codigo) {
        // Manual-entry path: the typed code goes to the temperature dialog with reading code 2.
        Bundle args = new Bundle();
        args.putString("numCaixa", codigo);
        args.putInt("codLeitura", 2);

        ColetaTemperaturaCaixaPublicoDialog temperatura = new ColetaTemperaturaCaixaPublicoDialog();
        temperatura.setArguments(args);
        temperatura.show(getSupportFragmentManager(), "Temperatura");
    }

    public void registraCaixa(String codigo, String temperatura, int codLeitura) {
        if (ConfereEtiqueta.run(codigo)) {
            // Duplicates are checked only within the current movement, so the same label can be
            // collected again under another movement.
            if (CaixaPublicoModel.getCaixaByNumCaixa(getApplicationContext(), sp.getIdMov(), codigo) == null) {
                // Timestamp with day, month, year, hour, minute and second concatenated, e.g. 14
                // digits such as 01022024153000 for 15:30:00.
                String dataLeitura = Utils.getDataHoraAtual("ddMMyyyyHHmmss");
                CaixaPublico caixaPublico = new CaixaPublico();
                caixaPublico.setIdMov(sp.getIdMov());
                caixaPublico.setNumCaixa(codigo);
                caixaPublico.setTemepratura(temperatura);
                caixaPublico.setDtLeitura(dataLeitura);
                CaixaPublicoModel.inserir(getApplicationContext(), caixaPublico);

                //Insere em Objetos
                Objeto objetos = new Objeto();
                // A companion Objeto row with zeroed ids and the placeholder object number "Vazio"
                // is linked to the box by numCaixa; the delete action removes both rows by that
                // number.
                objetos.setIdMov(sp.getIdMov());
                objetos.setIdSol(0);
                objetos.setIdSolEntrega(0);
                objetos.setIdPontoEntrega(0);
                objetos.setIdPonto(0);
                objetos.setNumObjeto("Vazio");
                objetos.setTipo(1);
                objetos.setTipoOperacao(5);
                objetos.setNumCaixa(codigo);
                objetos.setTemperatura(temperatura);
                objetos.setSituacao(10);

                ObjetoModel.inserir(getApplicationContext(), objetos);

                msg("Caixa coletada com sucesso.");
                // The list is updated only after both inserts, so the screen reflects what was
                // stored.
                addItem(caixaPublico);
            } else {
                msg("Etiqueta já coletada. tente novamente.");
            }
        } else {
            erroDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == BARCODE) {
            if (resultCode == RESULT_OK) {
                // data is read only under RESULT_OK; origem 1 matches the extra sent when the
                // scanner was launched from this screen.
                int origem = data.getIntExtra("origem", 0);
                String codigo = data.getStringExtra("scanResult");

                if (origem == 1) {
                    Bundle args = new Bundle();
                    args.putString("numCaixa", codigo);
                    args.putInt("codLeitura", 1);

                    ColetaTemperaturaCaixaPublicoDialog temperatura = new ColetaTemperaturaCaixaPublicoDialog();
                    temperatura.setArguments(args);
                    temperatura.show(getSupportFragmentManager(), "Temperatura");
                }
            }

            // Re-enabled whether the scan succeeded or was cancelled.
            btnLeitura.setEnabled(true);
        }
    }

    //Infla o menu na action_bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_coleta_caixa_publico, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.actionLeituraManual:
                // If the camera check fails, the menu event is consumed without opening the manual
                // dialog.
                if (!permissao.confereCamera()) return true;

                ColetaCaixaPublicoManualDialog manual = new ColetaCaixaPublicoManualDialog();
                manual.show(getSupportFragmentManager(), "Num. Etiqueta");

                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item's order is used as the index into caixas; a stale order would select the
        // wrong box.
        int pos = item.getOrder();

        caixaSelecionada = caixas.get(pos);

        switch (item.getItemId()) {
            case R.id.actionDeletar:
                // Both the box row and its companion Objeto row are deleted for this movement
                // before the list entry is removed.
                CaixaPublicoModel.deletarByNumCaixa(getApplicationContext(), sp.getIdMov(), caixaSelecionada.getNumCaixa());
                ObjetoModel.deletarByNumCaixa(getApplicationContext(), sp.getIdMov(), caixaSelecionada.getNumCaixa());
                msg("Caixa excluída com sucesso.");
                removeItem(pos);
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    //-- RecyclerView
    private void addItem(CaixaPublico caixa) {
        caixas.add(caixa);

        // The new box is always the last index, which is the position reported to the adapter and
        // scrolled to.
        int position = caixas.size() - 1;
        recyclerViewAdapter.notifyItemInserted(position);
        recyclerView.scrollToPosition(position);
        atualizarContadores();
    }

    private void removeItem(int position) {
        // Uses the index-based remove, so the adapter position and list index stay identical.
        caixas.remove(position);
        recyclerViewAdapter.notifyItemRemoved(position);
        atualizarContadores();
    }

    @SuppressLint("SetTextI18n")
    private void atualizarContadores() {
        // The counter shows the list size, and the finish button is disabled when the list is
        // empty.
        textQtdeRealizados.setText(caixas.size() + "");
        btnFinalizarColeta.setEnabled(caixas.size() > 0);
    }

}
