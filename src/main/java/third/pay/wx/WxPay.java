/*
 * Holds one WeChat API object registered with WXPayEntryActivity.app_id; pay maps the server's
 * signed fields onto a PayReq and sends it, with the outcome arriving later through
 * WXPayEntryActivity.
 */
package third.pay.wx;

import acore.Logic.PayCallback;

import android.content.Context;

import com.galvidor.shipudaquan.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 微信支付：用服务端给的签名参数调起微信，结果由WXPayEntryActivity交给PayCallback。
 */
public class WxPay {
    private static WxPay instance;
    private final IWXAPI api;

    private WxPay(Context context) {
        // The application context keeps the singleton from holding an activity; later getInstance
        // calls ignore their context argument.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WXPayEntryActivity.app_id);
        api.registerApp(WXPayEntryActivity.app_id);
    }

    public static synchronized WxPay getInstance(Context context) {
        if (instance == null) {
            instance = new WxPay(context);
        }
        return instance;
    }

    /** 装了微信且版本支持支付 */
    public boolean isSupported() {
        // Both checks are needed: an installed client whose API level is below the payment level
        // fails the second test.
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    public void pay(Map<String, String> signMap) {
        PayReq req = new PayReq();
        // Keys are the lowercase names of the signed parameter map; a missing key leaves that
        // field null.
        req.appId = signMap.get("appid");
        req.partnerId = signMap.get("partnerid");
        req.prepayId = signMap.get("prepayid");
        req.packageValue = signMap.get("package");
        req.nonceStr = signMap.get("noncestr");
        req.timeStamp = signMap.get("timestamp");
        req.sign = signMap.get("sign");
        // 没能调起微信（未安装或参数不全）时不会有WXPayEntryActivity的回调，直接报失败
        if (!api.sendReq(req) && PayCallback.getOnPayResultCallback() != null) {
            PayCallback.getOnPayResultCallback().onPayResult(PayCallback.STATUS_FAILURE, "支付失败", "");
        }
    }
}
