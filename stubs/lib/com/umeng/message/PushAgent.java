// Stand-in for Umeng push PushAgent (com.umeng.umsdk:push, not served): there is no push service here, so
// registration fails as it does on a device that cannot reach it.
package com.umeng.message;

import android.content.Context;

public final class PushAgent {
    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        if (callback != null) callback.onFailure("-1", "push service not available");
    }
}
