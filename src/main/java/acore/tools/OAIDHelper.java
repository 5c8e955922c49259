package acore.tools;

import android.content.Context;

/**
 * 设备 OAID。没有接入 OAID SDK，oaid 保持为空（null）；读它的地方都先判空。
 */
public class OAIDHelper {
    public static String oaid;

    public void initSDK(Context context) {
        // 无 OAID SDK 可调用：不取 OAID
    }
}
