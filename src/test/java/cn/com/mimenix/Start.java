package cn.com.mimenix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import android.os.Looper;
import stubserver.StubServer;

/**
 * The README's start command: starts the stand-in backend, launches the app under Robolectric from its
 * manifest's launcher and prints what the screen shows, then each screen it leads to by itself after its delay.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        System.out.println("backend: " + StubServer.start());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application started: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = launch.getComponent().getClassName();
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("launcher " + name + " is not in the build yet (see build-exclude.txt)");
            return;
        }
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        show(activity);
        // Each screen that leaves by itself after a delay (the launcher, the splash ad) is followed.
        for (int i = 0; i < 3 && activity != null; i++) {
            run(Duration.ofSeconds(7));
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            activity = null;
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
                show(activity);
            }
        }
    }

    /** Lets the app's clock run for this long, in real time enough for the backend's replies to arrive. */
    static void run(Duration time) throws InterruptedException {
        for (long ms = 0; ms < time.toMillis(); ms += 20) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
