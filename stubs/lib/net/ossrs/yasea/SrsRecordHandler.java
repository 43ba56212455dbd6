// Stand-in for yasea (com.github.begeekmyfriend:yasea, not served), class net.ossrs.yasea.SrsRecordHandler: hands
// the MP4 recorder's events to the listener on the main thread.
package net.ossrs.yasea;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class SrsRecordHandler {

    public interface SrsRecordListener {
        void onRecordPause();

        void onRecordResume();

        void onRecordStarted(String msg);

        void onRecordFinished(String msg);

        void onRecordIllegalArgumentException(IllegalArgumentException e);

        void onRecordIOException(IOException e);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Held strongly here; yasea keeps the listener by weak reference and drops events once it is
     * collected.
     */
    private final SrsRecordListener listener;

    public SrsRecordHandler(SrsRecordListener listener) {
        this.listener = listener;
    }

    public void notifyRecordPause() {
        main.post(listener::onRecordPause);
    }

    public void notifyRecordResume() {
        main.post(listener::onRecordResume);
    }

    public void notifyRecordFinished(String msg) {
        main.post(() -> listener.onRecordFinished(msg));
    }
}
