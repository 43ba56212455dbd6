/*
 * Switches a FrameLayout between its own child views and one of three status views it builds in
 * code. Each public show method calls show, which detaches the other status views, hides or
 * reveals the content children, and attaches the chosen status view at full size. setEmptyView
 * swaps in a custom empty view. If the old one was on screen, the new one is shown in its place.
 */
package cn.com.mimenix.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.mimenix.R;

/**
 * Shows either its own children (the content) or one of three status views: loading, error
 * (a click on it calls the retry listener) and empty (replaceable by setEmptyView).
 */
public class MultipleStatusView extends FrameLayout {
    /**
     * Status views are children only while shown, so a getParent() == this check tells whether one
     * is on screen.
     */
    private final View loadingView;
    private final TextView errorView;
    private View emptyView;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        errorView = statusText(R.string.status_error);
        emptyView = statusText(R.string.status_empty);
    }

    private TextView statusText(int text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void showContent() { show(null); }
    public void showLoading() { show(loadingView); }
    public void showError() { show(errorView); }
    public void showEmpty() { show(emptyView); }

    /** The shown status view is added on top; the content children are hidden while one shows. */
    private void show(View status) {
        for (View view : new View[]{loadingView, errorView, emptyView}) {
            // Removes only status views attached to this layout, and keeps the chosen one attached
            // so it is not added twice.
            if (view != status && view.getParent() == this) removeView(view);
        }
        // After the removals, the children are the content views plus at most the chosen status
        // view. The chosen view is hidden here too, then made visible again below.
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setVisibility(status == null ? VISIBLE : GONE);
        if (status != null) {
            // Added only when it has no parent yet, filling the layout and centred.
            if (status.getParent() == null) addView(status, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            status.setVisibility(VISIBLE);
        }
    }

    public void setEmptyView(View view) {
        boolean shown = emptyView.getParent() == this;
        if (shown) removeView(emptyView);
        emptyView = view;
        // If the old empty view was on screen, the new one takes its place now. Otherwise it waits
        // for showEmpty.
        if (shown) showEmpty();
    }

    public void setEmptyViewResId(int layoutId) {
        // Inflated with this layout as parent but not attached; show attaches it with its own
        // full-size params.
        setEmptyView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        // Only the built-in error view gets the retry click; the loading and empty views do not.
        errorView.setOnClickListener(listener);
    }
}
