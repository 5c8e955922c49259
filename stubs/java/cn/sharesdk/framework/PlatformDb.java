// Stand-in for Mob ShareSDK (cn.sharesdk): a platform's signed-in account (stays empty: no sign-in succeeds).
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    private final HashMap<String, String> data = new HashMap<>();

    public String get(String key) { return data.get(key); }

    public String getToken() { return get("token"); }

    public String getUserId() { return get("userID"); }

    public String getUserGender() { return get("gender"); }

    public String getUserIcon() { return get("icon"); }

    public String getUserName() { return get("nickname"); }
}
