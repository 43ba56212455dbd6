/*
 * Checks the activities tab against the stub server: with a member logged in, choosing a type from
 * the popup narrows the shown activities. The tab comes from ActionsJobsTest.tab(), and rows()
 * reads the CommonAdapter behind its RecyclerView so the test checks the data and not the drawn
 * rows.
 */
package app.stream;

import static app.login.Flow.idle;
import static app.login.Flow.loginAs;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.tabs.CommonAdapter;
import cn.com.mimenix.R;
import cn.com.mimenix.bean.ActionsListBean;
import cn.com.mimenix.ui.activities.ActionsJobsTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** The activities tab: the activities of the city nearest to the member, narrowed by type. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTabTest {

    @Before
    public void startBackend() {
        StubServer.start();
    }

    /**
     * Casts the adapter to CommonAdapter; its getData() returns the items the list is showing.
     */
    private static CommonAdapter rows(ActionsFragment tab) {
        RecyclerView rv = tab.requireView().findViewById(R.id.recyclerView);
        return (CommonAdapter) rv.getAdapter();
    }

    @Test
    public void browseTheNearestCityAndFilterByType() {
        loginAs("13800000001", "password01");
        ActionsFragment tab = ActionsJobsTest.tab();

        tab.requireView().findViewById(R.id.tvChooseType).performClick();
        // idle() lets the click open the popup before the latest popup window is fetched.
        idle();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView options = popup.getContentView().findViewById(R.id.rvPopupWindow);
        // The popup's list is measured and laid out at 600 × 2000 so that the view holder at
        // position 4 exists to be clicked.
        options.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 600, 2000);
        options.findViewHolderForAdapterPosition(4).itemView.performClick();
        // The chooser label takes the chosen type's text at once; the filtered list arrives later,
        // so it is polled until exactly one item is left, whose type is "LIVE".
        assertEquals("线上直播", ((TextView) tab.requireView().findViewById(R.id.tvChooseType)).getText().toString());
        until("only the live", () -> rows(tab).getData().size() == 1);
        assertEquals("LIVE", ((ActionsListBean) rows(tab).getData().get(0)).getType());
    }
}
