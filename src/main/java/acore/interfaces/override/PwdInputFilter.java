/*
 * Filters the text inserted by each edit down to ASCII letters and digits. Pasting "ab-1 2"
 * inserts "ab12", and typing a symbol inserts nothing.
 */
package acore.interfaces.override;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 密码输入：只接受英文字母和数字（与密码规则[a-zA-Z0-9]{6,16}一致）。
 */
public class PwdInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
                sb.append(c);
        }
        // null表示原样接受
        return sb.length() == end - start ? null : sb.toString();
    }
}
