// Stand-in for Qiniu PLDroid MediaStreaming MediaStreamingManager (vendor SDK, not served): keeps the session
// state the calls move it through (no camera, no encoder, no network).
package com.qiniu.pili.droid.streaming;

public class MediaStreamingManager {
    private StreamingState state = StreamingState.PREPARING;

    public void resume() {
        if (state != StreamingState.STREAMING) state = StreamingState.READY;
    }

    public void pause() {
        state = StreamingState.SHUTDOWN;
    }

    public void destroy() {
        state = StreamingState.SHUTDOWN;
    }

    /** Starts streaming when the session is ready; false otherwise. */
    public boolean startStreaming() {
        if (state != StreamingState.READY) return false;
        state = StreamingState.STREAMING;
        return true;
    }

    public boolean stopStreaming() {
        if (state != StreamingState.STREAMING) return false;
        state = StreamingState.READY;
        return true;
    }
}
