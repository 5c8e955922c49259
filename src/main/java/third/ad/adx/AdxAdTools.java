/*
 * Turns ad server responses into ad models and carries each ad from load through click, APK
 * download, install and launch. Loads go through IPTools.requestServerIP, then innerLoadData,
 * which sends one OkHttp GET. The result reaches the caller through AdxTimeOutCallBack on the main
 * thread. A click is routed by mediaStyle to a deep link, a browser link, a mini-program URI or a
 * download dialog. Downloads run on FileDownloader, with a notification item per task and every
 * event copied to the registered AdxDownloadListener objects. The shared caches are keyed by URL,
 * package name or task id; destroy() disposes pending requests and clears the caches before
 * dropping the singleton.
 */
package third.ad.adx;

import acore.Logic.AppCommon;
import acore.override.XHApplication;
import acore.override.helper.XHActivityManager;
import acore.tools.IPTools;
import acore.tools.StringManager;
import acore.tools.ToolsDevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import third.ad.adx.model.AdxModel;
import third.ad.adx.model.AdxRequestParams;
import third.ad.adx.notification.NotificationItem;
import third.ad.adx.view.AdxDownloadDialog;
import third.ad.adx.view.AdxView;

import xh.basic.BasicConf;

/**
 * A lazily built singleton that owns the HTTP client and the caches below; every public operation
 * goes through getInstance().
 */
public class AdxAdTools {
    public static final String TAG = "AdxAdTools";

    /**
     * Volatile so the double-checked locking in getInstance() publishes a fully built instance;
     * destroy() sets it back to null.
     */
    private static volatile AdxAdTools mInstance;

    /**
     * 下载是否已初始化
     */
    private boolean mInited = false;

    /**
     * Built once in the constructor with its own dispatcher; every ad request and download-link
     * request is sent through this client.
     */
    private OkHttpClient mClient;
    /**
     * 网络请求Rx被观察者缓存
     */
    private ConcurrentHashMap<String, Disposable> mDisposables = new ConcurrentHashMap<>();
    /**
     * 下载安装apk缓存
     */
    private ConcurrentHashMap<String, AdxDeviceTools.InstallApkCallback> mInstallingCache = new ConcurrentHashMap<>();
    /**
     * 通知栏Item缓存
     */
    private ConcurrentHashMap<Integer, BaseNotificationItem> mNotificationCache = new ConcurrentHashMap<>();
    /**
     * 下载激活监听回调缓存
     */
    private CopyOnWriteArrayList<AdxDownloadListener> mExtraDownloadListener = new CopyOnWriteArrayList<>();
    /**
     * 下载任务缓存
     */
    private CopyOnWriteArrayList<BaseDownloadTask> mDownloadTasksCache = new CopyOnWriteArrayList<>();

    /**
     * With 3 core threads, a queue of 3 and at most 10 threads, the executor holds at most 13
     * calls: 10 running plus 3 queued. A 14th submission makes DiscardOldestPolicy drop the oldest
     * queued call instead of rejecting the new one.
     */
    private AdxAdTools() {
        // 请求线程池
        final Dispatcher dispatcher = new Dispatcher(new ThreadPoolExecutor(3, 10, 5L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<>(3), new ThreadPoolExecutor.DiscardOldestPolicy()));

        // Connect and write timeouts share the GET timeout from BasicConf.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(BasicConf.net_timeout_get, TimeUnit.SECONDS);
        builder.writeTimeout(BasicConf.net_timeout_get, TimeUnit.SECONDS);
        // The read timeout is twice the POST timeout, so a slow ad body gets more time than
        // connecting does.
        builder.readTimeout(BasicConf.net_timeout_post * 2, TimeUnit.SECONDS);
        builder.dispatcher(dispatcher);
        mClient = builder.build();
    }

    /**
     * 释放资源
     */
    public static void destroy() {
        // Nothing was ever created, so there is nothing to release.
        if (mInstance == null) {
            return;
        }
        // Disposing cuts off every still-pending ad request so its callbacks no longer fire after
        // teardown.
        Stream.of(mInstance.mDisposables.values())
                .filter(disposable -> disposable != null && !disposable.isDisposed())
                .forEach(Disposable::dispose);
        mInstance.mDisposables.clear();
        mInstance.mInstallingCache.clear();
        mInstance.mExtraDownloadListener.clear();
        // 关闭通知栏
        for (BaseNotificationItem notificationItem : mInstance.mNotificationCache.values()) {
            // Cancelling each cached item removes its download notification before the cache is
            // emptied.
            if (notificationItem != null) {
                notificationItem.cancel();
            }
        }
        mInstance.mNotificationCache.clear();
        // The next getInstance() builds a fresh instance with a new client and empty caches.
        mInstance = null;
    }

    public static AdxAdTools getInstance() {
        // The first unsynchronized check keeps the usual path lock-free; the second check inside
        // the lock stops two threads from each building an instance.
        if (mInstance == null) {
            synchronized (AdxAdTools.class) {
                if (mInstance == null) {
                    mInstance = new AdxAdTools();
                }
            }
        }
        return mInstance;
    }

    public static void init() {
    }

    public OkHttpClient getHttpClient() {
        return mClient;
    }

    /**
     * 广告素材点击
     *
     * @param context    上下文
     * @param adxView     素材View
     * @param model    广告素材实体
     * @param callback 点击回调
     */
    public void executeClick(final Context context, View adxView, final AdxModel model, final AdxClickCallback callback) {
        // An ad without mediaStyle can't be routed, so it gets neither the click callback nor any
        // report.
        if (model.mediaStyle == null) {
            return;
        }

        // The click callback fires before any routing, so it is reported even when the later step
        // fails or returns early.
        if (callback != null) {
            callback.onAdClick();
        }
        // These placeholders feed the click report URLs. The view size is used for both the
        // placeholder size and the plain size, so a 300x200 view sets all four values to 300 and
        // 200.
        model.replaceMap.put("__CLICKAREA__", String.valueOf(1));
        model.replaceMap.put("__PHEIGHT__", String.valueOf(adxView.getHeight()));
        model.replaceMap.put("__PWIDTH__", String.valueOf(adxView.getWidth()));
        model.replaceMap.put("__HEIGHT__", String.valueOf(adxView.getHeight()));
        model.replaceMap.put("__WIDTH__", String.valueOf(adxView.getWidth()));
        // 执行点击上报
        switch (model.mediaStyle) {
            // Download ads report the click at once and then either open the installed app or show
            // the download dialog.
            case "2": {
                // 下载类型
                AdxStatistics.clickReport(model);
                handleDownloadTypeClick(context, adxView, model, callback);
                break;
            }
            // Opens a mini-program URI whose id and path are URI-encoded. It is opened only when
            // the context is an Activity; any other context just reports the click.
            case "3": {
                // 小程序
                AdxStatistics.clickReport(model);
                // Uri.encode keeps characters such as '&' or '=' in the path from breaking the
                // query string.
                final String uri = "miniprogram.app?id=" + Uri.encode(model.wxMiniProId) +
                        "&path=" + Uri.encode(model.wxMiniProPath);
                if (context instanceof Activity) {
                    AppCommon.openUrl((Activity) context, uri);
                }
                break;
            }
            // Here the ad's link only returns a JSON wrapper. The real download URL and an
            // optional click id come from the response, and only then does the download flow run.
            case "4": {
                // 先请求下载地址，再下载
                if (TextUtils.isEmpty(model.link)) {
                    return;
                }
                // The request is sent with enqueue inside Observable.create, so the OkHttp
                // callback drives the emitter. The result is then observed on the main thread
                // because the dialog is shown from there.
                Observable.create(emitter -> {
                    final Request request = new Request.Builder()
                            .url(model.link)
                            .tag(model.link)
                            .get()
                            .build();
                    // The request tag is the link itself, the same way innerLoadData tags by URL.
                    mClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            emitter.onError(e);
                            emitter.onComplete();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read as {"data": {...}}: the first map under "data" must
                            // hold dstlink, and may hold clickid.
                            if (response.isSuccessful()) {
                                final ResponseBody body = response.body();
                                if (body != null) {
                                    try {
                                        final String bodyString = body.string();
                                        // getFirstMap is applied twice: once to reach the "data"
                                        // entry and once to parse that entry's own map.
                                        final Map<String, String> params = StringManager.getFirstMap(
                                                StringManager.getFirstMap(bodyString).get("data")
                                        );
                                        final String link = params.get("dstlink");
                                        final String clickId = params.get("clickid");
                                        // Storing the click id in replaceMap before the click
                                        // report lets that report fill the click-id placeholder.
                                        if (!TextUtils.isEmpty(clickId)) {
                                            // 返回数据包含clickid则记录
                                            model.replaceMap.put("__CLICK_ID__", clickId);
                                        }
                                        if (!TextUtils.isEmpty(link)) {
                                            // 获取到下载链接
                                            emitter.onNext(link);
                                        } else {
                                            // A missing or empty dstlink is an error, so the
                                            // download step below never runs with an empty URL.
                                            emitter.onError(new IllegalStateException("\u4e0b\u8f7d\u94fe\u63a5\u4e3a\u7a7a"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        emitter.onError(e);
                                    }
                                } else {
                                    emitter.onError(new IllegalStateException("\u672a\u8bf7\u6c42\u5230\u6570\u636e"));
                                }
                            } else {
                                // A non-2xx response is closed here, since its body is never read.
                                response.close();
                                emitter.onError(new IllegalStateException("\u8bf7\u6c42\u5931\u8d25"));
                            }
                            // This runs after both the success and the error branch, so every
                            // response path ends the stream.
                            emitter.onComplete();
                        }
                    });
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                link -> {
                                    // 获取到跳转地址，执行deepLink跳转、执行下载逻辑
                                    model.downloadUrl = (String) link;
                                    handleDownloadTypeClick(context, adxView, model, callback);
                                },
                                e -> {},
                                () -> AdxStatistics.clickReport(model)
                        );
                break;
            }
            // Any mediaStyle other than "2", "3" or "4", including "1", is a browse ad: report the
            // click, then try the deep link and fall back to the link.
            default: {
                // 浏览类型
                AdxStatistics.clickReport(model);
                executeClickDefault(context, adxView, model, callback);
                break;
            }
        }
    }

    /**
     * 处理 deepLink 逻辑
     *
     * @param context  上下文
     * @param adxView   素材View
     * @param model  广告素材实体
     * @param callback 点击回调
     */
    private void executeClickDefault(Context context, View adxView, final AdxModel model, final AdxClickCallback callback) {
        // One ACTION_VIEW intent serves both the deep-link attempt and the plain-link fallback
        // below.
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // With a deep link, report 0 is sent first. Then exactly one of three outcomes is
        // recorded: opened (report 1 and return), launch threw (reason 3), or package not
        // installed (reason 2). If none of these applies and a link exists, reason 1 is recorded
        // before falling back to the link.
        if (!TextUtils.isEmpty(model.deepLink)) {
            // 执行deepLink上报
            AdxStatistics.deepLinkReport(0, model);
            // 检查deepLink是否可以打开
            final boolean canOpenDeepLink = AdxDeviceTools.canOpenDeepLink(context, model.deepLink);
            // canOpenDeepLink is checked first so an unresolvable URI goes straight to the failure
            // branches instead of throwing from startActivity.
            if (canOpenDeepLink) {
                Uri uri = Uri.parse(model.deepLink);
                try {
                    // NEW_TASK lets startActivity work when the context is not an Activity, such
                    // as an application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    context.startActivity(intent);

                    // The result placeholder must be set before the success report so the report
                    // URL carries it.
                    model.replaceMap.put("__DP_RESULT__", String.valueOf(0));
                    // 上报deepLink成功
                    AdxStatistics.deepLinkReport(1, model);
                    return;
                } catch (Exception e) {
                    // A launch that throws even after passing canOpenDeepLink is recorded with
                    // reason 3. The method then falls through to the plain link below.
                    model.replaceMap.put("__DP_RESULT__", String.valueOf(1));
                    model.replaceMap.put("__DP_REASON__", String.valueOf(3));
                    // 上报deepLink失败
                    AdxStatistics.deepLinkReport(2, model);
                }
            } else if (!TextUtils.isEmpty(model.pkg) && AdxDeviceTools.getPackageInfo(context, model.pkg) == null) {
                // package不为空且对应的app未安装在手机
                model.replaceMap.put("__DP_RESULT__", String.valueOf(1));
                // This branch runs only when the deep link can't be opened, a package name is
                // given and that package isn't installed.
                model.replaceMap.put("__DP_REASON__", String.valueOf(2));
                AdxStatistics.deepLinkReport(2, model);
            } else if (!TextUtils.isEmpty(model.link)) {
                // The deep link can't be opened, but a plain link exists: that fallback is
                // recorded as reason 1.
                model.replaceMap.put("__DP_RESULT__", String.valueOf(1));
                model.replaceMap.put("__DP_REASON__", String.valueOf(1));
                AdxStatistics.deepLinkReport(2, model);
            }
        }

        // Reached when the deep link was empty, failed or unavailable; with no link as well, the
        // click does nothing more.
        if (!TextUtils.isEmpty(model.link)) {
            intent.setData(Uri.parse(model.link));
            context.startActivity(intent);
        }
    }

    /**
     * 处理 download类型点击
     *
     * @param context  上下文
     * @param adxView   广告素材View
     * @param model  广告素材实体
     * @param callback 广告点击回调
     */
    private void handleDownloadTypeClick(Context context, View adxView, AdxModel model, AdxClickCallback callback) {
        // A null PackageInfo means the ad's package is not installed, so the download dialog is
        // shown; otherwise the app is opened through the deep-link path.
        final PackageInfo packageInfo = AdxDeviceTools.getPackageInfo(context, model.pkg);
        if (packageInfo == null) {
            // 未安装
            final Activity activity = XHActivityManager.getInstance().getCurrentActivity();
            // The dialog is tied to the current foreground Activity rather than the click's
            // context, which may not be an Activity.
            AdxDownloadDialog downloadDialog = new AdxDownloadDialog(activity);
            downloadDialog.setCancelable(true);
            // The dialog stays registered as a download listener only while it is shown; removing
            // it on dismiss keeps events from reaching a closed dialog.
            downloadDialog.setOnDismissListener(dialog -> {
                // 下载弹窗消失,移除弹窗的下载监听
                mExtraDownloadListener.remove(downloadDialog);
            });
            // Pressing start in the dialog begins the download. Progress then reaches the dialog
            // through mExtraDownloadListener.
            downloadDialog.setOnStartDownloadListener(() -> {
                // 开始下载
                downLoadFile(context, model);
            });
            // After completion the dialog can start the install for the finished task and then
            // closes itself.
            downloadDialog.setOnCompleteClickListener(task -> {
                // 安装
                installApk(context, task, model);
                downloadDialog.dismiss();
            });
            downloadDialog.setData(model);
            // The dialog is registered before show() so it receives every event of a download
            // started from it.
            mExtraDownloadListener.add(downloadDialog);
            downloadDialog.show();
        } else {
            // 已安装
            executeClickDefault(context, adxView, model, callback);
        }
    }

    /**
     * 加载闪屏广告
     *
     * @param adContainer         广告容器
     * @param adSlotId         广告位置
     * @param adxOptionCallback 广告回调集合
     */
    public void loadSplashAdData(ViewGroup adContainer, String adSlotId, AdxOptionCallback adxOptionCallback) {
        // Wraps the caller's callbacks: a loaded model is rendered straight into the container by
        // a new AdxView, and a failure is passed on.
        final AdxCallback callback = new AdxCallback() {
            @Override
            public void onAdLoaded(AdxModel model) {
                // A null container still goes through loading, but nothing is rendered.
                if (adContainer != null) {
                    new AdxView(adContainer, model, adxOptionCallback);
                }
            }

            @Override
            public void onAdFailed() {
                if (adxOptionCallback != null) {
                    adxOptionCallback.onAdFailed();
                }
            }
        };
        // The public IP is resolved first and passed into the ad request. If that lookup fails,
        // the ad is reported as failed without any request.
        IPTools.requestServerIP()
                .subscribe(
                        ip -> innerLoadData(ip, adSlotId, callback),
                        e -> {
                            if (adxOptionCallback != null) {
                                adxOptionCallback.onAdFailed();
                            }
                        },
                        () -> {

                        }
                );
    }


    /**
     * 加载多个广告
     * @param adSlots 第三方上报广告位标识集合
     * @param callback 回调
     */
    public void loadAdData(List<String> adSlots, AdxsCallback callback) {
        // Once the IP lookup succeeds, each slot is requested and the results are combined by
        // innerLoadDatas.
        IPTools.requestServerIP()
                .subscribe(
                        ip -> innerLoadDatas(adSlots, callback),
                        e -> {
                            if (callback != null) {
                                callback.onAdFailed();
                            }
                        },
                        () -> {

                        }
                );
    }

    /**
     * 加载广告
     *
     * @param adSlotId 第三方上报广告位标识
     * @param adxCallback  回调
     */
    public void loadAdData(String adSlotId, AdxCallback adxCallback) {
        // Same as the splash load, but the model goes to the caller's callback instead of being
        // rendered here.
        IPTools.requestServerIP()
                .subscribe(
                        ip -> innerLoadData(ip, adSlotId, adxCallback),
                        e -> {
                            if (adxCallback != null) {
                                adxCallback.onAdFailed();
                            }
                        },
                        () -> {

                        }
                );
    }

    /**
     * 处理广告apk安装成功回调
     *
     * @param intent apk安装成功系统给的回调
     */
    public void handleApkInstalled(Intent intent) {
        // 对集合进行空值判断，判空返回
        if (mInstallingCache.isEmpty()) {
            return;
        }
        // 对data进行空值判断，判空返回
        final Uri packageUri = intent.getData();
        // For a package broadcast the data is a package URI, such as package:com.foo.bar, whose
        // scheme-specific part is the package name com.foo.bar.
        if (packageUri != null && !packageUri.isRelative()) {
            // 获取包名
            final String packageName = packageUri.getSchemeSpecificPart();
            // Without a package name there is no cache key to look up.
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            // Only packages installed through installApk have a callback here. Its onSuccess
            // reports, launches the app and removes its own entry.
            if (mInstallingCache.containsKey(packageName)) {
                final AdxDeviceTools.InstallApkCallback listener = mInstallingCache.get(packageName);
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        }
    }

    /**
     * 处理通知栏的点击事件，再该方法中处理通知栏的交互
     *
     * @param context 上下文
     * @param intent  通知栏广播
     */
    public void handleNotificationClick(Context context, Intent intent) {
        // Both extras default to -100, which matches no download status and so falls through the
        // switch without any action.
        final int status = intent.getIntExtra("status", -100);
        final int id = intent.getIntExtra("id", -100);
        Log.e(TAG, "handleNotificationClick: id = " + id);
        final AdxModel model = (AdxModel) intent.getSerializableExtra("model");
        // Tapping the notification toggles the download: a paused or retrying task is started
        // again, and a pending, started or in-progress task is paused.
        switch (status) {
            // Re-downloading creates a new task with the same URL and the same computed file path,
            // so it writes to the same file as before.
            case FileDownloadStatus.paused:
                // 重新下载
                if (model != null) {
                    downLoadFile(context, model);
                }
                break;
            // Pending shares the pause branch with progress through the fall-through.
            case FileDownloadStatus.pending:
                // 暂停
            case FileDownloadStatus.progress:
                // 暂停
                FileDownloader.getImpl().pause(id);
                break;
            case FileDownloadStatus.retry:
                // 重新下载
                if (model != null) {
                    downLoadFile(context, model);
                }
                break;
            // A task that has started but shows no progress yet is paused too.
            case FileDownloadStatus.started:
                FileDownloader.getImpl().pause(id);
                break;
        }
    }

    /**
     * 处理通知栏删除消息
     *
     * @param intent 通知栏广播
     */
    public void handleNotificationDelete(Intent intent) {
        // -100 is the default used when the broadcast carries no id.
        final int id = intent.getIntExtra("id", -100);
        if (id != -100) {
            mInstallingCache.remove(id);
        }
    }

    /**
     * 下载文件
     *
     * @param con      上下文
     * @param adxModel 广告素材实体
     */
    private void downLoadFile(final Context con, final AdxModel adxModel) {
        // 初始化下载
        innerDownloadInit();
        final BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(adxModel.downloadUrl)
                .setPath(XHApplication.in().getCacheDir() + File.separator + "apk" + File.separator + apkFileName(adxModel), false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadNotificationListener(new FileDownloadNotificationHelper<NotificationItem>()) {
                    // FileDownloader asks for a notification item on each event. Caching one per
                    // task id keeps every event of the task on the same notification.
                    @Override
                    protected BaseNotificationItem create(BaseDownloadTask task) {
                        // Found again by id when the same task is started again, so a resumed
                        // download reuses its notification.
                        BaseNotificationItem item = mNotificationCache.get(task.getId());
                        if (item == null) {
                            item = new NotificationItem(adxModel, task.getId());
                            mNotificationCache.put(task.getId(), item);
                        }
                        return item;
                    }

                    // The download start is reported at pending, the first callback of a task,
                    // before any bytes arrive.
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        AdxStatistics.downloadStartReport(adxModel);
                        Log.e(TAG, "pending: ");
                        // The list is copy-on-write, so a dialog that dismisses and unregisters
                        // while this loop runs doesn't break the loop.
                        for (int i = 0; i < mExtraDownloadListener.size(); i++) {
                            final AdxDownloadListener listener = mExtraDownloadListener.get(i);
                            if (listener != null) {
                                listener.pending(task, soFarBytes, totalBytes);
                            }
                        }
                    }

                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                        Log.e(TAG, "started: ");
                        for (int i = 0; i < mExtraDownloadListener.size(); i++) {
                            final AdxDownloadListener listener = mExtraDownloadListener.get(i);
                            if (listener != null) {
                                listener.started(task);
                            }
                        }
                    }

                    // Progress calls go through super first so the notification updates before the
                    // listeners.
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        for (int i = 0; i < mExtraDownloadListener.size(); i++) {
                            final AdxDownloadListener listener = mExtraDownloadListener.get(i);
                            if (listener != null) {
                                listener.progress(task, soFarBytes, totalBytes);
                            }
                        }
                    }

                    // A failed task leaves the active task cache, but its notification item stays
                    // cached under its id.
                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        Log.e(TAG, "error: " + e.getMessage());
                        mDownloadTasksCache.remove(task);
                        for (int i = 0; i < mExtraDownloadListener.size(); i++) {
                            final AdxDownloadListener listener = mExtraDownloadListener.get(i);
                            if (listener != null) {
                                listener.error(task, e);
                            }
                        }
                    }

                    // Instead of calling super, a pause switches the notification to an
                    // indeterminate state; the task leaves the active cache.
                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        showIndeterminate(task);
                        mDownloadTasksCache.remove(task);
                        Log.e(TAG, "paused: ");
                        for (int i = 0; i < mExtraDownloadListener.size(); i++) {
                            final AdxDownloadListener listener = mExtraDownloadListener.get(i);
                            if (listener != null) {
                                listener.paused(task, soFarBytes, totalBytes);
                            }
                        }
                    }

                    // On completion the task is removed, the download end is reported, and the
                    // install begins before the listeners hear of it.
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        Log.e(TAG, "completed: ");
                        // 从下载缓存中移除任务
                        mDownloadTasksCache.remove(task);
                        // The end report comes before installApk so that the install start report
                        // comes after it.
                        AdxStatistics.downloadEndReport(adxModel);
                        // Install starts here without waiting for the user. The dialog's own
                        // complete button calls installApk too.
                        installApk(con, task, adxModel);
                        for (int i = 0; i < mExtraDownloadListener.size(); i++) {
                            final AdxDownloadListener listener = mExtraDownloadListener.get(i);
                            if (listener != null) {
                                listener.completed(task);
                            }
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                        Log.e(TAG, "warn: ");
                    }
                });
        // The task is cached before start(), so it is tracked before the first callback.
        mDownloadTasksCache.add(baseDownloadTask);
        // start() returns the task id, which is logged here.
        Log.e(TAG, "downLoadFile: id = " + baseDownloadTask.start());
    }

    /**
     * 安装包文件名，只保留最后一级名称，使文件始终位于apk目录下
     */
    private static String apkFileName(AdxModel adxModel) {
        // getName() keeps only the last path part. For example compName "a/b" and versionName
        // "1.0" give "a/b1.0.apk", which becomes "b1.0.apk".
        return new File(adxModel.compName + adxModel.versionName + ".apk").getName();
    }

    /**
     * 下载初始化
     */
    private void innerDownloadInit() {
        // The downloader is set up at most once per instance; later downloads skip straight to
        // creating the task.
        if (mInited) {
            return;
        }
        mInited = true;
        // Downloads use plain URL connections with 15 000 ms connect and read timeouts, separate
        // from the OkHttp client.
        FileDownloader.setupOnApplicationOnCreate(XHApplication.in())
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000)
                        .readTimeout(15_000)))
                .commit();
    }

    /**
     * 加载广告网络请求
     *
     * @param ip       公网ip
     * @param adSlotId 第三方上报广告位标识
     * @param callback 回调
     */
    private void innerLoadData(String ip, String adSlotId, AdxCallback callback) {
        // The caller hears within 3000 ms: if the request takes longer, the timeout fires
        // onAdFailed and the late result is dropped.
        final AdxTimeOutCallBack timeoutCallback = getCallback(3000, callback);
        // 拼广告参数
        final String url = "https://api.adx.example/ssp/ad/get?" +
                AdxRequestParams.combineParams(ip, adSlotId);
        // The request runs inside Observable.create on an io thread. Its OkHttp callback emits one
        // model or an error, which is observed on the main thread.
        final Disposable disposable = Observable.create(emitter -> {
            // Taken just before sending, so the start-time placeholders measure the request
            // itself.
            long utcTs = System.currentTimeMillis();
            final Request request = new Request.Builder()
                    .url(url)
                    .tag(url)
                    .get()
                    .build();
            mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    emitter.onError(e);
                    emitter.onComplete();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Taken when the response arrives; it feeds the end-time placeholders.
                    long utcEndTs = System.currentTimeMillis();
                    if (response.isSuccessful()) {
                        final ResponseBody body = response.body();
                        if (body != null) {
                            try {
                                AdxModel adxModel;
                                final String bodyString = body.string();
                                try {
                                    // Bad JSON gives a null model, which is reported as a failure
                                    // below instead of throwing out of the callback.
                                    adxModel = new Gson().fromJson(bodyString, AdxModel.class);
                                } catch (JsonSyntaxException e) {
                                    adxModel = null;
                                    e.printStackTrace();
                                }
                                // Only show type "0" is accepted; a null model or any other type
                                // ends with an error before any placeholder is set.
                                if (adxModel == null) {
                                    emitter.onError(new IllegalStateException("\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a"));
                                    emitter.onComplete();
                                    return;
                                } else if (!"0".equals(adxModel.adShowType)) {
                                    // 只支持图文形式的，其他类型不处理
                                    emitter.onError(new IllegalStateException("\u53ea\u652f\u6301\u56fe\u6587\u7c7b\u578b\u7684\u5e7f\u544a\u7d20\u6750"));
                                    emitter.onComplete();
                                    return;
                                }
                                // These replaceMap entries are the values filled into later report
                                // URLs for this ad.
                                adxModel.replaceMap.put("__PRICE__", adxModel.price);
                                adxModel.replaceMap.put("__IP__", ToolsDevice.getIpAddress(XHApplication.in()));
                                adxModel.replaceMap.put("__START_TS__", String.valueOf(utcTs));
                                // The _ST variants are seconds made by integer division, so a time
                                // of 5 250 ms becomes "5".
                                adxModel.replaceMap.put("__START_TS_ST__", String.valueOf(utcTs / 1000));
                                adxModel.replaceMap.put("__UTC_TS__", String.valueOf(utcTs));
                                adxModel.replaceMap.put("__TS__", String.valueOf(utcEndTs));
                                adxModel.replaceMap.put("__TS_ST__", String.valueOf(utcEndTs / 1000));
                                adxModel.replaceMap.put("__UTC_END_TS__", String.valueOf(utcEndTs));
                                emitter.onNext(adxModel);
                                emitter.onComplete();
                            } catch (IOException e) {
                                e.printStackTrace();
                                emitter.onError(e);
                                emitter.onComplete();
                            }
                        } else {
                            emitter.onError(new IllegalStateException("\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a"));
                            emitter.onComplete();
                        }
                    } else {
                        // A non-2xx response is closed without emitting anything, so the caller
                        // then hears only from the 3000 ms timeout.
                        response.close();
                    }
                }
            });
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        data -> {
                            // The result is delivered through the timeout wrapper, so it reaches
                            // the caller only if the timeout hasn't fired yet.
                            if (timeoutCallback != null) {
                                timeoutCallback.onAdLoaded((AdxModel) data);
                            }
                        },
                        throwable -> {
                            if (timeoutCallback != null) {
                                timeoutCallback.onAdFailed();
                            }
                        },
                        () -> mDisposables.remove(url)
                );
        // The disposable is kept under its URL so destroy() can cancel it; the complete action
        // removes it again. A second request for the same URL replaces the stored entry.
        this.mDisposables.put(url, disposable);
    }

    /**
     * 请求多个广告数据
     * @param adSlots 广告位数组
     * @param callback 多个广告回调
     */
    private void innerLoadDatas(List<String> adSlots, AdxsCallback callback) {
        // Builds one single-emission Observable per slot. Each emits exactly one Optional and then
        // completes, so zip can line the results up by slot.
        final List<Observable<Optional<AdxModel>>> datas = new ArrayList<>();
        for (int i = 0; i < adSlots.size(); i++) {
            final String adSlot = adSlots.get(i);
            // Each nested load goes through innerLoadData, so each slot has its own 3000 ms
            // timeout. A slot that times out emits an empty Optional rather than blocking the zip.
            final Observable<Optional<AdxModel>> observable = Observable.create(emitter ->
                    innerLoadData(
                            IPTools.IP,
                            adSlot,
                            new AdxCallback() {
                                @Override
                                public void onAdLoaded(AdxModel model) {
                                    emitter.onNext(Optional.ofNullable(model));
                                    emitter.onComplete();
                                }

                                @Override
                                public void onAdFailed() {
                                    // RxJava takes no null: an empty Optional keeps the slot
                                    emitter.onNext(Optional.empty());
                                    emitter.onComplete();
                                }
                            }
                    )
            );
            datas.add(observable);
        }
        // zip waits for every slot and keeps their order. For slots [A, B, C] where B fails, the
        // callback gets [modelA, null, modelC]. An empty slot list means zip completes without
        // emitting, so the callback is never called.
        Observable.zip(datas, objects -> {
            final List<AdxModel> adxModels = new ArrayList<>();
            Stream.of(objects)
                    .map(objs -> ((Optional<AdxModel>) objs).orElse(null))
                    .forEach(adxModels::add);
            // The list always has one entry per slot, with null marking a slot that failed.
            return adxModels;
        })
                .subscribe(
                        result -> {
                            if (callback != null) {
                                callback.onAdLoaded(result);
                            }
                        },
                        e -> {
                            if (callback != null) {
                                callback.onAdFailed();
                            }
                        }
        );
    }

    /**
     * 安装apk
     */
    private void installApk(Context con, BaseDownloadTask task, AdxModel adxModel) {
        // The file path is captured now because onSuccess deletes that file after install.
        final String filePath = task.getTargetFilePath();
        // The install outcome drives reporting and cleanup: failures only drop the cache entry,
        // while success also launches the app and deletes the APK.
        AdxDeviceTools.InstallApkCallback callback = new AdxDeviceTools.InstallApkCallback() {
            @Override
            public void onPermissionFailed() {
                Toast.makeText(con, "\u8bf7\u5230\u8bbe\u7f6e\u9875\u9762\u6253\u5f00\u5b89\u88c5\u6743\u9650", Toast.LENGTH_SHORT).show();
                // Removing the entry means a later install broadcast for this package no longer
                // reaches this callback.
                if (!TextUtils.isEmpty(adxModel.pkg)) {
                    mInstallingCache.remove(adxModel.pkg);
                }
            }

            @Override
            public void onStart() {
                AdxStatistics.installStartReport(adxModel);
            }

            @Override
            public void onFailed() {
                if (!TextUtils.isEmpty(adxModel.pkg)) {
                    mInstallingCache.remove(adxModel.pkg);
                }
            }

            @Override
            public void onSuccess() {
                // The launch is reported the same way whether the app opens or not, so the report
                // only marks that a launch was tried.
                AdxStatistics.installEndReport(adxModel);
                if (!TextUtils.isEmpty(adxModel.pkg)) {
                    mInstallingCache.remove(adxModel.pkg);
                    // 启动app
                    AdxDeviceTools.launchApp(con, adxModel.pkg, new AdxDeviceTools.LaunchAppCallback() {
                        @Override
                        public void onSuccess() {
                            AdxStatistics.installEndAndStartReport(adxModel);
                        }

                        @Override
                        public void onFailed(Exception e) {
                            AdxStatistics.installEndAndStartReport(adxModel);
                        }
                    });
                }
                // 异步删除安装包
                Single.create(emitter -> new File(filePath).delete())
                        .subscribeOn(Schedulers.io())
                        .subscribe();
            }
        };

        // Registered by package name before the install starts, so handleApkInstalled can find it
        // when the system broadcasts the install. Without a package name, success can only come
        // from AdxDeviceTools itself.
        if (!TextUtils.isEmpty(adxModel.pkg)) {
            mInstallingCache.put(adxModel.pkg, callback);
        }
        // 执行安装
        AdxDeviceTools.installApk(con, new File(filePath), callback);
    }

    /**
     * Each call starts its own timer at once, so the wrapper must be made just before the request
     * it guards.
     */
    public AdxTimeOutCallBack getCallback(int timeout, AdxCallback callback) {
        return new AdxTimeOutCallBack(timeout, callback);
    }

    /**
     * Receives a single ad load outcome; innerLoadData calls it through AdxTimeOutCallBack, so
     * exactly one of the two methods fires.
     */
    public interface AdxCallback {
        /**
         * 广告数据加载成功回调
         *
         * @param model 广告数据实体
         */
        void onAdLoaded(AdxModel model);

        /**
         * 广告数据加载失败回调
         */
        void onAdFailed();
    }

    /**
     * Receives the combined result of a multi-slot load; the list is in slot order and may contain
     * nulls.
     */
    public interface AdxsCallback {
        void onAdLoaded(List<AdxModel> modes);

        void onAdFailed();
    }

    /**
     * Called once per handled click, before routing.
     */
    public interface AdxClickCallback {
        /**
         * 广告点击回调
         */
        void onAdClick();
    }

    /**
     * The full set of callbacks for a rendered ad: load outcome, click, show and close.
     */
    public interface AdxOptionCallback extends AdxCallback, AdxClickCallback {
        /**
         * 广告展示回调
         *
         * @param iAdxView 广告View
         */
        void onAdShow(IAdxView iAdxView);

        /**
         * 广告关闭回调
         */
        void onAdClosed();
    }

    /**
     * Mirrors the download task events; each registered listener gets every event of every running
     * download, and AdxDownloadDialog implements it.
     */
    public interface AdxDownloadListener {
        void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void started(BaseDownloadTask task);

        void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void error(BaseDownloadTask task, Throwable e);

        void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void completed(BaseDownloadTask task);
    }

    /**
     * A view that can show its ad on request.
     */
    public interface IAdxView {
        /**
         * 显示广告
         */
        void showAd();
    }

    /**
     * Wraps an AdxCallback with a deadline: whichever comes first, the result or the timer,
     * reaches the wrapped callback, and a result after the timer is ignored.
     */
    public class AdxTimeOutCallBack implements AdxCallback {
        /**
         * Made in the constructor on the calling thread, so that thread needs a Looper; the
         * timeout runnable runs on that thread.
         */
        private Handler handler = null;
        private AdxCallback callback;
        /**
         * Set by the timer before it reports failure, so any result that arrives later is dropped.
         */
        private boolean isTimeout = false;

        /**
         * The timer starts as soon as the object is built. With timeout 3000, onAdFailed is sent
         * 3000 ms later unless a result clears the handler first.
         */
        private AdxTimeOutCallBack(int timeout, AdxCallback adxCallback) {
            handler = new Handler();
            this.callback = adxCallback;
            // The flag is set before calling timeout() so that a result arriving on this thread
            // after it is ignored.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isTimeout = true;
                    timeout();
                }
            }, timeout);
        }

        /**
         * A result in time cancels the pending timer so the caller doesn't also get a timeout
         * failure.
         */
        @Override
        public void onAdLoaded(AdxModel model) {
            // Both the timeout check and the null check must pass before anything is forwarded.
            if (!isTimeout && callback != null) {
                handler.removeCallbacksAndMessages(null);
                callback.onAdLoaded(model);
            }
        }

        @Override
        public void onAdFailed() {
            if (!isTimeout && callback != null) {
                handler.removeCallbacksAndMessages(null);
                callback.onAdFailed();
            }
        }

        /**
         * Called by the timer; a timeout reaches the caller as a plain onAdFailed.
         */
        public void timeout() {
            if (callback != null) {
                callback.onAdFailed();
            }
        }

    }
}
