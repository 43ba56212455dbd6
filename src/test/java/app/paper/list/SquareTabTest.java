/*
 * Opens Home under Robolectric as a logged-in member and checks the Square tab from start to
 * finish. It covers the channel tabs from the server, the recommended channel's list with its
 * banner row first, a like that reaches the stub store and then the row, and an organisation
 * author's head opening its page. row() forces layout so that the view holder for a position
 * exists, and totalLike() reads the like count straight from the store so the test can compare
 * before and after.
 */
package app.paper.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.login.Flow;
import cn.com.mimenix.R;
import cn.com.mimenix.ui.home.HomeActivity;
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView;
import cn.com.mimenix.ui.zoo.ZoomOrgDetailActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** Home's Square tab with one list per channel, the banner over the recommended news, and a like from the list;
 *  an organisation author's head opens its page. */
@RunWith(RobolectricTestRunner.class)
public class SquareTabTest {
    @Before
    public void login() {
        StubServer.start();
        Flow.loginAs("13800000001", "password01");
    }

    /**
     * Measuring and laying out at a fixed 1080 × 6000 makes the list bind rows down to that
     * height; findViewHolderForAdapterPosition returns null for a position that is not laid out,
     * and that would throw here.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Finds the news entry whose id equals the number written as a string and returns its
     * totalLike, holding the store's monitor while reading.
     */
    static int totalLike(int id) {
        synchronized (StubServer.store()) {
            JsonObject news = StubServer.store().find("news", "id", String.valueOf(id));
            return news.get("totalLike").getAsInt();
        }
    }

    @Test
    public void theSquareShowsTheChannelsAndTheRecommendedNewsUnderTheBannerAndLikesOne() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        // The first PaperFragment among Home's fragments is the Square tab; get() throws if there
        // is none.
        Fragment square = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PaperFragment).findFirst().get();
        View root = square.getView();
        TabLayout tabs = root.findViewById(R.id.tabPaper);
        Flow.until("the channels are shown", () -> tabs.getTabCount() == 3);
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("科普", tabs.getTabAt(2).getText().toString());

        // Scans the Square's child fragments for the first PaperListFragment that has a view and
        // waits until its list holds 5 items; it returns false while no such fragment exists.
        Flow.until("the recommended channel's list is shown", () -> {
            for (Fragment f : square.getChildFragmentManager().getFragments()) {
                if (f instanceof PaperListFragment && f.getView() != null) {
                    return ((CommonRefreshRecyclerView) f.getView().findViewById(R.id.commonList)).getRecyclerView().getAdapter().getItemCount() == 5;
                }
            }
            return false;
        });
        View page = square.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PaperListFragment && f.getView() != null).findFirst().get().getView();
        RecyclerView list = ((CommonRefreshRecyclerView) page.findViewById(R.id.commonList)).getRecyclerView();
        // Row 0 of the recommended list is the banner, which must end up with at least two pages
        // of news ads; row 1 is the first news item.
        ViewPager banner = row(list, 0).findViewById(R.id.bannerViewPager);
        Flow.until("the banner has the news ads", () -> banner.getAdapter() != null && banner.getAdapter().getCount() >= 2);
        View news = row(list, 1);
        assertEquals("流浪猫的冬天", ((TextView) news.findViewById(R.id.tvTitle)).getText().toString());

        // The count is read before the tap so the check is relative: the server must store one
        // more like, and then the row must show that number.
        int before = totalLike(101);
        news.findViewById(R.id.tvZanNum).performClick();
        Flow.until("the like is counted", () -> totalLike(101) == before + 1);
        // row() is called again inside the wait so the check reads whichever view binds position 1
        // now, not the view captured before the tap.
        Flow.until("the row shows it", () -> String.valueOf(before + 1).equals(((TextView) row(list, 1).findViewById(R.id.tvZanNum)).getText().toString()));

        // 爱宠救助站 is an organisation: its head opens the organisation's page
        row(list, 1).findViewById(R.id.ivAuthorHead).performClick();
        // Flow.next picks up the started ZoomOrgDetailActivity, whose ORG_ID must be 10003.
        assertEquals("10003", Flow.next(ZoomOrgDetailActivity.class).getIntent().getStringExtra("ORG_ID"));
    }
}
