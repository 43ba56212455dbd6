/*
 * Opens the help centre fragment in ContainerActivity through its start helper and waits for the
 * FAQ list that the stub server fills. It then lays the list out and checks the first question's
 * tag and title, and that tapping it shows a multi-line answer.
 */
package cn.com.mimenix.ui.mine.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.com.mimenix.R;
import cn.com.mimenix.base.ContainerActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import stubserver.StubServer;

/** Help centre: opened in ContainerActivity as HelpCenterMenuAction does; the FAQ comes from the help.center dictionary and a tap opens an answer. */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {

    @Before
    public void startBackend() {
        StubServer.start();
    }

    @Test
    public void faqListsTheQuestionsAndOpensAnAnswer() {
        android.app.Activity drawerHost = Robolectric.setupActivity(android.app.Activity.class);
        ContainerActivity.Companion.start(drawerHost, HelpCenterFragment.class, null, null);
        android.content.Intent intent = Shadows.shadowOf(drawerHost).getNextStartedActivity();
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();

        RecyclerView[] rv = new RecyclerView[1];
        // The loop runs at most 500 turns, each idling the main looper and then sleeping 10 ms. It
        // stops once the list exists and its adapter holds at least one question.
        for (int i = 0; i < 500; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            rv[0] = activity.findViewById(R.id.rvFAQ);
            if (rv[0] != null && rv[0].getAdapter() != null && rv[0].getAdapter().getItemCount() > 0) break;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        RecyclerView list = rv[0];
        assertTrue("the questions arrived", list != null && list.getAdapter().getItemCount() > 0);
        // A list that was never laid out has no child views. Measuring and laying it out at 1080
        // by 4000 pixels binds its first rows, so getChildAt(0) is the first question.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View first = list.getChildAt(0);
        assertEquals("Q1", ((TextView) first.findViewById(R.id.tvFAQTag)).getText().toString());
        assertEquals("如何获得咖啡豆？", ((TextView) first.findViewById(R.id.tvFAQTitle)).getText().toString());
        TextView answer = first.findViewById(R.id.tvFAQContent);
        // The answer starts GONE and a click on the row makes it VISIBLE. The newline check shows
        // the full answer text is bound.
        assertEquals(View.GONE, answer.getVisibility());
        first.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertTrue(answer.getText().toString().contains("\n"));
    }
}
