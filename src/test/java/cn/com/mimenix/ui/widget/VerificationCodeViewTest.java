package cn.com.mimenix.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The six-box code entry tells its listener the code once every box holds a digit. */
@RunWith(RobolectricTestRunner.class)
public class VerificationCodeViewTest {

    @Test
    public void theListenerHearsTheCodeOnlyWhenAllBoxesAreFilled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerificationCodeView view = new VerificationCodeView(activity);
        List<String> finished = new ArrayList<>();
        view.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override public void onCodeFinish(View v, String content) { finished.add(content); }
        });

        String code = "482916";
        for (int i = 0; i < 5; i++) ((EditText) view.getChildAt(i)).setText(code.substring(i, i + 1));
        assertEquals(0, finished.size());

        ((EditText) view.getChildAt(5)).setText("6");
        assertEquals(1, finished.size());
        assertEquals(code, finished.get(0));
    }
}
