/*
 * Drives PaperSearchActivity. The submit helper types a keyword and presses Enter, and the results
 * helper finds a result page's list by fragment class after forcing a full layout. Tests check the
 * toast for an empty keyword, the first news hit and the stored search history, and the width of
 * adaptive TikuTablayout tabs. The last test follows a found organisation to a ContainerActivity
 * that lists its matching news. results accepts any FragmentActivity, so the same lookup also
 * serves that ContainerActivity.
 */
package cn.com.mimenix.ui.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.login.Flow;
import app.paper.list.PaperSearchNewsFragment;
import app.paper.list.PaperSearchOrgFragment;
import app.paper.list.RelatedPaperListFragment;
import androidx.viewpager2.widget.ViewPager2;
import cn.com.mimenix.base.ContainerActivity;
import cn.com.mimenix.R;
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView;
import com.orhanobut.hawk.Hawk;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** Searching news and organisations from the square's search screen, the empty search refused, the keyword kept in the history, an organisation's matching news. */
@RunWith(RobolectricTestRunner.class)
public class PaperSearchTest {
    @Before
    public void startBackend() {
        StubServer.start();
    }

    static void submit(PaperSearchActivity search, String keyword) {
        // Flow.type fills etSearch, then an ACTION_DOWN Enter key event on the field starts the
        // search the way the keyboard's enter key would.
        Flow.type(search, R.id.etSearch, keyword);
        search.findViewById(R.id.etSearch).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Flow.idle();
    }

    /** Lays the screen out (the result pages are attached by the pager's layout) and returns the news results, once shown. */
    static RecyclerView newsResults(PaperSearchActivity search) {
        return results(search, PaperSearchNewsFragment.class);
    }

    static RecyclerView results(androidx.fragment.app.FragmentActivity search, Class<?> page) {
        // The decor view is measured and laid out at 1080 by 1920 on every call, which reruns the
        // pager's layout so that pages created since the last call get attached.
        View root = search.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The first fragment of the requested class that has a view is used. null means no such
        // page is attached yet, and callers treat that as not ready.
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                // The page's list sits inside a CommonRefreshRecyclerView with id commonList.
                return ((CommonRefreshRecyclerView) f.getView().findViewById(R.id.commonList)).getRecyclerView();
            }
        }
        return null;
    }

    @Test
    public void searchShowsTheMatchingNewsAndKeepsTheKeyword() {
        PaperSearchActivity search = Robolectric.buildActivity(PaperSearchActivity.class).setup().get();
        // An empty keyword is refused with a toast.
        submit(search, "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        submit(search, "猫");
        // newsResults is called again on each poll, because the page may only attach after a later
        // layout.
        Flow.until("the matching news are shown", () -> {
            RecyclerView list = newsResults(search);
            return list != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = newsResults(search);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) first.findViewById(R.id.tvTitle)).getText().toString().contains("猫"));
        // The search_history list in Hawk must hold exactly the one keyword.
        assertEquals(List.of("猫"), Hawk.get("search_history"));
    }

    @Test
    public void adaptiveTabsThatFitAreGivenTheWidestTabsWidth() {
        PaperSearchActivity search = Robolectric.buildActivity(PaperSearchActivity.class).setup().get();
        // The tab layout is built with tiku07_tabMode set to 1 through an attribute set, then
        // wired to a bare ViewPager2 with two titles.
        cn.com.mimenix.ui.widget.TikuTablayout tabs = new cn.com.mimenix.ui.widget.TikuTablayout(search,
                Robolectric.buildAttributeSet().addAttribute(R.attr.tiku07_tabMode, "1").build());
        tabs.setupWithViewPager(new ViewPager2(search), List.of("内容", "相关机构"));
        // Measured 1080 wide, the two tabs fit, so each gets the wider tab's width. The layout's
        // first child holds the tab views.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(132, View.MeasureSpec.EXACTLY));
        android.view.ViewGroup container = (android.view.ViewGroup) tabs.getChildAt(0);
        // The width must be positive, so two widths of zero cannot pass the equality below.
        assertTrue(container.getChildAt(1).getMeasuredWidth() > 0);
        assertEquals(container.getChildAt(1).getMeasuredWidth(), container.getChildAt(0).getMeasuredWidth());
    }

    @Test
    public void anOrganisationFoundOpensItsNewsMatchingTheKeyword() {
        PaperSearchActivity search = Robolectric.buildActivity(PaperSearchActivity.class).setup().get();
        submit(search, "猫");
        ((ViewPager2) search.findViewById(R.id.vpPaper)).setCurrentItem(1, false);
        Flow.until("the matching organisation is shown", () -> {
            RecyclerView list = results(search, PaperSearchOrgFragment.class);
            return list != null && list.getAdapter().getItemCount() == 1;
        });
        View org = results(search, PaperSearchOrgFragment.class).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("爱宠救助站", ((TextView) org.findViewById(R.id.tvOrgName)).getText().toString());
        org.performClick();

        // Flow.next takes the activity that the click started, a ContainerActivity holding
        // RelatedPaperListFragment.
        ContainerActivity related = Flow.next(ContainerActivity.class);
        Flow.until("the organisation's news with the keyword", () -> {
            RecyclerView list = results(related, RelatedPaperListFragment.class);
            // Exactly one news item of that organisation matches the keyword.
            return list != null && list.getAdapter().getItemCount() == 1;
        });
        View news = results(related, RelatedPaperListFragment.class).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("流浪猫的冬天", ((TextView) news.findViewById(R.id.tvTitle)).getText().toString());
    }
}
