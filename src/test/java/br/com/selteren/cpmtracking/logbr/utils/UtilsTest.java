/*
 * Tests Utils plate validation and date helpers on the plain JVM, without Robolectric.
 */
package br.com.selteren.cpmtracking.logbr.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class UtilsTest {

    @Test
    public void validaPlacaAntigaEMercosul() {
        // Both the old dashed form and the Mercosul form, which has a letter in the fifth
        // position, pass, and so does lowercase.
        assertTrue(Utils.validaPlaca("ABC-1234"));
        assertTrue(Utils.validaPlaca("bra2e19"));

        assertFalse(Utils.validaPlaca(null));
        assertFalse(Utils.validaPlaca("ABC12345"));
        // Ending in a letter fits neither plate pattern.
        assertFalse(Utils.validaPlaca("ABC1E1A"));
    }

    @Test
    public void datas() {
        assertEquals("25/12/2023 08:05:09", Utils.formatDataBySubstring("25122023080509"));
        assertEquals("", Utils.formatDataBySubstring(""));

        // This is the ddMMyyyyHHmmss layout that formatDataBySubstring splits, so today gives 0
        // days and three days back gives 3.
        SimpleDateFormat f = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        assertEquals(0, Utils.difDateInDay(f.format(c.getTime())));
        c.add(Calendar.DAY_OF_MONTH, -3);
        assertEquals(3, Utils.difDateInDay(f.format(c.getTime())));
        assertEquals(0, Utils.difDateInDay(""));
    }
}
