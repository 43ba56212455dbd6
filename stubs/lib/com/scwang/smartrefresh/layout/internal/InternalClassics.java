// Stand-in for SmartRefreshLayout 1.x, class com.scwang.smartrefresh.layout.internal.InternalClassics:
// the base of the classic header/footer, a row holding a progress spinner and the title text.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public abstract class InternalClassics extends LinearLayout implements RefreshInternal {

    public static final int ID_TEXT_TITLE = cn.com.mimenix.R.id.srl_classics_title;
    public static final int ID_IMAGE_PROGRESS = cn.com.mimenix.R.id.srl_classics_progress;

    protected TextView mTitleText;
    protected ProgressBar mProgressView;

    public InternalClassics(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        mProgressView = new ProgressBar(context);
        mProgressView.setId(ID_IMAGE_PROGRESS);
        mProgressView.setVisibility(GONE);
        int size = height / 3;
        addView(mProgressView, new LayoutParams(size, size));
        mTitleText = new TextView(context);
        mTitleText.setId(ID_TEXT_TITLE);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = size / 2;
        addView(mTitleText, lp);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            mTitleText.setTextColor(colors[1]);
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mProgressView.setVisibility(VISIBLE);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mProgressView.setVisibility(GONE);
        // Always 500 ms here; in the library this is a field that is 500 by default and can be
        // changed through setFinishDuration, which this stub lacks.
        return 500;
    }
}
