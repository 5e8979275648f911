/*
 * Public entry points for the foto_obj table, whose rows hold photo data with part counters and
 * sync flags. Each method turns its arguments into a WHERE clause or ContentValues and passes them
 * to the inherited FotoQuery helpers. Those helpers open a new database handle, run one statement
 * and close it again. Numeric filters are concatenated straight into the SQL text. String filters
 * (numCaixa, operacaoMobile) go in as bound '?' arguments through the two private overloads
 * declared here.
 */
package br.com.selteren.cpmtracking.logbr.db.model.Foto;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.logbr.db.bean.FotoParte;
import br.com.selteren.cpmtracking.logbr.db.bean.Ponto;

import java.util.List;

public class FotoModel extends FotoQuery {

	/**
	 * A null groupBy sends contador down its plain COUNT(*) path, so this is a row count.
	 */
	public static int countFotoObjetoBySituacaoAndSincronizar (Context context, int situacao, int sincronizar) {
		return contador(context, "situacao = "+situacao+" AND sincronizar = "+sincronizar, null);
	}
	
	/**
	 * The groupBy on operacaoMobile makes this count distinct operacaoMobile values with the given
	 * sincronizar, not rows. For example, rows with operacaoMobile A, A and B, all with
	 * sincronizar 0, give 2.
	 */
	public static int countFotoObjetoBySincronizar (Context context, int sincronizar) {
		return contador(context, "sincronizar = "+sincronizar, FotoSQLHelper.C_OP_MOBILE);
	}

	/**
	 * _id is not in the values, so SQLite assigns the next autoincrement id.
	 */
	public static void inserir(Context context, FotoParte fotoParte) {
		insert(context, setValuesData(fotoParte));
	}
	
	public static void atualizar (Context context, FotoParte fotoParte) {
		// Rewrites every column except _id on the row whose _id matches the bean. If no row has
		// that id, nothing changes.
		update(context, setValuesData(fotoParte), "_id = "+fotoParte.get_id());
	}
	
	
	/**
	 * Matches on idMov, the current situacao and idRotaPonto together, then sets situacao to
	 * novaSituacao and sincronizar to 100. Photos of the point that are in any other situacao are
	 * left alone.
	 */
	public static void atualizarFotosParaTransmitir (Context context, Ponto ponto, int situacao, int novaSituacao) {
		ContentValues values = new ContentValues();
		values.put(FotoSQLHelper.C_SITUACAO, novaSituacao);
		values.put(FotoSQLHelper.C_SINCRONIZAR, 100);
		
		update(context, values, FotoSQLHelper.C_ID_MOV+" = "+ponto.getIdMov()+" AND "+FotoSQLHelper.C_SITUACAO+" = "+situacao+" AND "+FotoSQLHelper.C_ID_ROTA_PONTO+" = "+ponto.getIdRotaPonto());
	}
	
	/**
	 * Sets situacao 2 and sincronizar 100 on every tipoFoto 1 photo of the movement, whatever
	 * their current situacao.
	 */
	public static void atualizarCaixaDanificadaPendente (Context context, int idMov) {
		ContentValues values = new ContentValues();
		values.put(FotoSQLHelper.C_SITUACAO, 2);
		values.put(FotoSQLHelper.C_SINCRONIZAR, 100);
		
		update(context, values, FotoSQLHelper.C_ID_MOV+" = "+idMov+" AND "+FotoSQLHelper.C_TIPO_FOTO+" = 1");
	}
	
	/**
	 * Only rows of this movement whose numCaixa and operacaoMobile both equal the old pair get the
	 * new pair. The old values are bound as arguments, so strings containing quotes still match.
	 */
	public static void atualizarFotosByNumCaixaAndOperacaoMobile (Context context, Ponto ponto, String caixaAntiga, String caixaAtualAntiga, String caixaNova, String caixaAtualNova) {
		ContentValues values = new ContentValues();
		values.put(FotoSQLHelper.C_NUM_CAIXA, caixaNova);
		values.put(FotoSQLHelper.C_OP_MOBILE, caixaAtualNova);
		
		update(context, values, FotoSQLHelper.C_ID_MOV+" = "+ponto.getIdMov()+
				" AND "+FotoSQLHelper.C_NUM_CAIXA+" = ?"+
				" AND "+FotoSQLHelper.C_OP_MOBILE+" = ?",
				new String[] { caixaAntiga, caixaAtualAntiga });
	}

	/**
	 * Overload of the inherited update that adds whereArgs for string filters. Like the others, it
	 * opens and closes its own handle.
	 */
	private static void update(Context context, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase write = getWrite(context);
		write.update(TABELA, values, where, whereArgs);
		write.close();
	}

	/**
	 * Delete variant that takes bound selection arguments for string filters.
	 */
	private static void deletar(Context context, String selection, String[] selectionArgs) {
		SQLiteDatabase read = getRead(context);
		read.delete(TABELA, selection, selectionArgs);
		read.close();
	}

	/**
	 * Returns all rows in the table's natural order, with no limit.
	 */
	public static List<FotoParte> listarTodos(Context context) {
		return listarFoto(context, null, null, null, null);
	}

	/**
	 * Returns the photo with the given situacao and sincronizar that has the lowest idObjeto, or
	 * null when none match. getFoto caps the query at one row.
	 */
	public static FotoParte permitirSyncBySituacao(Context context, int situacao, int sincronizar) {
		return getFoto(context, FotoSQLHelper.C_SITUACAO + " = " + situacao
				+ " AND " + FotoSQLHelper.C_SINCRONIZAR + " = " + sincronizar, null, FotoSQLHelper.C_ID_OBJ);
	}

	/**
	 * Passes a null selection, which SQLiteDatabase.delete treats as deleting every row.
	 */
	public static void deletar(Context context) {
		deletar(context, null);
	}
	
	/**
	 * Matches _id against idFotoObj, so it removes at most one row, and only if that row's parte
	 * also equals idParte.
	 */
	public static void deletarByParte (Context context, int idFotoObj, int idParte) {
		deletar(context, FotoSQLHelper.C_ID+" = "+idFotoObj+" AND "+FotoSQLHelper.C_PARTE+" = "+idParte);
	}
	
	/**
	 * Removes every photo of one operacaoMobile across all route points.
	 */
	public static void deletarByOperacaoMobile (Context context, String operacaoMobile) {
		deletar(context, FotoSQLHelper.C_OP_MOBILE+" = ?", new String[] { operacaoMobile });
	}
	
	public static void deletarByOperacaoMobileAndIdRotaPonto (Context context, String operacaoMobile, int idRotaPonto) {
		// Narrows deletarByOperacaoMobile to a single route point. idRotaPonto is written inline,
		// while operacaoMobile is bound.
		deletar(context, FotoSQLHelper.C_OP_MOBILE+" = ? AND "+FotoSQLHelper.C_ID_ROTA_PONTO+" = "+idRotaPonto, new String[] { operacaoMobile });
	}
}
