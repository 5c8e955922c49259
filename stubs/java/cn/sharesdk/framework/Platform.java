// Stand-in for Mob ShareSDK (cn.sharesdk): a sign-in/share platform. Without its client app it reports an error, with it a cancel: no account or share ever succeeds.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1, ACTION_USER_INFOR = 8, ACTION_SHARE = 9;
    public static final int SHARE_TEXT = 1, SHARE_IMAGE = 2, SHARE_WEBPAGE = 4;
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /** Whether the platform's client app is installed. */
    public boolean isClientValid() {
        Context c = MobSDK.getContext();
        String pkg = name.startsWith("Wechat") ? "com.tencent.mm" : name.startsWith("Q") ? "com.tencent.mobileqq" : null;
        try {
            return c != null && pkg != null && c.getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void authorize() {
        answer(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        answer(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        ShareSDK.lastShare = params;
        answer(ACTION_SHARE);
    }

    /** The client app can't be reached from here: answers on the main thread as "not installed" or "cancelled". */
    private void answer(int action) {
        boolean installed = isClientValid();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (installed) listener.onCancel(this, action);
            else listener.onError(this, action, new Throwable(name + "ClientNotExistException"));
        });
    }

    public static class ShareParams extends HashMap<String, Object> {
        public void setTitle(String v) { put("title", v); }

        public void setText(String v) { put("text", v); }

        public void setImageUrl(String v) { put("imageUrl", v); }

        public void setUrl(String v) { put("url", v); }

        public void setShareType(int v) { put("shareType", v); }
    }
}
