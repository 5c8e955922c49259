/*
 * A static helper that reformats a whole string and keeps no state between calls.
 */
package acore.interfaces.override;

/**
 * 按分组插入分隔符，如手机号("+8613812345678", {3,3,4,4}, ' ') -> "+86 138 1234 5678"。
 */
public class AutoSeparateTextWatcher {

    /** 去掉原有分隔符后按groups长度分段，超出各组总长的部分接在最后一段后 */
    public static String handleText(String text, int[] groups, char separator) {
        if (text == null) return "";
        String plain = text.replace(String.valueOf(separator), "");
        StringBuilder sb = new StringBuilder();
        int start = 0;
        // Stops once the text is used up, so "1234" with {3,3,4} and ' ' gives "123 4", with no
        // trailing separator.
        for (int i = 0; i < groups.length && start < plain.length(); i++) {
            // The last group takes whatever remains: "13812345678" with {3,4} and '-' gives
            // "138-12345678".
            int end = i == groups.length - 1 ? plain.length() : Math.min(plain.length(), start + groups[i]);
            if (start > 0) sb.append(separator);
            sb.append(plain, start, end);
            start = end;
        }
        return sb.toString();
    }
}
