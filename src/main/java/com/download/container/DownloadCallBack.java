/*
 * DownloadCommon calls these in order: starDown, then any number of onProgressUpdate, then at most
 * one of downOk or downError.
 */
package com.download.container;

import java.io.File;

/**
 * 下载回调，按需覆写
 */
public class DownloadCallBack {

    public void starDown() {
    }

    /** @param percent 0..100 */
    public void onProgressUpdate(int percent) {
    }

    public void downOk(File file) {
    }

    public void downError(String error) {
    }
}
