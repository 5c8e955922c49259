// Stand-in for the FLS partner-store SDK (com.hhsq.cooperativestorelib): the app's share hooks the store uses.
package com.hhsq.cooperativestorelib.main.interfaces;

public interface IShareManager {
    void shareUrlToWP(String url, String imageUrl, String content, String title);

    void shareUrlToWx(String url, String imageUrl, String content, String title);
}
