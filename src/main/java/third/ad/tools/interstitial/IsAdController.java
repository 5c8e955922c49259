/*
 * Picks and runs an interstitial ad for one ad position, trying sources one at a time. loadAd
 * reads the remote config for the gdt and tt sources and adds each open source with a non-empty id
 * to adControls. It then loads only the first; the shared load callback either marks the load as
 * over or loads the next source. show displays a source and records today's date, and todayCanShow
 * makes later loads for the same position return an empty result right away until the date
 * changes.
 */
package third.ad.tools.interstitial;

import acore.override.XHApplication;
import acore.tools.FileManager;
import acore.tools.Tools;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import third.ad.tools.AdConfigTools;

public class IsAdController {
    /**
     * 插屏在线参数
     */
    private final String adPos;
    private final Activity activity;

    private boolean isLoadOver = false;
    private boolean isShown = false;
    private boolean isClosed = false;

    /**
     * List order is the priority for both loading and showing: gdt comes before tt when both are
     * configured.
     */
    List<BaseAdControl> adControls = new ArrayList<>();
    private OnAdLoadOverCallback AllOnAdLoadOverCallback;
    /**
     * Runs when any source finishes loading. If that source can show, the load is over and the
     * outer callback gets its type. If it cannot, the next source in the list starts loading. When
     * the last source fails, the outer callback gets the empty type.
     */
    private OnAdLoadOverCallback onAdLoadOverCallback = type -> {
        for (int i = 0; i < adControls.size(); i++) {
            BaseAdControl isAdControl = adControls.get(i);
            if (TextUtils.equals(type, isAdControl.getType())) {
                if (isAdControl.canShow()) {
                    isLoadOver = true;
                    if (AllOnAdLoadOverCallback != null) {
                        AllOnAdLoadOverCallback.loadOver(type);
                    }
                } else {
                    // Example: with [gdt, tt], gdt's onNoAD reports "gdt", canShow is false and i
                    // + 1 = 1 < 2, so tt loads. If tt then fails, i + 1 = 2 equals the size, so
                    // the outer callback gets "".
                    if (i + 1 < adControls.size()) {
                        adControls.get(i + 1).loadAd();
                    } else if (AllOnAdLoadOverCallback != null) {
                        AllOnAdLoadOverCallback.loadOver("");
                    }
                }
                return;
            }
        }
        // Reached only when the reported type matches no source in the list.
        if (AllOnAdLoadOverCallback != null) {
            AllOnAdLoadOverCallback.loadOver("");
        }
    };
    /**
     * Any source closing sets isClosed, whether by dismissal or, for tt, by a render failure.
     */
    private OnAdClosedCallback onAdClosedCallback = type -> {
        isClosed = true;
    };

    public IsAdController(Activity activity, String adPos) {
        this.activity = activity;
        this.adPos = adPos;
    }

    /**
     * 插屏广告 异步 有回调
     */
    public void loadAd() {
        loadAd(null);
    }

    /**
     * 插屏广告 异步 有回调
     */
    public void loadAd(OnAdLoadOverCallback onAdLoadOverCallback) {
        AllOnAdLoadOverCallback = onAdLoadOverCallback;
        // Even when blocked for today, the caller still gets a callback with an empty type, so it
        // can go on.
        if (!todayCanShow()) {
            if (AllOnAdLoadOverCallback != null) {
                AllOnAdLoadOverCallback.loadOver("");
            }
            return;
        }
        boolean gdtIsOpen = AdConfigTools.getInstance().isShowAd(activity, adPos, "gdt");
        boolean ttIsOpen = AdConfigTools.getInstance().isShowAd(activity, adPos, "tt");
        if (gdtIsOpen || ttIsOpen) {
            String gdtAdId = AdConfigTools.getInstance().getAdIdData(activity, adPos, "gdt");
            if (gdtIsOpen && !TextUtils.isEmpty(gdtAdId)) {
                GdtIsAd gdtIsAd = new GdtIsAd(activity, gdtAdId);
                adControls.add(gdtIsAd);
            }
            String ttAdId = AdConfigTools.getInstance().getAdIdData(activity, adPos, "tt");
            if (ttIsOpen && !TextUtils.isEmpty(ttAdId)) {
                TtIsAd ttIsAd = new TtIsAd(activity, ttAdId);
                adControls.add(ttIsAd);
            }
            if (!adControls.isEmpty()) {
                loadRemoteAd();
                return;
            }
        }
        // No source is open or has an id: there is no ad, the caller goes on.
        if (AllOnAdLoadOverCallback != null) {
            AllOnAdLoadOverCallback.loadOver("");
        }
    }

    private void loadRemoteAd() {
        for (int i = 0; i < adControls.size(); i++) {
            BaseAdControl isAdControl = adControls.get(i);
            // Every source gets the position as its play id and the same two callbacks before the
            // first load, so reports from any source reach this controller.
            isAdControl.setAdPlayId(adPos);
            isAdControl.setOnAdLoadOverCallback(onAdLoadOverCallback);
            isAdControl.setOnAdClosedCallback(onAdClosedCallback);
        }
        if (!adControls.isEmpty()) {
            adControls.get(0).loadAd();
        }
    }

    public void show() {
        if (!canShow()) {
            return;
        }
        // isShown and the saved date are set right after the first showable source is shown. After
        // that, a second show does nothing and todayCanShow blocks loads for the rest of the day.
        for (int i = 0; i < adControls.size(); i++) {
            BaseAdControl control = adControls.get(i);
            if (control.canShow()) {
                control.show();
                isShown = true;
                saveDate();
                break;
            }
        }
    }

    public boolean canShow() {
        return isLoadOver && !isShown;
    }

    public boolean isShown() {
        return isShown;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public void saveDate() {
        String date = Tools.getAssignTime("yyyyMMdd", 0);
        FileManager.saveSharePreference(XHApplication.in(), "isad_count", adPos, date);
    }

    public boolean todayCanShow() {
        String date = Tools.getAssignTime("yyyyMMdd", 0);
        // Compares today's yyyyMMdd string with the one saveDate stored under adPos in the
        // isad_count preferences; true unless they are equal.
        return !TextUtils.equals(date, FileManager.loadSharePreference(XHApplication.in(), "isad_count", adPos));
    }

    public void onDestroy() {
        for (int i = 0; i < adControls.size(); i++) {
            BaseAdControl control = adControls.get(i);
            if (control == null) continue;
            // Each destroy runs in its own try, so one failing SDK cleanup does not skip the
            // sources after it.
            try {
                control.onDestroy();
            } catch (Exception e) {

            }
        }
    }
}
