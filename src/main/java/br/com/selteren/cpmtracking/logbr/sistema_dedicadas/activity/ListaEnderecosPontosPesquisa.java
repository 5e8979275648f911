/*
 * Searches the point list and adds a tapped point to the shared selection as a collection,
 * intermediate delivery or final delivery point. The launching intent must set coleta or entrega
 * to a nonzero value, otherwise the screen closes at once; the pair sets the toolbar title and is
 * passed to MenuPontoDedicadoDialog. Typing debounces searches by 500 ms, and each search rebuilds
 * the adapter with the query. Choosing an option writes to PontoEnderecoController and closes the
 * screen, and ListaEnderecosPontos reloads the selection on resume.
 */
package br.com.selteren.cpmtracking.logbr.sistema_dedicadas.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.logbr.assistant.controller.PontoEnderecoController;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_pontos_endereco.PontoEnderecoDedicada;
import br.com.selteren.cpmtracking.logbr.sistema_dedicadas.ui.adapter.PontosEnderecosAdapter;
import br.com.selteren.cpmtracking.logbr.sistema_dedicadas.ui.dialog.MenuPontoDedicadoDialog;

public class ListaEnderecosPontosPesquisa extends BaseActivity {

  private RecyclerView listaEnderecos;
  private TextView textErro;
  private PontosEnderecosAdapter mPontosEnderecosAdapter;
  /**
   * Bound to the main looper, so delayed searches run on the UI thread and then start their own
   * worker thread in carregaLista.
   */
  private final Handler handlerPesquisa = new Handler(Looper.getMainLooper());
  /**
   * Holds the last scheduled search so the next keystroke can cancel it.
   */
  private Runnable runnablePesquisa;
  private PontoEnderecoController pontosEnderecoController;

  private int coleta = 0;
  private int entrega = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lista_enderecos_pontos_pesquisa);

    this.pontosEnderecoController = new PontoEnderecoController(getApplicationContext());

    coleta = getIntent().getIntExtra("coleta", 0);
    entrega = getIntent().getIntExtra("entrega", 0);
    // The return keeps initXml and carregaLista from running on an activity that is already
    // finishing.
    if (entrega == 0 && coleta == 0) {
      msg("Erro ao pesquisar pontos");
      finish();
      return;
    }

    initXml();
    // An empty query loads the list before the user types anything.
    carregaLista("");
  }

  // Inicia a criação dos elementos xml da view.
  private void initXml() {
    final Toolbar toolbar = findViewById(R.id.toolbar);
    // The title shows Coleta when coleta is 1 and Entrega otherwise.
    toolbar.setTitle("Pesquisar Ponto: " + ((coleta == 1) ? "Coleta" : "Entrega"));
    setSupportActionBar(toolbar);

    textErro = findViewById(R.id.textErro);
    listaEnderecos = findViewById(R.id.listaEnderecos);
    listaEnderecos.addItemDecoration(new DividerItemDecoration(listaEnderecos.getContext(), DividerItemDecoration.VERTICAL));


    final EditText editPesquisa = findViewById(R.id.editPesquisa);
    editPesquisa.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change cancels the pending search and afterTextChanged schedules a new one, so only
        // text left unchanged for 500 ms is searched. For example, typing a then b quickly cancels
        // the search for a, and only ab is searched.
        handlerPesquisa.removeCallbacks(runnablePesquisa);
      }

      @Override
      public void afterTextChanged(Editable s) {
        // s.toString() is evaluated when the runnable runs, so it reads the text as it is 500 ms
        // later.
        runnablePesquisa = () -> carregaLista(s.toString());
        // agenda tarefa pra dali a 500ms.
        handlerPesquisa.postDelayed(runnablePesquisa, 500);
      }
    });

  }

  // Mostra uma mensagem caso nenhum ponto seja encontrado.
  private void semPontos(boolean mostrar) {
    textErro.setVisibility((mostrar) ? View.VISIBLE : View.GONE);
    listaEnderecos.setVisibility((!mostrar) ? View.VISIBLE : View.GONE);
  }

  private void carregaLista(String query) {
    final Thread thread = new Thread(() -> {
      // Unlike the main list, this adapter gets the typed query and a false flag.
      mPontosEnderecosAdapter = new PontosEnderecosAdapter(getApplicationContext(), query, false, getListenerLista());

      LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

      runOnUiThread(() -> {
        listaEnderecos.setHasFixedSize(true);
        listaEnderecos.setLayoutManager(layoutManager);
        listaEnderecos.setAdapter(mPontosEnderecosAdapter);
      });
    });
    thread.start();
  }

  private PontosEnderecosAdapter.PontosAdapterListener getListenerLista() {

    return new PontosEnderecosAdapter.PontosAdapterListener() {
      @Override
      public void onComplete() {
        ListaEnderecosPontosPesquisa.this.runOnUiThread(() -> semPontos(false));
      }

      @Override
      public void onEmpty() {
        ListaEnderecosPontosPesquisa.this.runOnUiThread(() -> semPontos(true));
      }

      @Override
      public void onClick(PontoEnderecoDedicada pontoEnderecoDedicada, int pos) {

        // The intent's coleta and entrega values go to the dialog together with a listener bound
        // to the tapped point.
        final MenuPontoDedicadoDialog dialog = MenuPontoDedicadoDialog.newDialog(coleta, entrega,
            getListenerDialog(pontoEnderecoDedicada));

        dialog.show(getSupportFragmentManager(), "menu_alert");
      }

    };

  }

  private MenuPontoDedicadoDialog.MenuPontoDedicadoListener getListenerDialog(PontoEnderecoDedicada pontoEnderecoDedicada) {
    return new MenuPontoDedicadoDialog.MenuPontoDedicadoListener() {

      @Override
      public void setColeta() {
        final long idPonto = pontoEnderecoDedicada.getIdPonto();
        // A point already in the selection is rejected with a message, and the screen stays open
        // for another choice.
        if (!pontosEnderecoController.containsIdPonto(idPonto)) {
          pontosEnderecoController.set(idPonto, PontoEnderecoDedicada.TIPO_ATEND_COLETA);
          // Closing returns to ListaEnderecosPontos, whose onResume reloads the list with the new
          // point.
          finish();
        } else {
          msg("Ponto já foi selecionado!", true);
        }

      }

      @Override
      public void setEntregaInter() {
        final long idPonto = pontoEnderecoDedicada.getIdPonto();
        if (!pontosEnderecoController.containsIdPonto(idPonto)) {
          pontosEnderecoController.set(idPonto, PontoEnderecoDedicada.TIPO_ATEND_ENTREGA);
          finish();
        } else {
          msg("Ponto já foi selecionado!", true);
        }
      }

      @Override
      public void setEntregaFinal() {
        final long idPonto = pontoEnderecoDedicada.getIdPonto();
        // Unlike the other two options, this checks only whether a final point already exists, not
        // whether this point is already selected, so at most one final point is added from here.
        if (!pontosEnderecoController.containsAtendimento(PontoEnderecoDedicada.TIPO_ATEND_FINAL)) {
          pontosEnderecoController.set(idPonto, PontoEnderecoDedicada.TIPO_ATEND_FINAL);
          finish();
        } else {
          msg("Ponto final já foi selecionado!", true);
        }
      }
    };
  }

}
