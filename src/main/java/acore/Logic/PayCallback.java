/*
 * Holds one static pay-result listener that payment code looks up and calls with status "0" for
 * cancel, "1" for failure or "2" for success.
 */
package acore.Logic;

/*
 * （支付相关接口）
 */
public class PayCallback {

    private static OnPayResultCallback onPayResultCallback;
    public static final String STATUS_CANCEL = "0";

    public static final String STATUS_FAILURE = "1";

    public static final String STATUS_SUCCESS = "2";

    /**
     * 设置支付回调
     */

    public static void setOnPayResultCallback(OnPayResultCallback lls) {
        // Replaces any earlier listener; until one is set, getOnPayResultCallback returns null.
        onPayResultCallback = lls;
    }

    /**
     * 支付回调
     */

    public interface OnPayResultCallback {
        //支付结果：status = 0 取消，status = 1 失败，status = 2 成功
        void onPayResult(String status, Object data, String type);
    }

    public static OnPayResultCallback getOnPayResultCallback() {
        return onPayResultCallback;
    }
}
