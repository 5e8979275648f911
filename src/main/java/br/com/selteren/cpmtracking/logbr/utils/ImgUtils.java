package br.com.selteren.cpmtracking.logbr.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

public class ImgUtils {

    /**
     * Tamanho, em caracteres, de cada parte de dividirImagens(String).
     */
    public static final int TAMANHO_PARTE = 50000;

    /**
     * Grava a assinatura com a linha de informação no rodapé, em PNG na pasta de arquivos do app.
     * Retorna o caminho do arquivo ou null.
     */
    public static String getArquivoImgAssinado(Context context, Bitmap bitmap, String info) {
        if (bitmap == null) return null;
        try {
            Bitmap imagem = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(imagem);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(20);
            // Reduz a fonte até a linha caber na largura da imagem.
            float largura = paint.measureText(info == null ? "" : info);
            if (largura > imagem.getWidth() - 20 && largura > 0) {
                paint.setTextSize(20 * (imagem.getWidth() - 20) / largura);
            }
            canvas.drawText(info == null ? "" : info, 10, imagem.getHeight() - 10, paint);

            File arquivo = new File(context.getFilesDir(), "assinatura_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(arquivo)) {
                if (!imagem.compress(Bitmap.CompressFormat.PNG, 100, out)) return null;
            }
            return arquivo.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Conteúdo do arquivo em base64; "" quando o caminho é null ou o arquivo não pode ser lido.
     */
    public static String converteImgToBase64(String caminho) {
        if (caminho == null) return "";
        try (InputStream in = new FileInputStream(caminho)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, lidos);
            }
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * null quando não há imagem ou o texto não é uma imagem em base64.
     */
    public static Bitmap converteImgBase64ToBitmap(String base64) {
        if (base64 == null || base64.equals("")) return null;
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void deletarImagem(String caminho) {
        if (caminho != null) {
            new File(caminho).delete();
        }
    }

    /**
     * Divide em exatamente "partes" pedaços de tamanho length/partes; o último leva o resto.
     * Ex.: 1005 caracteres em 10 partes: nove de 100 e a última de 105.
     */
    public static String[] dividirImagens(String base64, int partes) {
        String texto = base64 == null ? "" : base64;
        int tamanho = texto.length() / partes;
        String[] resultado = new String[partes];
        for (int i = 0; i < partes; i++) {
            int fim = i == partes - 1 ? texto.length() : tamanho * (i + 1);
            resultado[i] = texto.substring(tamanho * i, fim);
        }
        return resultado;
    }

    /**
     * Divide em pedaços de TAMANHO_PARTE caracteres; o último leva o resto. "" dá nenhuma parte.
     */
    public static String[] dividirImagens(String base64) {
        String texto = base64 == null ? "" : base64;
        int partes = (texto.length() + TAMANHO_PARTE - 1) / TAMANHO_PARTE;
        String[] resultado = new String[partes];
        for (int i = 0; i < partes; i++) {
            resultado[i] = texto.substring(i * TAMANHO_PARTE, Math.min(texto.length(), (i + 1) * TAMANHO_PARTE));
        }
        return resultado;
    }
}
