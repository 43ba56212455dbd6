/*
 * Checks the invite page and the love relay screens as member 13800000004 against the stub server.
 * Each test opens the invite page through open() and reaches the other screens by clicking;
 * Flow.next returns each newly started activity so its views can be read. until() polls until the
 * server's data has been bound. list() finds a TransferActivity pager page by the tag a
 * FragmentPagerAdapter gives it.
 */
package app.ui.love;

import static app.login.Flow.laidOut;
import static app.login.Flow.text;
import static app.login.Flow.count;
import static app.login.Flow.click;
import static app.login.Flow.member;
import static app.login.Flow.next;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.resource.ResourceIds;
import cn.com.mimenix.base.ContainerActivity;
import cn.com.mimenix.ui.love.TransferActivity;
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView;
import cn.com.mimenix.ui.widget.refresh.EmptyFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/**
 * Invite friends and the love relay: the invite page as the Mine drawer's itemTransferSide opens it
 * (ContainerActivity with LoveFragment), its QR page, "更多" into TransferActivity's tabs, and the search.
 * User 10004 invited 小米 and 大橙; 小米 invited 阿花 (users.json; no other test registers with their codes).
 */
@RunWith(RobolectricTestRunner.class)
public class LoveJobsTest {

    @Before
    public void startBackend() {
        StubServer.start();
        // Every test starts as the same member, whose invite code and relays come from the
        // users.json data named in the class comment.
        member("13800000004", "password04");
    }

    private static ContainerActivity open(Class<?> fragment) {
        // The drawer's entry starts it from the home screen; a plain activity stands for that caller.
        ContainerActivity.Companion.start(Robolectric.buildActivity(Activity.class).setup().get(), fragment, null, null);
        return next(ContainerActivity.class);
    }

    @Test
    public void invitePageShowsMyCodeWhatIsLeftAndMyLatestRelays() {
        ContainerActivity page = open(LoveFragment.class);
        // The invite code is on screen right away, unlike the remaining count, the rows and the
        // totals, which are waited for.
        assertEquals("100004", text(page.getWindow().getDecorView(), ResourceIds.tvInviteCode));
        until("the invite info arrived", () -> "您的邀请码仅剩3张".equals(text(page.getWindow().getDecorView(), ResourceIds.tvInviteCodeHasUse)));
        RecyclerView rows = page.findViewById(ResourceIds.rvInvite);
        until("the latest relays arrived", () -> count(rows) == 3);
        assertEquals("3人", text(page.getWindow().getDecorView(), ResourceIds.tvInviteCount));
        assertEquals("50粒", text(page.getWindow().getDecorView(), ResourceIds.tvInviteBean));
        // The first child after layout is the newest relay, 阿花, and that row's tag view must be
        // visible.
        View newest = laidOut(rows).getChildAt(0);
        assertEquals("阿花", text(newest, ResourceIds.tvInviteName));
        assertEquals(View.VISIBLE, newest.findViewById(ResourceIds.tvInviteTag).getVisibility());

        // The copy tap must put exactly the invite code on the clipboard, as the first item of the
        // primary clip.
        click(page, ResourceIds.tvCopyCode);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("100004", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void qrPageDrawsTheQrOfMyInviteLink() {
        ContainerActivity invite = open(LoveFragment.class);
        click(invite, ResourceIds.btShareQR);
        ContainerActivity qr = next(ContainerActivity.class);
        assertEquals("邀请码：100004", text(qr.getWindow().getDecorView(), ResourceIds.tvInviteCode));
        ImageView code = qr.findViewById(ResourceIds.ivShareQR);
        // The QR image is drawn asynchronously, so the wait ends only when the ImageView holds a
        // BitmapDrawable.
        until("the QR was drawn", () -> code.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void relayTabsRankMyFirstRelaysAndListTheSecond() {
        ContainerActivity invite = open(LoveFragment.class);
        click(invite, ResourceIds.btInviteMore);
        TransferActivity relay = next(TransferActivity.class);
        until("my relay arrived", () -> "3人".equals(text(relay.getWindow().getDecorView(), ResourceIds.tvTransferCount)));
        assertEquals("50粒", text(relay.getWindow().getDecorView(), ResourceIds.tvTransferBean));

        ViewPager pager = relay.findViewById(ResourceIds.vpTransfer);
        // Page 0 has two rows, led by 小米 with a relay count of 1 and an empty tvTopN.
        RecyclerView ranking = list(relay, 0);
        until("the ranking arrived", () -> count(ranking) == 2);
        View top = laidOut(ranking).getChildAt(0);
        assertEquals("小米", text(top, ResourceIds.tvName));
        assertEquals("传递次数:1", text(top, ResourceIds.tvTag));
        assertEquals("", text(top, ResourceIds.tvTopN));

        // Page 2 may not exist until the pager moves to it, so the pager is switched and given a
        // pause before the page is looked up by its tag.
        pager.setCurrentItem(2);
        app.login.Flow.pause();
        RecyclerView second = list(relay, 2);
        until("the second relays arrived", () -> count(second) == 1);
        View row = laidOut(second).getChildAt(0);
        assertEquals("阿花", text(row, ResourceIds.tvName));
        assertEquals("上一棒：小米", text(row, ResourceIds.tvNameUp));
    }

    /** The list of the pager's page at position (the LoveListFragment FragmentPagerAdapter tagged for it). */
    private static RecyclerView list(TransferActivity relay, int position) {
        ViewPager pager = relay.findViewById(ResourceIds.vpTransfer);
        // FragmentPagerAdapter tags each page "android:switcher:" + pager view id + ":" +
        // position, so position 2 gives "android:switcher:<id>:2"; a page not yet added comes back
        // null and the next line throws.
        Fragment page = relay.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        return ((CommonRefreshRecyclerView) page.requireView().findViewById(ResourceIds.commonList)).getRecyclerView();
    }

    @Test
    public void searchFindsARelayFriendByNickname() {
        ContainerActivity invite = open(LoveFragment.class);
        click(invite, ResourceIds.btInviteMore);
        TransferActivity relay = next(TransferActivity.class);
        click(relay, ResourceIds.ivAction1);
        ContainerActivity search = next(ContainerActivity.class);
        TextView field = search.findViewById(ResourceIds.etSearch);
        // One character of the nickname is typed, and Enter is sent as a key-down event to run the
        // search.
        field.setText("阿");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // rvTransfer is an EmptyFragment widget, and its recyclerView field holds the results.
        RecyclerView rows = ((EmptyFragment) search.findViewById(ResourceIds.rvTransfer)).recyclerView;
        until("the search answered", () -> count(rows) == 1);
        View row = laidOut(rows).getChildAt(0);
        assertEquals("阿花", text(row, ResourceIds.tvName));
        assertEquals("上一棒：小米", text(row, ResourceIds.tvNameUp));
        // The hit shows its nickname, the friend who passed to it, and the bean reward "+10豆豆".
        assertEquals("+10豆豆", text(row, ResourceIds.tvBean));
    }
}
