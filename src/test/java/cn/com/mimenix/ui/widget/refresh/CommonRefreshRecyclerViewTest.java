package cn.com.mimenix.ui.widget.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.tabs.CommonAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The paged list: page 1 replaces, later pages append, and an empty or failed load shows its status. */
@RunWith(RobolectricTestRunner.class)
public class CommonRefreshRecyclerViewTest {
    CommonRefreshRecyclerView list;
    final CommonAdapter adapter = new CommonAdapter();
    final List<Integer> asked = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new CommonRefreshRecyclerView(activity);
        activity.setContentView(list);
        list.setRefreshDataCallBack(new CommonRefreshRecyclerView.RefreshDataCallBack() {
            @Override public RecyclerView.Adapter<?> getAdapter() { return adapter; }
            @Override public void loadPage(int page) { asked.add(page); }
        });
    }

    /** Whether a visible status text (empty or error view) with this text is shown. */
    static View shownText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) continue;
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) return child;
            if (child instanceof ViewGroup) {
                View found = shownText((ViewGroup) child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void laterPagesAreAppendedAndARefreshStartsOver() {
        list.setList(Arrays.asList("a", "b"));
        list.loadMore();
        list.setList(Arrays.asList("c"));
        assertEquals(Arrays.asList(1, 2), asked);
        assertEquals(Arrays.<Object>asList("a", "b", "c"), adapter.getData());

        list.refresh();
        list.setList(Arrays.asList("z"));
        assertEquals(Arrays.asList(1, 2, 1), asked);
        assertEquals(Arrays.<Object>asList("z"), adapter.getData());
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyView() {
        list.setList(new ArrayList<>());
        assertTrue(shownText(list, "暂无数据") != null);
    }

    @Test
    public void aFailedLoadShowsTheErrorViewWhoseTapRetries() {
        list.loadFail();
        View error = shownText(list, "加载失败，点击重试");
        assertTrue(error != null);

        error.performClick();
        assertEquals(Arrays.asList(1, 1), asked);
    }
}
