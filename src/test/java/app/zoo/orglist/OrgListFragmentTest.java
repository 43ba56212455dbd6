/*
 * Drives the Orgs tab of HomeActivity under Robolectric against StubServer. Each test logs in
 * through the @Before hook, opens the tab through tab(), and then reads or taps rows it gets from
 * row(). tab() posts an IntValueEvent(1), idles, then searches Home's fragments for the
 * OrgListFragment and waits until its list holds two rows, so every test starts from a loaded
 * list. After each tap the tests poll with Flow.until rather than asserting at once, because the
 * list, the ranking and the summary line change only after the backend replies.
 */
package app.zoo.orglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.event.IntValueEvent;
import app.login.Flow;
import cn.com.mimenix.R;
import cn.com.mimenix.ui.home.HomeActivity;
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView;
import cn.com.mimenix.ui.zoo.ZoomOrgDetailActivity;
import com.google.gson.JsonArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/** Home's Orgs tab lists the organisations under the donation ranking, and follows one from its row. */
@RunWith(RobolectricTestRunner.class)
public class OrgListFragmentTest {
    /**
     * Runs before every test, so each starts with the backend up and a member logged in; a test
     * that needs a different member logs in again on top of this.
     */
    @Before
    public void login() {
        StubServer.start();
        Flow.loginAs("13800000001", "password01");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 4000 size before asking for a holder,
     * because a RecyclerView that was never laid out has bound no view holders and the lookup
     * would find none.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Home opened on its Orgs tab, once the organisations are listed. */
    static OrgListFragment tab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        // Idling after the event lets Home handle it before its fragments are searched.
        new IntValueEvent(1).post();
        Flow.idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrgListFragment) {
                // Waits for exactly two rows, the count the tests below index into; returning
                // earlier could hand them an empty adapter.
                Flow.until("the organisations are listed", () -> orgs(f).getAdapter().getItemCount() == 2);
                return (OrgListFragment) f;
            }
        }
        // Reached only when none of Home's fragments is an OrgListFragment after the event.
        throw new AssertionError("no Orgs tab");
    }

    static RecyclerView orgs(Fragment tab) {
        return ((CommonRefreshRecyclerView) tab.getView().findViewById(R.id.commonList)).getRecyclerView();
    }

    @Test
    public void theOrgsTabShowsTheOrganisationsAndTheRankingAndFollowsOne() {
        Fragment tab = tab();
        View root = tab.getView();
        RecyclerView orgs = orgs(tab);
        RecyclerView rank = root.findViewById(R.id.rvRank);
        // The ranking loads on its own, so it needs its own wait even once the organisation list
        // is ready.
        Flow.until("the ranking is shown", () -> rank.getAdapter().getItemCount() == 2);
        assertEquals("阿杰", text(row(rank, 0), R.id.tvUserName));
        assertEquals("小林", text(row(rank, 1), R.id.tvUserName));
        // The summary line is compared as one whole string, so any change to its wording, number
        // format or double space makes this wait fail.
        Flow.until("my place is shown", () -> "我的排名：第2名  已捐赠40粒".equals(text(root, R.id.tvMyRank)));

        View first = row(orgs, 0);
        assertEquals("爱宠救助站", text(first, R.id.tvOrgName));
        assertEquals("+关注", text(first, R.id.tvAttention));
        // The follow goes to the server first, so the row is fetched again through row() inside
        // the poll instead of reusing first, whose view may be rebound.
        first.findViewById(R.id.tvAttention).performClick();
        Flow.until("the row shows the follow", () -> "已关注".equals(text(row(orgs, 0), R.id.tvAttention)));
        // Reads the member's record under the store's lock and expects its focus array to hold the
        // followed organisation's id as a quoted string.
        synchronized (StubServer.store()) {
            JsonArray focus = Flow.user("13800000001").getAsJsonArray("focus");
            assertTrue(focus.toString().contains("\"10003\""));
        }
    }

    @Test
    public void aRowOpensItsOrganisation() {
        RecyclerView orgs = orgs(tab());
        // Called before the click, so that Flow.next, read right after it, refers to the screen
        // this click starts.
        Flow.clearStarted();
        row(orgs, 1).performClick();
        // Row 1 is the second organisation, and its id reaches the detail screen as the ORG_ID
        // extra.
        assertEquals("10004", Flow.next(ZoomOrgDetailActivity.class).getIntent().getStringExtra("ORG_ID"));
    }

    @Test
    public void aDonationFromARowIsThankedAndTheRowShowsIt() {
        Flow.loginAs("13800000002", "password02"); // the first donor, so the ranking keeps its order
        OrgListFragment tab = tab();
        row(orgs(tab), 0).findViewById(R.id.tvDonate).performClick();
        // The first dialog after the donate tap is confirmed through its btEnter button before the
        // amount dialog is looked for.
        ShadowDialog.getLatestDialog().findViewById(R.id.btEnter).performClick();
        // The amount dialog is told apart by its etCount field, and the wait also covers the
        // moment before any dialog exists.
        Flow.until("the donation dialog opened", () -> Flow.dialog(tab.requireActivity()) != null && Flow.dialog(tab.requireActivity()).findViewById(R.id.etCount) != null);
        ((EditText) Flow.dialog(tab.requireActivity()).findViewById(R.id.etCount)).setText("12");
        Flow.dialog(tab.requireActivity()).findViewById(R.id.btEnter).performClick();
        // A dialog with no etCount means the amount was accepted and the thanks are showing.
        Flow.until("thanks were shown", () -> Flow.dialog(tab.requireActivity()) != null && Flow.dialog(tab.requireActivity()).findViewById(R.id.etCount) == null);
        // The expected count includes the 12 donated here, so if the stored count before the
        // donation changes, this value must change with it.
        Flow.until("the row shows the donation", () -> "312".equals(text(row(orgs(tab), 0), R.id.tvDistributeNum)));
    }
}
