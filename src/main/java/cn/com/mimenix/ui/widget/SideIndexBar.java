/*
 * Draws the 27 index labels as equal-height rows down the view and maps a touch's y position to
 * one of those rows. onDraw and onTouchEvent use the same row height, the view height divided by
 * 27, so the label drawn in a row is the one a touch there selects. The field current remembers
 * the last row reported, so a drag notifies only when the finger crosses into a new row.
 */
package cn.com.mimenix.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A vertical bar of the letters A-Z and #. Touching or dragging over it selects a letter: the
 * overlay shows it while the finger is down and the listener is told.
 */
public class SideIndexBar extends View {
    /**
     * The array order is both the drawing order from top to bottom and the position passed to the
     * listener, so "#" is position 26.
     */
    private static final String[] INDEX = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no row is selected, so the first down of a gesture always counts as a change, even
     * in the row picked last time.
     */
    private int current = -1;
    private TextView overlay;
    private OnIndexChangedListener listener;

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.GRAY);
    }

    public SideIndexBar setOverlayView(TextView overlay) {
        this.overlay = overlay;
        return this;
    }

    public SideIndexBar setOnIndexChangedListener(OnIndexChangedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 540 px tall view gives 20 px rows, 14 px text and a baseline for row 0 at 16
        // px.
        float itemHeight = (float) getHeight() / INDEX.length;
        paint.setTextSize(itemHeight * 0.7f);
        for (int i = 0; i < INDEX.length; i++) {
            canvas.drawText(INDEX[i], getWidth() / 2f, itemHeight * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: y = 310 on a 540 px view gives (int) (310 / 540 * 27) = 15, which is "P". A
        // finger dragged above or below the bar is clamped to row 0 or row 26.
        int index = Math.max(0, Math.min(INDEX.length - 1, (int) (event.getY() / getHeight() * INDEX.length)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Move events inside the same row fall through here without a repeat notification.
                if (index != current) {
                    current = index;
                    if (overlay != null) {
                        overlay.setVisibility(VISIBLE);
                        overlay.setText(INDEX[index]);
                    }
                    if (listener != null) listener.onIndexChanged(INDEX[index], index);
                }
                return true;
            default:
                // Up, cancel and any other action end the selection, so the next down reports its
                // row again.
                current = -1;
                if (overlay != null) overlay.setVisibility(GONE);
                return true;
        }
    }

    public interface OnIndexChangedListener {
        void onIndexChanged(String letter, int position);
    }
}
