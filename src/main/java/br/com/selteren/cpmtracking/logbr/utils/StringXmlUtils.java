/*
 * Helps display HTML text in Android views and wrap text in a red font tag.
 */
package br.com.selteren.cpmtracking.logbr.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class StringXmlUtils {
    public static Spanned getHtml(String html) {
        // API 24 and above take a mode flag; LEGACY keeps the older one-argument parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    public static String getStringColorDanger(String texto) {
        return "<font color='#D32F2F'>" + texto + "</font>";
    }
}
