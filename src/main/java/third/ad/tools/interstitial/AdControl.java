/*
 * Contract that every interstitial ad source implements for showing, hiding, status and cleanup.
 */
package third.ad.tools.interstitial;

public interface AdControl {

    void show();

    void hide();

    /**
     * 是否能显示
     */
    boolean canShow();

    /**
     * 用于判断广告是否已经显示
     */
    boolean hasShown();


    void onDestroy();
}
