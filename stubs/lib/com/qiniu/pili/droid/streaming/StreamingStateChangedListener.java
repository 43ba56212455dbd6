// Stand-in for Qiniu PLDroid MediaStreaming (vendor SDK, not served): listener of session state changes.
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
