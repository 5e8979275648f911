package br.com.selteren.cpmtracking.logbr.stubs.gms;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Substitui, nos testes Robolectric, o GoogleApiClient.Builder do Google Play services: o serviço
 * do aparelho não existe aqui, então build() devolve um ClienteGoogleSimulado que conecta na hora.
 */
@Implements(GoogleApiClient.Builder.class)
public class ShadowGoogleApiClientBuilder {

    @RealObject
    private GoogleApiClient.Builder real;

    private Context contexto;
    private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();

    @Implementation
    protected void __constructor__(Context context) {
        contexto = context;
        // o construtor real preenche os campos do builder (addApi etc. continuam reais)
        Shadow.invokeConstructor(GoogleApiClient.Builder.class, real, ClassParameter.from(Context.class, context));
    }

    @Implementation
    protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callback) {
        callbacks.add(callback);
        return real;
    }

    @Implementation
    protected GoogleApiClient build() {
        return new ClienteGoogleSimulado(contexto, callbacks);
    }
}
