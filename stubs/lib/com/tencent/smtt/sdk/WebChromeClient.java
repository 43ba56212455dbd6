// Stand-in for Tencent X5 / TBS (com.tencent.tbs:tbssdk), class com.tencent.smtt.sdk.WebChromeClient.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }
}
