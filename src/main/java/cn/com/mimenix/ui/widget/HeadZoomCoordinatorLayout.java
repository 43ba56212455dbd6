/*
 * Enlarges a header view while the user drags down at the top of the layout, then animates it back
 * on release. After inflation, the header is taken as the first child of the first child. Its
 * measured size is captured on the first touch. The drag distance, scaled by scrollRate, is turned
 * into extra height by setZoom, and recoverZoom runs that mapping in reverse to animate back to
 * zero.
 */
package cn.com.mimenix.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class HeadZoomCoordinatorLayout extends CoordinatorLayout {
    public View zoomView;
    public float scrollRate = 0.8f;
    public float replyRate = 0.8f;
    public float touchStartY;
    public boolean isDragging;
    public int originalWidth, originalHeight;

    public HeadZoomCoordinatorLayout(Context context) {
        super(context);
    }

    public HeadZoomCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadZoomCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This assumes the first child is a ViewGroup.
     */
    public final void initZoomView() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (getChildAt(0) != null) {
            ViewGroup viewParent = (ViewGroup) getChildAt(0);
            if (viewParent.getChildAt(0) != null) {
                zoomView = viewParent.getChildAt(0);
            }
        }
    }

    public final void recoverZoom() {
        // This inverts setZoom: height 644 from original 1080×600 gives (644-600)×1080/600 = 79.2.
        // The duration is that value times replyRate, about 63 ms here, so a larger stretch takes
        // longer to spring back.
        float zoomReverseWidth = (zoomView.getMeasuredHeight() - originalHeight) * (float) originalWidth / originalHeight;
        ValueAnimator animator = ValueAnimator.ofFloat(zoomReverseWidth, 0f).setDuration((long) (zoomReverseWidth * replyRate));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoom((float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initZoomView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The original size is captured lazily, because the header has no measured size until
        // layout has run.
        if (originalWidth <= 0 || originalHeight <= 0) {
            originalWidth = zoomView.getMeasuredWidth();
            originalHeight = zoomView.getMeasuredHeight();
        }
        int offsetY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A drag can only begin while the layout is scrolled to the top. While not
                // dragging, each move resets the start point, so the first accepted move gives an
                // offset of 0.
                if (!isDragging) {
                    //which means is scrolling
                    if (getScrollY() != 0)
                        break;
                    touchStartY = ev.getY();
                }
                // A 100 px pull with scrollRate 0.8 yields an offset of 80. Upward movement yields
                // a negative value and is ignored.
                offsetY = (int) ((ev.getY() - touchStartY) * scrollRate);
                if (offsetY < 0) break;
                //始终下拉
                isDragging = true;
                setZoom(offsetY);
                break;
            case MotionEvent.ACTION_UP:
                // Every release runs recoverZoom. If the height never changed, the animation is
                // zero-length.
                isDragging = false;
                recoverZoom();
                break;
        }
        // Every event is reported as consumed, whether or not a drag happened.
        return true;
    }

    public void setZoom(float offsetY) {
        if (originalWidth <= 0 || originalHeight <= 0)
            return;
        ViewGroup.LayoutParams layoutParams = zoomView.getLayoutParams();
        layoutParams.width = originalWidth;
        // The width stays fixed and the height grows by offsetY/originalWidth. For 1080×600 with
        // offset 80, that is 600×1160/1080, which truncates to 644.
        layoutParams.height = (int) (originalHeight * ((originalWidth + offsetY) / originalWidth));
        zoomView.setLayoutParams(layoutParams);
    }

    public void setmScrollRate(float mScrollRate) {
        this.scrollRate = mScrollRate;
    }

    public void setmReplyRate(float mReplyRate) {
        this.replyRate = mReplyRate;
    }

    /**
     * The original size is not recaptured if it was already taken from the previous view.
     */
    public void setmZoomView(View zoomView) {
        this.zoomView = zoomView;
    }
}
