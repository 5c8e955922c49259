/*
 * Shows a full-screen progress dialog for a download or update. The constructor inflates the
 * layout and looks up its views. setActionStr fills the two prompt labels, and setupProgress
 * drives both the bar and the percent text. autoProgress advances a simulated percentage on a
 * Handler. complete jumps to 100 and dismisses the dialog, and a tap on the back layout cancels
 * it, which fires any OnCancelListener the owner registered.
 */
package com.download.down;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garretix.download.R;

public class CustomProgressDialog extends Dialog implements View.OnClickListener {

    private TextView mUpdateing;
    private TextView mSwitchBackstage;
    private ProgressBar mProgressBar;
    private TextView mProgressText;

    private Handler handler = null;
    private int fakeProgress = 0;

    public CustomProgressDialog(Context context) {
        super(context, R.style.progress_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.vs_progress_dialog, null, false);

        // If no WindowManager is available the metrics are never filled, so the content view gets
        // a width and height of 0.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(metrics.widthPixels, metrics.heightPixels);
        setContentView(view, lp);

        initUI();
    }

    private void initUI(){
        mUpdateing = findViewById(R.id.updating);
        mSwitchBackstage = findViewById(R.id.switch_backstage);
        mProgressBar = findViewById(R.id.progress_bar);
        mProgressText = findViewById(R.id.progress_text);

        findViewById(R.id.back_layout).setOnClickListener(this);
        // content_layout also uses this listener, but onClick has no branch for its id, so a tap
        // there does nothing.
        findViewById(R.id.content_layout).setOnClickListener(this);

        // This default action text stays until setActionStr is called again with non-empty text.
        setActionStr("更新");
    }

    public void setActionStr(String actionStr){
        // Null or empty text is ignored, which leaves the current labels unchanged.
        if (TextUtils.isEmpty(actionStr)){
            return;
        }

        String updating = "正在"+actionStr+",请稍候";
        if (mUpdateing != null){
            mUpdateing.setText(updating);
        }

        String switchBackstage = "后台自动"+actionStr;
        if (mSwitchBackstage != null){
            mSwitchBackstage.setText(switchBackstage);
        }
    }

    public void setupProgress(int progress){
        // Values outside 0 to 100 are dropped without touching the views. On API 24 and above the
        // bar animates to the new value.
        if (progress < 0 || progress > 100){
            return;
        }
        if (mProgressBar != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mProgressBar.setProgress(progress, true);
            }else{
                mProgressBar.setProgress(progress);
            }
        }
        if (mProgressText != null){
            mProgressText.setText(progress+"%");
        }
    }

    //每300毫秒自动增加1的进度，最多到99
    public void autoProgress(){
        // The no-argument Handler binds to the calling thread's Looper, so the first call must
        // come from a looper thread such as the main thread. Later calls reuse the same Handler.
        if (handler == null) {
            handler = new Handler();
        }
        // Each run reposts itself, so one call starts a chain that reaches 99 after 99 steps of
        // 300 ms, about 29.7 seconds. A second call starts another chain on the same fakeProgress
        // counter.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fakeProgress++;
                if (fakeProgress <= 99) {
                    setupProgress(fakeProgress);
                    autoProgress();
                }
            }
        }, 300);
    }

    public void complete(){
        setupProgress(100);
        dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        int id = view.getId();
        if (id == R.id.back_layout) {
            cancel();
        }
    }
}
