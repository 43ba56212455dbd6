// Stand-in for yasea (com.github.begeekmyfriend:yasea, not served), class net.ossrs.yasea.SrsCameraView: the
// camera preview view; keeps which camera is chosen and whether it is open (no camera is opened).
package net.ossrs.yasea;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SrsCameraView extends SurfaceView {
    private int cameraId;
    private boolean cameraOpen;

    public SrsCameraView(Context context) {
        super(context);
    }

    public SrsCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int id) {
        cameraId = id;
    }

    public boolean startCamera() {
        cameraOpen = true;
        return true;
    }

    public void stopCamera() {
        cameraOpen = false;
    }
}
