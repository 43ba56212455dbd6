// Stand-in for the Aliyun player's AliListPlayer (not served): a player over a list of URLs keyed by uid.
package com.aliyun.player;

public interface AliListPlayer extends AliPlayer {
    void addUrl(String url, String uid);

    boolean moveTo(String uid);

    boolean moveToNext();

    boolean moveToPrev();
}
