/*
 * Checks sign-in against the stub dealers' server. A correct password stores the dealer's values
 * in Pref. A wrong one keeps the login screen open with the server's failure dialog. A restarted
 * server no longer knows the session key, so the app must get a new key and repeat its request.
 */
package com.tortazo.instabid2w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.tortazo.instabid2w.db.Pref;

import org.junit.Test;

public class SignInTest extends StubServerTest {

    @Test
    public void signInReachesHomeWithTheDealersValues() {
        signIn("dealer1", "pass123");
        Pref pref = Pref.getIn();
        assertEquals(101, pref.getDealer_id());
        assertEquals("Ravi Kulkarni", pref.getName());
        assertEquals("Sunrise Two Wheelers", pref.getCompany());
        assertEquals("Kothrud", pref.getDealer_area());
        assertEquals("dealer1", pref.getUser_name());
        assertEquals("Yes", pref.getEncryption());
        // The server makes each session key 16 characters long.
        assertEquals(16, pref.getDyn_key().length());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = login("dealer1", "wrong");
        // The reply comes from a background request, so the main looper runs until the dialog
        // shows it.
        waitUntil(() -> "Invalid username or password".equals(dialogText(R.id.alert_text)));
        assertEquals("Login failed", dialogText(R.id.alert_title));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aSessionKeyTheServerForgotIsRenewedAndTheRequestRepeated() {
        HomeActivity home = signIn("dealer1", "pass123");
        // Waits for the home screen's first answer before the old key is read.
        waitUntil(() -> "0".equals(Pref.getIn().getUpdate_version()));
        String oldKey = Pref.getIn().getDyn_key();
        // The new server starts with an empty session-key map, so requests under the old key fail
        // to decrypt and get status 22.
        server.stop();
        startServer();
        // A newer current version changes update_version, so reaching "2" shows the repeated
        // request was answered.
        server.setCurrentVersion("1.5");
        org.robolectric.Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup();
        waitUntil(() -> "2".equals(Pref.getIn().getUpdate_version()));
        assertNotEquals(oldKey, Pref.getIn().getDyn_key());
    }
}
