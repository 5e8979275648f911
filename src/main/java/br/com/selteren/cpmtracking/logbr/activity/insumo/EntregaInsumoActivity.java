/*
 * Records items as delivered at a stop. A code can come from a hardware scanner field, from the
 * camera scanner activity or from doPositiveClick, and each one goes through registraObjeto.
 * registraObjeto looks the item up by its number, stamps it with the stop's ids and the current
 * date and time, sets situacao 2 and saves it. Each onResume reloads the stop from the database,
 * and carregaLista redraws the counters, the list and the finish button after every change. A long
 * press selects a row for a context menu whose delete action returns the item to situacao 1.
 * Finishing hands the stop to FinalizaEntregaInsumoActivity and closes this screen.
 */
package br.com.selteren.cpmtracking.logbr.activity.insumo;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.barcode.BarcodeScanner;
import br.com.selteren.cpmtracking.logbr.db.bean.ObjetoInsumo;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.insumos.ObjetoInsumoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.ui.adapter.EntregaInsumosAdapter;
import br.com.selteren.cpmtracking.logbr.ui.dialog.old.EntregaInsumoManualDialog;
import br.com.selteren.cpmtracking.logbr.ui.dialog.old.EntregaInsumoNaoLidosDialogFragment;
import br.com.selteren.cpmtracking.logbr.utils.DeviceUtils;
import br.com.selteren.cpmtracking.logbr.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.util.List;

public class EntregaInsumoActivity extends AppCompatActivity {

    /**
     * Stop being served, re-read from the database on each onResume; its idPonto and idSol are
     * written into every item registered here, and it is passed on when finishing.
     */
    private Ponto ponto;
    private Button btnLeitura, btnFinalizarEntrega;
    private ListView lv;
    /**
     * Row chosen by the last long press, set in carregaLista's listener and read by deletarObjeto.
     */
    private ObjetoInsumo objetoInsumoSelecionado;
    private TextView textQtdeRealizados, textQtdeTotal;
    /**
     * Items with situacao 2 for the stop's idSol, in the same order as the list rows, so a row
     * position indexes straight into it.
     */
    private List<ObjetoInsumo> entregaInsumos;

    /**
     * Request code that onActivityResult uses to recognise the scanner's result.
     */
    private static final int BARCODE = 140;
    private PermissaoUtils permissao;
    private SharedUtils sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_entrega_insumo );

        permissao = new PermissaoUtils( this );
        instanciarCampos();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The intent must carry a "ponto" extra; only its _id is used, and the row is read again
        // so changes saved by other screens are picked up.
        ponto = (Ponto) getIntent().getSerializableExtra( "ponto" );
        ponto = PontoModel.getPontoById( getApplicationContext(), ponto.get_id() );

        // Created here rather than in onCreate; the finish button and the options menu read it,
        // and they only respond once the activity has resumed.
        sp = new SharedUtils( getApplicationContext() );

        invalidateOptionsMenu();
        carregaLista();
        // Re-enables scanning in case the button was left disabled by an unfinished scan.
        btnLeitura.setEnabled( true );

    }

    private void instanciarCampos(){
        Toolbar toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );

        textQtdeRealizados = findViewById( R.id.textQtdeRealizados );
        textQtdeTotal = findViewById( R.id.textQtdeTotal );
        btnLeitura = findViewById( R.id.btnLeitura );
        btnFinalizarEntrega = findViewById( R.id.btnFinalizarEntrega );
        lv = findViewById( R.id.listaObjetos );

        inputDeviceLeitorDeCodigos();
        cliqueBotoes();
    }

    // Verifica se foi feito leitura atraves de um coletor de dados
    private void inputDeviceLeitorDeCodigos(){

        EditText editLeituraCodigos = findViewById( R.id.editCodBarras );

        // The editor-action listener is attached only when DeviceUtils.getDevice returns true for
        // this field and button.
        if( DeviceUtils.getDevice( editLeituraCodigos, btnLeitura) ) {
            editLeituraCodigos.setOnEditorActionListener( (v, actionId, event) -> {

                String valorCodigo = v.getText().toString().trim();
                // The field is cleared and keeps focus so the next read starts empty, and the text
                // is not appended to the previous code.
                v.setText( "" );
                v.requestFocus();

                // Only actions accepted by confereDeviceConnected register the code; returning
                // true consumes the action, and false leaves it to the default handling.
                if( DeviceUtils.confereDeviceConnected( actionId, event, this) ) {
                    registraObjeto( valorCodigo );
                    return true;
                }
                return false;
            } );
        }
        DeviceUtils.hideKeyboard( this );
    }


    private void cliqueBotoes(){
        btnLeitura.setOnClickListener( view ->{

            // Disabled so a second tap cannot launch the scanner twice; it comes back on in
            // onActivityResult, or right away when a permission check fails.
            btnLeitura.setEnabled( false );

            if( permissao.confereCamera() && permissao.confereArmazenamento() ){
                Intent i = new Intent( getApplicationContext(), BarcodeScanner.class );
                // The scanner is expected to echo origem back; onActivityResult registers the code
                // only when it returns 1.
                i.putExtra( "origem", 1 );
                i.putExtra("titulo", "Entrega");
                startActivityForResult( i, BARCODE );
            }
            else{
                btnLeitura.setEnabled( true );
            }
        });

        btnFinalizarEntrega.setOnClickListener( view -> {
            // Passes the stop and the semLeitura flag, then finish() removes this screen so back
            // does not return to it.
            startActivity( new Intent( getApplicationContext(), FinalizaEntregaInsumoActivity.class )
                    .putExtra( "ponto", ponto ).putExtra("semLeitura", sp.getSemLeitura())  );
            finish();
        });

    }

    /**
     * Rebuilds the counters, list and finish button from the database. The total counts situacao 1
     * items with no stop filter, while the delivered list is filtered by the stop's idSol. The
     * finish button is enabled when both counts are equal or when at least one item is delivered:
     * total 5 with 2 delivered enables it, total 5 with 0 delivered disables it, and total 0 with
     * 0 delivered enables it.
     */
    public void carregaLista(){

        int qtdeEntregarInsumo = ObjetoInsumoModel.countInsumosBySituacao( getApplicationContext(), 1 );
        textQtdeTotal.setText( String.valueOf( qtdeEntregarInsumo ) );

        // Situacao 2 is the value registraObjeto writes for a delivered item.
        entregaInsumos = ObjetoInsumoModel.listaObjetosInsumoNaoEntregueByIdSol( getApplicationContext(), 2, ponto.getIdSol());
        textQtdeRealizados.setText( String.valueOf( entregaInsumos.size() ) );

        if( entregaInsumos.size() == qtdeEntregarInsumo )
            btnFinalizarEntrega.setEnabled( true );
        else
            btnFinalizarEntrega.setEnabled(entregaInsumos.size() != 0);

        // A new adapter is built on every call, so the list always shows the freshly queried
        // entregaInsumos.
        lv.setAdapter( new EntregaInsumosAdapter( getApplicationContext(), entregaInsumos ) );


        // Returning false lets the long press go on to open the context menu, which needs
        // registerForContextMenu on the list; the row is stored first so the menu action knows its
        // target.
        lv.setOnItemLongClickListener((parent, view, position, id) -> {
            objetoInsumoSelecionado = entregaInsumos.get( position );

            registerForContextMenu( lv );
            return false;
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult( requestCode, resultCode, data );

        // The scan button is re-enabled for any outcome of this request, including a cancelled
        // scan.
        if( requestCode == BARCODE ){
            if(resultCode == RESULT_OK){
                // With RESULT_OK the scanner must return a non-null Intent, because data is read
                // without a check.
                int origem = data.getIntExtra( "origem", 0 );
                String valorCodigo = data.getStringExtra( "scanResult" );

                if( origem == 1 ){
                    registraObjeto( valorCodigo );
                }
            }

            btnLeitura.setEnabled( true );
        }
    }


    /**
     * Gives a label from outside this class the same checks and saving as a scanned code.
     */
    public void doPositiveClick(String etiqueta) {
        registraObjeto( etiqueta );
    }


    /**
     * Must not receive null, since equals is called on it. Empty input and input that is not only
     * ASCII letters and digits are rejected with a toast: "AB123" passes and "AB-123" does not.
     * Valid codes are saved if found, and the list is reloaded whether or not the item exists.
     */
    public void registraObjeto(String codigoObjeto){

        if( !codigoObjeto.equals( "" )){
            String regex = "[a-zA-Z0-9]+";

            if( codigoObjeto.matches( regex )){

                ObjetoInsumo insumo = ObjetoInsumoModel.getObjetoByNumObjeto( getApplicationContext(), codigoObjeto );

                if( insumo != null ){
                    // Date and time are stored as separate strings in the ddMMyyyy and HHmmss
                    // patterns.
                    String hora = Utils.getDataHoraAtual("HHmmss" );
                    String data = Utils.getDataHoraAtual("ddMMyyyy" );

                    insumo.setIdPonto( ponto.getIdPonto() );
                    insumo.setIdSol( ponto.getIdSol() );
                    insumo.setIdPontoDasa( 0 );
                    insumo.setDtEntrega( data );
                    insumo.setHrEntrega( hora );
                    // Situacao 2 moves the item into the list that carregaLista shows;
                    // deletarObjeto restores 1.
                    insumo.setSituacao( 2 );


                    long atualizou = ObjetoInsumoModel.atualizar( getApplicationContext(), insumo );

                    // A return of 0 from atualizar is treated as a failed update.
                    if( atualizou != 0 )
                        Toast.makeText( this, "Insumo entregue com sucesso!", Toast.LENGTH_SHORT ).show();
                    else
                        Toast.makeText( this, "Erro ao entregar o insumo. Tente novamente!", Toast.LENGTH_SHORT ).show();
                }else{
                    Toast.makeText( getApplicationContext(), "O insumo não foi enontrado.",Toast.LENGTH_SHORT).show();
                }

                carregaLista();
            }else{
                Toast.makeText( getApplicationContext(), "Etiqueta fora de padrão, somente são permitidos letras e números. Tente novamente", Toast.LENGTH_SHORT ).show();
            }
        }else{
            Toast.makeText( getApplicationContext(), "Etiqueta não pode ser vazia.", Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * Undoes a delivery for the selected row: receiver name, rg, stop ids, date and time are
     * cleared, and situacao returns to 1 so the item leaves the delivered list.
     */
    private void deletarObjeto(){
        objetoInsumoSelecionado.setNomeRecebe( "" );
        objetoInsumoSelecionado.setRgRecebe( "" );
        objetoInsumoSelecionado.setIdPonto( 0 );
        objetoInsumoSelecionado.setIdPontoDasa( 0 );
        objetoInsumoSelecionado.setDtEntrega( "" );
        objetoInsumoSelecionado.setHrEntrega( "" );
        objetoInsumoSelecionado.setSituacao( 1 );

        long atualizou = ObjetoInsumoModel.atualizar( getApplicationContext(), objetoInsumoSelecionado );
        // The list is reloaded only when the update succeeded; on failure the row stays on screen.
        if( atualizou != 0 ) {
            Toast.makeText( getApplicationContext(), "Objeto excluído!", Toast.LENGTH_SHORT ).show();
            carregaLista();
        }else{
            Toast.makeText( getApplicationContext(), " Erro ao excluir objeto. Tente novamente!", Toast.LENGTH_SHORT ).show();
        }
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu( menu, v, menuInfo );
        getMenuInflater().inflate( R.menu.menu_coleta_privado_context, menu );
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch( item.getItemId() ){
            // Only the delete action is handled here; any other item goes to the superclass.
            case R.id.actionDeletar:
                deletarObjeto();
                return true;
        }

        return super.onContextItemSelected( item );
    }

    /*   Menu de Entregar Objetos  */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate( R.menu.menu_entrega, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch( item.getItemId() ){
            case R.id.actionObjetosEntrega:
                Bundle bundleEntrega = new Bundle();
                // The idMov from SharedUtils is the only argument given to the dialog.
                bundleEntrega.putSerializable( "idMov", sp.getIdMov() );

                EntregaInsumoNaoLidosDialogFragment entregaNaoLidos = new EntregaInsumoNaoLidosDialogFragment();
                entregaNaoLidos.setArguments( bundleEntrega );
                entregaNaoLidos.show( getSupportFragmentManager(), "Objetos Entrega" );
                return true;

            case R.id.actionLeituraManual:

                // Manual entry needs both the camera and location checks to pass; the item is
                // reported as handled in either case.
                if( permissao.confereCamera() && permissao.confereLocalizacao() ) {
                    Bundle bundle = new Bundle();
                    bundle.putString( "numObjeto", "" );

                    EntregaInsumoManualDialog dialog = new EntregaInsumoManualDialog();
                    dialog.setArguments( bundle );
                    dialog.show( getSupportFragmentManager(), "Num. Etiqueta" );
                }

                return true;
        }

        return super.onOptionsItemSelected( item );

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded to PermissaoUtils with only the request code and grant
        // results.
        permissao.onPermissao( requestCode, grantResults );
    }
}
