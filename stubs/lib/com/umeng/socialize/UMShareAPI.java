// Stand-in for the Umeng share SDK (com.umeng.umsdk:share-core), class com.umeng.socialize.UMShareAPI:
// only get(Context) and onActivityResult, which hands share results back to the SDK; with no
// share platform here there is no pending share to finish.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
