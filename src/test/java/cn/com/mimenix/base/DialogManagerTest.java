/*
 * Shows DialogManager's shared dialogs on bare AppCompatActivity screens and taps them as a user
 * would. showBottomChoose returns an AlertDialog directly, while showFragmentDialogWithOk returns
 * a CommonDialogFragment added through a fragment manager, so those tests idle the main looper
 * before reading getDialog() and again after a tap. Each action is a Kotlin lambda returning
 * Unit.INSTANCE that records a name in a list, so a test can tell which action ran.
 */
package cn.com.mimenix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import cn.com.mimenix.R;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** DialogManager's shared dialogs as screens show them: a tap runs the row's or button's action and closes the dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    @Test
    public void bottomChooseRunsTheTappedRowAndCloses() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        List<String> ran = new ArrayList<>();
        // Passes an empty third label and -1 for the three int arguments; the assertion below
        // expects the empty label to hide the third row.
        AlertDialog dialog = DialogManager.INSTANCE.showBottomChoose(activity, "拍照", "相册", "", -1, -1, -1,
                () -> { ran.add("first"); return Unit.INSTANCE; },
                () -> { ran.add("second"); return Unit.INSTANCE; },
                () -> { ran.add("third"); return Unit.INSTANCE; });
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.tvThirdItem).getVisibility());
        // Only the tapped row's action runs, and the dialog is already closed when the click
        // returns, with no looper idle between.
        dialog.findViewById(R.id.tvSecondItem).performClick();
        assertEquals(List.of("second"), ran);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fragmentDialogConfirmRunsOkAndDismisses() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        List<String> ran = new ArrayList<>();
        // The arguments are positional; here the boolean after the two lambdas is true, and the
        // test below passes false there and expects btCancel to be GONE.
        DialogManager.CommonDialogFragment fragment = DialogManager.INSTANCE.showFragmentDialogWithOk(
                activity.getSupportFragmentManager(), "提示", "确定删除吗？", null, "确定",
                () -> { ran.add("ok"); return Unit.INSTANCE; }, () -> Unit.INSTANCE,
                true, false, "dialogTag", null, false, true, false);
        // The fragment is added through a transaction, and its dialog is looked up only after the
        // main looper has run that transaction.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = fragment.getDialog();
        assertEquals("确定删除吗？", ((android.widget.TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        dialog.findViewById(R.id.btEnter).performClick();
        // Idling again lets the dismissal's fragment removal complete before the tag lookup.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ok"), ran);
        // A null lookup by the tag given above shows the fragment itself was removed, not only its
        // dialog hidden.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialogTag"));
    }

    @Test
    public void aDialogWithoutCancelShowsNoCancelButton() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // Content is null here, and false in the place where the test above passes true.
        DialogManager.CommonDialogFragment fragment = DialogManager.INSTANCE.showFragmentDialogWithOk(
                activity.getSupportFragmentManager(), "请求获取位置权限", null, null, "确定",
                () -> Unit.INSTANCE, () -> Unit.INSTANCE, false, false, "dialogTag", null, false, true, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.GONE, fragment.getDialog().findViewById(R.id.btCancel).getVisibility());
    }

    @Test
    public void aShownDialogIsDroppedWhenTheScreenRotates() {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        DialogManager.INSTANCE.showFragmentDialogWithOk(
                screen.get().getSupportFragmentManager(), "提示", "确定删除吗？", null, "确定",
                () -> Unit.INSTANCE, () -> Unit.INSTANCE, true, false, "dialogTag", null, false, true, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys and rebuilds the activity with its saved state, as rotation does;
        // the rebuilt fragment manager must not hold a fragment under the tag.
        screen.recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("dialogTag"));
    }
}
