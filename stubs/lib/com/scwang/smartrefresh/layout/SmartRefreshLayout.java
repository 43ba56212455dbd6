// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), class
// com.scwang.smartrefresh.layout.SmartRefreshLayout: a layout around one content view that
// pulls down to refresh and up (or scrolls to the end) to load more, calling its listeners.
// Only the members the app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    protected View mRefreshContent;
    protected RefreshHeader mRefreshHeader;
    protected RefreshFooter mRefreshFooter;

    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = false;
    protected boolean mManualLoadMore = false;

    protected OnRefreshListener mRefreshListener;
    protected OnLoadMoreListener mLoadMoreListener;
    protected OnMultiPurposeListener mOnMultiPurposeListener;

    protected RefreshState mState = RefreshState.None;
    protected int[] mPrimaryColors;

    /** Offset of the content: positive shows the header, negative the footer. */
    protected int mSpinner;
    protected float mTouchY;
    protected boolean mIsBeingDragged;
    protected final int mTouchSlop;
    protected final int mDefaultExtendHeight;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultExtendHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mRefreshHeader == null) {
                mRefreshHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && mRefreshFooter == null) {
                mRefreshFooter = (RefreshFooter) child;
            } else if (mRefreshContent == null) {
                setRefreshContent(child);
            }
        }
    }

    protected void setRefreshContent(View content) {
        mRefreshContent = content;
        // Scrolled to the end: load more without a pull, as the real layout's auto load-more does.
        content.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (mState == RefreshState.None && mEnableLoadMore
                        && v.canScrollVertically(-1) && !v.canScrollVertically(1)) {
                    startLoadMore();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mRefreshContent) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                maxHeight = child.getMeasuredHeight();
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = maxHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mRefreshContent) {
                child.layout(getPaddingLeft(), getPaddingTop(),
                        getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            } else if (mRefreshHeader != null && child == mRefreshHeader.getView()) {
                child.layout(0, -child.getMeasuredHeight(), width, 0);
            } else if (mRefreshFooter != null && child == mRefreshFooter.getView()) {
                child.layout(0, height, width, height + child.getMeasuredHeight());
            }
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mIsBeingDragged = canStartDrag(ev.getY() - mTouchY);
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mTouchY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    mIsBeingDragged = canStartDrag(dy);
                }
                if (mIsBeingDragged) {
                    onDrag(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    protected boolean canStartDrag(float dy) {
        if (mState != RefreshState.None || Math.abs(dy) < mTouchSlop) {
            return false;
        }
        if (dy > 0) {
            return mEnableRefresh && (mRefreshContent == null || !mRefreshContent.canScrollVertically(-1));
        }
        return mEnableLoadMore && (mRefreshContent == null || !mRefreshContent.canScrollVertically(1));
    }

    protected void onDrag(float dy) {
        // the content follows the finger at half speed
        int spinner = (int) (dy / 2);
        if (spinner > 0) {
            int headerHeight = getHeaderHeight();
            setState(spinner >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (spinner < 0) {
            int footerHeight = getFooterHeight();
            setState(-spinner >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
        moveSpinner(spinner, true);
    }

    protected void onRelease() {
        if (mState == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (mState == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            // The content snaps back at once through scrollTo, while the library animates it back
            // to rest.
            moveSpinner(0, false);
            setState(RefreshState.None);
        }
    }

    protected int getHeaderHeight() {
        return mRefreshHeader != null && mRefreshHeader.getView().getMeasuredHeight() > 0
                ? mRefreshHeader.getView().getMeasuredHeight() : mDefaultExtendHeight;
    }

    protected int getFooterHeight() {
        return mRefreshFooter != null && mRefreshFooter.getView().getMeasuredHeight() > 0
                ? mRefreshFooter.getView().getMeasuredHeight() : mDefaultExtendHeight;
    }

    protected void moveSpinner(int spinner, boolean isDragging) {
        mSpinner = spinner;
        scrollTo(0, -spinner);
        if (mOnMultiPurposeListener != null) {
            if (spinner >= 0) {
                int h = getHeaderHeight();
                // The maximum drag height is given as twice the height, here and in the released
                // and start-animator calls, while the library passes the height times its max drag
                // rate, 2.5 by default.
                mOnMultiPurposeListener.onHeaderMoving(mRefreshHeader, isDragging, 1f * spinner / h, spinner, h, 2 * h);
            }
            if (spinner <= 0) {
                int h = getFooterHeight();
                mOnMultiPurposeListener.onFooterMoving(mRefreshFooter, isDragging, -1f * spinner / h, -spinner, h, 2 * h);
            }
        }
    }

    protected void setState(RefreshState state) {
        RefreshState oldState = mState;
        if (oldState != state) {
            mState = state;
            if (mOnMultiPurposeListener != null) {
                mOnMultiPurposeListener.onStateChanged(this, oldState, state);
            }
        }
    }

    // ---------------------------------------------------------------- refresh / load more

    protected void startRefresh() {
        int h = getHeaderHeight();
        if (mOnMultiPurposeListener != null) {
            mOnMultiPurposeListener.onHeaderReleased(mRefreshHeader, h, 2 * h);
        }
        moveSpinner(h, false);
        setState(RefreshState.Refreshing);
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(this, h, 2 * h);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else if (mOnMultiPurposeListener == null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishRefresh();
                }
            }, 3000);
        }
        if (mOnMultiPurposeListener != null) {
            mOnMultiPurposeListener.onRefresh(this);
            mOnMultiPurposeListener.onHeaderStartAnimator(mRefreshHeader, h, 2 * h);
        }
    }

    protected void startLoadMore() {
        int h = getFooterHeight();
        if (mOnMultiPurposeListener != null) {
            mOnMultiPurposeListener.onFooterReleased(mRefreshFooter, h, 2 * h);
        }
        moveSpinner(-h, false);
        setState(RefreshState.Loading);
        if (mRefreshFooter != null) {
            mRefreshFooter.onStartAnimator(this, h, 2 * h);
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        } else if (mOnMultiPurposeListener == null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishLoadMore();
                }
            }, 2000);
        }
        if (mOnMultiPurposeListener != null) {
            mOnMultiPurposeListener.onLoadMore(this);
            mOnMultiPurposeListener.onFooterStartAnimator(mRefreshFooter, h, 2 * h);
        }
    }

    public boolean autoRefresh() {
        if (mState == RefreshState.None && mEnableRefresh) {
            // The header opens at once and the listener runs synchronously, while the library
            // first animates the header open before it enters Refreshing.
            setState(RefreshState.PullDownToRefresh);
            startRefresh();
            return true;
        }
        return false;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            if (mRefreshHeader != null) {
                // Whatever onFinish returns is ignored, and the state goes through RefreshFinish
                // to None at once, while the library holds RefreshFinish for the time onFinish
                // returns and then animates the header closed.
                mRefreshHeader.onFinish(this, true);
            }
            if (mOnMultiPurposeListener != null) {
                mOnMultiPurposeListener.onHeaderFinish(mRefreshHeader, true);
            }
            setState(RefreshState.RefreshFinish);
            moveSpinner(0, false);
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading) {
            if (mRefreshFooter != null) {
                // As in finishRefresh, the footer's finish time is ignored and the footer closes
                // at once, while the library closes it with an animation.
                mRefreshFooter.onFinish(this, true);
            }
            if (mOnMultiPurposeListener != null) {
                mOnMultiPurposeListener.onFooterFinish(mRefreshFooter, true);
            }
            setState(RefreshState.LoadFinish);
            moveSpinner(0, false);
            setState(RefreshState.None);
        }
        return this;
    }

    // ---------------------------------------------------------------- setters

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setRefreshFooter(@NonNull RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        mEnableLoadMore = !mManualLoadMore || mEnableLoadMore;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (mPrimaryColors != null) {
            footer.setPrimaryColors(mPrimaryColors);
        }
        return this;
    }

    /** Takes color resource ids: the first is the background, the second the text color. */
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        mPrimaryColors = colors;
        if (mRefreshHeader != null) {
            mRefreshHeader.setPrimaryColors(colors);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.setPrimaryColors(colors);
        }
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mOnMultiPurposeListener = listener;
        return this;
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return this;
    }
}
