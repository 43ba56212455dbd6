// Stand-in for Tencent X5 / TBS (com.tencent.tbs:tbssdk), class com.tencent.smtt.sdk.QbSdk: there
// is no X5 core here, so init reports the core done and the X5 view not loaded (the system WebView
// is used, as X5 itself falls back to).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCoreInitFinished();
                    callback.onViewInitFinished(false);
                }
            }
        });
    }
}
