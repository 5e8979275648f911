/*
 * Opens the app's SQLite database through Android's SQLiteOpenHelper. On first open it builds
 * every table from each helper's create() statement. When the stored schema version is below
 * VERSAO, it rebuilds three of those tables. Model classes such as FotoQuery construct a fresh
 * DataBase on each call and ask it for a readable or writable handle, so creation and upgrade
 * happen lazily on the first such call. The schema text lives in the SQLHelper classes; this class
 * only decides when each statement runs.
 */
package br.com.selteren.cpmtracking.logbr.db.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.selteren.cpmtracking.logbr.db.model.Foto.FotoSQLHelper;
import br.com.selteren.cpmtracking.logbr.db.model.FotoCompleta.FotoCompletaSQLHelper;
import br.com.selteren.cpmtracking.logbr.db.model.caixa.CaixaSQLHelper;
import br.com.selteren.cpmtracking.logbr.db.model.caixaPublico.CaixaPublicoSQLHelper;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_jornada.JornadaDedicadaSQLHelper;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_movimentacao.MovimentacaoDedicadaSQLHelper;
import br.com.selteren.cpmtracking.logbr.db.model.dedicada_pontos_endereco.PontoEnderecoDedicadaSQLHelper;
import br.com.selteren.cpmtracking.logbr.db.model.entregador.EntregadorSQLHelper;
import br.com.selteren.cpmtracking.logbr.db.model.historicolocalizacao.HistoricoLocalizacaoSQLHelper;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.assinatura.AssinaturaEntregaInsumoSQLHelper;
import br.com.selteren.cpmtracking.logbr.db.model.insumo.insumos.ObjetoInsumoSQLHelper;
import br.com.selteren.cpmtracking.logbr.db.model.objetos.ObjetoSQLHelper;
import br.com.selteren.cpmtracking.logbr.db.model.ocorrencia.OcorrenciaSQLHelper;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.assinatura.AssinaturaPontoSQLHelper;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.folhaRotina.FolhaRotinaPontoSQLHelper;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.historico.PontoRotaHistoricoSQLHelper;
import br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos.PontoSQLHelper;
import br.com.selteren.cpmtracking.logbr.db.model.posicao.PosicaoSQLHelper;
import br.com.selteren.cpmtracking.logbr.db.model.rota.RotaSQLHelper;

public class DataBase extends SQLiteOpenHelper {
	private final static String NOME_BANCO = "db_biologico";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open for devices
	 * holding a lower stored version. A fresh install goes straight to onCreate and is stamped
	 * with this version.
	 */
	private final static int VERSAO = 8;
	
	public DataBase(Context context) {
		// A null factory means the default cursor factory. No file is opened here, only on the
		// first getReadableDatabase or getWritableDatabase call.
		super(context, NOME_BANCO, null, VERSAO);
	}

	/**
	 * Runs only when the database file does not exist yet and creates all nineteen tables in one
	 * pass. SQLiteOpenHelper wraps this in a transaction, so a failing statement leaves no partial
	 * schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CaixaSQLHelper.create());
		db.execSQL(CaixaPublicoSQLHelper.create());
		db.execSQL(EntregadorSQLHelper.create());
		db.execSQL(AssinaturaEntregaInsumoSQLHelper.create());
		db.execSQL(ObjetoInsumoSQLHelper.create());
		db.execSQL(FotoSQLHelper.create());
		db.execSQL(FotoCompletaSQLHelper.create());
		db.execSQL(ObjetoSQLHelper.create());
		db.execSQL(OcorrenciaSQLHelper.create());
		db.execSQL(AssinaturaPontoSQLHelper.create());
		db.execSQL(FolhaRotinaPontoSQLHelper.create());
		db.execSQL(PontoRotaHistoricoSQLHelper.create());
		db.execSQL(PontoSQLHelper.create());
		db.execSQL(PosicaoSQLHelper.create());
		db.execSQL(RotaSQLHelper.create());
		db.execSQL(HistoricoLocalizacaoSQLHelper.create());
		db.execSQL(JornadaDedicadaSQLHelper.create());
		db.execSQL(MovimentacaoDedicadaSQLHelper.create());
		db.execSQL(PontoEnderecoDedicadaSQLHelper.create());

	}

	/**
	 * Ignores oldVersion and newVersion, so any upgrade from any earlier version does the same
	 * thing. It drops and recreates only the three dedicada tables, discarding their rows. Every
	 * other table, foto_obj included, keeps its old schema and data. Each drop comes before its
	 * create so that the table is rebuilt from the current create() text.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(JornadaDedicadaSQLHelper.drop());
		db.execSQL(JornadaDedicadaSQLHelper.create());
		db.execSQL(MovimentacaoDedicadaSQLHelper.drop());
		db.execSQL(MovimentacaoDedicadaSQLHelper.create());
		db.execSQL(PontoEnderecoDedicadaSQLHelper.drop());
		db.execSQL(PontoEnderecoDedicadaSQLHelper.create());
	}

}
