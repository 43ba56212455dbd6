// Stand-in for the Aliyun player's AliPlayerFactory (not served).
package com.aliyun.player;

import android.content.Context;

public final class AliPlayerFactory {
    private AliPlayerFactory() {
    }

    public static AliPlayer createAliPlayer(Context context) {
        return new AliListPlayerImpl();
    }

    public static AliListPlayer createAliListPlayer(Context context) {
        return new AliListPlayerImpl();
    }
}
