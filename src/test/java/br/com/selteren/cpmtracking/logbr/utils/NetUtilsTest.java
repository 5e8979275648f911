package br.com.selteren.cpmtracking.logbr.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.selteren.cpmtracking.logbr.ServidorTeste;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    @Test
    public void postDeFormularioRetornaOCorpoOuVazio() throws Exception {
        ServidorTeste.iniciar();
        HashMap<String, String> map = new HashMap<>();
        map.put("idCel", "11");
        String corpo = NetUtils.performPostCall("http://localhost:" + ServidorTeste.PORTA + "/mobile/buscaOcorrencias.php", map);
        assertTrue(corpo, JsonUtils.confereString(new JSONObject(corpo), "ocorrencias"));

        // Porta onde nada escuta, e resposta de erro (script inexistente): "" e nenhuma exceção
        int porta;
        try (ServerSocket s = new ServerSocket(0)) {
            porta = s.getLocalPort();
        }
        assertEquals("", NetUtils.performPostCall("http://localhost:" + porta + "/mobile/buscaRotas.php", map));
        assertEquals("", NetUtils.performPostCall("http://localhost:" + ServidorTeste.PORTA + "/mobile/naoExiste.php", map));
    }
}
