/*
 * Tests the tabbed follows, fans and collection screen as member 07 against the stub server:
 * following a fan back, and deleting several collected articles at once. open picks the starting
 * tab through the TAB_POSITION extra, and page finds that tab's fragment by the tag
 * FragmentPagerAdapter gives it. Lists are laid out at a fixed size before rows are read by
 * adapter position. Server state is polled with until while holding the Store's lock.
 */
package cn.com.mimenix.ui.mine.attentin_fans_collect;

import static app.login.Flow.text;
import static app.login.Flow.loginAs;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.login.Flow;
import app.ui.tabs.CommonAdapter;
import cn.com.mimenix.R;
import cn.com.mimenix.bean.NewsBean;
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.Store;
import stubserver.StubServer;

/**
 * My follows, fans and collected articles: AttentionFansCollectActivity opened on the tab
 * MineFragment's counts open. 阿花 (10007) is followed by 小米 (10005) and has collected news 101-103 (users.json).
 */
@RunWith(RobolectricTestRunner.class)
public class AttentionFansCollectJobsTest {

    @Before
    public void login() {
        StubServer.start();
        loginAs("13800000007", "password07");
    }

    private static AttentionFansCollectActivity open(int tab) {
        return Robolectric.buildActivity(AttentionFansCollectActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AttentionFansCollectActivity.class).putExtra("TAB_POSITION", tab)).setup().get();
    }

    /** The view of the pager's page at position (FragmentPagerAdapter's tag). */
    private static View page(AttentionFansCollectActivity screen, int position) {
        ViewPager pager = screen.findViewById(R.id.vpPager);
        // FragmentPagerAdapter tags each page "android:switcher:<pagerId>:<position>". requireView
        // throws when that page's view does not exist yet.
        Fragment f = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        return f.requireView();
    }

    private static RecyclerView laidOut(View page) {
        RecyclerView rv = ((CommonRefreshRecyclerView) page.findViewById(R.id.commonList)).getRecyclerView();
        // findViewHolderForAdapterPosition only finds bound rows, so the list is laid out at
        // 1080x4000 first.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    private static int count(View page) {
        // Reads only the adapter count with no layout, and gives 0 until the page has set an
        // adapter.
        RecyclerView.Adapter<?> a = ((CommonRefreshRecyclerView) page.findViewById(R.id.commonList)).getRecyclerView().getAdapter();
        return a == null ? 0 : a.getItemCount();
    }

    @Test
    public void followAFanBackFromTheFansTab() {
        // Position 1 is the fans tab, where 10005 is the only fan.
        AttentionFansCollectActivity screen = open(1);
        View fans = page(screen, 1);
        until("my fan is listed", () -> count(fans) == 1);
        View row = laidOut(fans).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("小米", text(row, R.id.tvUserName));
        assertEquals("+关注", text(row, R.id.tvAttentionState));
        row.findViewById(R.id.tvAttentionState).performClick();
        // The click must record on the server that 07 follows 10005.
        until("followed back on the server", () -> {
            synchronized (StubServer.store()) {
                return Store.follows(Flow.user("13800000007"), "10005");
            }
        });
        // The list is laid out again on each poll so the rebound row's new label is read.
        until("the row says we follow each other", () ->
                "互相关注".equals(text(laidOut(fans).findViewHolderForAdapterPosition(0).itemView, R.id.tvAttentionState)));
    }

    @Test
    public void deleteSeveralCollectedArticlesAtOnce() {
        AttentionFansCollectActivity screen = open(2);
        View collected = page(screen, 2);
        until("my collection is listed", () -> count(collected) == 3);
        // tvEdit shows the ivChoose selectors. Picking two rows makes the delete label count 2.
        collected.findViewById(R.id.tvEdit).performClick();
        RecyclerView list = laidOut(collected);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivChoose).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivChoose).performClick();
        assertEquals("删除（2）", text(collected, R.id.tvDelete));
        collected.findViewById(R.id.tvDelete).performClick();
        until("asked to confirm", () -> Flow.dialog(screen) != null);
        Flow.dialog(screen).findViewById(R.id.btEnter).performClick();
        // Of news 101 to 103, only 103 is left, so the first two rows removed were 101 and 102.
        until("the server keeps the third only", () -> {
            synchronized (StubServer.store()) {
                return "[\"103\"]".equals(Flow.user("13800000007").get("collectedNews").toString());
            }
        });
        until("the list keeps the third only", () -> count(collected) == 1);
        // The remaining title is read from the adapter's data, not from a view.
        assertEquals("猫咪疫苗怎么打", ((NewsBean) ((CommonAdapter) list.getAdapter()).getData().get(0)).getTitle());
    }
}
