package com.download.container;

import android.content.Context;

/**
 * 下载器
 */
public interface DownloadParent {

    /**
     * 下载 url 到 dirPath + fileName
     * @param isCover 文件已存在时是否重新下载
     */
    void starDownLoad(Context context, String url, String dirPath, String fileName, boolean isCover, DownloadCallBack callBack);

    void stopDownLoad(String url);
}
