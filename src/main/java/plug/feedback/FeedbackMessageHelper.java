/*
 * Tracks unread feedback replies with two counters in shared preferences. count is the latest
 * total from the server, and readCount is the total at the time feedback was last opened. Replies
 * are unread while count is greater than readCount. Every change to either counter posts
 * FEEDBACK_TIP_COUNT on the observer bus, so views can check hasNewMessageTip again.
 */
package plug.feedback;

import acore.interfaces.EventConstant;
import acore.interfaces.OnResultCallback;
import acore.override.XHApplication;
import acore.tools.FileManager;
import acore.tools.StringManager;
import acore.tools.Tools;

import com.sysaro.observer.ObserverManager;

import plug.basic.InternetCallback;
import plug.basic.ReqEncyptInternet;

/**
 * 意见反馈的新消息：服务端给出回复总数，打开反馈时记为已读；有未读时"我的"显示红点
 */
public class FeedbackMessageHelper {
    private static final String api_feedback_message_count = StringManager.apiUrl + "v4/feedback/messageCount";
    private static final String FEEDBACK_XML = "feedbackMessage";
    private static final String KEY_COUNT = "count";
    private static final String KEY_READ_COUNT = "readCount";

    /**
     * 请求回复数，回调是否有未读
     */
    public static void reqMessageCount(final OnResultCallback<Boolean> callback) {
        ReqEncyptInternet.in().doPostEncypt(api_feedback_message_count, new InternetCallback(XHApplication.in()) {
            @Override
            public void loaded(int state, String url, Object loadData) {
                if (state >= ReqEncyptInternet.REQ_OK_STRING) {
                    // The server's num replaces the stored total and readCount is left as it is.
                    // For example, a stored readCount of 3 with num 5 makes hasNewMessageTip true.
                    int count = Tools.parseIntOfThrow(StringManager.getFirstMap(loadData).get("num"));
                    FileManager.saveShared(XHApplication.in(), FEEDBACK_XML, KEY_COUNT, String.valueOf(count));
                    ObserverManager.notify(EventConstant.FEEDBACK_TIP_COUNT, null, null);
                    if (callback != null) callback.onSuccess(hasNewMessageTip());
                } else if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    public static boolean hasNewMessageTip() {
        // For example, count 5 and readCount 3 give true; after cleanMessageCount both are 5,
        // which gives false.
        return getCount(KEY_COUNT) > getCount(KEY_READ_COUNT);
    }

    /**
     * 打开反馈前调用：现有回复都算已读
     */
    public static void cleanMessageCount() {
        FileManager.saveShared(XHApplication.in(), FEEDBACK_XML, KEY_READ_COUNT, String.valueOf(getCount(KEY_COUNT)));
        ObserverManager.notify(EventConstant.FEEDBACK_TIP_COUNT, null, null);
    }

    private static int getCount(String key) {
        return Tools.parseIntOfThrow(FileManager.loadShared(XHApplication.in(), FEEDBACK_XML, key).toString());
    }
}
