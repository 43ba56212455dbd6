// Stand-in for Umeng analytics MobclickAgent (com.umeng.umsdk:common, not served): page events are not sent.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
