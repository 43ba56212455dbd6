/*
 * Resizes an activity's content view to the window's visible height, so the soft keyboard does not
 * cover it. A global layout listener on the first child of android.R.id.content measures the
 * visible display frame on each layout pass. When the usable height changes, the child's height
 * becomes the visible height if more than a quarter of the root is hidden, and the full root
 * height otherwise.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardHeightObserver {

    /**
     * Starts at 0, so the first layout pass always sets a height.
     */
    public int usableHeightPrevious;
    public View contentView;
    public FrameLayout.LayoutParams contentLayoutParams;

    public KeyboardHeightObserver(Activity activity) {

        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        ViewTreeObserver vto = contentView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(() -> dispatchLayout(this));
        // The cast requires the child to sit directly in the FrameLayout content.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * 调整布局
     */
    public static void dispatchLayout(KeyboardHeightObserver observer) {
        observer.adjustContentHeight();
    }

    public final void adjustContentHeight() {
        int usableHeightNow = computeUsableHeight(); // 获取当前可用高度
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // With a 2000 px root and 1200 px visible, the difference of 800 is above 500, so the
            // height becomes 1200; a 300 px difference keeps it at 2000.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                contentLayoutParams.height = usableHeightSansKeyboard;
            }
            contentView.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    public static void attach(Activity activity) {
        // The instance lives on through the layout listener it registered; this class gives no way
        // to remove it.
        new KeyboardHeightObserver(activity);
    }


    public final int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r); //可见区域的高度
        return (r.bottom - r.top); //最终高度 = 底部可见y值 - 顶部可见y值
    }
}
