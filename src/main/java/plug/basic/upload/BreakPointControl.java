/*
 * Uploads one file in a single request. start reads the whole file into memory, Base64-encodes it
 * into the form next to the type, and posts it through the signed client. On every outcome the
 * control removes itself from BreakPointUploadManager and shows a toast if there was an error. On
 * success the callback receives the returned token as both keys and the first data record as JSON.
 */
package plug.basic.upload;

import acore.Logic.ToastHelper;
import acore.tools.StringManager;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import plug.basic.InternetCallback;
import plug.basic.ReqEncyptInternet;

/**
 * 一个文件的上传：文件随上传token接口（api_get_qn_Token）一起提交，服务器返回这次上传的token作为文件key。
 */
public class BreakPointControl {
    private Context mContext;
    private String mKey;
    private String mFilePath;
    private String mType;

    public BreakPointControl(Context context, String key, String filePath, String type) {
        mContext = context;
        mKey = key;
        mFilePath = filePath;
        mType = type;
    }

    public void start(final SimpleUploadCallBack callBack) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", mType);
        try {
            // The whole file is held in memory, and Base64 makes it about a third larger: a 3 MB
            // image becomes 4 MB of text. A read failure ends here before any request is made.
            params.put("file", Base64.encodeToString(readFile(mFilePath), Base64.NO_WRAP));
        } catch (Exception e) {
            uploadOver("读取文件失败");
            return;
        }
        ReqEncyptInternet.in().doPostEncypt(StringManager.api_get_qn_Token, params, new InternetCallback(mContext) {
            @Override
            public void loaded(int flag, String url, Object obj) {
                if (flag >= ReqEncyptInternet.REQ_OK_STRING) {
                    Map<String, String> map = StringManager.getFirstMap(obj);
                    String token = map.get("token");
                    // Unregisters before calling back, so the manager no longer holds this control
                    // while onSuccess runs.
                    uploadOver(null);
                    // Only success reaches the callback; on failure the caller learns of it solely
                    // through the toast.
                    if (callBack != null) callBack.onSuccess(token, token, new JSONObject(map));
                } else {
                    uploadOver("上传失败，请重试");
                }
            }
        });
    }

    private void uploadOver(String error) {
        // Removes the entry only if the key still maps to this control, so a newer upload
        // registered under the same key stays.
        BreakPointUploadManager.getInstance().remove(mKey, this);
        if (error != null) ToastHelper.showToast(mContext, error);
    }

    private static byte[] readFile(String path) throws Exception {
        File file = new File(path);
        // Sized from length() at read time. If the file shrinks before reading, the loop stops at
        // end of stream and the remaining bytes stay zero.
        byte[] data = new byte[(int) file.length()];
        try (InputStream is = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = is.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
        }
        return data;
    }
}
