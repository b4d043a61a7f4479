/*
 * Checks what Home does after sign-in and the reference-data sync that fills the local tables. The
 * cases are saved dealer details and the update notice, the sync run from Home or from Settings, a
 * failing step stopping the chain, and malformed replies. Each test sets the stub server's
 * reference data or reply first, then reads dialogs, Pref values and SyncDataBase2 queries.
 * assertSynced is the shared check that the tables hold what a full sync brings.
 */
package com.tortazo.instabid2w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.tortazo.instabid2w.db.Pref;
import com.tortazo.instabid2w.db.SyncDataBase2;
import com.tortazo.instabid2w.detailforms.CreateInstabid;
import com.tortazo.instabid2w.models.EvaluationEditImageUtil;
import com.tortazo.instabid2w.models.Items;
import com.tortazo.instabid2w.models.cities.Cities;
import com.tortazo.instabid2w.myutils.SyncData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class HomeSyncTest extends StubServerTest {

    @Test
    public void homeSavesItsDetailsAndOffersTheUpdate() {
        // The server reports version 1.5 as current. After sign-in, Pref holds update_version "2"
        // and the dealer name, and the notice offers a cancel button.
        server.setCurrentVersion("1.5");
        signIn("dealer1", "pass123");
        waitUntil(() -> "New Version Notice".equals(dialogText(R.id.alert_title)));
        assertEquals("2", Pref.getIn().getSharedPref_val("update_version"));
        assertEquals("Sunrise Two Wheelers Kothrud", Pref.getIn().getSharedPref_val("dealername"));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void instabidWithoutSyncRunsTheSyncAndOpensTheForm() {
        HomeActivity home = signIn("dealer2", "pass456");
        // Without a prior sync, Instabid asks first, with BACK on the cancel button. Confirming
        // starts SyncData, which opens the form and sets sync_done to y.
        home.findViewById(R.id.btn_instabid).performClick();
        assertEquals("BACK", dialogText(R.id.btn_cancel));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_search).performClick();
        SyncData sync = next(home, SyncData.class);
        next(sync, CreateInstabid.class);
        assertEquals("y", Pref.getIn().getSync_done());
        assertSynced(home);
    }

    @Test
    public void aFailedSyncStepStopsTheChainWithTheServersMessage() {
        // An empty makes list fails the sync with the server's own message. The progress dialog is
        // closed, sync_done stays unset and nothing is started.
        server.setReference("makes", "[]");
        HomeActivity home = signIn("dealer1", "pass123");
        SyncData sync = syncFrom(home, R.id.btn_offers_received);
        waitUntil(() -> "No makes available".equals(dialogText(R.id.alert_text)));
        assertEquals("Sync failed", dialogText(R.id.alert_title));
        // No dialog that is still showing contains tv_sync_msg, the sync's progress text.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.tv_sync_msg) != null));
        assertNotEquals("y", Pref.getIn().getSync_done());
        assertNull(shadowOf(sync).getNextStartedActivity());
    }

    @Test
    public void aReplyThatIsNotJsonEndsTheSyncWithAnError() {
        server.setReply("getcolors", "Service Unavailable");
        HomeActivity home = signIn("dealer1", "pass123");
        syncFromSettings(home);
        assertEquals("Oops! Data Error", dialogText(R.id.alert_text));
        assertNotEquals("y", Pref.getIn().getSync_done());
    }

    @Test
    public void anEntryMissingAFieldFailsItsStepAndTheSync() {
        HomeActivity home = signIn("dealer1", "pass123");
        // broken from the last step back, so that each sync stops at the list just broken
        String[][] broken = {{"makes", "[{\"name\": \"Zorvan\", \"pop\": \"y\"}]"},
                {"imagetags", "[{\"sno\": \"1\", \"name\": \"Front\"}]"},
                {"cities", "[{\"city\": \"Pune\", \"topcity\": \"y\"}]"}};
        // Each entry lacks a field the app reads, so parsing that step fails with the data-error
        // alert.
        for (String[] list : broken) {
            server.setReference(list[0], list[1]);
            syncFromSettings(home);
            assertEquals("Oops! Data Error", dialogText(R.id.alert_text));
            // The action of the last request names the step that broke, for example getcities for
            // the cities list.
            assertEquals("get" + list[0], server.requests().get(server.requests().size() - 1).get("action"));
            assertNotEquals("y", Pref.getIn().getSync_done());
        }
    }

    @Test
    public void aCountAfterOpenLeavesTheHandleToTheBulkInserts() {
        // After open, a count must leave the handle usable, so the following insertAreas succeeds
        // and Kothrud is read back.
        SyncDataBase2 db = new SyncDataBase2(RuntimeEnvironment.getApplication());
        db.open();
        db.getCountByValues(RuntimeEnvironment.getApplication(), " instabid_areas ", " city ", "Pune");
        Cities pune = new Cities();
        pune.setCity("Pune");
        pune.setLocation("Kothrud");
        pune.setTopcity("y");
        db.insertAreas(new ArrayList<>(List.of(pune)));
        assertTrue(db.getAreas("Pune").contains("Kothrud"));
        db.close();
    }

    @Test
    public void settingsSyncFillsTheTablesAndReturns() {
        HomeActivity home = signIn("dealer1", "pass123");
        SyncData sync = syncFromSettings(home);
        // Started from Settings, the sync returns instead of starting another screen, and the
        // tables are still filled.
        assertNull(shadowOf(sync).getNextStartedActivity());
        assertSynced(sync);
    }

    /**
     * Checks one sample per table: Pune with area Kothrud, make Zorvan with model Drift 110 and
     * variant Disc, more than one color, and eight image tags with Sticker last at index 7.
     */
    private static void assertSynced(android.content.Context context) {
        SyncDataBase2 db = new SyncDataBase2(context);
        db.open();
        assertTrue(names(db.getCitysNew("y")).contains("Pune"));
        assertTrue(db.getAreas("Pune").contains("Kothrud"));
        assertTrue(names(db.getGroupedMakes("y")).contains("Zorvan"));
        assertTrue(db.getModels("Zorvan").contains("Drift 110"));
        assertTrue(db.getVariants("Drift 110").contains("Disc"));
        assertTrue(db.getCarColors().size() > 1);
        List<EvaluationEditImageUtil> tags = db.getImageTags();
        assertEquals(8, tags.size());
        assertEquals("Sticker", tags.get(7).getName());
        db.close();
    }

    /**
     * Collects each Items name in list order, so contains can be checked against plain strings.
     */
    private static List<String> names(List<Items> items) {
        List<String> names = new ArrayList<>();
        for (Items item : items) {
            names.add(item.getName());
        }
        return names;
    }
}
