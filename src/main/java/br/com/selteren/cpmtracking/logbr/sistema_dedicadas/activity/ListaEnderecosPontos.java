/*
 * Lets the user assemble the collection, intermediate delivery and final delivery points of a
 * dedicated route before starting it. The selection lives in PontoEnderecoController. The Coleta
 * and Entrega buttons open ListaEnderecosPontosPesquisa to add points, and each resume re-adds the
 * stored final point when none is set and reloads the list through PontosEnderecosAdapter. Tapping
 * a non-final point asks to remove it, and the menu can clear the selection, open address
 * autocomplete or refetch points from the server. Finalizar needs at least one collection point
 * and a final point before opening InicioRotaDedicada.
 */
package br.com.selteren.cpmtracking.logbr.sistema_dedicadas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.logbr.api.BuscaPontosEnderecos;
import br.com.selteren.cpmtracking.logbr.assistant.controller.PontoEnderecoController;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_pontos_endereco.PontoEnderecoDedicada;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_pontos_endereco.PontoEnderecoDedicadaModel;
import br.com.selteren.cpmtracking.logbr.sistema_dedicadas.ui.adapter.PontosEnderecosAdapter;
import br.com.selteren.cpmtracking.logbr.ui.dialog.PerguntaDialog;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.StringXmlUtils;

import java.util.List;
import java.util.Map;

public class ListaEnderecosPontos extends BaseActivity {

  private RecyclerView listaEnderecos;
  private TextView textErro;
  private Button btnColeta, btnEntrega, btnFinalizar;
  private PontosEnderecosAdapter mPontosEnderecosAdapter;
  private SharedUtils sp;
  private PontoEnderecoController pontosEnderecoController;
  /**
   * Latest stored final point, refreshed on each resume; it is the one point the selection keeps
   * after a clear.
   */
  private PontoEnderecoDedicada pontoFinal;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lista_enderecos_pontos);

    this.sp = new SharedUtils(getApplicationContext());
    this.pontosEnderecoController = new PontoEnderecoController(getApplicationContext());

    initXml();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The final point is restored before the list is built so it appears among the selected
    // points.
    showPontoFinal();
    carregaLista();
  }

  @Override
  public void onBackPressed() {
    // Back always goes to IndexJornadaDedicada instead of the previous screen, and this screen
    // closes.
    startActivity(new Intent(this, IndexJornadaDedicada.class));
    finish();
  }

  private void showPontoFinal() {
    pontoFinal = PontoEnderecoDedicadaModel.getPontoFinal(getApplicationContext());

    if (pontoFinal != null) {
      // The stored point is added only when no final point is selected, so a final point chosen in
      // the search screen is not replaced.
      if (this.pontosEnderecoController.getIdPontoFinal().equals(""))
        this.pontosEnderecoController.set(pontoFinal.getIdPonto(), PontoEnderecoDedicada.TIPO_ATEND_FINAL);
    }

    this.pontosEnderecoController.atualizar();
  }

  // Inicia a criação dos elementos xml da view.
  private void initXml() {
    final Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle("Lista de endereços");
    setSupportActionBar(toolbar);

    textErro = findViewById(R.id.textErro);

    btnColeta = findViewById(R.id.btnColeta);
    btnColeta.setOnClickListener(v -> {
      Intent i = new Intent(ListaEnderecosPontos.this, ListaEnderecosPontosPesquisa.class);
      i.putExtra("coleta", 1);
      startActivity(i);
    });

    btnEntrega = findViewById(R.id.btnEntrega);
    btnEntrega.setOnClickListener(v -> {
      Intent i = new Intent(ListaEnderecosPontos.this, ListaEnderecosPontosPesquisa.class);
      i.putExtra("entrega", 1);
      startActivity(i);
    });


    btnFinalizar = findViewById(R.id.btnFinalizar);
    btnFinalizar.setOnClickListener(v -> criarRoteiro());


    listaEnderecos = findViewById(R.id.listaEnderecos);
    listaEnderecos.addItemDecoration(new DividerItemDecoration(listaEnderecos.getContext(), DividerItemDecoration.VERTICAL));
  }

  private void criarRoteiro() {
    openLoading(this, "Criando Roteiro, não desligue o celular!");
    final Thread thread = new Thread(() -> {
      // The map is keyed by attendance type, and a null entry means no point of that type is
      // chosen.
      final Map<Integer, String> mapIdsPontosConcat = pontosEnderecoController.getMapIdsPontosConcat();

      boolean isValido = true;

      // Both checks run before deciding, so both messages can show in one attempt.
      if (mapIdsPontosConcat.get(PontoEnderecoDedicada.TIPO_ATEND_COLETA) == null) {
        msg("Escolha pelo menos um ponto de coleta!", true);
        isValido = false;
      }

      if (mapIdsPontosConcat.get(PontoEnderecoDedicada.TIPO_ATEND_FINAL) == null) {
        msg("Escolha um ponto de entrega final!", true);
        isValido = false;
      }


      if (isValido) {
        // The selection is not cleared here, because InicioRotaDedicada reads it when building the
        // movement and removes it after insertion.
        final Intent intent = new Intent(this, InicioRotaDedicada.class);
        closeLoading();
        startActivity(intent);
        finish();
      } else {
        closeLoading();
      }
    }
    );
    thread.start();

  }

  /**
   * Clears the whole selection but re-adds the stored final point and reloads the list; with no
   * stored final point the empty message shows instead.
   */
  private void removeAllAddPontoFinal() {
    final PontoEnderecoDedicada pontoFinal = PontoEnderecoDedicadaModel.getPontoFinal(getApplicationContext());

    // Reached from the menu and from the adapter's onEmpty callback, so the view changes below are
    // posted to the UI thread.
    pontosEnderecoController.removeAll();

    if (pontoFinal != null) {
      this.pontosEnderecoController.set(pontoFinal.getIdPonto(), PontoEnderecoDedicada.TIPO_ATEND_FINAL);
      runOnUiThread(this::carregaLista);
    } else {
      runOnUiThread(() -> semPontos(true));
    }
  }

  // Mostra uma mensagem caso não haja nenhum ponto selecionado.
  private void semPontos(boolean mostrar) {
    // The message and the list switch together, so exactly one of them is visible.
    textErro.setVisibility((mostrar) ? View.VISIBLE : View.GONE);
    if (mostrar)
      textErro.setText(StringXmlUtils.getHtml(String.format("%s<br><br>%s <i>%s</i> ou <i>%s</i> %s",
          "Nenhum pontos selecionado!", "Clique em", "Coleta", "Entrega", "para criar os atendimentos.")));

    listaEnderecos.setVisibility((!mostrar) ? View.VISIBLE : View.GONE);
  }

  private void carregaLista() {
    final Thread thread = new Thread(() -> {
      // A new adapter is built for every load, off the main thread. It reports back through the
      // listener from getListenerLista, whose onComplete or onEmpty decides which view shows.
      mPontosEnderecosAdapter = new PontosEnderecosAdapter(getApplicationContext(), "", true, getListenerLista());

      LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

      // Attaching the manager and adapter to the RecyclerView must happen on the UI thread.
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
        runOnUiThread(() -> semPontos(false));
      }

      @Override
      public void onEmpty() {
        // An empty selection is reset to hold only the stored final point, if one exists.
        removeAllAddPontoFinal();
      }

      @Override
      public void onClick(PontoEnderecoDedicada pontoEnderecoDedicada, int pos) {

        // Final-point rows ignore taps, so the final point cannot be removed on its own from this
        // list.
        if (pontoEnderecoDedicada.getTipoAtendimento() != PontoEnderecoDedicada.TIPO_ATEND_FINAL) {
          final PerguntaDialog dialog = PerguntaDialog.newDialog("Remover Ponto",
              String.format("%s <i><b>%s</b></i> %s", "Deseja remover o ponto", pontoEnderecoDedicada.getPonto(), "da lista de atendimentos?"), () -> {
                // After removal the list is rebuilt; if it is now empty, onEmpty restores the
                // final point.
                pontosEnderecoController.remove(pontoEnderecoDedicada.getIdPonto());
                carregaLista();
              });
          dialog.show(getSupportFragmentManager(), "remover_alert");
        }
      }

    };

  }

  private void pesquiarPontosDedicado() {
    openLoading(this, "Atualizando pontos, naõ desligue o celular");
    // On success the local selection is cleared and the final point is restored from the stored
    // records; the list passed to onSuccess is not read here.
    new BuscaPontosEnderecos(getApplicationContext(), "", sp.getIdRotaDedicada(), new BuscaPontosEnderecos.ListenerOnExecute() {
      @Override
      public void onSuccess(List<PontoEnderecoDedicada> list) {
        pontosEnderecoController.removeAll();
        showPontoFinal();
        carregaLista();
        closeLoading();
        msg("Pontos atualizado!");
      }

      @Override
      public void onError(String mensagem) {
        closeLoading();
        msg("Não foi possível atualizar os pontos!", true);
      }
    }).run();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_lista_pontos_dedicada, menu);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int id = item.getItemId();

    if (id == R.id.actionRemovePontos) {
      // Same reset as an empty list: every point is dropped except the stored final point.
      removeAllAddPontoFinal();
      return true;
    }

    if (id == R.id.actionPesquisaPontos) {
      final Map<Integer, String> mapIdsPontosConcat = pontosEnderecoController.getMapIdsPontosConcat();
      // Autocomplete opens only while no collection point is selected; otherwise a message
      // explains why.
      if (mapIdsPontosConcat.get(PontoEnderecoDedicada.TIPO_ATEND_COLETA) == null) {
        Intent intent = new Intent(ListaEnderecosPontos.this, AutoCompleteEnderecosPontos.class);
        startActivity(intent);
      } else {
        msg("Ponto de coleta já selecionado");
      }

      return true;
    }

    if (id == R.id.actionAtualizarPontos) {
      pesquiarPontosDedicado();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }


}
