/*
 * Receives a source type, or "" from the controller, when loading ends.
 */
package third.ad.tools.interstitial;

public interface OnAdLoadOverCallback {
    void loadOver(String type);
}
