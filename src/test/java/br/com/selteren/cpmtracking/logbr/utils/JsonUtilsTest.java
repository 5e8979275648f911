/*
 * Pins the defaults JsonUtils returns for a missing key, a JSON null, the text "null" and an empty
 * string. It also covers reading numbers given as text, a long beyond int range, and the three
 * presence and value checks on arrays, 0 and 1.
 */
package br.com.selteren.cpmtracking.logbr.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void valoresAusentesNulosEVaziosValemZeroOuVazio() throws Exception {
        JSONObject obj = new JSONObject("{\"nulo\":null,\"txtNulo\":\"null\",\"vazio\":\"\",\"num\":7,\"txtNum\":\"12\","
                + "\"longo\":\"9876543210\",\"nome\":\"Base 1\",\"lista\":[],\"um\":1,\"txtUm\":\"1\",\"zero\":0}");

        // Each of the four keys gives 0, 0L, "" and false from all three checks.
        for (String chave : new String[]{"ausente", "nulo", "txtNulo", "vazio"}) {
            assertEquals(chave, 0, JsonUtils.getInt(obj, chave));
            assertEquals(chave, 0L, JsonUtils.getLong(obj, chave));
            assertEquals(chave, "", JsonUtils.getString(obj, chave));
            assertFalse(chave, JsonUtils.confereString(obj, chave));
            assertFalse(chave, JsonUtils.confereInt(obj, chave));
            assertFalse(chave, JsonUtils.confirmaUm(obj, chave));
        }

        assertEquals(7, JsonUtils.getInt(obj, "num"));
        // A number given as text is parsed, so "12" reads as 12.
        assertEquals(12, JsonUtils.getInt(obj, "txtNum"));
        // 9876543210 is above the int maximum of 2147483647, so it is read through getLong.
        assertEquals(9876543210L, JsonUtils.getLong(obj, "longo"));
        assertEquals("7", JsonUtils.getString(obj, "num"));
        assertEquals("Base 1", JsonUtils.getString(obj, "nome"));

        // Um array (mesmo vazio) está presente e pode ser lido com getJSONArray
        assertTrue(JsonUtils.confereString(obj, "lista"));
        // confereString is true for 0, so it tests for presence and not for the value.
        assertTrue(JsonUtils.confereString(obj, "nome") && JsonUtils.confereString(obj, "zero"));

        assertTrue(JsonUtils.confereInt(obj, "num"));
        // confereInt is false for 0 and true for 7.
        assertFalse(JsonUtils.confereInt(obj, "zero"));
        assertTrue(JsonUtils.confirmaUm(obj, "um") && JsonUtils.confirmaUm(obj, "txtUm"));
        // confirmaUm accepts 1 as a number or as text, but not 7.
        assertFalse(JsonUtils.confirmaUm(obj, "num"));
    }
}
