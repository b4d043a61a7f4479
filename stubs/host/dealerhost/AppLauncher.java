package dealerhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tortazo.instabid2w.LoginActivity;
import com.tortazo.instabid2w.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for the device: Robolectric is the host that runs the app here. This launcher does the
 * host's part only. It creates the app (App_Instabid), launches LoginActivity, signs in with the
 * dealer named by -Dlauncher.user / -Dlauncher.password against the server at R.string.base (the
 * stub server must be running), follows the screens the app starts, taps the views named in
 * -Dlauncher.tap (ids, comma-separated, looked up in the open dialog first; tabN selects tab N) as a
 * person would, and
 * prints the texts of the screen it lands on.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    private final Deque<Activity> screens = new ArrayDeque<>();

    @Test
    public void launch() throws Exception {
        Device.useAndroidPlatform(AppLauncher.class);
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        screens.push(activity);
        ((EditText) activity.findViewById(R.id.et_username)).setText(System.getProperty("launcher.user", "dealer1"));
        ((EditText) activity.findViewById(R.id.et_psw)).setText(System.getProperty("launcher.password", "pass123"));
        activity.findViewById(R.id.btn_login).performClick();
        settle();
        for (String name : System.getProperty("launcher.tap", "").split(",")) {
            if (name.isEmpty()) continue;
            activity = screens.peek();
            System.out.println("Tap: " + name);
            if (name.startsWith("tab")) {
                ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabAt(Integer.parseInt(name.substring(3))).select();
                settle();
                continue;
            }
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog != null && dialog.isShowing() && dialog.findViewById(id) != null
                    ? dialog.findViewById(id) : activity.findViewById(id);
            view.performClick();
            settle();
        }
        activity = screens.peek();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    /** Runs the app until it has been quiet for a while, following the screens it starts and finishes. */
    private void settle() throws Exception {
        for (int i = 0; i < 80; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(screens.peek()).getNextStartedActivity();
            while (screens.size() > 1 && screens.peek().isFinishing()) {
                screens.pop();
            }
            if (next != null) {
                screens.push(Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
                i = 0;
            }
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
