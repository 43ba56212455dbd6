package cn.com.mimenix.ui.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.tabs.CommonAdapter;
import cn.com.mimenix.R;
import cn.com.mimenix.ui.widget.MultipleStatusView;

/**
 * A paged list: a RecyclerView in a SmartRefreshLayout in a MultipleStatusView. The callback
 * gives the adapter (a CommonAdapter) and loads pages: refresh() asks for page 1, load-more for
 * the page after the last one shown; the answer comes back through setList (or loadFail). Page 1
 * replaces the items, later pages are appended; an empty page, or one shorter than page 1, ends
 * load-more until the next refresh. With a ReverseRefreshCallBack, pulling down loads the next
 * (older) page and setData(list, 0) puts it on top.
 */
public class CommonRefreshRecyclerView extends FrameLayout {
    private final MultipleStatusView loadingFrameLayout;
    private final SmartRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private RefreshDataCallBack refreshDataCallBack;
    private boolean reverse;
    private boolean moreEnable = true;
    private boolean refreshEnable = true;
    private boolean waterFall;
    /** The last page shown, the page asked for, and the size of page 1. */
    private int page = 1, loadingPage = 1, firstPageSize;

    public CommonRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public CommonRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_common_refresh_list, this, true);
        loadingFrameLayout = findViewById(R.id.loadingFrameLayout);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        applyLayout();
        refreshLayout.setOnRefreshListener(layout -> {
            if (reverse) loadPage(page + 1); else refresh();
        });
        refreshLayout.setOnLoadMoreListener(layout -> loadMore());
        loadingFrameLayout.setOnRetryClickListener(v -> refresh());
        loadingFrameLayout.showLoading();
    }

    public MultipleStatusView getLoadingFrameLayout() { return loadingFrameLayout; }
    public SmartRefreshLayout getRefreshLayout() { return refreshLayout; }
    public RecyclerView getRecyclerView() { return recyclerView; }

    public RefreshDataCallBack getRefreshDataCallBack() { return refreshDataCallBack; }

    /** Takes the callback's adapter and loads page 1. */
    public void setRefreshDataCallBack(RefreshDataCallBack callBack) {
        refreshDataCallBack = callBack;
        recyclerView.setAdapter(callBack.getAdapter());
        refresh();
    }

    public RefreshDataCallBack getReverseRefreshCallBack() { return reverse ? refreshDataCallBack : null; }

    public void setReverseRefreshCallBack(RefreshDataCallBack callBack) {
        reverse = true;
        refreshLayout.setEnableLoadMore(false);
        setRefreshDataCallBack(callBack);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) { recyclerView.setAdapter(adapter); }

    /** The items shown (the adapter's list). */
    public List<Object> getList() { return ((CommonAdapter) recyclerView.getAdapter()).getData(); }

    public void setMoreEnable(boolean enable) {
        moreEnable = enable;
        refreshLayout.setEnableLoadMore(enable);
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
        refreshLayout.setEnableRefresh(enable);
    }

    public void setIsWaterFall(boolean isWaterFall) {
        waterFall = isWaterFall;
        applyLayout();
    }

    /** A two-column staggered grid for a waterfall list, else a vertical list. */
    public void applyLayout() {
        recyclerView.setLayoutManager(waterFall ? new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) : new LinearLayoutManager(getContext()));
    }
    public void applyLayoutManager() { applyLayout(); }
    public void initList() { applyLayout(); }
    public void initRefresh() { applyLayout(); }

    public void refresh() {
        if (reverse) refreshLayout.setEnableRefresh(refreshEnable); else refreshLayout.setEnableLoadMore(moreEnable);
        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) loadingFrameLayout.showLoading();
        loadPage(1);
    }
    public void startRefresh() { refresh(); }

    public void toTopAndRefresh() {
        recyclerView.scrollToPosition(0);
        refresh();
    }

    public void loadMore() { loadPage(page + 1); }

    private void loadPage(int pageNo) {
        loadingPage = pageNo;
        refreshDataCallBack.loadPage(pageNo);
    }

    /** The page asked for: page 1 replaces the items, a later one is appended. */
    public void setList(List<?> list) { setData(list, -1); }

    /** The page asked for, put at index (-1: at the end); page 1 replaces the items. */
    public void setData(List<?> list, int index) {
        if (list == null) list = Collections.emptyList();
        CommonAdapter adapter = (CommonAdapter) recyclerView.getAdapter();
        page = loadingPage;
        if (page == 1) {
            firstPageSize = list.size();
            adapter.setData(new ArrayList<>(list));
        } else {
            adapter.getData().addAll(index < 0 ? adapter.getData().size() : index, list);
            adapter.notifyDataSetChanged();
        }
        finishRefresh();
        if (list.isEmpty() || list.size() < firstPageSize) {
            if (reverse) refreshLayout.setEnableRefresh(false); else refreshLayout.setEnableLoadMore(false);
        }
        if (adapter.getData().isEmpty()) loadingFrameLayout.showEmpty(); else loadingFrameLayout.showContent();
    }

    public void finishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
    public void refreshComplete() { finishRefresh(); }
    public void stopLoading() { finishRefresh(); }

    public void showContent() {
        finishRefresh();
        loadingFrameLayout.showContent();
    }

    /** The page asked for failed: with nothing shown, the error view (a tap retries). */
    public void loadFail() {
        finishRefresh();
        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) loadingFrameLayout.showError();
    }
    public void loadFailed() { loadFail(); }
    public void loadError() { loadFail(); }
    public void showLoadFail() { loadFail(); }
    public void showLoadError() { loadFail(); }
    public void showError() { loadFail(); }

    /**
     * The list's source. Implementers give the adapter and load a page under any one of the names
     * below; each falls through to the next, so the one overridden is the one used.
     */
    public interface RefreshDataCallBack {
        default RecyclerView.Adapter<?> getAdapter() { return provideAdapter(); }
        default RecyclerView.Adapter<?> provideAdapter() { return createAdapter(); }
        default RecyclerView.Adapter<?> createAdapter() { return getRecyclerAdapter(); }
        default RecyclerView.Adapter<?> getRecyclerAdapter() { return getMedalAdapter(); }
        default RecyclerView.Adapter<?> getMedalAdapter() { return null; }

        default void loadPage(int page) { loadData(page); }
        default void loadData(int page) { onLoadData(page); }
        default void onLoadData(int page) { onRefreshData(page); }
        default void onRefreshData(int page) { refreshData(page); }
        default void refreshData(int page) { requestData(page); }
        default void requestData(int page) { loadOrders(page); }
        default void loadOrders(int page) { loadActions(page); }
        default void loadActions(int page) { loadActionsPage(page); }
        default void loadActionsPage(int page) { loadComments(page); }
        default void loadComments(int page) { onLoadMore(page); }
        default void onLoadMore(int page) { }
    }

    /** A list read from the bottom up: see setReverseRefreshCallBack. */
    public interface ReverseRefreshCallBack extends RefreshDataCallBack { }
}
