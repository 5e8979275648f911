/*
 * Lets the user search for points by name or address and add one to the current route. Each text
 * change cancels the pending search and schedules a new one for 1000 ms later, so only the last
 * edit in a burst is searched. pesquisarPonto works on a background thread guarded by the
 * pesquisando flag and calls BuscaPontosEnderecos synchronously. Results replace the RecyclerView
 * adapter. Tapping a result asks for confirmation, then opens a menu whose choice stores the point
 * locally, records its attendance type in PontoEnderecoController and closes the screen.
 */
package br.com.selteren.cpmtracking.logbr.sistema_dedicadas.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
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
import br.com.selteren.cpmtracking.logbr.sistema_dedicadas.ui.adapter.AutoCompletePontosEnderecosAdapter;
import br.com.selteren.cpmtracking.logbr.sistema_dedicadas.ui.dialog.MenuPontoDedicadoDialog;
import br.com.selteren.cpmtracking.logbr.ui.dialog.PerguntaDialog;
import br.com.selteren.cpmtracking.logbr.utils.DeviceUtils;
import br.com.selteren.cpmtracking.logbr.utils.StringXmlUtils;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteEnderecosPontos extends BaseActivity {
	private EditText editPesquisa;

	private ProgressBar progressPesquisa;

	/**
	 * True while a search is running. A pesquisarPonto call that arrives while it is set is only
	 * logged and dropped, so its text is never searched.
	 */
	private boolean pesquisando = false;

	private RecyclerView listaAutocompleteEnderecos;
	private TextView textInfoEmpty;

	// handler for the delayed search
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Holds the most recently scheduled search so that onTextChanged can cancel it before a new
	 * one is posted.
	 */
	private Runnable mRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_complete_enderecos_pontos);

		initXml();
	}

	private void initXml() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("Pesquisar Pontos");
		setSupportActionBar(toolbar);

		String msgPesquisa = String.format("Pesquise o ponto por: <b>%s</b> ou <b>%s</b> (%s)", "Nome do Ponto", "Endereço", "Mínimo de 3 Caracteres");
		setSubTituloToolbar(StringXmlUtils.getHtml(msgPesquisa));

		initXmlPesquisa();

		textInfoEmpty = findViewById(R.id.textInfoEmpty);
		progressPesquisa = findViewById(R.id.progressPesquisa);

		listaAutocompleteEnderecos = findViewById(R.id.listaAutocompleteEnderecos);
		listaAutocompleteEnderecos.addItemDecoration(new DividerItemDecoration(listaAutocompleteEnderecos.getContext(), DividerItemDecoration.VERTICAL));
	}

	private void initXmlPesquisa() {
		editPesquisa = findViewById(R.id.editPesquisa);
		editPesquisa.requestFocus();

		// The keyboard action searches at once, without the one-second delay; returning false
		// leaves the default action handling in place.
		editPesquisa.setOnEditorActionListener((v, actionId, event) -> {
			pesquisarPonto(editPesquisa.getText().toString());
			return false;
		});

		editPesquisa.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// if the runnable is already created, delete the scheduled work
				if (mRunnable != null) {
					// Removing the previous runnable makes only the last keystroke in a burst
					// count. For example, typing "rua" quickly schedules three searches, but only
					// the one posted after "a" runs.
					mHandler.removeCallbacks(mRunnable);
				}
			}

			@Override
			public void afterTextChanged(final Editable editable) {
				// The Editable is converted to a string only when the runnable fires, one second
				// after the last change.
				mRunnable = () -> pesquisarPonto(editable.toString());
				// schedule the search
				mHandler.postDelayed(mRunnable, 1000);
			}
		});

		DeviceUtils.showKeyboard(getApplicationContext());
	}

	private void pesquisarPonto(final String pesquisa) {

		new Thread(() -> {
			// The spinner is shown before the guard is checked, so a dropped call still shows it
			// until the running search hides it.
			runOnUiThread(() -> progressPesquisa.setVisibility(View.VISIBLE));

			if (!pesquisando) {
				pesquisando = true;
				Log.d(TAG, "Pesquisar Ponto: Iniciando Pesquisa.");

				// Traced cases: "" clears the list, "ab" runs no search and leaves the old results
				// shown, and "abc" calls the API. Every branch that does not call the API resets
				// the flag here itself.
				if (pesquisa != null && !pesquisa.equals("") && pesquisa.length() >= 3) {
					apiPesquisa(pesquisa);
				} else {
					if (pesquisa == null || pesquisa.equals("")) {
						carregaLista(new ArrayList<>());
					}

					runOnUiThread(() -> progressPesquisa.setVisibility(View.GONE));
					pesquisando = false;
				}
			} else {
				Log.d(TAG, "Pesquisar Ponto: Pesquisando....");
			}
		}).start();
	}

	private void apiPesquisa(final String pesquisa) {
		// The search runs on the caller's thread, which is the background thread from
		// pesquisarPonto. Both callbacks hide the spinner and release the pesquisando guard.
		BuscaPontosEnderecos buscaPontosEnderecos = new BuscaPontosEnderecos(getApplicationContext(), pesquisa, 0, new BuscaPontosEnderecos.ListenerOnExecute() {
			@Override
			public void onSuccess(List<PontoEnderecoDedicada> listaPontos) {
				carregaLista(listaPontos);
				runOnUiThread(() -> progressPesquisa.setVisibility(View.GONE));
				pesquisando = false;
			}

			@Override
			public void onError(String e) {
				msg(e, true);
				runOnUiThread(() -> progressPesquisa.setVisibility(View.GONE));
				pesquisando = false;
			}
		});

		buscaPontosEnderecos.run();
	}

	/**
	 * Builds a new layout manager and adapter on every result instead of updating the old ones.
	 * The view changes are posted to the UI thread.
	 */
	private void carregaLista(final List<PontoEnderecoDedicada> lista) {
		new Thread(() -> {
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);

			runOnUiThread(() -> {
				listaAutocompleteEnderecos.setHasFixedSize(true);
				listaAutocompleteEnderecos.setLayoutManager(mLayoutManager);
				listaAutocompleteEnderecos.setAdapter(new AutoCompletePontosEnderecosAdapter(getApplicationContext(), lista, getListenerLista()));
			});
		}).start();
	}

	/**
	 * The adapter reports whether it has rows through onComplete and onEmpty, which switch between
	 * the list and the empty-state text.
	 */
	private AutoCompletePontosEnderecosAdapter.PontosAdapterListener getListenerLista() {
		return new AutoCompletePontosEnderecosAdapter.PontosAdapterListener() {
			@Override
			public void onComplete() {
				runOnUiThread(() -> {
					textInfoEmpty.setVisibility(View.GONE);
					listaAutocompleteEnderecos.setVisibility(View.VISIBLE);
				});
			}

			@Override
			public void onEmpty() {
				runOnUiThread(() -> {
					textInfoEmpty.setVisibility(View.VISIBLE);
					listaAutocompleteEnderecos.setVisibility(View.GONE);
				});
			}

			@Override
			public void onClick(PontoEnderecoDedicada ponto, int position) {
				String mensagem = String.format("%s <i><b>%s</b></i>?<br><br>%s", "Deseja atender o ponto", ponto.getPonto(), "Este ponto não faz parte da rota dedicada!");

				// Confirming the question opens the attendance-type menu for the tapped point.
				PerguntaDialog perguntaDialog = PerguntaDialog.newDialog("Incluir Ponto", mensagem,
						() -> MenuPontoDedicadoDialog.newDialog(1, 1, getListenerDialog(ponto))
								.show(getSupportFragmentManager(), "menu_alert"));
				perguntaDialog.show(getSupportFragmentManager(), "remover_alert");
			}
		};
	}

	private MenuPontoDedicadoDialog.MenuPontoDedicadoListener getListenerDialog(PontoEnderecoDedicada ponto) {
		// One controller per tapped point, shared by all three menu callbacks.
		final PontoEnderecoController pec = new PontoEnderecoController(getApplicationContext());

		return new MenuPontoDedicadoDialog.MenuPontoDedicadoListener() {
			@Override
			public void setColeta() {
				long id = ponto.getIdPonto();

				// Collection and intermediate delivery refuse a point whose id is already
				// registered. Final delivery is checked by attendance type instead, so only one
				// point can be final.
				if (!pec.containsIdPonto(id)) {
					inserePontoNaBaseDados(ponto);
					pec.set(id, PontoEnderecoDedicada.TIPO_ATEND_COLETA);
					finish();
				} else {
					msg("Ponto já foi selecionado!", true);
				}
			}

			@Override
			public void setEntregaInter() {
				long id = ponto.getIdPonto();

				if (!pec.containsIdPonto(id)) {
					inserePontoNaBaseDados(ponto);
					pec.set(id, PontoEnderecoDedicada.TIPO_ATEND_ENTREGA);
					finish();
				} else {
					msg("Ponto já foi selecionado!", true);
				}
			}

			@Override
			public void setEntregaFinal() {
				long id = ponto.getIdPonto();

				if (!pec.containsAtendimento(PontoEnderecoDedicada.TIPO_ATEND_FINAL)) {
					inserePontoNaBaseDados(ponto);
					pec.set(id, PontoEnderecoDedicada.TIPO_ATEND_FINAL);
					finish();
				} else {
					msg("Ponto final já foi selecionado!", true);
				}
			}
		};
	}

	private void inserePontoNaBaseDados(final PontoEnderecoDedicada ponto) {
		// Inserts the point only when no local row has its id, so picking it again does not
		// duplicate it.
		PontoEnderecoDedicada p = PontoEnderecoDedicadaModel.getById(getApplicationContext(), String.valueOf(ponto.getIdPonto()));

		if (p == null) {
			PontoEnderecoDedicadaModel.insere(getApplicationContext(), ponto);
		}
	}
}
