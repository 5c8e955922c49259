/*
 * Callback given a string map, a native provider and a FrameLayout, returning the View to show.
 */
package third.ad.tools;

import android.view.View;
import android.widget.FrameLayout;

import com.lantanex.adSource.INativeProvider;

import java.util.Map;

public interface OnLrAdShowCallback {
    View onShow(Map<String, String> stringMap, INativeProvider item, FrameLayout relativeLayout);
}
