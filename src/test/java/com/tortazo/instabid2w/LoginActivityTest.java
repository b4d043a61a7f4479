/*
 * Robolectric checks of LoginActivity without the stub server. Logging in with no username shows
 * the alert asking for it, and the activity's processor name matches Build.CPU_ABI.
 */
package com.tortazo.instabid2w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Build;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void emptyUsernameAsksForIt() {
        // Confirms that Robolectric created the app's own App_Instabid application, not a default
        // one.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App_Instabid);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // No username is typed, so the first validation message is expected.
        activity.findViewById(R.id.btn_login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please enter username", ((TextView) dialog.findViewById(R.id.alert_text)).getText().toString());
    }

    @Test
    public void processorNameIsReadFromCpuInfosFirstLine() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // trim allows for whitespace around the value read from the line.
        assertEquals(Build.CPU_ABI, activity.getProcessorName().trim());
    }
}
