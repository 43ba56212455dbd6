// Stand-in for Umeng share UMShareAPI (com.umeng.umsdk:share-core, not served): one instance per app;
// ShareAction reports each share as it hands it to Android's share sheet, so an activity result has no pending share.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public final class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
