package com.garretix.popoutlib.callback;

import com.garretix.popoutlib.model.BaseModel;

/**
 * 功能描述<br>
 * 接口顶级抽象
 */

public interface IPopoutProcess<D extends BaseModel> extends OnNextCallback<D> {

    /**
     * 核心逻辑
     */
    void show(D bm);

    /**
     * 起点方法
     */
    void start();

    /**
     * 是否需要显示
     */
    boolean canShow(D dataModel);
}
