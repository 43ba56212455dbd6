// Stand-in for yasea's bundled SimpleRTMP (com.github.begeekmyfriend:yasea, not served), class
// com.github.faucamp.simplertmp.RtmpHandler: hands the publisher's RTMP events to the listener on the main thread.
package com.github.faucamp.simplertmp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.SocketException;

public class RtmpHandler {

    public interface RtmpListener {
        void onRtmpConnecting(String msg);

        void onRtmpConnected(String msg);

        void onRtmpVideoStreaming();

        void onRtmpAudioStreaming();

        void onRtmpStopped();

        void onRtmpDisconnected();

        void onRtmpVideoFpsChanged(double fps);

        void onRtmpVideoBitrateChanged(double bitrate);

        void onRtmpAudioBitrateChanged(double bitrate);

        void onRtmpSocketException(SocketException e);

        void onRtmpIOException(IOException e);

        void onRtmpIllegalArgumentException(IllegalArgumentException e);

        void onRtmpIllegalStateException(IllegalStateException e);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Held strongly, unlike yasea's RtmpHandler, which keeps only a weak reference and drops
     * events once the listener is collected.
     */
    private final RtmpListener listener;

    public RtmpHandler(RtmpListener listener) {
        this.listener = listener;
    }

    public void notifyRtmpConnecting(String msg) {
        main.post(() -> listener.onRtmpConnecting(msg));
    }

    public void notifyRtmpConnected(String msg) {
        main.post(() -> listener.onRtmpConnected(msg));
    }

    public void notifyRtmpVideoStreaming() {
        main.post(listener::onRtmpVideoStreaming);
    }

    public void notifyRtmpAudioStreaming() {
        main.post(listener::onRtmpAudioStreaming);
    }

    public void notifyRtmpStopped() {
        main.post(listener::onRtmpStopped);
    }

    public void notifyRtmpIllegalArgumentException(IllegalArgumentException e) {
        main.post(() -> listener.onRtmpIllegalArgumentException(e));
    }
}
