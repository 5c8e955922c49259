/*
 * Both methods have empty bodies, so calling them in any order has no effect.
 */
package third.push;

import android.content.Context;

/**
 * 推送注册：应用打开时（Main创建）取消，退出时再注册。本应用没有接入推送SDK，无处注册，两者都不做事
 */
public class PushUtil {

    public static void regestPush(Context context) {
    }

    public static void unRegestPush(Context context) {
    }
}
