/*
 * Checks that NetUtils.performPostCall returns an empty string, not an exception, when nothing
 * listens on the port and when the test server answers a path it does not serve.
 */
package br.com.selteren.cpmtracking.logbr.utils;

import static org.junit.Assert.assertEquals;

import br.com.selteren.cpmtracking.logbr.ServidorTeste;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    @Test
    public void postSemRespostaOuComErroRetornaVazio() throws Exception {
        ServidorTeste.iniciar();
        HashMap<String, String> map = new HashMap<>();
        map.put("idCel", "11");
        // Porta onde nada escuta, e resposta de erro (script inexistente): "" e nenhuma exceção
        int porta;
        // Binding port 0 gets a free port, and closing the socket at the end of the try leaves
        // nothing listening there for the first call.
        try (ServerSocket s = new ServerSocket(0)) {
            porta = s.getLocalPort();
        }
        assertEquals("", NetUtils.performPostCall("http://localhost:" + porta + "/mobile/buscaRotas.php", map));
        assertEquals("", NetUtils.performPostCall("http://localhost:" + ServidorTeste.PORTA + "/mobile/naoExiste.php", map));
    }
}
