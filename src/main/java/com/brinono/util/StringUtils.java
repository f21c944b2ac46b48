/*
 * Turns an HTML string into styled text, calling the Html API that suits the running Android
 * version.
 */
package com.brinono.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class StringUtils {

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String text) {
        // From Android N on, the legacy mode is passed explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(text);
    }
}
