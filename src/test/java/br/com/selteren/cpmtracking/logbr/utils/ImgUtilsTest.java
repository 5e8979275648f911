/*
 * Round-trips random bytes through ImgUtils. The file is encoded to base64 and decoded back, then
 * split into a requested number of parts and into fixed-size parts, each joined back to the same
 * text. A null or absent file and null or empty text give empty results.
 */
package br.com.selteren.cpmtracking.logbr.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ImgUtilsTest {

    @Test
    public void imagemDivididaEmPartesVoltaIgualAoJuntar() throws Exception {
        byte[] bytes = new byte[75007];
        // The seeded Random keeps the file content the same on every run.
        new Random(3).nextBytes(bytes);
        File arquivo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "img.jpg");
        Files.write(arquivo.toPath(), bytes);

        String b64 = ImgUtils.converteImgToBase64(arquivo.getPath());
        assertArrayEquals(bytes, Base64.decode(b64, Base64.DEFAULT));

        // 10 partes: nove de length/10 e a última com o resto
        String[] partes = ImgUtils.dividirImagens(b64, 10);
        assertEquals(10, partes.length);
        // Only the last part takes the remainder. For example, a length of 1003 gives nine parts
        // of 100 and a last one of 103.
        int tamanho = b64.length() / 10;
        for (int i = 0; i < 9; i++) assertEquals(tamanho, partes[i].length());
        assertEquals(tamanho + b64.length() % 10, partes[9].length());
        assertEquals(b64, String.join("", partes));

        // Partes de tamanho fixo: só a última é menor
        String[] fixas = ImgUtils.dividirImagens(b64);
        // Ceiling division: for example, a length of 25 with parts of 10 gives (25 + 9) / 10 = 3
        // parts, the last holding 5.
        assertEquals((b64.length() + ImgUtils.TAMANHO_PARTE - 1) / ImgUtils.TAMANHO_PARTE, fixas.length);
        assertEquals(ImgUtils.TAMANHO_PARTE, fixas[0].length());
        assertEquals(b64, String.join("", fixas));

        // Sem arquivo: base64 vazio, e as partes pedidas vêm vazias
        assertEquals("", ImgUtils.converteImgToBase64(null));
        assertEquals("", ImgUtils.converteImgToBase64(new File(arquivo.getParent(), "nao_existe.jpg").getPath()));
        // Null text with a requested count still yields that many empty strings, while empty text
        // without a count yields no parts.
        assertArrayEquals(new String[]{"", "", ""}, ImgUtils.dividirImagens(null, 3));
        assertEquals(0, ImgUtils.dividirImagens("").length);
    }
}
