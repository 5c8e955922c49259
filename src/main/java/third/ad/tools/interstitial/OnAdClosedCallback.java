/*
 * Callback fired with a source's type when its interstitial closes.
 */
package third.ad.tools.interstitial;

public interface OnAdClosedCallback {
    void onClosed(String type);
}
