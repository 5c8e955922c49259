/*
 * Runs the blocking PayTask.payV2 call on a new background thread per payment, then posts the
 * mapped outcome to the UI thread through the activity. The singleton holds no state; the result
 * goes to whatever PayCallback is registered when the payment finishes, and is dropped if none is.
 */
package third.pay.ali;

import acore.Logic.PayCallback;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：在子线程用服务端给的订单串调起支付，结果回到主线程交给PayCallback。
 * resultStatus：9000 成功，6001 用户取消，其他为失败。
 */
public class AliPay {
    private static AliPay instance;

    public static synchronized AliPay getInstance() {
        if (instance == null) {
            instance = new AliPay();
        }
        return instance;
    }

    public void startAlipay(final Activity act, final String orderSign) {
        new Thread(() -> {
            Map<String, String> result = new PayTask(act).payV2(orderSign, true);
            // A missing resultStatus is null, which matches neither code and is reported as
            // failure.
            final String resultStatus = result.get("resultStatus");
            act.runOnUiThread(() -> {
                PayCallback.OnPayResultCallback callback = PayCallback.getOnPayResultCallback();
                if (callback == null) return;
                if ("9000".equals(resultStatus)) {
                    callback.onPayResult(PayCallback.STATUS_SUCCESS, "支付成功", "");
                } else if ("6001".equals(resultStatus)) {
                    callback.onPayResult(PayCallback.STATUS_CANCEL, "支付取消", "");
                } else {
                    callback.onPayResult(PayCallback.STATUS_FAILURE, "支付失败", "");
                }
            });
        }).start();
    }
}
