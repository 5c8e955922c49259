package com.garretix.popoutlib.callback;

/**
 * 功能描述<br>
 * 弹框类型标识
 */

public interface IType {

    /**
     * 弹框类型
     */
    public String getType();
}
