package plug.basic.upload;

import org.json.JSONObject;

/**
 * 上传回调，覆写需要的方法。
 */
public class SimpleUploadCallBack {
    /**
     * @param key       文件在服务器上的key（设置头像等时提交它）
     * @param serverKey 服务器给这次上传的token
     * @param response  服务器返回的data
     */
    public void onSuccess(String key, String serverKey, JSONObject response) {
    }
}
