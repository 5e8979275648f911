package br.com.selteren.cpmtracking.logbr.assistant.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import br.com.selteren.cpmtracking.logbr.db.model.dedicada_pontos_endereco.PontoEnderecoDedicada;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Selection of the dedicated route's points (kept in SharedUtils) and the JSON sent to
 * criaMovMotoq_v2.php.
 */
@RunWith(RobolectricTestRunner.class)
public class PontoEnderecoControllerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private static final int COLETA = PontoEnderecoDedicada.TIPO_ATEND_COLETA;
    private static final int ENTREGA = PontoEnderecoDedicada.TIPO_ATEND_ENTREGA;
    private static final int FINAL = PontoEnderecoDedicada.TIPO_ATEND_FINAL;

    @Test
    public void selecaoGuardaOrdemTipoEPrimeiraEscolha() {
        PontoEnderecoController pec = new PontoEnderecoController(ctx);
        pec.set(12, COLETA);
        pec.set(1, ENTREGA);
        pec.set(40, FINAL);
        pec.set(12, FINAL); // already chosen: keeps its first type

        assertEquals("#12#,&5&;#1#,&6&;#40#,&9&", pec.get());
        assertEquals("12,1,40", pec.getIdsPontosConcat());
        assertEquals(COLETA, pec.getTipoAtendimento(12));
        assertEquals(ENTREGA, pec.getTipoAtendimento(1));
        assertEquals(COLETA, pec.getTipoAtendimento(99)); // absent reads as collection
        assertEquals("40", pec.getIdPontoFinal());
        assertTrue(pec.containsIdPonto(1) && pec.containsAtendimento(FINAL));
        assertFalse(pec.containsIdPonto(2));

        // Stored in the preferences: a new instance (another screen) sees the same selection.
        PontoEnderecoController outro = new PontoEnderecoController(ctx);
        outro.set(7, COLETA);
        Map<Integer, String> map = outro.getMapIdsPontosConcat();
        assertEquals("12,7", map.get(COLETA));
        assertEquals("1", map.get(ENTREGA));
        assertEquals("40", map.get(FINAL));

        // Removing id 1 leaves 12 alone ("#1#" does not match "#12#").
        outro.remove(1);
        assertEquals("#12#,&5&;#40#,&9&;#7#,&5&", outro.get());
        assertNull(outro.getMapIdsPontosConcat().get(ENTREGA));

        // removeTodosPontos clears only the stored copy, until atualizar reads it again.
        PontoEnderecoController.removeTodosPontos(ctx);
        assertTrue(outro.containsIdPonto(12));
        outro.atualizar();
        assertEquals("", outro.get());
        assertEquals("", outro.getIdPontoFinal());
        assertTrue(outro.getMapIdsPontosConcat().isEmpty());

        outro.set(3, FINAL);
        outro.removeAll();
        assertEquals("", new PontoEnderecoController(ctx).get());
    }

    @Test
    public void jsonDeColetasEEntregaEnviado() throws Exception {
        PontoEnderecoController pec = new PontoEnderecoController(ctx);
        // Empty selection: both are "".
        assertEquals("", pec.getJsonColeta());
        assertEquals("", pec.getJsonEntrega());

        pec.set(40, FINAL);
        assertEquals("[]", pec.getJsonColeta());
        pec.set(12, COLETA);
        pec.set(8, ENTREGA);
        pec.set(7, COLETA);

        // Only collections, numbered from 1 in the order chosen.
        JSONArray coletas = new JSONArray(pec.getJsonColeta());
        assertEquals(2, coletas.length());
        assertEquals("12", coletas.getJSONObject(0).getString("id_ponto"));
        assertEquals("1", coletas.getJSONObject(0).getString("sequencia"));
        assertEquals("7", coletas.getJSONObject(1).getString("id_ponto"));
        assertEquals("2", coletas.getJSONObject(1).getString("sequencia"));

        // Only the final point, with the count of all entries as its sequence; the intermediate
        // delivery (8) is sent in neither field.
        assertEquals("[{\"id_ponto\":\"40\",\"sequencia\":\"4\",\"tipo\":\"9\"}]", pec.getJsonEntrega());
        assertFalse(pec.getJsonColeta().contains("\"8\""));

        // Without a final point the id goes empty.
        pec.remove(40);
        assertEquals("", new JSONArray(pec.getJsonEntrega()).getJSONObject(0).getString("id_ponto"));
    }
}
