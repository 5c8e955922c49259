package com.garretix.popoutlib;

/**
 * 功能描述<br>
 * 资源文件索引
 */

public final class R {

    private R() {
    }
}
