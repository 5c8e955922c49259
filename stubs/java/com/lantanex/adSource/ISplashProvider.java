// Stand-in for the LanRen ad aggregator SDK (com.lantanex): a loaded splash ad (never handed out: no ad is found).
package com.lantanex.adSource;

import android.app.Activity;
import android.view.ViewGroup;

public interface ISplashProvider {
    void show(Activity activity, ViewGroup container);
}
