// Stand-in for Tencent X5 (TBS) QbSdk (com.tencent.tbs:tbssdk, not served): there is no X5 core here, so
// initialisation reports as on a device without it: core init finished, X5 view not available.
package com.tencent.smtt.sdk;

import android.content.Context;

public final class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    private QbSdk() {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
