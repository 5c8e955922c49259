/*
 * Paired callbacks that mark the start and the end of a load.
 */
package acore.interfaces;

public interface LoadingDelegate {
    void onLoadingStart();

    void onLoadingFinish();
}
