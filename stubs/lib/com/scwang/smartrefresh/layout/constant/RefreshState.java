// Stand-in for SmartRefreshLayout 1.x, enum com.scwang.smartrefresh.layout.constant.RefreshState:
// the states this stand-in layout goes through.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    ReleaseToRefresh,
    ReleaseToLoad,
    Refreshing,
    Loading,
    RefreshFinish,
    LoadFinish
}
