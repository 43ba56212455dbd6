// Stand-in for Qiniu PLDroid MediaStreaming (vendor SDK, not served): the profile; only its StreamStatus type is used.
package com.qiniu.pili.droid.streaming;

public class StreamingProfile {
    /** Status of a running stream (frame and bit rates). */
    public static class StreamStatus {
        public int videoFps;
        public int audioFps;
        public long totalAVBitrate;
    }
}
