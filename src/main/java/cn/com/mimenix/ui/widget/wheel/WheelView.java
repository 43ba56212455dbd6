/*
 * Shows up to five entries of a WheelAdapter centred on currentItem, spaced one row apart, where a
 * row is twice the paint's text size. setCurrentItem is where the selection changes. It checks the
 * index against the adapter, updates currentItem, tells each listener added through
 * addChangingListener the old and new index, and redraws. onTouchEvent turns a vertical drag into
 * whole-row steps and feeds them through setCurrentItem, so drags and direct calls notify
 * listeners the same way.
 */
package cn.com.mimenix.ui.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.ui.decoration.OnWheelChangedListener;
import app.ui.decoration.WheelAdapter;

/**
 * A wheel of the adapter's items: the current item in the middle (with the label after it), two
 * more above and below. Dragging moves the current item one step per row height; each change is
 * passed to the changing listeners.
 */
public class WheelView extends View {
    /**
     * VISIBLE_ITEMS / 2 = 2 rows are drawn on each side of the centre, and onMeasure asks for five
     * rows of height.
     */
    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private WheelAdapter adapter;
    /**
     * Starts at 0. setAdapter leaves it as it is and notifies no one.
     */
    private int currentItem;
    private String label = "";
    /**
     * The y from which whole-row steps are counted. It only moves by whole rows, so leftover
     * motion carries over to the next move event.
     */
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(40);
    }

    public WheelAdapter getAdapter() { return adapter; }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public int getCurrentItem() { return currentItem; }

    /** An index outside the adapter's items is ignored. */
    public void setCurrentItem(int index) {
        // A null adapter or a repeat of the current index also returns without notifying.
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        // Iterating a copy lets a listener add listeners during the callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) listener.onChanged(this, old, index);
        invalidate();
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
        // The text size sets the row height, so the view must be measured again.
        requestLayout();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private float itemHeight() {
        // Example: the default text size of 40 gives 80 px rows, and onMeasure asks for 400 px.
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) return;
        float center = getHeight() / 2f;
        // With five rows, i runs from -2 to 2, and indexes outside the adapter leave those slots
        // blank.
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) continue;
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            String text = adapter.getItem(index) + (i == 0 ? label : "");
            // Example: on a 400 px view with text size 40, the row above the centre has its
            // baseline at 200 - 80 + 13.3 = 133.3.
            canvas.drawText(text, getWidth() / 2f, center + i * itemHeight() + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: with 80 px rows, a finger moved 170 px up gives (int) (170 / 80) = 2
                // steps forward. lastY then moves 160 px, and 10 px carry over. A downward drag
                // gives negative steps.
                int steps = (int) ((lastY - event.getY()) / itemHeight());
                if (steps != 0 && adapter != null) {
                    lastY -= steps * itemHeight();
                    // Clamping stops an overdrag at the first or last item. If the clamped index
                    // equals the current one, setCurrentItem does nothing.
                    setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + steps)));
                }
                return true;
            default:
                return true;
        }
    }
}
