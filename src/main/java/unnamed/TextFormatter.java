package unnamed;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class TextFormatter {

    /**
     * Returns the HTML in text as styled text, e.g. "&lt;b&gt;tip&lt;/b&gt;" as a bold "tip".
     */
    @SuppressWarnings("deprecation")
    public static Spanned format(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(text);
    }
}
