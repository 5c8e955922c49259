/*
 * Close callback receiving the ad's root ViewGroup and its data of type D.
 */
package third.ad.tools;

import android.view.ViewGroup;

public interface ICloseAd<D> {
    void onClose(ViewGroup adRoot, D data);
}
