/*
 * Delegates hashing to StringManager.stringToMD5.
 */
package acore.tools;

public class Md5Util {
    public static String getMD5(String str) {
        return StringManager.stringToMD5(str);
    }
}
