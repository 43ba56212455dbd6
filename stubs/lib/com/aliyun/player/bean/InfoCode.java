// Stand-in for the Aliyun player's InfoCode (not served): the kinds of info events, as constants.
package com.aliyun.player.bean;

public final class InfoCode {
    public static final InfoCode CurrentPosition = new InfoCode();
    public static final InfoCode BufferedPosition = new InfoCode();

    private InfoCode() {
    }
}
