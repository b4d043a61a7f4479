package com.tortazo.instabid2w;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.tortazo.instabid2w.myutils.SyncData;
import com.tortazo.instabid2w.settings.ManageSettingsHome;

import java.util.function.BooleanSupplier;

import dealerhost.Device;
import dealerserver.DealerServer;

/** Starts the stub dealers' server for a test class and drives the app's screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {
    protected static DealerServer server;

    @Before
    public void startServer() {
        // Runs with this class's loader before any request, so, as Device explains, Retrofit hands
        // its callbacks to the main looper that waitUntil drives.
        Device.useAndroidPlatform(StubServerTest.class);
        // R.string.base must name a port: without one getPort gives -1 and the server cannot bind.
        server = DealerServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the app's requests go on in the background. */
    protected static void waitUntil(BooleanSupplier condition) {
        boolean done = condition.getAsBoolean();
        // At most 400 rounds of 50 ms, about 20 s of real sleep and 20 s of looper time, before
        // the assertion fails.
        for (int i = 0; i < 400 && !done; i++) {
            try {
                // The real sleep lets the request threads progress, and idleFor then runs what
                // they posted to the main looper.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            done = condition.getAsBoolean();
        }
        assertTrue("timed out", done);
    }

    /** Waits for the activity to start its next screen, then creates and resumes that screen. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the array keeps the one read for the
        // checks below.
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertTrue(started[0].getComponent().getClassName(), started[0].getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    protected static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || dialog.findViewById(id) == null ? null : ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_psw)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Taps a Home button that needs a full sync, then the sync dialog's SYNC. */
    protected static SyncData syncFrom(HomeActivity home, int button) {
        home.findViewById(button).performClick();
        // Throws NullPointerException if the tap opened no dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_search).performClick();
        return next(home, SyncData.class);
    }

    /** Runs the sync from the settings screen and waits until it has finished back to settings. */
    protected static SyncData syncFromSettings(HomeActivity home) {
        home.findViewById(R.id.btn_manage_settings).performClick();
        ManageSettingsHome settings = next(home, ManageSettingsHome.class);
        settings.findViewById(R.id.btn_sync).performClick();
        SyncData sync = next(settings, SyncData.class);
        waitUntil(sync::isFinishing);
        return sync;
    }

    /** Signs in and follows the splash to the home screen. */
    protected static HomeActivity signIn(String user, String password) {
        // The login screen starts LoginSplash, which in turn starts HomeActivity.
        return next(next(login(user, password), LoginSplash.class), HomeActivity.class);
    }
}
