/*
 * Opens JoinCommunityFragment inside ContainerActivity the way the drawer does and checks its
 * group tabs, its first group's QR page and the save button, and that the page comes back after
 * the screen is recreated. The Before method starts StubServer, fetches the image prefixes through
 * SysApi and stores them in AppCache, because the fragment builds its tabs from
 * AppCache.getBbsQrcodesList. Each test launches from a plain Activity and builds the container
 * from the intent that activity recorded.
 */
package app.help.center;

import static app.login.Flow.click;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import app.api.SysApi;
import app.cache.AppCache;
import app.net.ApiClient;
import cn.com.mimenix.R;
import cn.com.mimenix.base.ContainerActivity;
import cn.com.mimenix.bean.ImagePrefixBean;
import com.google.android.material.tabs.TabLayout;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** Join the community: JoinCommunityFragment as the drawer's itemMyCommunitySide opens it, over the QR codes the app cached at start. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    @Before
    public void cacheTheQrCodes() {
        StubServer.start();
        AtomicReference<Object> out = new AtomicReference<>();
        // Both the value and the error go into out, so a failed request also ends the wait; it
        // then fails at the ImagePrefixBean cast.
        ApiClient.Companion.getService(SysApi.class).getImagePrefix(1L).subscribe(out::set, out::set);
        until("the image prefixes arrived", () -> out.get() != null);
        AppCache.INSTANCE.saveImagePrefixes((ImagePrefixBean) out.get());
    }

    @Test
    public void eachGroupHasATabAndItsQrCodeIsSaved() {
        Activity drawerHost = Robolectric.setupActivity(Activity.class);
        ContainerActivity.Companion.start(drawerHost, JoinCommunityFragment.class, null, null);
        // ContainerActivity.start only records the intent on drawerHost, so the test builds the
        // container from it.
        Intent intent = Shadows.shadowOf(drawerHost).getNextStartedActivity();
        ContainerActivity community = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        // One tab for each cached QR-code group.
        until("the groups shown", () -> ((TabLayout) community.findViewById(R.id.tabTransfer)).getTabCount() == AppCache.INSTANCE.getBbsQrcodesList().size());
        assertEquals("explore", ((TabLayout) community.findViewById(R.id.tabTransfer)).getTabAt(0).getText().toString());
        TextView name = community.findViewById(R.id.tvQRName);
        until("the group's page shown", () -> name != null && name.getText().length() > 0);
        assertEquals("发现", name.getText().toString());

        // click also waits 400 ms, past the single-click guard.
        click(community, R.id.btnSaveQr);
        until("saved (last toast: " + ShadowToast.getTextOfLatestToast() + ")", () -> "保存成功,在/mimeNix/download/文件夹查看".equals(ShadowToast.getTextOfLatestToast()));
        // The save button stays visible after saving.
        assertEquals(View.VISIBLE, community.findViewById(R.id.btnSaveQr).getVisibility());
    }

    @Test
    public void theGroupsPageStaysWhenTheScreenRotates() {
        Activity drawerHost = Robolectric.setupActivity(Activity.class);
        ContainerActivity.Companion.start(drawerHost, JoinCommunityFragment.class, null, null);
        ActivityController<ContainerActivity> screen = Robolectric.buildActivity(ContainerActivity.class,
                Shadows.shadowOf(drawerHost).getNextStartedActivity()).setup();
        until("the group's page shown", () -> screen.get().findViewById(R.id.tvQRName) != null);
        // recreate destroys the activity and builds a new instance, so the checks call
        // screen.get() again rather than keeping the old one.
        screen.recreate();
        until("the group's page shown again", () -> screen.get().findViewById(R.id.tvQRName) != null
                && "发现".equals(((TextView) screen.get().findViewById(R.id.tvQRName)).getText().toString()));
    }
}
