// Stand-in for Qiniu PLDroid MediaStreaming (vendor SDK, not served): callback of the stream's status.
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus status);
}
