/*
 * Receives WeChat payment results. onCreate and onNewIntent hand the intent to an IWXAPI, which
 * calls back onResp. onResp turns the error code into a status string and a Chinese result text
 * for the registered PayCallback and records a stat. It then always closes the activity.
 */
package com.galvidor.shipudaquan.wxapi;

import acore.Logic.PayCallback;
import acore.override.XHApplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvidor.shipudaquan.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import third.umeng.XHClick;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String app_id = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_mall_wx_pay_result);

        api = WXAPIFactory.createWXAPI(this, app_id);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled when the existing
        // activity is reused.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // With no callback registered, nothing is reported or logged, but the activity still
        // finishes below.
        if (PayCallback.getOnPayResultCallback() != null) {
            // errCode 0 yields the success text; every other code, including a cancel, yields the
            // failure text.
            String payResult = resp.errCode == 0 ? "支付成功" : "支付失败";
            XHClick.mapStat(XHApplication.in(),"paystatus", "weixin", String.valueOf(resp.errCode));
            PayCallback.getOnPayResultCallback().onPayResult(getStatusCode(resp.errCode), payResult, "");
        }
        finish();
    }

    /**
     * Maps WeChat error codes to the status passed to the callback: 0 gives "2", -2 gives "0", and
     * any other code, e.g. -1, gives "1".
     */
    private String getStatusCode (int errCode){
        switch (errCode){
            case 0:
                return "2";
            case -2:
                return "0";
        }
        return "1";
    }
}
