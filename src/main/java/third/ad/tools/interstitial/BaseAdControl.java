/*
 * Holds the state that each interstitial source shares: its ad id, source type, host activity,
 * load and close callbacks, and show flags. Subclasses set canShow, hasShown and closed from their
 * SDK listeners. They call loadOver when a load ends, which passes the source type on to the
 * callback the controller registered.
 */
package third.ad.tools.interstitial;

import acore.Logic.LoginHelper;

import android.app.Activity;

public abstract class BaseAdControl implements AdControl {

    protected boolean canShow;
    protected OnAdLoadOverCallback onAdLoadOverCallback;
    protected OnAdClosedCallback onAdClosedCallback;
    protected final String adid;
    protected final String type;
    protected final Activity act;
    public String mAdPlayId = "";
    public String StatisticKey = "";
    protected boolean hasShown;
    protected boolean closed;
    protected String TAG = "IsAd";

    protected BaseAdControl(Activity act, String adid, String type) {
        this.act = act;
        this.adid = adid;
        this.type = type;
    }

    public void loadAd() {
    }

    @Override
    public boolean canShow() {
        // True only when a load succeeded and LoginHelper.isVip() is false, so for VIP users a
        // successful load still counts as not showable.
        return canShow && !LoginHelper.isVip();
    }

    @Override
    public boolean hasShown() {
        return hasShown;
    }

    public void setOnAdLoadOverCallback(OnAdLoadOverCallback onAdLoadOverCallback) {
        this.onAdLoadOverCallback = onAdLoadOverCallback;
    }

    public void setOnAdClosedCallback(OnAdClosedCallback onAdClosedCallback) {
        this.onAdClosedCallback = onAdClosedCallback;
    }

    protected void loadOver(String type) {
        if (onAdLoadOverCallback != null) {
            onAdLoadOverCallback.loadOver(type);
        }
    }

    public void setStatisticKey(String statisticKey) {
        this.StatisticKey = statisticKey;
    }

    public void setAdPlayId(String adPlayId) {
        this.mAdPlayId = adPlayId;
    }

    public String getType() {
        return type;
    }
}
