// Stand-in for Mob ShareSDK (cn.sharesdk): gives out platforms; no client app can be reached, see Platform.
package cn.sharesdk.framework;

public class ShareSDK {
    /** What the last Platform.share was asked to share, for tests to read. */
    public static Platform.ShareParams lastShare;

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
