/*
 * Installs input filters on an edit text. The first filter rejects any insertion that contains a
 * listed ASCII or full-width punctuation mark, or that is a lone space, and can be followed by a
 * caller's filter. The second filter accepts only insertions made entirely of Latin letters, the |
 * character and CJK ideographs from U+4E00 to U+9FA5.
 */
package app.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputFilters {

    public static void addSpecialCharFilter(EditText editText, InputFilter filter) {
        InputFilter specialCharOnlyFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                Matcher matcher = pattern.matcher(source.toString());
                // An empty result drops the whole insertion, so pasting "ab!" inserts nothing;
                // null keeps the source.
                if (matcher.find()) return "";

                // Only a lone space is dropped; "a b" passes.
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        if (filter != null) {

            // setFilters replaces any filters already on the field, such as a length limit from
            // the layout.
            editText.setFilters(new InputFilter[]{specialCharOnlyFilter, filter});
        } else {
            editText.setFilters(new InputFilter[]{specialCharOnlyFilter});
        }
    }

    public static void addLetterFilter(EditText editText) {
        InputFilter specialCharOnlyFilter = (source, start, end, dest, dstart, dend) -> {

            Pattern pattern = Pattern.compile("[a-zA-Z|\u4E00-\u9FA5]+");
            Matcher matcher = pattern.matcher(source.toString());
            // Deletions still work, because their source is empty and returning an empty string
            // keeps them as they are.
            if (!matcher.matches()) return "";

            return null;
        };

        editText.setFilters(new InputFilter[]{specialCharOnlyFilter});
    }
}
