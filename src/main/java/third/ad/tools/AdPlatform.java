/*
 * Keeps GDT's code as an int and as the one JSON entry keyed by it.
 */
package third.ad.tools;

/**
 * 广告平台编号。keyAdPlatform 把编号对应到平台名（StringManager.getNumForKey 用）
 */
public class AdPlatform {
    public static final int GDT = 1;

    public static final String keyAdPlatform = "{\"" + GDT + "\":\"" + AdConfigTools.AD_GDT + "\"}";
}
