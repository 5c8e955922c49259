package com.garretix.popoutlib.callback;

import com.garretix.popoutlib.model.BaseModel;

/**
 * 功能描述<br>
 * 执行下一个弹框
 */

public interface OnNextCallback<D extends BaseModel> {

    /**
     * 调起下一个弹框
     */
    void onNext(IPopoutProcess<D> next);

    /**
     * 设置下一个弹框
     */
    void setNext(IPopoutProcess<D> next);
}
