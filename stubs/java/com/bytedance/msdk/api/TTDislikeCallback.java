// Stand-in for the GroMore mediation SDK (com.bytedance.msdk): the dislike dialog's callback.
package com.bytedance.msdk.api;

public interface TTDislikeCallback {
    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();

    void onShow();
}
