/*
 * Controls a dedicated work shift: starting it, opening its route list, and finishing it. The
 * shift comes from the intent extra or, failing that, from the local database, and mostrarAcoes
 * sets which buttons show from its situacao. Starting runs a version check, then iniciarJornada
 * creates and stores the record if none exists and syncs it. Finishing asks for confirmation,
 * marks the record finished, removes all selected points and syncs. Both sync callbacks replace
 * jornadaDedicada and redraw the buttons on the UI thread.
 */
package br.com.selteren.cpmtracking.logbr.sistema_dedicadas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.logbr.R;
import br.com.selteren.cpmtracking.logbr.activity.base.BaseActivityGps;
import br.com.selteren.cpmtracking.logbr.api.BuscaVersao;
import br.com.selteren.cpmtracking.logbr.api.ListenerOnExecute;
import br.com.selteren.cpmtracking.logbr.api.SyncDedicadaFimJornada;
import br.com.selteren.cpmtracking.logbr.api.SyncDedicadaInicioJornada;
import br.com.selteren.cpmtracking.logbr.assistant.controller.PontoEnderecoController;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_jornada.JornadaDedicada;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_jornada.JornadaDedicadaModel;
import br.com.selteren.cpmtracking.logbr.ui.dialog.PerguntaDialog;
import br.com.selteren.cpmtracking.logbr.utils.SharedUtils;
import br.com.selteren.cpmtracking.logbr.utils.StringXmlUtils;
import br.com.selteren.cpmtracking.logbr.utils.Utils;

public class IndexJornadaDedicada extends BaseActivityGps {
	private SharedUtils sp;
	/**
	 * The current shift, or null when there is none. After a sync it is replaced by the database
	 * copy, or set to null after a successful finish sync.
	 */
	JornadaDedicada jornadaDedicada;

	private ScrollView scroll;
	private TextView textInfo;

	private TextView textInfoInicio;
	private TextView textInfoFim;

	private Button btnIniciar;
	private Button btnIniciarRota;
	private Button btnFinalizar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_jornada_dedicada);

		sp = new SharedUtils(getApplicationContext());
		jornadaDedicada = (JornadaDedicada) getIntent().getSerializableExtra("jornadaDedicada");

		if (jornadaDedicada == null) {
			jornadaDedicada = JornadaDedicadaModel.get(getApplicationContext());
		}

		initXml();
		mostrarAcoes();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Internet is checked again on every return to the screen.
		confereInternet();
	}

	private void iniciarRota() {
		// Blocks a new route once difDateInDay of the shift start is 1 or more, and asks the user
		// to finish that shift first. This button shows only when a shift exists with situacao
		// below 100.
		long diff = Utils.difDateInDay(jornadaDedicada.getDataIni());

		if (diff >= 1) {
			String errorMsg = String.format("%s %s %s",
					"Para iniciar uma nova rota, é necessário finalizar a ",
					StringXmlUtils.getStringColorDanger("jornada de trabalho"),
					"do dia anterior!");

			showErro(errorMsg);
		} else {
			Intent i = new Intent(IndexJornadaDedicada.this, ListaEnderecosPontos.class);
			i.putExtra("jornadaDedicada", jornadaDedicada);
			startActivity(i);
			finish();
		}
	}

	private void buscaVersao() {
		// The version check gates the start of a shift. Only onFinish goes on to iniciarJornada;
		// onNewVersion launches the intent it receives, and onErrorData hides the scroll and shows
		// the device-date warning.
		BuscaVersao buscaVersao = new BuscaVersao(this, new BuscaVersao.ListenerDownload() {

			@Override
			public void onLoading() {
				progressDialog(IndexJornadaDedicada.this, "Buscando nova versão, não desligue o celular");

				scroll.setVisibility(View.VISIBLE);
				textInfo.setVisibility(View.GONE);
			}

			@Override
			public void onErrorData() {
				scroll.setVisibility(View.GONE);
				textInfo.setVisibility(View.VISIBLE);

				String msg = "Atenção!<br><br>" +
						"A data informada pelo dispositivo não é válida.<br><br>Por favor conferir " +
						"se a <i>data</i> e <i>hora</i> do seu dispositivo está correta!";

				textInfo.setText(StringXmlUtils.getHtml(msg));
				closeProgressDialog();
			}

			@Override
			public void onFinish() {
				closeProgressDialog();
				iniciarJornada();
			}

			@Override
			public void onNewVersion(Intent i) {
				closeProgressDialog();
				startActivity(i);
			}
		});

		buscaVersao.run();
	}

	private void iniciarJornada() {
		confereInternet();

		new Thread(() -> {
			try {
				openLoading(this, "Iniciando jornada de trabalho, não desligue o celular!");

				// A record is created only when none exists. A shift still at situacao 1 keeps the
				// start button visible, and pressing it again skips creation and only resyncs.
				if (jornadaDedicada == null) {
					// Location is started on the UI thread, and the sleep gives it six seconds
					// before latitude and longitude are read into the record.
					runOnUiThread(this::startLocation);
					Thread.sleep(6000);

					jornadaDedicada = new JornadaDedicada();
					jornadaDedicada.setIdBase(sp.getIdBase());
					jornadaDedicada.setIdCelular(sp.getIdCel());
					jornadaDedicada.setNumCel(sp.getNumCel());
					jornadaDedicada.criarOperacaoMobile(sp.getNumCel());
					jornadaDedicada.setSituacao(1);

					jornadaDedicada.setIdEntregadorIni(sp.getIdEntregador());
					jornadaDedicada.setEntregadorIni(sp.getNomeEntregador());

					jornadaDedicada.setLatIni(latitude);
					jornadaDedicada.setLonIni(longitude);
					jornadaDedicada.setDataIni(Utils.getDataHoraAtual());

					// The row id returned by the local insert is stored back on the object.
					long id = JornadaDedicadaModel.insere(getApplicationContext(), jornadaDedicada);
					jornadaDedicada.setId(id);
				}

				closeLoading();
				syncInicioJornadaDedicada();
			} catch (Exception e) {
				e.printStackTrace();
				closeLoading();
				msg("Erro ao tentar iniciar jornada dedicada!", true);
			}
		}).start();
	}

	private void syncInicioJornadaDedicada() {
		new Thread(() -> {
			SyncDedicadaInicioJornada sync = new SyncDedicadaInicioJornada(getApplicationContext(), jornadaDedicada, new ListenerOnExecute() {
				@Override
				public void onLoading(Bundle bundle) {
					openLoading(IndexJornadaDedicada.this, "Sincronizando jornada de trabalho, não desligue o celular!");
				}

				@Override
				public void onFinish(Bundle bundle) {
					// Status 0 means failure, and its message is shown only when it is not empty.
					// Otherwise the shift is reloaded from the database by its operação mobile
					// key.
					int status = bundle.getInt("status", 0);
					if (status == 0) {
						String msg = bundle.getString("mensagem", "");

						if (!msg.equals("")) {
							showErro(msg);
						}
					} else {
						jornadaDedicada = JornadaDedicadaModel.getByOperacaoMobile(getApplicationContext(),
								jornadaDedicada.getOperacaoMobile());
					}

					// mostrarAcoes touches views, so it is posted to the UI thread; closeLoading
					// is called from the sync thread.
					runOnUiThread(() -> mostrarAcoes());
					closeLoading();
				}
			});

			sync.run();
		}).start();
	}

	private void finalizarJornadaDialog() {
		String mensagem = String.format("%s <b>%s</b> %s", "Deseja realmente", StringXmlUtils.getStringColorDanger("fianlizar"), "a jornada de trabalho?");

		PerguntaDialog perguntaDialog = PerguntaDialog.newDialog("Finalizar Jornada", mensagem, () -> finalizarJornada());

		perguntaDialog.show(getSupportFragmentManager(), "alert_fim_jornada");
	}

	private void finalizarJornada() {
		// The same six-second location wait as when starting, before the end position is recorded.
		confereInternet();

		new Thread(() -> {
			try {
				openLoading(this, "Finalizar jornada de trabalho, não desligue o celular!");
				runOnUiThread(this::startLocation);
				Thread.sleep(6000);

				jornadaDedicada.setSituacao(100);

				jornadaDedicada.setIdEntregadorFim(sp.getIdEntregador());
				jornadaDedicada.setEntregadorFim(sp.getNomeEntregador());

				jornadaDedicada.setLatFim(latitude);
				jornadaDedicada.setLonFim(longitude);
				jornadaDedicada.setDataFim(Utils.getDataHoraAtual());

				// The local record is marked 100 and saved, and the points are removed, before the
				// sync runs. If the sync then fails, mostrarAcoes still sees situacao 100, shows
				// the end info and hides the route button.
				JornadaDedicadaModel.atualizaByOperacaoMobile(getApplicationContext(), jornadaDedicada);
				PontoEnderecoController.removeTodosPontos(getApplicationContext());

				closeLoading();
				syncFimJornadaDedicada();
			} catch (Exception e) {
				e.printStackTrace();
				closeLoading();
				msg("Erro ao tentar finalizar jornada dedicada!", true);
			}
		}).start();
	}

	private void syncFimJornadaDedicada() {
		new Thread(() -> {
			SyncDedicadaFimJornada sync = new SyncDedicadaFimJornada(getApplicationContext(), jornadaDedicada, new ListenerOnExecute() {
				@Override
				public void onLoading(Bundle bundle) {
					openLoading(IndexJornadaDedicada.this, "Sincronizando jornada de trabalho, não desligue o celular!");
				}

				@Override
				public void onFinish(Bundle bundle) {
					int status = bundle.getInt("status", 0);
					if (status == 0) {
						String msg = bundle.getString("mensagem", "");

						if (!msg.equals("")) {
							msg(msg);
						}
					} else {
						// On success the shift becomes null, so mostrarAcoes shows the start
						// button again, or closes the screen without the operacaoDedicada
						// permission.
						jornadaDedicada = null;
					}

					runOnUiThread(() -> mostrarAcoes());
					closeLoading();
				}
			});

			sync.run();
		}).start();
	}

	private void initXml() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("Jornada de Trabalho Dedicada");
		setSupportActionBar(toolbar);

		scroll = findViewById(R.id.scroll);
		textInfo = findViewById(R.id.textInfo);

		textInfoInicio = findViewById(R.id.textInfoInicio);
		textInfoFim = findViewById(R.id.textInfoFim);

		btnIniciar = findViewById(R.id.btnIniciar);
		btnIniciar.setOnClickListener(v -> buscaVersao());

		btnIniciarRota = findViewById(R.id.btnIniciarRota);
		btnIniciarRota.setOnClickListener(v -> iniciarRota());

		btnFinalizar = findViewById(R.id.btnFinalizar);
		btnFinalizar.setOnClickListener(v -> finalizarJornadaDialog());
	}

	/**
	 * Decision table. With no shift and operacaoDedicada other than 1, the screen closes. With no
	 * shift or situacao 1, only the start button shows. With situacao from 2 to 99, start info,
	 * route and finish show. With situacao 100, end info and finish show but route is hidden.
	 */
	final void mostrarAcoes() {
		if (jornadaDedicada == null && sp.getOperacaoDedicada() != 1) {
			msg("Você não tem permissão para esta operação!", true);
			finish();
		} else if (jornadaDedicada == null || jornadaDedicada.getSituacao() == 1) {
			btnIniciar.setVisibility(View.VISIBLE);

			textInfoInicio.setVisibility(View.GONE);
			textInfoFim.setVisibility(View.GONE);

			btnIniciarRota.setVisibility(View.GONE);
			btnFinalizar.setVisibility(View.GONE);
		} else {
			int viewBtnIniciar;
			int viewInfoFim;
			int viewBtnIniciarRota;

			if (jornadaDedicada.getSituacao() == 100) {
				viewInfoFim = View.VISIBLE;
			} else {
				viewInfoFim = View.GONE;
			}

			if (jornadaDedicada.getSituacao() < 100) {
				viewBtnIniciarRota = View.VISIBLE;
			} else {
				viewBtnIniciarRota = View.GONE;
			}

			viewBtnIniciar = View.GONE;

			btnIniciar.setVisibility(viewBtnIniciar);

			textInfoInicio.setVisibility(View.VISIBLE);
			String htmlInicio = String.format("<b>Rota: </b>%s<br><br>%s", sp.getRotaDedicada(), jornadaDedicada.getDadosIniciais());
			textInfoInicio.setText(StringXmlUtils.getHtml(htmlInicio));

			textInfoFim.setVisibility(viewInfoFim);
			// The end text is filled even when hidden, so getDadosFinais is always called on a
			// non-null shift here.
			textInfoFim.setText(StringXmlUtils.getHtml(jornadaDedicada.getDadosFinais()));

			btnIniciarRota.setVisibility(viewBtnIniciarRota);
			btnFinalizar.setVisibility(View.VISIBLE);
		}
	}
}
