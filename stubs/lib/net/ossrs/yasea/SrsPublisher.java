// Stand-in for yasea (com.github.begeekmyfriend:yasea, not served), class net.ossrs.yasea.SrsPublisher: the RTMP
// publisher. Keeps its settings and state and reports the RTMP events of a publish through the RtmpHandler
// (connecting, connected, video/audio streaming on start; stopped on stop); no camera, encoder or socket.
package net.ossrs.yasea;

import com.github.faucamp.simplertmp.RtmpHandler;

public class SrsPublisher {
    private final SrsCameraView cameraView;
    private RtmpHandler rtmpHandler;
    private SrsRecordHandler recordHandler;
    private SrsEncodeHandler encodeHandler;
    private int previewWidth, previewHeight, outputWidth, outputHeight, orientation;
    private boolean hdMode, softEncoder;
    private String publishUrl;
    private boolean recording, recordPaused;

    public SrsPublisher(SrsCameraView view) {
        cameraView = view;
    }

    public void setEncodeHandler(SrsEncodeHandler handler) {
        encodeHandler = handler;
    }

    public void setRtmpHandler(RtmpHandler handler) {
        rtmpHandler = handler;
    }

    public void setRecordHandler(SrsRecordHandler handler) {
        recordHandler = handler;
    }

    /**
     * Resolutions, orientation, HD mode and soft encoder are only stored here, where yasea uses
     * them to set up camera and encoder.
     */
    public void setPreviewResolution(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setOutputResolution(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setScreenOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setVideoHDMode() {
        hdMode = true;
    }

    public void switchToSoftEncoder() {
        softEncoder = true;
    }

    public void startCamera() {
        cameraView.startCamera();
    }

    public void stopCamera() {
        cameraView.stopCamera();
    }

    public int getCameraId() {
        return cameraView.getCameraId();
    }

    public void switchCameraFace(int id) {
        cameraView.stopCamera();
        cameraView.setCameraId(id);
        cameraView.startCamera();
    }

    public void startPublish(String rtmpUrl) {
        if (rtmpUrl == null || !rtmpUrl.startsWith("rtmp://")) {
            if (rtmpHandler != null) rtmpHandler.notifyRtmpIllegalArgumentException(new IllegalArgumentException("bad url: " + rtmpUrl));
            return;
        }
        publishUrl = rtmpUrl;
        if (rtmpHandler != null) {
            rtmpHandler.notifyRtmpConnecting("Connecting");
            rtmpHandler.notifyRtmpConnected("Connected " + rtmpUrl);
            rtmpHandler.notifyRtmpVideoStreaming();
            rtmpHandler.notifyRtmpAudioStreaming();
        }
    }

    public void stopPublish() {
        if (publishUrl == null) return;
        publishUrl = null;
        cameraView.stopCamera();
        if (rtmpHandler != null) rtmpHandler.notifyRtmpStopped();
    }

    /**
     * Nothing here sets recording, so this and the two calls below return at once and the record
     * handler hears nothing, unlike yasea, which pauses, resumes or ends its MP4 recording.
     */
    public void pauseRecord() {
        if (!recording || recordPaused) return;
        recordPaused = true;
        if (recordHandler != null) recordHandler.notifyRecordPause();
    }

    public void resumeRecord() {
        if (!recording || !recordPaused) return;
        recordPaused = false;
        if (recordHandler != null) recordHandler.notifyRecordResume();
    }

    public void stopRecord() {
        if (!recording) return;
        recording = false;
        if (recordHandler != null) recordHandler.notifyRecordFinished("");
    }
}
