// Stand-in for the Aliyun player engine (not served): it decodes nothing, so there is no picture, no sound and no
// duration, but it keeps the source list and the play state and reports them to the listeners on the main thread
// as the real player does (prepare -> prepared, start -> started, pause -> paused, stop -> stopped).
package com.aliyun.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

import java.util.ArrayList;
import java.util.List;

class AliListPlayerImpl implements AliListPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> urls = new ArrayList<>();
    private final List<String> uids = new ArrayList<>();
    private int current = -1;
    private String source;
    private int state = idle;
    private boolean autoPlay;
    private boolean loop;
    private float volume = 1f;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private PlayerConfig config = new PlayerConfig();
    private final MediaInfo mediaInfo = new MediaInfo();
    private OnPreparedListener onPrepared;
    private OnStateChangedListener onStateChanged;
    private OnSnapShotListener onSnapShot;
    private OnSeekCompleteListener onSeekComplete;
    private OnRenderingStartListener onRenderingStart;

    public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }

    public void setOnStateChangedListener(OnStateChangedListener l) { onStateChanged = l; }

    public void setOnSnapShotListener(OnSnapShotListener l) { onSnapShot = l; }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { onSeekComplete = l; }

    /**
     * The info, error and loading listeners are dropped here, so those events never fire. The real
     * player reports playback position, buffering progress and errors through them.
     */
    public void setOnInfoListener(OnInfoListener l) { }

    public void setOnErrorListener(OnErrorListener l) { }

    public void setOnRenderingStartListener(OnRenderingStartListener l) { onRenderingStart = l; }

    public void setOnLoadingStatusListener(OnLoadingStatusListener l) { }

    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }

    public boolean isAutoPlay() { return autoPlay; }

    public void setLoop(boolean loop) { this.loop = loop; }

    public boolean isLoop() { return loop; }

    public void setScaleMode(ScaleMode mode) { scaleMode = mode; }

    public ScaleMode getScaleMode() { return scaleMode; }

    public void setVolume(float volume) { this.volume = volume; }

    public float getVolume() { return volume; }

    public void setDataSource(UrlSource s) {
        source = s.getUri();
        setState(initalized);
    }

    public void addUrl(String url, String uid) {
        urls.add(url);
        uids.add(uid);
    }

    public boolean moveTo(String uid) { return moveToIndex(uids.indexOf(uid)); }

    public boolean moveToNext() { return moveToIndex(current + 1); }

    public boolean moveToPrev() { return moveToIndex(current - 1); }

    private boolean moveToIndex(int index) {
        if (index < 0 || index >= urls.size()) return false;
        current = index;
        source = urls.get(index);
        prepare();
        return true;
    }

    public void prepare() {
        if (source == null) return;
        setState(prepared);
        main.post(() -> {
            if (state != prepared) return;
            if (onPrepared != null) onPrepared.onPrepared();
            if (autoPlay) start();
        });
    }

    public void start() {
        if (state == idle || state == initalized) return;
        boolean first = state == prepared;
        setState(started);
        if (first && onRenderingStart != null) main.post(() -> onRenderingStart.onRenderingStart());
    }

    public void pause() {
        if (state == started) setState(paused);
    }

    public void stop() {
        if (state != idle) setState(stopped);
    }

    public void release() {
        urls.clear();
        uids.clear();
        source = null;
        state = idle;
    }

    public void redraw() { }

    public void snapshot() {
        if (onSnapShot == null) return;
        // The snapshot is a blank 16 by 16 bitmap. The real player captures the frame currently on
        // screen.
        Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        main.post(() -> onSnapShot.onSnapShot(frame, frame.getWidth(), frame.getHeight()));
    }

    public void setDisplay(SurfaceHolder holder) { }

    public void setSurface(Surface surface) { }

    public long getDuration() { return 0; }

    /**
     * The position and mode are ignored, and only the completion callback fires. The real player
     * moves playback to the position before reporting completion.
     */
    public void seekTo(long position, SeekMode mode) {
        if (onSeekComplete != null) main.post(() -> onSeekComplete.onSeekComplete());
    }

    public PlayerConfig getConfig() { return config; }

    public void setConfig(PlayerConfig config) { this.config = config; }

    public void setCacheConfig(CacheConfig config) { }

    public MediaInfo getMediaInfo() { return mediaInfo; }

    public void enableLog(boolean enable) { }

    private void setState(int newState) {
        state = newState;
        if (onStateChanged != null) main.post(() -> onStateChanged.onStateChanged(newState));
    }
}
