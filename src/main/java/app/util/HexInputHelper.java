package app.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Limits a colour input field to at most 8 hex digits (AARRGGBB), so its text always parses with
 * {@link ColorParser#parseColor(String)}.
 */
public class HexInputHelper {

    private HexInputHelper() {
    }

    public static void apply(EditText editText) {
        InputFilter hexOnly = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (Character.digit(c, 16) >= 0) {
                        kept.append(c);
                    }
                }
                // null accepts the typed text unchanged; otherwise only the hex digits are kept,
                // so pasting "#ff00" inserts "ff00".
                return kept.length() == end - start ? null : kept;
            }
        };
        // Filters run in array order, so the 8-character limit counts only the digits the hex
        // filter kept.
        editText.setFilters(new InputFilter[]{hexOnly, new InputFilter.LengthFilter(8)});
    }
}
