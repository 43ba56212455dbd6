// Stand-in for Qiniu PLDroid MediaStreaming StreamingEnv (vendor SDK, not served): init keeps the context only.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public final class StreamingEnv {
    private static Context context;

    private StreamingEnv() {
    }

    public static void init(Context context) {
        StreamingEnv.context = context.getApplicationContext();
    }
}
