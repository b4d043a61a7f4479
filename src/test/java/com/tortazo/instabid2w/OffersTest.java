/*
 * Exercises the guaranteed-offers dashboard against the stub server: paging of each tab, the row
 * actions (call, avail, offline bid, edit, submit as new) and the edit path back through the
 * evaluation screens. addLead seeds dealer 101's leads, and openDashboard signs in as dealer1 and
 * syncs. tab, page, fragment, list and row walk from the dashboard down to a row view, waiting at
 * each step because fragments and rows appear asynchronously. requests and pages read back what
 * the app sent, filtered by action, to check paging and posted fields.
 */
package com.tortazo.instabid2w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tortazo.instabid2w.db.Pref;
import com.tortazo.instabid2w.detailforms.CreateInstabid;
import com.tortazo.instabid2w.detailforms.FinalActivity;
import com.tortazo.instabid2w.detailforms.ImagesActivity;
import com.tortazo.instabid2w.detailforms.NextVehicleActivity;
import com.tortazo.instabid2w.models.Items;
import com.tortazo.instabid2w.offers.Offer_Results;
import com.tortazo.instabid2w.offers.Offers_DashBoard;
import com.tortazo.instabid2w.offers.Offers_Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class OffersTest extends StubServerTest {
    private static final String DEALER = "101";
    /**
     * Tab positions, matching the from argument each fragment carries: 0 availed, 1 valid, 2
     * expired.
     */
    private static final int AVAILED = 0, VALID = 1, EXPIRED = 2;

    @Test
    public void dashboardLoadsTheValidTabAndTheNextPageAtTheEnd() {
        // Three priced leads with a first page of two. Swiping to the end loads the third, and
        // exactly pages 1 and 2 of the valid tab were asked for.
        addLead("Asha", "9000000001", "45000");
        addLead("Bala", "9000000002", "46000");
        addLead("Chitra", "9000000003", "47000");
        RecyclerView list = list(tab(openDashboard(), VALID));
        waitUntil(() -> count(list) == 2);
        swipeUp(list);
        waitUntil(() -> count(list) == 3);
        assertEquals(List.of("1", "2"), pages("valid"));
    }

    @Test
    public void aRefusedNextPageShowsWhyAndMayBeAskedAgain() {
        addLead("Asha", "9000000001", "45000");
        addLead("Bala", "9000000002", "46000");
        addLead("Chitra", "9000000003", "47000");
        Offers_Fragment tab = (Offers_Fragment) tab(openDashboard(), VALID);
        RecyclerView list = list(tab);
        waitUntil(() -> count(list) == 2);
        // The next page comes back as status 0 with details. The details appear in an alert,
        // loading is cleared and the progress bar is hidden, so another swipe can ask again.
        server.setReply("getguaranteedoffersgiven", "{\"status\":0,\"details\":\"Offers are being updated\"}");
        swipeUp(list);
        waitUntil(() -> "Offers are being updated".equals(dialogText(R.id.alert_text)));
        assertFalse(tab.getLoading());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.loadProgress).getVisibility());
    }

    @Test
    public void anOfferWithoutModelTextIsListed() {
        // A hand-written reply with one valid offer and no model fields; the row still shows
        // name(mobile).
        server.setReply("getguaranteedoffersgiven", "{\"status\":1,\"guaranteed_offers\":{\"valid_offers\":{\"offer\":[{"
                + "\"selllead_id\":\"1\",\"gf_avail_id\":\"1\",\"name\":\"Asha\",\"mobile\":\"9000000001\",\"price\":\"Rs. 45,000\","
                + "\"price_value\":\"45000\",\"quote\":\"\",\"valid_date\":\"\",\"offline_bid_received\":\"0\",\"offline_bid_text\":\"\"}]}}}");
        View row = row(tab(openDashboard(), VALID), 0);
        assertEquals("Asha(9000000001)", text(row, R.id.tv_name_mobileno));
    }

    @Test
    public void anEmptyFirstPageShowsNoRecords() {
        // With no leads, the availed tab's only page is empty and its no-records text is shown.
        View none = page(openDashboard(), AVAILED).getView().findViewById(R.id.txtNorecords);
        waitUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(List.of("1"), pages("availed"));
    }

    @Test
    public void validOffersMobileOpensTheDialler() {
        addLead("Asha", "9000000001", "45000");
        View row = row(tab(openDashboard(), VALID), 0);
        TextView name = row.findViewById(R.id.tv_name_mobileno);
        Spanned text = (Spanned) name.getText();
        // The mobile inside the name text is a ClickableSpan. Clicking it asks Confirm Call, and
        // yes starts ACTION_DIAL with a tel URI from the dashboard held by the companion.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(name);
        assertEquals("Confirm Call", dialogText(R.id.alert_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_search).performClick();
        Intent dial = shadowOf(Offers_DashBoard.Companion.getOfferctx()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000001", dial.getDataString());
    }

    @Test
    public void availReconfirmsAndSwitchesToTheAvailedTab() {
        String lead = addLead("Asha", "9000000001", "45000");
        Offers_DashBoard dashboard = openDashboard();
        // Avail asks for re-confirmation. The server then marks the offer availed, the pager moves
        // to the availed tab, and its first row carries the lead id.
        avail(row(tab(dashboard, VALID), 0));
        waitUntil(() -> ((ViewPager) dashboard.findViewById(R.id.viewpager)).getCurrentItem() == AVAILED);
        assertEquals("availed", server.offers(DEALER).get(0).get("state"));
        assertEquals(lead, text(row(fragment(dashboard, AVAILED), 0), R.id.avail_leadId));
    }

    @Test
    public void offlineBidIsSentAndTheListRefreshed() {
        // An empty customer_exp leaves the offer open to bids, so the offline bid button applies.
        addLead("Asha", "9000000001", "");
        Offers_DashBoard dashboard = openDashboard();
        offlineBid(row(tab(dashboard, VALID), 0), "Metro Bikes", "9811122233", "7500");
        waitUntil(() -> "Message..!".equals(dialogText(R.id.alert_title)));
        // The app posts the bid's mobile and dealer under offline_bid_mobile and
        // offline_bid_dealer. After OK the dashboard is recreated, and the row shows Rs. 7,500
        // with the dealer.
        Map<String, String> sent = requests("offlinebid_service").get(0);
        assertEquals("9811122233", sent.get("offline_bid_mobile"));
        assertEquals("Metro Bikes", sent.get("offline_bid_dealer"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        View row = row(tab(recreated(dashboard), VALID), 0);
        assertEquals("Offline Bid: Rs. 7,500 by Metro Bikes (9811122233)", text(row, R.id.tv_offline_bid));
    }

    @Test
    public void editLoadsTheLeadAndTheThreeScreensUpdateIt() throws Exception {
        String lead = addLead("Asha", "9000000001", "");
        Offers_DashBoard dashboard = openDashboard();
        // Edit starts CreateInstabid in edit mode, with Pref mode true and the lead JSON in the
        // data extra.
        row(tab(dashboard, VALID), 0).findViewById(R.id.btn_valid_edit).performClick();
        CreateInstabid form = next(dashboard, CreateInstabid.class);
        assertTrue(Pref.getIn().getMode());
        assertEquals(lead, new JSONObject(form.getIntent().getStringExtra("data")).getJSONObject("fields").getString("selllead_id"));
        assertEquals("9000000001", form.et_seller_mobile.getText().toString());
        form.findViewById(R.id.btn_nextvehicle).performClick();
        NextVehicleActivity vehicle = next(form, NextVehicleActivity.class);
        assertEquals("MH12AB0001", vehicle.et_reg_number.getText().toString());
        vehicle.findViewById(R.id.btn_submit).performClick();
        ImagesActivity images = next(vehicle, ImagesActivity.class);
        // The three screens keep the stored values and the seven server pictures.
        assertEquals("Images: 7/ 7", ((TextView) images.findViewById(R.id.imagecount)).getText().toString());
        images.findViewById(R.id.btn_imgs_submit).performClick();
        FinalActivity submission = next(images, FinalActivity.class);
        // Only the expected price is changed. The send goes to updatecertification for the same
        // lead, so no second lead appears and customer_exp becomes 52000.
        submission.et_cexp.setText("52000");
        submission.findViewById(R.id.btn_submit_server).performClick();
        next(submission, Offer_Results.class);
        assertEquals(lead, requests("updatecertification").get(0).get("selllead_id"));
        assertEquals(1, server.leads(DEALER).size());
        assertEquals("52000", server.leads(DEALER).get(0).get("customer_exp"));
        assertEquals(7, server.images(lead).size());
    }

    @Test
    public void anEditedMakeAndModelGoOnToThePhotosScreen() throws Exception {
        addLead("Asha", "9000000001", "");
        NextVehicleActivity vehicle = editedVehicle();
        // Make is set to position 3 twice, then model and variant to position 1. This gives Ondelo
        // and Lumo 125 in the data passed to the photos screen.
        for (Spinner spinner : new Spinner[]{vehicle.sp_vmake, vehicle.sp_vmake, vehicle.sp_vmodel, vehicle.sp_vvariant}) {
            spinner.setSelection(spinner == vehicle.sp_vmake ? 3 : 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        vehicle.findViewById(R.id.btn_submit).performClick();
        JSONObject fields = new JSONObject(next(vehicle, ImagesActivity.class).getIntent().getStringExtra("data")).getJSONObject("fields");
        assertEquals("Ondelo", fields.getString("make"));
        assertEquals("Lumo 125", fields.getString("model"));
    }

    @Test
    public void aDeletedServerPictureStaysDeletedWhenThePhotosScreenIsRecreated() {
        addLead("Asha", "9000000001", "");
        NextVehicleActivity vehicle = editedVehicle();
        vehicle.findViewById(R.id.btn_submit).performClick();
        ImagesActivity images = next(vehicle, ImagesActivity.class);
        ListView rows = images.findViewById(R.id.lv_imgatags);
        waitUntil(() -> rows.getAdapter() != null);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_search).performClick();
        waitUntil(() -> "Images: 6/ 7".equals(((TextView) images.findViewById(R.id.imagecount)).getText().toString()));
        // State saved after deleting one server picture is given to a fresh ImagesActivity with
        // the same intent. The counter must still read 6 of 7.
        Bundle state = new Bundle();
        images.onSaveInstanceState(state);
        ImagesActivity again = Robolectric.buildActivity(ImagesActivity.class, images.getIntent()).setup(state).get();
        ListView shown = again.findViewById(R.id.lv_imgatags);
        waitUntil(() -> shown.getChildCount() > 0);
        assertEquals("Images: 6/ 7", ((TextView) again.findViewById(R.id.imagecount)).getText().toString());
    }

    @Test
    public void expiredOfferSubmitsAsNewWithTheLeadPrefilled() throws Exception {
        String lead = addLead("Asha", "9000000001", "45000");
        // A valid date of yesterday puts the offer in the expired tab. Submit as new opens the
        // form with mode true, prefilled with the lead's name and id.
        server.setValidDate(lead, LocalDate.now().minusDays(1));
        Offers_DashBoard dashboard = openDashboard();
        row(tab(dashboard, EXPIRED), 0).findViewById(R.id.goffer_btn_exp_submtAsNew).performClick();
        CreateInstabid form = next(dashboard, CreateInstabid.class);
        assertTrue(Pref.getIn().getMode());
        assertEquals(lead, new JSONObject(form.getIntent().getStringExtra("data")).getJSONObject("fields").getString("selllead_id"));
        assertEquals("Asha", form.et_seller_name.getText().toString());
    }

    @Test
    public void availedRowShowsLeadModelPriceBidAndDate() {
        String lead = addLead("Asha", "9000000001", "");
        Offers_DashBoard first = openDashboard();
        // The bid is sent on one dashboard and the avail done on its recreated successor.
        offlineBid(row(tab(first, VALID), 0), "Metro Bikes", "9811122233", "7500");
        waitUntil(() -> "Message..!".equals(dialogText(R.id.alert_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Offers_DashBoard dashboard = recreated(first);
        avail(row(tab(dashboard, VALID), 0));
        View row = row(fragment(dashboard, AVAILED), 0);
        assertEquals(lead, text(row, R.id.avail_leadId));
        // The availed row joins make, model, variant and year, with the bid price on a second
        // line, and shows the offer's valid date as the server stores it.
        assertEquals("Zorvan Drift 110 Disc 2019\nRs. 7,500", text(row, R.id.goffer_model));
        assertEquals("Offline Bid: Rs. 7,500 by Metro Bikes (9811122233)", text(row, R.id.tv_offline_bid_avail));
        assertEquals(server.offers(DEALER).get(0).get("valid_date"), text(row, R.id.goffer_avaidate));
    }

    @Test
    public void pagingStopsAfterAShortPage() {
        // One lead fills less than a page, so a swipe to the end asks for nothing more and loading
        // stays false.
        addLead("Asha", "9000000001", "45000");
        Offers_Fragment tab = (Offers_Fragment) tab(openDashboard(), VALID);
        RecyclerView list = list(tab);
        waitUntil(() -> count(list) == 1);
        swipeUp(list);
        waitUntil(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        assertFalse(tab.getLoading());
        assertEquals(List.of("1"), pages("valid"));
    }

    @Test
    public void anOfflineBidNotAboveTheFloorIsRefusedWithoutARequest() {
        addLead("Asha", "9000000001", "");
        // A bid equal to the Rs.5000 shown is refused with a toast. The dialog stays open and no
        // request is sent.
        offlineBid(row(tab(openDashboard(), VALID), 0), "Metro Bikes", "9811122233", "5000");
        assertEquals(" Amount should be greater than shared Instabid: Rs.5000", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, requests("offlinebid_service").size());
    }

    @Test
    public void anOfflineBidPastLongRangeIsSent() {
        addLead("Asha", "9000000001", "");
        // Twenty digits is above Long.MAX_VALUE (about 9.2e18); the app still sends exactly one
        // request.
        offlineBid(row(tab(openDashboard(), VALID), 0), "Metro Bikes", "9811122233", "10000000000000000000");
        waitUntil(() -> requests("offlinebid_service").size() == 1);
    }

    @Test
    public void theEditPathPreselectsTheLeadsMakeModelAndVariant() {
        addLead("Asha", "9000000001", "");
        Offers_DashBoard dashboard = openDashboard();
        row(tab(dashboard, VALID), 0).findViewById(R.id.btn_valid_edit).performClick();
        CreateInstabid form = next(dashboard, CreateInstabid.class);
        // The edit path selects make, model and variant asynchronously. The test waits on the
        // variant, then checks make and model as well.
        waitUntil(() -> "Self Start".equals(form.sp_variant.getSelectedItem()));
        assertEquals("Ondelo", ((Items) form.sp_make.getSelectedItem()).getName());
        assertEquals("Lumo 125", form.sp_model.getSelectedItem());
    }

    /** A lead of dealer1 as the evaluation screens send it; its offer is priced at customer_exp, or open to bids. */
    private static String addLead(String name, String mobile, String customerExp) {
        // LinkedHashMap keeps the fields in the order listed here when they are handed to the
        // server.
        Map<String, String> lead = new LinkedHashMap<>();
        // regno takes the mobile's last four digits, for example 9000000001 gives MH12AB0001,
        // which the edit test reads back.
        String[][] fields = {{"city", "Pune"}, {"location", "Kothrud"}, {"name", name}, {"mobile", mobile},
                {"source_category", "Direct"}, {"address", "12 Karve Road"}, {"email", "seller@example.com"},
                {"engineer", "Ravi Kulkarni"}, {"car_exe", "Yes"}, {"car_exe_make", "Ondelo"}, {"car_exe_model", "Lumo 125"},
                {"car_exe_variant", "Self Start"}, {"make", "Zorvan"}, {"model", "Drift 110"}, {"variant", "Disc"},
                {"fuel", "Petrol"}, {"color_family", "Red"}, {"color", "Red"}, {"mileage", "12000"}, {"mfgmonth", "03"},
                {"mfgyear", "2019"}, {"regtype", "Individual"}, {"regno", "MH12AB" + mobile.substring(6)},
                {"fitness_certificate_validity", ""}, {"tax_validity", ""}, {"fitness_certificate", ""},
                {"reg_date", "2019-04-10"}, {"owner", "First Owner"}, {"insurance", "Third Party"}, {"ins_exp", "2025-04-09"},
                {"claim_bonus", ""}, {"customer_exp", customerExp}, {"dealer_status", "Good"}, {"list_remarks", "Clean"}};
        for (String[] field : fields) {
            lead.put(field[0], field[1]);
        }
        // Returns the id the server assigned, which the tests compare with selllead_id.
        return server.addLead(DEALER, lead);
    }

    /** Edits the dashboard's first valid lead and goes on from its seller form to its vehicle screen. */
    private static NextVehicleActivity editedVehicle() {
        Offers_DashBoard dashboard = openDashboard();
        row(tab(dashboard, VALID), 0).findViewById(R.id.btn_valid_edit).performClick();
        CreateInstabid form = next(dashboard, CreateInstabid.class);
        form.findViewById(R.id.btn_nextvehicle).performClick();
        return next(form, NextVehicleActivity.class);
    }

    /** Home, Offers Received, the full sync it asks for, then the dashboard. */
    private static Offers_DashBoard openDashboard() {
        // dealer1 is the login whose leads are stored under DEALER, 101.
        HomeActivity home = signIn("dealer1", "pass123");
        return next(syncFrom(home, R.id.btn_offers_received), Offers_DashBoard.class);
    }

    /** The dashboard that replaced this one when it refreshed. */
    private static Offers_DashBoard recreated(Offers_DashBoard old) {
        // The companion's offerctx points at the live dashboard. A refresh replaces it, so this
        // waits until it differs from the old one.
        waitUntil(() -> Offers_DashBoard.Companion.getOfferctx() != old);
        return Offers_DashBoard.Companion.getOfferctx();
    }

    private static Fragment tab(Offers_DashBoard dashboard, int index) {
        ((TabLayout) dashboard.findViewById(R.id.sliding_tabs)).getTabAt(index).view.performClick();
        return page(dashboard, index);
    }

    /** The tab's page once it has its view. */
    private static Fragment page(Offers_DashBoard dashboard, int index) {
        // Both checks are needed, because a fragment is listed before its view exists.
        waitUntil(() -> fragment(dashboard, index) != null && fragment(dashboard, index).getView() != null);
        return fragment(dashboard, index);
    }

    private static Fragment fragment(Offers_DashBoard dashboard, int index) {
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            // Fragments are matched by their from argument, not by list order; null means none
            // exists yet.
            if (f.getArguments().getInt("from") == index) {
                return f;
            }
        }
        return null;
    }

    private static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.recyclerview);
    }

    private static int count(RecyclerView list) {
        // A missing adapter counts as zero, so waits can poll from the start.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at a position once the tab's list shows it. */
    private static View row(Fragment tab, int position) {
        RecyclerView list = list(tab);
        // A view holder exists only once the row is laid out, so this waits before reading it.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger drawn up the list, as to see its end. */
    private static void swipeUp(View view) {
        // A synthetic drag: down at 80% of the height, five moves of 40 px each 50 ms apart, then
        // up 200 px higher at 300 ms. On an 800 px list that runs from y 640 to 440.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    private static void avail(View row) {
        row.findViewById(R.id.btn_valid_avail).performClick();
        // Avail always asks for re-confirmation; btn_search is the yes button.
        assertEquals("Please re-confirm", dialogText(R.id.alert_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_search).performClick();
    }

    private static void offlineBid(View row, String dealer, String mobile, String amount) {
        row.findViewById(R.id.btn_offline_bid).performClick();
        // The bid form is a dialog, and its submit validates the amount before any request.
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.dealer_name)).setText(dealer);
        ((EditText) form.findViewById(R.id.mobile_no)).setText(mobile);
        ((EditText) form.findViewById(R.id.bid_amount)).setText(amount);
        form.findViewById(R.id.btn_submit).performClick();
    }

    private static List<Map<String, String>> requests(String action) {
        // Every request the server recorded, kept in order and narrowed to one action.
        return server.requests().stream().filter(p -> action.equals(p.get("action"))).collect(Collectors.toList());
    }

    /** The pages of a tab the app asked for, in order. */
    private static List<String> pages(String tab) {
        // Lists the spage values of each offers request for the tab, so ["1", "2"] means page 1
        // and then page 2.
        return requests("getguaranteedoffersgiven").stream().filter(p -> tab.equals(p.get("show_tab")))
                .map(p -> p.get("spage")).collect(Collectors.toList());
    }
}
