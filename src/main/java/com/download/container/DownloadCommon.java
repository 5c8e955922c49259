/*
 * Downloads with one shared client and keeps the running call per URL so stopDownLoad can cancel
 * it. The body streams into a .tmp sibling on the client's thread, and progress is posted whenever
 * the whole percent changes. On failure the tmp file is deleted and downError is sent, unless the
 * call was canceled. A canceled call gets no final callback at all.
 */
package com.download.container;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp 下载，回调在主线程；先写 .tmp，完成后改名，所以已存在的文件都是完整的
 */
public class DownloadCommon implements DownloadParent {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by URL. A second download of the same URL replaces the entry, so stopDownLoad then
     * reaches only the newer call.
     */
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    @Override
    public void starDownLoad(Context context, String url, String dirPath, String fileName, boolean isCover, final DownloadCallBack callBack) {
        final File file = new File(dirPath, fileName);
        callBack.starDown();
        // This early return and the bad-URL return below call back on the caller's thread, not
        // through the handler.
        if (!isCover && file.isFile()) {
            callBack.downOk(file);
            return;
        }
        final Call call;
        try {
            call = client.newCall(new Request.Builder().url(url).build());
        } catch (IllegalArgumentException e) {
            callBack.downError("下载地址错误");
            return;
        }
        calls.put(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // The two-argument remove drops the entry only if it still maps to this call, so a
                // newer download of the same URL stays registered.
                calls.remove(url, call);
                if (!c.isCanceled()) handler.post(() -> callBack.downError("网络异常"));
            }

            @Override
            public void onResponse(Call c, Response response) {
                File tmp = new File(file.getPath() + ".tmp");
                try (ResponseBody body = response.body()) {
                    // A non-2xx status goes down the same catch path as an I/O error.
                    if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
                    file.getParentFile().mkdirs();
                    long total = body.contentLength(), done = 0;
                    int last = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            // contentLength is -1 when unknown, and progress then stays 0. For
                            // example, 3 MB done of 12 MB gives 25.
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posting only when the percent changes caps the posts at 101 for a
                            // known length, and at one post for an unknown length.
                            if (percent != last) handler.post(() -> callBack.onProgressUpdate(percent));
                            last = percent;
                        }
                    }
                    // A failed rename is treated like a write error, so the tmp file is deleted
                    // and downError is reported.
                    if (!tmp.renameTo(file)) throw new IOException("rename " + tmp);
                    handler.post(() -> callBack.downOk(file));
                } catch (IOException e) {
                    tmp.delete();
                    // A canceled call lands here or in onFailure and ends without any callback.
                    if (!c.isCanceled()) handler.post(() -> callBack.downError("下载失败"));
                } finally {
                    calls.remove(url, call);
                }
            }
        });
    }

    @Override
    public void stopDownLoad(String url) {
        // A null URL is ignored. The entry is removed before cancel, so the callbacks' own remove
        // then finds nothing.
        Call call = url == null ? null : calls.remove(url);
        if (call != null) call.cancel();
    }
}
