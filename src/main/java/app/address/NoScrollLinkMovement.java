/*
 * A link movement method that swallows move events while the shared scrollable flag is false, so
 * dragging over the text does not scroll it. Down and up events still reach the link handling.
 */
package app.address;

import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 点击消息禁止滑动,点击链接可以打开
 */
public class NoScrollLinkMovement extends LinkMovementMethod {

    public static NoScrollLinkMovement instance;
    /**
     * This flag is static and starts false, so it applies to every text view using this method
     * until some code sets it.
     */
    public static boolean scrollable;

    static {
        new NoCopySpan.Concrete();
    }

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new NoScrollLinkMovement();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE && !scrollable) {
            return true;
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
