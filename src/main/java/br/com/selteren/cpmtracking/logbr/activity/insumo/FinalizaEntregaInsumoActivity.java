/*
 * Closes a delivery at a stop by collecting the receiver's name and rg, a signature and, for some
 * stops, a final odometer reading. The signature comes back from the Assinatura activity as a file
 * path. It is converted to Base64 in arquivo64 and shown on screen, and then the file is deleted.
 * arquivo64 survives recreation through onSaveInstanceState and getInstanceState. The finish
 * button stays disabled until a signature is loaded or restored. finalizarInsumos validates the
 * inputs, updates the stop's items and the stop row, stores the signature split into PARTES_FOTO
 * rows that share one operacaoMobile, and closes the screen.
 */
package br.com.selteren.cpmtracking.logbr.activity.insumo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.assinatura.Assinatura;
import br.com.selteren.cpmtracking.logbr.db.bean.AssinaturaEntregaInsumo;
import br.com.selteren.cpmtracking.logbr.db.bean.ObjetoInsumo;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.assinatura.AssinaturaEntregaInsumoModel;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.insumos.ObjetoInsumoModel;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoModel;
import br.com.selteren.cpmtracking.logbr.utils.ImgUtils;
import br.com.selteren.cpmtracking.logbr.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

import java.io.File;

public class FinalizaEntregaInsumoActivity  extends AppCompatActivity {

    private EditText editRg, editNome, editOdometro;
    private Button btnAssinar, btnExcluirAssinatura, btnFinalizar;
    private ImageView imgAssinatura;
    private Ponto ponto;
    /**
     * New on each onResume; it carries only the receiver's name, rg and operacaoMobile into the
     * bulk update for the stop.
     */
    private ObjetoInsumo entregaInsumo;
    /**
     * Base64 text of the signature; the empty string means no signature and drives the button
     * states and whether parts are saved.
     */
    private String arquivo64 = "";
    private static final int ASSINATURA = 101;
    /**
     * The split loop treats index 9 as the last part, so this value and that literal must stay
     * equal.
     */
    private static final int PARTES_FOTO = 10;

    private SharedUtils sp;
    private PermissaoUtils permissao;

    private LinearLayout layoutOdometro;
    private TextView textOdometroInicio;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_finaliza_entrega_insumo);
        sp = new SharedUtils(getApplicationContext());
        permissao = new PermissaoUtils(this);

        instanciarCampos();
        cliqueBotoes(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ponto = (Ponto) getIntent().getSerializableExtra( "ponto" );
        // Only the extra's _id is used, and the stop is re-read from the database.
        ponto = PontoModel.getPontoById( getApplicationContext(), ponto.get_id() );

        entregaInsumo = new ObjetoInsumo();

        // The odometer block appears only when getRotinaBiologico is 0 and tipoPonto is 9, the
        // same condition that makes the final reading mandatory in finalizarInsumos.
        if( sp.getRotinaBiologico() == 0 && ponto.getTipoPonto() == 9 ) {
            layoutOdometro.setVisibility(View.VISIBLE);
            textOdometroInicio.setText("Odômetro Inicial: " + sp.getOdometroInicial());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the signature across recreation, for example on rotation, since the image view
        // alone would lose it.
        outState.putString("arquivo64", arquivo64);
    }

    private void getInstanceState(Bundle savedInstanceState){
        if(savedInstanceState != null){
            String arq = savedInstanceState.getString("arquivo64");
            if(!arq.equals("")){
                imgAssinatura.setImageBitmap( ImgUtils.converteImgBase64ToBitmap( arq) );
                arquivo64 = arq;

                // Restores the button states that match a loaded signature; without one,
                // btnFinalizar stays disabled from instanciarCampos.
                btnAssinar.setEnabled(false);
                btnExcluirAssinatura.setEnabled(true);
                btnFinalizar.setEnabled(true);
            }else{
                btnAssinar.setEnabled(true);
                btnExcluirAssinatura.setEnabled(false);
            }
        }
    }

    private void instanciarCampos(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Entregar Insumos");
        setSupportActionBar(toolbar);

        editNome = findViewById(R.id.editNome);
        editRg = findViewById(R.id.editRg);
        btnAssinar = findViewById(R.id.btnAssinar);
        btnExcluirAssinatura = findViewById(R.id.btnExcluirAssinatura);
        btnFinalizar = findViewById(R.id.btnFinalizar);
        imgAssinatura = findViewById(R.id.imgAssinatura);
        // The finish button starts disabled and is enabled only when a signature is present.
        btnFinalizar.setVisibility( View.VISIBLE );
        btnFinalizar.setEnabled( false );
        btnExcluirAssinatura.setEnabled( false );

        layoutOdometro = findViewById(R.id.layout_odometro);
        editOdometro = findViewById(R.id.editOdometro);
        textOdometroInicio = findViewById(R.id.textOdometroInicio);

    }

    private void cliqueBotoes(Bundle savedInstanceState){

        btnAssinar.setOnClickListener( view -> inserirAssinatura());
        btnExcluirAssinatura.setOnClickListener(view -> excluirAssinatura());
        btnFinalizar.setOnClickListener(view -> finalizarInsumos());

        // Must run after instanciarCampos, because restoring the state writes to the image view
        // and the buttons.
        getInstanceState(savedInstanceState);

    }

    private void finalizarInsumos(){

        // When confereCamera returns false nothing else happens, and no dialog is shown.
        if( permissao.confereCamera() ){
            btnFinalizar.setEnabled( false );

            // Shown before validation and dismissed on both the success path and the failure path.
            dialog = ProgressDialog.show(this, "Aguarde", "Sincronizando dados.", true,false);

            boolean ok = true;
            String kmFinal = editOdometro.getText().toString().trim();
            String nome = editNome.getText().toString().trim();

            if( nome.equals( "" )){
                editNome.setError( "Campo obrigatório" );
                btnFinalizar.setEnabled( true );
                ok = false;
            }

            if( sp.getRotinaBiologico() == 0 && ponto.getTipoPonto() == 9){
                // ODOMETRO FINAL
                if(kmFinal.equals("")){
                    editOdometro.setError("Campo Obrigatório");
                    ok = false;
                }else if(Integer.parseInt(kmFinal) < Integer.parseInt(sp.getOdometroInicial())){
                    editOdometro.setError("Odometro final não pode ser menor que odometro inicial");
                    ok = false;
                }
            }


            if( ok ){

                // Tag made of "3_", the timestamp and the phone number from SharedUtils; the item
                // update and every signature part carry it, which ties them together.
                String operacaoMobile = "3_" + Utils.getDataHoraAtual("ddMMyyyyHHmmss") + "_" + sp.getNumCel();

                entregaInsumo.setNomeRecebe( nome);
                entregaInsumo.setRgRecebe( editRg.getText().toString() );
                entregaInsumo.setOperacaoMobile( operacaoMobile );

                ponto.setAssinaturaInsumo( arquivo64 );
                // Stored even when no odometer was required, in which case it is the empty string.
                ponto.setOdometroFinal( kmFinal );

                ObjetoInsumoModel.atualizarEntregaByidPonto( getApplicationContext(), entregaInsumo, ponto.getIdPonto(), ponto.getIdMov() );
                PontoModel.atualizar( getApplicationContext(), ponto );

                if( !arquivo64.equals( "" ) ) {

                    // Divide a assinatura em partes; a ultima parte leva o restante da divisao
                    int qtdeString = arquivo64.length();
                    // Each part gets length/10 characters and the last takes the rest: for length
                    // 1005, parts 1 to 9 hold 100 characters each and part 10 holds 105. Below 10
                    // characters, tamanho is 0, so the first nine parts are empty and the last
                    // holds everything.
                    int tamanho = qtdeString / PARTES_FOTO;
                    String[] partes = new String[PARTES_FOTO];
                    String parte;
                    for (int i = 0; i < PARTES_FOTO; i++) {
                        if (i == 0)
                            partes[i] = arquivo64.substring(0, tamanho);
                        else if (i > 0 && i <= 9) {
                            parte = arquivo64.substring(tamanho * i, i == 9 ? qtdeString : tamanho * (i + 1));
                            partes[i] = parte;
                        }
                    }

                    for (int i = 0; i < PARTES_FOTO; i++) {
                        AssinaturaEntregaInsumo assinatura = new AssinaturaEntregaInsumo();
                        assinatura.setIdPonto( ponto.getIdPonto() );
                        assinatura.setIdSol( ponto.getIdSol() );
                        assinatura.setIdRotaPonto( ponto.getIdRotaPonto() );
                        // Each row records its 1-based position, the total part count and its own
                        // length, so the signature can be rebuilt in order.
                        assinatura.setParte(i + 1);
                        assinatura.setPartes( PARTES_FOTO );
                        assinatura.setTamanho(partes[i].length());
                        assinatura.setAssinatura( partes[i] );
                        assinatura.setOperacaoMobile( operacaoMobile );
                        assinatura.setSituacao( 1 );

                        AssinaturaEntregaInsumoModel.inserir( getApplicationContext(), assinatura );
                    }
				}
				// Success closes the screen without starting another one.
				dialog.dismiss();
				finish();
			} else  {
				dialog.dismiss();
				btnFinalizar.setEnabled( true );
			}
		}
	}

	private void excluirAssinatura(){
		// Clearing resets the image to the launcher icon and disables finishing until a new
		// signature is taken.
		imgAssinatura.setImageResource(R.mipmap.ic_launcher);
		arquivo64 = "";

		btnAssinar.setEnabled(true);
		btnExcluirAssinatura.setEnabled(false);
		btnFinalizar.setEnabled(false);
	}

	private void inserirAssinatura(){
		if( permissao.confereArmazenamento() ) {
			// The signature screen opens only when the storage check passes.
			startActivityForResult(new Intent(getApplicationContext(), Assinatura.class), ASSINATURA);
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == ASSINATURA){
            if(resultCode == RESULT_OK) {
                String caminhoArquivo = data.getStringExtra("arquivo");
                // The image is kept only as Base64; the temporary file is deleted once it has been
                // converted.
                arquivo64 = ImgUtils.converteImgToBase64(caminhoArquivo);
                imgAssinatura.setImageBitmap( ImgUtils.converteImgBase64ToBitmap(arquivo64) );

                if(caminhoArquivo != null){
                    File file = new File(caminhoArquivo);
                    file.delete();
                }

                btnAssinar.setEnabled(false);
                btnExcluirAssinatura.setEnabled(true);
                btnFinalizar.setEnabled(true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissao.onPermissao( requestCode, grantResults );
    }
}
