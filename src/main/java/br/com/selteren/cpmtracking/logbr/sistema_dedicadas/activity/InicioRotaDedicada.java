/*
 * Starts a dedicated route. The screen either collects plate and odometer or shows those of a
 * movement already saved. On send it builds a MovimentacaoDedicada from shared preferences and the
 * selected collection and delivery points, inserts it, clears the point selection and calls the
 * route-start API. The field mov is shared state: once it is non-null the form is locked, and a
 * send skips validation and insertion and only repeats the API call. On status 1 it opens
 * ListaPontos and finishes; otherwise it shows an error and stays so the user can retry.
 */
package br.com.selteren.cpmtracking.logbr.sistema_dedicadas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.ListaPontos;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.logbr.api.IniciarRotaDedicada;
import br.com.selteren.cpmtracking.logbr.api.ListenerOnExecute;
import br.com.selteren.cpmtracking.logbr.assistant.controller.PontoEnderecoController;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_movimentacao.MovimentacaoDedicada;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_movimentacao.MovimentacaoDedicadaModel;
import br.com.selteren.cpmtracking.logbr.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.StringXmlUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

public class InicioRotaDedicada extends BaseActivity {

  private EditText editOdometro, editPlaca;
  private Button btnEnviar;
  private SharedUtils sp;
  private String strOdometro, strPlaca;
  /**
   * Null means no movement exists yet. It is filled from the intent extra, then from the stored
   * record, and otherwise by the first valid send.
   */
  private MovimentacaoDedicada mov = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_inicio_rota_dedicada);

    this.sp = new SharedUtils(getApplicationContext());
    this.permissao = new PermissaoUtils(this);


    // An intent extra takes priority over the stored movement; only if neither yields one does the
    // form stay editable.
    mov = (MovimentacaoDedicada) getIntent().getSerializableExtra("movDedicada");
    if (mov == null)
      mov = MovimentacaoDedicadaModel.get(getApplicationContext());

    initXml();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume so the fields' enabled state matches mov, whether it was restored in
    // onCreate or created by a send.
    bloqueiaFormulario();
  }

  private void initXml() {
    final Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle("Iniciar Rota Dedicada");
    setSupportActionBar(toolbar);
    setSubTituloToolbar(StringXmlUtils.getHtml("Iniciar operação"));

    TextView textNomeMotorista = findViewById(R.id.textNomeMotorista);
    textNomeMotorista.setText(sp.getNomeEntregador());

    editOdometro = findViewById(R.id.editOdometro);
    editPlaca = findViewById(R.id.editPlaca);

    btnEnviar = findViewById(R.id.btnEnviar);
    btnEnviar.setOnClickListener(view -> acaoBtnEnviar());
  }

  private void bloqueiaFormulario() {
    if (mov == null) {
      editOdometro.setEnabled(true);
      editPlaca.setEnabled(true);
    } else {
      // Locked fields show the saved values, so a retry sends the same plate and odometer the user
      // cannot edit.
      editOdometro.setEnabled(false);
      editOdometro.setText(mov.getOdometro());

      editPlaca.setEnabled(false);
      editPlaca.setText(mov.getPlaca());
    }
  }

  private void acaoBtnEnviar() {
    // A second tap before this send ends would insert and send the movement again.
    btnEnviar.setEnabled(false);

    // Validation, insertion and the API call run off the main thread, so each view change inside
    // is posted with runOnUiThread.
    final Thread thread = new Thread(() -> {
      boolean isValido = true;
      openLoading(InicioRotaDedicada.this, "Iniciando rota, não desligue o celular!");

      // With an existing movement the fields are not read, so validation is skipped and the send
      // only retries the sync.
      if (mov == null) {
        // Get valores dos campos.
        strPlaca = editPlaca.getText().toString().trim();
        strOdometro = editOdometro.getText().toString().trim();

        if (strOdometro.equals("")) {
          isValido = false;
          runOnUiThread(() -> editOdometro.setError("Campo obrigatório"));
        }

        // Both checks run before deciding, so both field errors can show at once.
        if (!Utils.validaPlaca(strPlaca)) {
          isValido = false;
          runOnUiThread(() -> editPlaca.setError("Padrão de pláca inválido"));
        }
      }

      if (isValido) {
        if (mov == null) {
          // The controller holds the points picked in ListaEnderecosPontos; their JSON is copied
          // into the movement before the selection is cleared.
          final PontoEnderecoController controller = new PontoEnderecoController(getApplicationContext());

          mov = new MovimentacaoDedicada();
          mov.setIdCelular(sp.getIdCel());
          mov.setCelular(sp.getNumCel());
          mov.setIdEntregador(sp.getIdEntregador());
          mov.setEntregador(sp.getNomeEntregador());
          mov.setPlaca(strPlaca);
          mov.setOdometro(strOdometro);
          mov.setIdRotaDedicado(sp.getIdRotaDedicada());
          mov.setRotaDedicado(sp.getRotaDedicada());
          mov.criarOperacaoMobile(sp.getNumCel());
          mov.setPontosColeta(controller.getJsonColeta());
          mov.setPontosEntrega(controller.getJsonEntrega());


          // The id returned by the insert is stored on the movement, and only then is the point
          // selection removed, so a failed sync can be retried from the saved movement, which
          // already carries the copied point lists.
          final long idOperacao = MovimentacaoDedicadaModel.insere(getApplicationContext(), mov);
          mov.setId(idOperacao);
          controller.removeAll();
        }

        closeLoading();
        // syncRota is called on this worker thread, and its listener decides whether the next
        // screen opens or an error shows.
        syncRota();

      }

      // Runs whether validation passed or failed: it re-enables the button and locks the form if a
      // movement now exists.
      runOnUiThread(() -> {
        bloqueiaFormulario();
        btnEnviar.setEnabled(true);
      });
      closeLoading();
    });
    thread.start();


  }

  public void syncRota() {
    if (mov != null) {
      new IniciarRotaDedicada(getApplicationContext(), mov, new ListenerOnExecute() {

        @Override
        public void onLoading(Bundle status) {
          progressDialog(InicioRotaDedicada.this, "Carregando roteiro.");
        }

        @Override
        public void onFinish(Bundle respostaBundle) {
          // Only status 1 counts as success; a bundle without status reads as 0 and is treated as
          // an error.
          if (respostaBundle.getInt("status", 0) == 1) {
            closeProgressDialog();

            final Intent iListaPontos = new Intent(InicioRotaDedicada.this, ListaPontos.class);
            iListaPontos.putExtra("inicioRota", true);
            startActivity(iListaPontos);
            // Finishing removes this form from the back stack once the route has started.
            finish();
          } else {
            closeProgressDialog();
            msg("erro ao iniciar rota, tente novamente.", true);
          }
        }

      }).run();
    }
  }

}
