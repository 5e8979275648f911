/*
 * Supplies the SQL text and column names for the "pontos" SQLite table and does no database access
 * itself. create() and drop() return DDL strings for a schema-building helper to run, and
 * arrCols() returns the projection a model passes to its queries. Each name in arrCols() must
 * exist as a column in create(), or a query using that projection fails with an unknown-column
 * error.
 */
package br.com.selteren.cpmtracking.logbr.db.model.ponto.pontos;

public class PontoSQLHelper {
	
	public static final String TABELA = "pontos";
	
	/**
	 * Builds a new array on each call, so a caller can change its copy without affecting others.
	 * The order differs from create(), and a cursor over this projection returns columns in this
	 * order, not in the table's order.
	 */
	public static String[] arrCols(){
		String[] colunas = new String[] { 
				"_id", "idSol", "idMov", "idPonto", "idRotaPonto", "idRota", "idCliente",
				"cliente", "ponto", "endereco", "complemento", "bairro", "cidade", "contato",
				"tipo", "horarioChegada", "horarioInicioAtendimento", "horarioFim", "janelaInicio",
				"janelaFim", "coleta", "entrega", "situacao", "latitudeFim", "longitudeFim",
				"latitudeInicio", "longitudeInicio", "nome", "rg", "idOcorrencia", "ocorrencia",
				"operacaoMobile", "tipoPonto", "tipoLocal", "tipoOperacao", "odometroFinal", "awb",
				"ordemExecucao", "posicaoCache", "dtPosicaoCacheInicio", "folhaRotina", "caixa",
				"refeito","privadoModificado", "prioridadeEnvio", "enviado", "tipoOperacaoRota", "nomeMalote", "rgMalote", 
				"operacaoMobileMalote", "assinaturaMalote","operacaoMalote","assinatura","dtPosicaoCacheFim","clienteSolicita","assinaturaInsumo",
				"sincronizar", "dZero", "comentario", "operacaoMobileComentario" };
		return colunas;
	}
	
	/**
	 * _id is the only key and SQLite fills it through AUTOINCREMENT, so inserts leave it out. No
	 * other column has a default, so a value that is not supplied is stored as NULL. Times and
	 * coordinates are text, so sorting on them compares strings.
	 */
	public static String create(){
		String create = "CREATE TABLE "
				+ TABELA
				+ "("
				+ "_id integer PRIMARY KEY AUTOINCREMENT, "
				+ "idSol integer, "
				+ "idRotaPonto integer, "
				+ "idPonto integer, "
				+ "idRota integer, "
				+ "idCliente integer, "
				+ "cliente text, "
				+ "ponto text, "
				+ "endereco text, "
				+ "complemento text, "
				+ "bairro text, "
				+ "cidade text, "
				+ "contato text, "
				+ "tipo text, "
				+ "horarioChegada text, "
				+ "horarioInicioAtendimento text, "
				+ "horarioFim text, "
				+ "janelaInicio text, "
				+ "janelaFim text, "
				+ "coleta integer, "
				+ "entrega integer, "
				+ "latitudeFim text, "
				+ "longitudeFim text, "
				+ "latitudeInicio text, "
				+ "longitudeInicio text, "
				+ "assinatura text, "
				+ "nome text, "
				+ "rg text, "
				+ "posicaoCache text, "
				+ "dtPosicaoCacheInicio text, "
				+ "dtPosicaoCacheFim text, "
				+ "operacaoMobile text, "
				+ "idOcorrencia integer, "
				+ "ocorrencia text, "
				+ "odometroFinal text, "
				+ "tipoPonto integer, "
				+ "tipoLocal integer, "
				+ "tipoOperacao integer, "
				+ "idMov integer, "
				+ "awb text, "
				+ "ordemExecucao integer, "
				+ "caixa integer, "
				+ "refeito integer, "
				+ "privadoModificado integer, "
				+ "folhaRotina text, "
				+ "prioridadeEnvio integer, "
				+ "enviado integer, "
				+ "tipoOperacaoRota integer, "
				+ "nomeMalote text, "
				+ "rgMalote text, "
				+ "operacaoMobileMalote text, "
				+ "assinaturaMalote text, "
				+ "operacaoMalote integer, "
				+ "clienteSolicita integer, "
				+ "situacao integer,"
				+ "sincronizar integer,"
				+ "assinaturaInsumo text,"
				+ "dZero integer, "
				+ "comentario text,"
				+ "operacaoMobileComentario text);";
		return create;
	}
	
	/**
	 * There is no IF EXISTS, so running this fails when the table is absent.
	 */
	public static String drop(){
		String drop = "DROP TABLE " + TABELA + ";";
		return drop;
	}
}
