// Stand-in for the Aliyun player's AliPlayer (not served): a player fed one URL source.
package com.aliyun.player;

import com.aliyun.player.source.UrlSource;

public interface AliPlayer extends IPlayer {
    void setDataSource(UrlSource source);
}
