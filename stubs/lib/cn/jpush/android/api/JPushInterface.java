// Stand-in for JPush JPushInterface (cn.jiguang.sdk:jpush, not served): there is no push service here; the
// alias is kept in memory only.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private static String alias;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }
}
