/*
 * Sends verification codes through SMSSDK and keeps one app-wide countdown in static fields,
 * driven by a main-looper Handler that reposts a tick each second. requestVerifyCode registers a
 * single SDK event handler lazily, fires the request and starts the countdown at once without
 * waiting for the result; a failed send resets the countdown to zero. The caller's callback
 * receives one result and is then dropped, and onDestroy stops everything and unregisters the
 * handler so a later request registers it afresh.
 */
package third.mobutil;

import acore.Logic.ToastHelper;
import acore.override.XHApplication;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sysaro.observer.ObserverManager;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * 短信验证码（Mob SMSSDK）：发码后倒计时60秒，每秒发出"verify_code_time"（剩余毫秒，Long）。
 * 验证码由服务器的注册、验证码登录、找回密码等接口校验。
 */
public class SMSHelper {
    private static final long COUNT_DOWN = 60 * 1000;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /** 倒计时剩余毫秒 */
    private static long remain = 0;
    private static String lastPhone = "";
    private static SMSSendCallback mCallback;
    private static EventHandler eventHandler;

    public interface SMSSendCallback {
        void onSendSuccess();

        void onSendFalse();
    }

    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Notifies before decrementing, so starting from 60000 observers get 60000, 59000, ...
            // 1000, 0, which is 61 notifications, and the last one carries 0.
            ObserverManager.notify("verify_code_time", null, remain);
            if (remain > 0) {
                remain -= 1000;
                handler.postDelayed(this, 1000);
            }
        }
    };

    /** 倒计时剩余秒数 */
    public static long getCurrentTime() {
        // remain only starts at 60000 or 0 and moves in 1000 ms steps, so this division is always
        // exact.
        return remain / 1000;
    }

    /**
     * 给手机号发验证码。同一号码倒计时未完时不重发。
     * @return 是否已发出（手机号为空时false）
     */
    public static boolean requestVerifyCode(String zone, String phone, SMSSendCallback callback) {
        if (TextUtils.isEmpty(phone)) return false;
        // While the same number is still counting down this returns true with no new SDK request,
        // and the new callback is not stored or called; a different number restarts everything.
        if (remain > 0 && phone.equals(lastPhone)) return true;
        lastPhone = phone;
        // Only one callback is kept, so a new request replaces the previous one's callback before
        // its result arrives.
        mCallback = callback;
        if (eventHandler == null) {
            eventHandler = new EventHandler() {
                @Override
                public void afterEvent(int event, int result, Object data) {
                    if (event != SMSSDK.EVENT_GET_VERIFICATION_CODE) return;
                    boolean success = result == SMSSDK.RESULT_COMPLETE;
                    if (!success) {
                        // 发送失败：结束倒计时，可立即重发
                        setCountDown(0);
                        ToastHelper.showToast(XHApplication.in(), "验证码发送失败，请重试");
                    }
                    // Read and cleared before invoking so each SDK result reaches a callback at
                    // most once.
                    SMSSendCallback cb = mCallback;
                    mCallback = null;
                    if (cb != null) {
                        if (success) cb.onSendSuccess();
                        else cb.onSendFalse();
                    }
                }
            };
            SMSSDK.registerEventHandler(eventHandler);
        }
        SMSSDK.getVerificationCode(zone, phone);
        // The countdown starts right after the request, before the SDK reports success or failure.
        setCountDown(COUNT_DOWN);
        return true;
    }

    private static void setCountDown(long ms) {
        handler.removeCallbacks(tick);
        remain = ms;
        // Runs the first tick at once, so observers see the new value immediately, including 0
        // when a failure resets it.
        tick.run();
    }

    /** 登录页关闭时：停止倒计时，注销短信回调 */
    public static void onDestroy() {
        // Unlike a failed send, this resets remain without notifying observers.
        handler.removeCallbacks(tick);
        remain = 0;
        mCallback = null;
        if (eventHandler != null) {
            SMSSDK.unregisterEventHandler(eventHandler);
            eventHandler = null;
        }
    }
}
