/*
 * Bottom dialog showing an ad app's name, version and optional privacy and permission links, with
 * one download button whose action depends on the current download state. As an
 * AdxAdTools.AdxDownloadListener, it stores the latest BaseDownloadTask from each callback and
 * updates the button text, progress bar and button background to match. A button click does one of
 * three things: asks the OnStartDownloadListener to start or resume, pauses a running task through
 * FileDownloader, or hands a completed task to the OnCompleteClickListener. setData must run
 * before a link is clicked, and onStop clears the task and both listeners.
 */
package third.ad.adx.view;

import acore.Logic.AppCommon;
import acore.override.XHApplication;
import acore.tools.UIUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import third.ad.adx.AdxAdTools;
import third.ad.adx.model.AdxModel;

public class AdxDownloadDialog extends Dialog implements View.OnClickListener, AdxAdTools.AdxDownloadListener {
    private ViewGroup mContainer;
    private AdxScrollView mMaxHeightScrollView;
    private TextView mName;
    private TextView mVer;
    private ViewGroup mProtocolContainer;
    private TextView mPrivacy;
    private TextView mPermission;
    private TextView mDownload;
    private View mProtocolLine;
    private View mCloseBtn;
    private ProgressBar mProgressBar;
    private View mBtnBg;
    private View.OnClickListener mCloseClickListener;
    private OnStartDownloadListener mOnStartDownloadListener;
    private BaseDownloadTask mDownloadTask;
    private OnCompleteClickListener mOnCompleteClickListener;
    private AdxModel mAdxModel;

    /**
     * initView finds children in the layout inflated here, so setContentView must run before it.
     */
    public AdxDownloadDialog(@NonNull Context context) {
        super(context, R.style.adx_dialog);
        setContentView(R.layout.dialog_adx_layout);
        initWindow();
        initView();
    }

    /**
     * Edits the window's attributes object: full width, content height, anchored at the bottom,
     * 40% dim behind, and the enterFromBottom animation style.
     */
    private void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.4f;
        params.windowAnimations = R.style.enterFromBottom;
    }

    private void initView() {
        mContainer = findViewById(R.id.container);
        mMaxHeightScrollView = findViewById(R.id.scroll);
        // Caps the scroll area at three fifths of the screen height. For example, a 2000 px screen
        // gives 2000 * 3 / 5 = 1200 px, and integer division truncates any remainder.
        mMaxHeightScrollView.setMaxHeight(UIUtils.getScreenHeight(XHApplication.in()) * 3 / 5);
        mName = findViewById(R.id.name);
        mVer = findViewById(R.id.ver);
        mProtocolContainer = findViewById(R.id.protocol_container);
        mPrivacy = findViewById(R.id.privacy);
        mPermission = findViewById(R.id.permission);
        mDownload = findViewById(R.id.download);
        mProtocolLine = findViewById(R.id.protocol_line);
        mCloseBtn = findViewById(R.id.close_img);
        mProgressBar = findViewById(R.id.progress);
        mBtnBg = findViewById(R.id.bg);
        mDownload.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mPrivacy.setOnClickListener(this);
        mPermission.setOnClickListener(this);
    }

    public void setOnCompleteClickListener(OnCompleteClickListener onCompleteClickListener) {
        mOnCompleteClickListener = onCompleteClickListener;
    }

    public void setOnStartDownloadListener(OnStartDownloadListener onStartDownloadListener) {
        mOnStartDownloadListener = onStartDownloadListener;
    }

    public void setOnCloseClickListener(View.OnClickListener closeClickListener) {
        mCloseClickListener = closeClickListener;
    }

    /**
     * Each link is hidden when its URL is empty, and the separator line and link container are
     * hidden only when both URLs are empty. For example, a set secretUrl with an empty
     * permissionUrl shows the privacy link, the line and the container, but not the permission
     * link.
     */
    public void setData(AdxModel adxModel) {
        mAdxModel = adxModel;
        mName.setText(adxModel.compName);
        mVer.setText(mAdxModel.versionName);
        boolean privacyEmpty = TextUtils.isEmpty(mAdxModel.secretUrl);
        boolean permissionEmpty = TextUtils.isEmpty(mAdxModel.permissionUrl);
        mPrivacy.setVisibility(privacyEmpty ? View.GONE : View.VISIBLE);
        mPermission.setVisibility(permissionEmpty ? View.GONE : View.VISIBLE);
        mProtocolLine.setVisibility(privacyEmpty && permissionEmpty ? View.GONE : View.VISIBLE);
        mProtocolContainer.setVisibility(privacyEmpty && permissionEmpty ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download:
                // No task yet means no download callback has reached this dialog, so the click is
                // treated as a start request.
                if (mDownloadTask == null) {
                    if (mOnStartDownloadListener != null) {
                        mOnStartDownloadListener.onStartDownload();
                    }
                    return;
                }
                // A status not listed here makes the click do nothing.
                switch (mDownloadTask.getStatus()) {
                    // A failed or paused task is resumed through the same start listener used for
                    // the first download.
                    case FileDownloadStatus.error:
                    case FileDownloadStatus.paused:{
                        if (mOnStartDownloadListener != null) {
                            mOnStartDownloadListener.onStartDownload();
                        }
                        break;
                    }
                    // While the task is queued or running, a click pauses it by its id through the
                    // FileDownloader singleton.
                    case FileDownloadStatus.started:
                    case FileDownloadStatus.pending:
                    case FileDownloadStatus.progress:
                        FileDownloader.getImpl().pause(mDownloadTask.getId());
                        break;
                    case FileDownloadStatus.completed:
                        if (mOnCompleteClickListener != null) {
                            mOnCompleteClickListener.onCompleteClick(mDownloadTask);
                        }
                        break;
                }
                break;
            case R.id.close_img:
                dismiss();
                break;
            case R.id.permission:
                // A URL opens only when the dialog was built with an Activity context; with any
                // other context the click is ignored. mAdxModel is read here, so setData must have
                // run first.
                if (getContext() instanceof Activity) {
                    AppCommon.openUrl((Activity) getContext(), mAdxModel.permissionUrl);
                }
                break;
            case R.id.privacy:
                if (getContext() instanceof Activity) {
                    AppCommon.openUrl((Activity) getContext(), mAdxModel.secretUrl);
                }
                break;
        }
    }

    /**
     * After the dialog stops, the task and listeners are null. A later download click with no new
     * callback then takes the start branch, finds no listener and does nothing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mOnStartDownloadListener = null;
        mDownloadTask = null;
        mOnCompleteClickListener = null;
    }

    /**
     * pending, started and progress all show the downloading label and swap the button background
     * for the progress bar. Only progress and paused set the bar's max and position.
     */
    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        mDownloadTask = task;
        mDownload.setText("正在下载...");
        mProgressBar.setVisibility(View.VISIBLE);
        mBtnBg.setVisibility(View.GONE);
    }

    @Override
    public void started(BaseDownloadTask task) {
        mDownloadTask = task;
        mDownload.setText("正在下载...");
        mProgressBar.setVisibility(View.VISIBLE);
        mBtnBg.setVisibility(View.GONE);
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        mDownloadTask = task;
        mDownload.setText("正在下载...");
        Log.e("AdxAdTools", "dialog  ...  progress: " + task.getSmallFileSoFarBytes() + "   soFarBytes: " + soFarBytes + "   total: " + totalBytes);
        // Max is the total byte count and progress is the bytes so far, so 300 of 1200 bytes draws
        // the bar a quarter full.
        mProgressBar.setMax(totalBytes);
        mProgressBar.setProgress(soFarBytes);
        mProgressBar.setVisibility(View.VISIBLE);
        mBtnBg.setVisibility(View.GONE);
    }

    /**
     * Completion and error both restore the button background, hide the bar and reset its position
     * to 0, so a later download starts from an empty bar.
     */
    @Override
    public void completed(BaseDownloadTask task) {
        mDownloadTask = task;
        mDownload.setText("立即安装");
        mBtnBg.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mProgressBar.setProgress(0);
    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {
        mDownloadTask = task;
        mDownload.setText("下载失败");
        mBtnBg.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mProgressBar.setProgress(0);
    }

    /**
     * Keeps the bar visible at the paused position, so the user sees how far the download got
     * before resuming.
     */
    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        mDownloadTask = task;
        mDownload.setText("继续下载");
        mProgressBar.setMax(totalBytes);
        mProgressBar.setProgress(soFarBytes);
        mProgressBar.setVisibility(View.VISIBLE);
        mBtnBg.setVisibility(View.GONE);
    }

    /**
     * Invoked for both a first start and a resume; the dialog itself never starts a download.
     */
    public interface OnStartDownloadListener {
        void onStartDownload();
    }

    /**
     * Receives the completed task when the button is clicked in the completed state.
     */
    public interface OnCompleteClickListener {
        void onCompleteClick(BaseDownloadTask task);
    }
}
