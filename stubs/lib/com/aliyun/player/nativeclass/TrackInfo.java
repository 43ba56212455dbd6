// Stand-in for the Aliyun player's TrackInfo (not served): a decoded stream's picture size.
package com.aliyun.player.nativeclass;

public class TrackInfo {
    public int videoWidth;
    public int videoHeight;
}
