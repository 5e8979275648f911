/*
 * Declares the server endpoints the app calls. Each method posts its HashMap as form-encoded
 * fields to a PHP script resolved against the client's base URL, and returns a Call whose body is
 * a raw String, so callers parse any JSON themselves and the client needs a converter that yields
 * plain strings. Methods give only the script's relative name, so the base URL built in ApiUtils
 * must end with a slash for Retrofit to accept it. Nothing is sent until a caller executes or
 * enqueues the returned Call.
 */
package br.com.selteren.cpmtracking.logbr.retrofit;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RetrofitApi {
    @POST("buscaVersao.php")
    @FormUrlEncoded
    Call<String> buscaVersao(
            @FieldMap HashMap<String, String> parametros
    );

    @POST("ativaCel.php")
    @FormUrlEncoded
    Call<String> ativaCel(
            @FieldMap HashMap<String, String> parametros
    );

    @POST("buscaSolDZero.php")
    @FormUrlEncoded
    Call<String> buscaSolDZero(
            @FieldMap HashMap<String, String> parametros
    );

    /**
     * The Java name differs from the script: iniciarRotaDedicada posts to criaMovMotoq_v2.php.
     */
    @POST("criaMovMotoq_v2.php")
    @FormUrlEncoded
    Call<String> iniciarRotaDedicada(
            @FieldMap HashMap<String, String> parametros
    );

    @POST("buscaPontosEnderecos.php")
    @FormUrlEncoded
    Call<String> buscaPontosEnderecos(
            @FieldMap HashMap<String, String> parametros
    );

    /**
     * The syncMov methods send movements by kind (privado, publico, publico caixa, hub, apoio);
     * for apoio the _v3 script is the one called.
     */
    @POST("syncMovimentacoes_privado.php")
    @FormUrlEncoded
    Call<String> syncMovPrivado(
            @FieldMap HashMap<String, String> parametros
    );

    @POST("syncMovimentacoes_publico.php")
    @FormUrlEncoded
    Call<String> syncMovPublico(
            @FieldMap HashMap<String, String> parametros
    );

    @POST("syncMovimentacoes_publico_caixa.php")
    @FormUrlEncoded
    Call<String> syncMovPublicoCaixa(
            @FieldMap HashMap<String, String> parametros
    );

    @POST("syncMovimentacoes_hub.php")
    @FormUrlEncoded
    Call<String> syncMovHub(
            @FieldMap HashMap<String, String> parametros
    );

    @POST("syncMovimentacoes_apoio_v3.php")
    @FormUrlEncoded
    Call<String> syncMovApoio(
            @FieldMap HashMap<String, String> parametros
    );

    @POST("syncMovimentacoes_material_insumo.php")
    @FormUrlEncoded
    Call<String> syncColetaInsumo(
            @FieldMap HashMap<String, String> parametros
    );

    @POST("syncInicioJornadaDedicada.php")
    @FormUrlEncoded
    Call<String> syncInicioJornadaDedicada(
            @FieldMap HashMap<String, String> parametros
    );

    @POST("syncFimJornadaDedicada.php")
    @FormUrlEncoded
    Call<String> syncFimJornadaDedicada(
            @FieldMap HashMap<String, String> parametros
    );

    /**
     * This and the other photo and signature calls also post form fields, so any image data must
     * already be encoded as strings in the map.
     */
    @POST("syncFotoMov.php")
    @FormUrlEncoded
    Call<String> syncFotoMov(
            @FieldMap HashMap<String, String> parametros
    );

    @POST("syncLimparDados.php")
    @FormUrlEncoded
    Call<String> syncLimparDados(
            @FieldMap HashMap<String, String> parametros
    );

    @POST("syncAssinatura.php")
    @FormUrlEncoded
    Call<String> syncAssinatura(
            @FieldMap HashMap<String, String> parametros
    );

    @POST("syncFoto.php")
    @FormUrlEncoded
    Call<String> syncFotoObjeto(
            @FieldMap HashMap<String, String> parametros
    );

    @POST("syncFotoFolha.php")
    @FormUrlEncoded
    Call<String> syncFotoFolhaRotina(
            @FieldMap HashMap<String, String> parametros
    );

    /**
     * These dedicado variants take the same form of input as the earlier syncMov methods but post
     * to separate _dedicado_v1 scripts.
     */
    @POST("syncMovimentacoes_apoio_dedicado_v1.php")
    @FormUrlEncoded
    Call<String> syncDedicadoMovApoio(
            @FieldMap HashMap<String, String> parametros
    );

    @POST("syncMovimentacoes_hub_dedicado_v1.php")
    @FormUrlEncoded
    Call<String> syncDedicadoMovHub(
            @FieldMap HashMap<String, String> parametros
    );

    @POST("syncMovimentacoes_publico_dedicado_v1.php")
    @FormUrlEncoded
    Call<String> syncDedicadoMovPublico(
            @FieldMap HashMap<String, String> parametros
    );

    @POST("syncMovimentacoes_privado_dedicado_v1.php")
    @FormUrlEncoded
    Call<String> syncDedicadoMovPrivado(
            @FieldMap HashMap<String, String> parametros
    );

    @POST("syncMovimentacoes_publico_caixa_dedicado_v1.php")
    @FormUrlEncoded
    Call<String> syncDedicadoMovPublicoCaixa(
            @FieldMap HashMap<String, String> parametros
    );

    /**
     * Posições guardadas (PosicaoJobService) e histórico de localização (HistoricoLocalizacaoJobService).
     */
    @POST("syncPosicao.php")
    @FormUrlEncoded
    Call<String> syncPosicao(
            @FieldMap HashMap<String, String> parametros
    );

    /**
     * Like syncPosicao, this takes only string fields; numeric values must be turned into strings
     * by the caller.
     */
    @POST("syncHistoricoLocalizacao.php")
    @FormUrlEncoded
    Call<String> syncHistoricoLocalizacao(
            @FieldMap HashMap<String, String> parametros
    );


}
