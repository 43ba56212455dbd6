// Stand-in for SmartRefreshLayout 1.x, interface com.scwang.smartrefresh.layout.api.RefreshInternal:
// what the layout needs from a header or footer view.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

public interface RefreshInternal {

    @NonNull
    View getView();

    void setPrimaryColors(int... colors);

    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Returns how long (ms) the finished state stays visible. */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);
}
