/*
 * Drives a new two-wheeler evaluation end to end under Robolectric. The steps are sign-in and
 * sync, the seller form, the vehicle screen, the photos screen fed by a fake MediaStore provider,
 * and the submission screen. The tests then check what the stub server received or which alert was
 * shown. The private helpers chain: syncedForm feeds fillSeller, which feeds fillVehicle, whose
 * ImagesActivity goes through pickPictures and then submit; each returns the next screen, so a
 * test can stop at any step. Pictures.files is static state written by pickPictures and read by
 * the provider's query, so pictures must be written before the gallery opens.
 */
package com.tortazo.instabid2w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tortazo.instabid2w.db.Pref;
import com.tortazo.instabid2w.db.SyncDataBase2;
import com.tortazo.instabid2w.detailforms.CreateInstabid;
import com.tortazo.instabid2w.detailforms.FinalActivity;
import com.tortazo.instabid2w.detailforms.ImagesActivity;
import com.tortazo.instabid2w.detailforms.NextVehicleActivity;
import com.tortazo.instabid2w.myutils.CustomeGallery;
import com.tortazo.instabid2w.offers.Offer_Results;
import com.tortazo.instabid2w.offers.Offers_DashBoard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The tests use server, signIn, next, syncFrom, waitUntil and dialogText, which are inherited from
 * StubServerTest.
 */
public class EvaluationTest extends StubServerTest {

    /** The device's pictures, as MediaStore lists them. */
    public static class Pictures extends ContentProvider {
        /**
         * Written by pickPictures and read by query. It starts empty, so a query made before any
         * pictures are written returns a cursor with no rows.
         */
        static File[] files = new File[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only _ID and DATA are offered. The row index is the id, so picture2.jpg gets id 2.
            // The projection, selection, arguments and order passed in are all ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int i = 0; i < files.length; i++) {
                cursor.addRow(new Object[]{i, files[i].getPath()});
            }
            return cursor;
        }

        /**
         * The provider is read-only: type, insert, delete and update do nothing and report null or
         * zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A spinner's selection callback is posted to the main looper rather than run at once.
     * Advancing the looper 100 ms lets the app's listener fill dependent views, such as a make's
     * models, before the next step reads them.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /**
     * The cast is unchecked, so the id must name an EditText on that activity or a
     * ClassCastException follows.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs in, syncs from Home and lands on the seller form. */
    private static CreateInstabid syncedForm() {
        // Signing in as dealer1 is what makes the saved leads appear under dealer 101, the id the
        // tests then query on the server.
        HomeActivity home = signIn("dealer1", "pass123");
        // The sync screen reached from Home's Instabid button is the one that goes on to open the
        // seller form.
        return next(syncFrom(home, R.id.btn_instabid), CreateInstabid.class);
    }

    private static NextVehicleActivity fillSeller(CreateInstabid form) {
        // Position 1 picks a category. When nothing is picked, the seller-form test shows Category
        // listed as missing.
        select(form.findViewById(R.id.sp_category), 1);
        type(form, R.id.et_seller_name, "Suresh Patil");
        // Ten digits. The seller-form test shows that nine digits are reported as an invalid
        // mobile.
        type(form, R.id.et_seller_mobile, "9876543210");
        type(form, R.id.et_seller_address, "12 MG Road, Pune");
        type(form, R.id.et_seller_email, "suresh@example.com");
        // All seller fields are filled before the next button is clicked, so validation passes and
        // NextVehicleActivity starts.
        form.findViewById(R.id.btn_nextvehicle).performClick();
        return next(form, NextVehicleActivity.class);
    }

    private static ImagesActivity fillVehicle(NextVehicleActivity vehicle) {
        // The specification section is opened before its spinners are set.
        vehicle.findViewById(R.id.lay_spec).performClick();
        // sp_vmake is selected twice, then model, variant, fuel, color, month and year follow in
        // the order each list depends on the one before. Make takes position 2 and every other
        // spinner takes position 1; with the synced data, make 2 is Zorvan, as the first test
        // asserts on the server.
        for (int id : new int[]{R.id.sp_vmake, R.id.sp_vmake, R.id.sp_vmodel, R.id.sp_vvariant, R.id.sp_fuel, R.id.sp_color, R.id.sp_month, R.id.sp_year}) {
            select(vehicle.findViewById(id), id == R.id.sp_vmake ? 2 : 1);
        }
        type(vehicle, R.id.et_kms_run, "12000");
        // The registration section is opened before its spinners and number are set. Type 1 keeps
        // the fitness and tax dates hidden and not required.
        vehicle.findViewById(R.id.lay_reg).performClick();
        select(vehicle.findViewById(R.id.sp_reg_type), 1);
        select(vehicle.findViewById(R.id.sp_owners), 1);
        type(vehicle, R.id.et_reg_number, "MH12AB1234");
        // Submitting a complete vehicle screen starts ImagesActivity, which next returns.
        vehicle.findViewById(R.id.btn_submit).performClick();
        return next(vehicle, ImagesActivity.class);
    }

    /** Picks the device's pictures for the tags through the gallery, from the first row on. */
    private static void pickPictures(ImagesActivity images, int row, int count) throws Exception {
        // Pictures go under external storage DCIM. The provider then hands their paths to the
        // gallery.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        Pictures.files = new File[count];
        for (int i = 0; i < count; i++) {
            // Each picture is 64x48 and made distinct by one red pixel at (i, i), so i must stay
            // below 48. The counts used here go up to 7.
            BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            picture.setRGB(i, i, 0xff0000);
            Pictures.files[i] = new File(dir, "picture" + i + ".jpg");
            ImageIO.write(picture, "jpg", Pictures.files[i]);
        }
        // Registers the fake provider under the MediaStore authority, so the gallery's image query
        // reads Pictures.files.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        // Storage is reported mounted and the write permission is granted before the gallery is
        // opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListView rows = images.findViewById(R.id.lv_imgatags);
        // The tag list's adapter appears asynchronously, so the row is built only once it exists.
        waitUntil(() -> rows.getAdapter() != null);
        // Builds the row's view detached and clicks its gallery button. That shows a source
        // dialog, in which lay_gallery_recent asks to start CustomeGallery.
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.btngallery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_gallery_recent).performClick();
        // Robolectric only records the start request. The gallery is built by hand from that
        // intent, and its result is fed back below.
        Intent asked = shadowOf(images).getNextStartedActivity();
        CustomeGallery gallery = Robolectric.buildActivity(CustomeGallery.class, asked).setup().get();
        GridView grid = gallery.findViewById(R.id.gv_gallery);
        // Ticks the first count grid cells, one for each picture the provider listed.
        for (int i = 0; i < count; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.cb_gallery_select).performClick();
        }
        gallery.findViewById(R.id.btn_gallery_done).performClick();
        // Hands the gallery's result code and intent back to the photos screen, as the system
        // would deliver it.
        shadowOf(images).receiveResult(asked, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // The counter is expected to stop at 7 - row. For example, row 0 with 7 pictures gives 7,
        // and row 2 with 6 pictures gives min(6, 5) = 5.
        int counted = Math.min(count, 7 - row);
        // The counter text starting with "Images: N/" is the sign that the result was processed.
        waitUntil(() -> ((TextView) images.findViewById(R.id.imagecount)).getText().toString().startsWith("Images: " + counted + "/"));
    }

    /** Goes on from the photos to the submission screen, fills it and sends the evaluation. */
    private static FinalActivity submit(ImagesActivity images) {
        // Leaves the photos screen, sets condition, expected price and remarks, and clicks send.
        // It returns without waiting for the server's reply.
        images.findViewById(R.id.btn_imgs_submit).performClick();
        FinalActivity submission = next(images, FinalActivity.class);
        select(submission.findViewById(R.id.sp_condition), 1);
        type(submission, R.id.et_cexp, "45000");
        type(submission, R.id.et_vremarks, "Clean bike");
        submission.findViewById(R.id.btn_submit_server).performClick();
        return submission;
    }

    @Test
    public void aNewEvaluationGoesFromTheFormToTheServersOffer() throws Exception {
        // The happy path, with seven pictures placed from the first row.
        ImagesActivity images = fillVehicle(fillSeller(syncedForm()));
        pickPictures(images, 0, 7);
        Offer_Results results = next(submit(images), Offer_Results.class);

        // The server holds exactly one lead for dealer 101. It carries the typed seller name, the
        // registration number and the make picked at position 2.
        List<Map<String, String>> leads = server.leads("101");
        assertEquals(1, leads.size());
        assertEquals("Suresh Patil", leads.get(0).get("name"));
        assertEquals("MH12AB1234", leads.get(0).get("regno"));
        assertEquals("Zorvan", leads.get(0).get("make"));
        // All seven pictures arrived under the lead's selllead_id, and one offer exists for the
        // dealer.
        assertEquals(7, server.images(leads.get(0).get("selllead_id")).size());
        assertEquals(1, server.offers("101").size());
        assertTrue(((TextView) results.findViewById(R.id.tv_cartrade_offer)).getText().toString().startsWith("Zorvan Drift 110"));
        // After a successful send, no local instabid_ev row is left for the current lead id.
        assertEquals(0, new com.tortazo.instabid2w.db.SyncDataBase2(results).open()
                .getCountByValues(results, " instabid_ev ", "key_lead_id", Pref.getIn().getPrefLeadId()));

        // OK on the results screen starts the dashboard. Built from that intent, it opens on pager
        // page 1, the valid tab in OffersTest's numbering.
        results.findViewById(R.id.btn_ok).performClick();
        Intent dashboard = shadowOf(results).getNextStartedActivity();
        assertEquals(Offers_DashBoard.class.getName(), dashboard.getComponent().getClassName());
        Offers_DashBoard board = Robolectric.buildActivity(Offers_DashBoard.class, dashboard).setup().get();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) board.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void aStoredImageRecordWithoutAPathIsLeftOutOfTheUpload() throws Exception {
        ImagesActivity images = fillVehicle(fillSeller(syncedForm()));
        // Seven pictures, then a record with a tag but no path is injected into the stored data
        // before sending.
        pickPictures(images, 0, 7);
        images.findViewById(R.id.btn_imgs_submit).performClick();
        FinalActivity submission = next(images, FinalActivity.class);
        // These keys and values pick this dealer's current lead with checkmodule E.
        String[] keys = {"key_dealer_id", "key_lead_id", "checkmodule"};
        String[] row = {"" + Pref.getIn().getDealer_id(), Pref.getIn().getPrefLeadId(), "E"};
        SyncDataBase2 db = new SyncDataBase2(submission);
        // image_data holds records separated by ##. Prepending 8|Sticker adds a record with a
        // number and tag but no path.
        String stored = db.getTableColumnsDataByValues(submission, " instabid_ev ", new String[]{"image_data"}, keys, row).get(0)[0];
        db.updateROWByValues(submission, " instabid_ev ", new String[]{"image_data"}, new String[]{"8|Sticker##" + stored}, keys, row);
        // The fields are filled here by hand, because submit would first click through the photos
        // screen again.
        select(submission.findViewById(R.id.sp_condition), 1);
        type(submission, R.id.et_cexp, "45000");
        type(submission, R.id.et_vremarks, "Clean bike");
        submission.findViewById(R.id.btn_submit_server).performClick();
        next(submission, Offer_Results.class);
        // Only the seven real pictures reach the server; the pathless record is skipped.
        assertEquals(7, server.images(server.leads("101").get(0).get("selllead_id")).size());
    }

    @Test
    public void theSellerFormListsEveryMissingOrInvalidField() {
        // Only a nine-digit mobile is typed, so category, name and address are empty. Email is not
        // listed, so an empty email passes.
        CreateInstabid form = syncedForm();
        type(form, R.id.et_seller_mobile, "987654321");
        form.findViewById(R.id.btn_nextvehicle).performClick();
        // Each problem goes on its own line of one alert, in form order, and no screen is started.
        assertEquals("Category\nSeller Name\nSeller Address\nValid Mobile Number", dialogText(R.id.alert_text));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aFixedMakeListsItsModelsUnderOnePlaceholder() {
        // dealer2's sync data is used here. After make position 1 is picked, the model list has
        // three entries with Ridge 150 at index 2.
        HomeActivity home = signIn("dealer2", "pass456");
        CreateInstabid form = next(syncFrom(home, R.id.btn_instabid), CreateInstabid.class);
        select(form.findViewById(R.id.sp_make), 1);
        Spinner models = form.findViewById(R.id.sp_model);
        assertEquals(3, models.getCount());
        assertEquals("Ridge 150", models.getItemAtPosition(2));
    }

    @Test
    public void aCommercialRegistrationAsksForFitnessAndTaxDates() {
        NextVehicleActivity vehicle = fillSeller(syncedForm());
        vehicle.findViewById(R.id.lay_reg).performClick();
        // Registration type 3 shows the fitness and tax date fields, and when they are left empty
        // both are reported.
        select(vehicle.findViewById(R.id.sp_reg_type), 3);
        assertEquals(View.VISIBLE, vehicle.findViewById(R.id.et_fv_date).getVisibility());
        vehicle.findViewById(R.id.btn_submit).performClick();
        assertTrue(dialogText(R.id.alert_text).contains("Fitness Certificate Validity Date\nTax Validity Date"));
        // Going back to type 1 hides the fields again and drops them from the list of missing
        // fields.
        select(vehicle.findViewById(R.id.sp_reg_type), 1);
        assertEquals(View.GONE, vehicle.findViewById(R.id.et_tv_date).getVisibility());
        vehicle.findViewById(R.id.btn_submit).performClick();
        assertFalse(dialogText(R.id.alert_text).contains("Tax Validity Date"));
    }

    @Test
    public void fewerThanSixPicturesBesideTheStickerKeepThePhotosScreen() throws Exception {
        ImagesActivity images = fillVehicle(fillSeller(syncedForm()));
        // Six pictures are placed from row 2, so only 7 - 2 = 5 land. The screen refuses with the
        // six-image message and starts nothing.
        pickPictures(images, 2, 6);
        images.findViewById(R.id.btn_imgs_submit).performClick();
        assertEquals("Please choose atleast six image.", dialogText(R.id.alert_text));
        assertNull(shadowOf(images).getNextStartedActivity());
    }

    @Test
    public void anUploadTheServerRefusesOffersRetryOrSaveLater() throws Exception {
        ImagesActivity images = fillVehicle(fillSeller(syncedForm()));
        pickPictures(images, 0, 7);
        // Truncates every stored copy under .Instabid to zero bytes after picking, so the server
        // refuses the first tag, Front.
        for (File stored : new File(Environment.getExternalStorageDirectory(), ".Instabid").listFiles()) {
            new java.io.FileOutputStream(stored).close();
        }
        FinalActivity submission = submit(images);
        // The refusal arrives asynchronously, titled Upload failed, with the server's reason as
        // the text.
        waitUntil(() -> "Upload failed".equals(dialogText(R.id.alert_title)));
        assertEquals("No image received for Front", dialogText(R.id.alert_text).trim());
        // OK on the failure dialog leads to a second dialog with Submit visible. Its Continue goes
        // on to the results without storing any picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_Submit).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Continue).performClick();
        next(submission, Offer_Results.class);
        assertEquals(0, server.images(server.leads("101").get(0).get("selllead_id")).size());
    }

    @Test
    public void anUploadReplyThatIsNotJsonEndsTheUploadWithAnError() throws Exception {
        ImagesActivity images = fillVehicle(fillSeller(syncedForm()));
        pickPictures(images, 0, 7);
        // The uploadimages action now replies with plain text, which is not JSON. Parsing fails
        // and the generic data-error alert is shown.
        server.setReply(RuntimeEnvironment.getApplication().getString(R.string.uploadimages), "Service unavailable");
        submit(images);
        waitUntil(() -> "Oops! Data Error".equals(dialogText(R.id.alert_text)));
    }

    @Test
    public void aPictureCanBeDeletedOrMarkedAndSaved() throws Exception {
        ImagesActivity images = fillVehicle(fillSeller(syncedForm()));
        pickPictures(images, 0, 7);
        ListView rows = images.findViewById(R.id.lv_imgatags);
        // Deleting row 0 and confirming with btn_search drops the counter from 7 to 6.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_search).performClick();
        waitUntil(() -> "Images: 6/ 7".equals(((TextView) images.findViewById(R.id.imagecount)).getText().toString()));

        // Crop on row 1 opens the marking layout. Save brings back the list, hides crop on that
        // row and shows the gallery button again on the emptied row 0.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_crop).performClick();
        waitUntil(() -> images.findViewById(R.id.imageediting_layout).getVisibility() == View.VISIBLE);
        images.findViewById(R.id.save).performClick();
        assertEquals(View.VISIBLE, images.findViewById(R.id.rl_list_layout).getVisibility());
        assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_crop).getVisibility());
        assertEquals(View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.btngallery).getVisibility());
    }

    @Test
    public void aTallPictureKeepsItsShapeInTheMarkingView() throws Exception {
        ImagesActivity images = fillVehicle(fillSeller(syncedForm()));
        // A single picture is placed, then its stored copy is replaced by a 48x96 picture, twice
        // as tall as it is wide.
        pickPictures(images, 0, 1);
        File stored = new File(Environment.getExternalStorageDirectory(), ".Instabid").listFiles()[0];
        ImageIO.write(new BufferedImage(48, 96, BufferedImage.TYPE_INT_RGB), "jpg", stored);
        ListView rows = images.findViewById(R.id.lv_imgatags);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_crop).performClick();
        waitUntil(() -> images.findViewById(R.id.imageediting_layout).getVisibility() == View.VISIBLE);
        android.view.ViewGroup.LayoutParams shown = images.findViewById(R.id.image).getLayoutParams();
        // The marking view must keep the 1:2 shape within one pixel. For example, a height of 200
        // needs a width between 99 and 101.
        assertEquals(shown.height / 2.0, shown.width, 1.0);
    }

    @Test
    public void aKnownMobileAsksWhetherToUpdateThatLead() throws Exception {
        // A lead already exists with the same mobile as the form. Six pictures are enough to get
        // past the photos screen here.
        String known = server.addLead("101", Map.of("name", "S. Patil", "mobile", "9876543210", "regno", "MH14ZZ0001"));
        ImagesActivity images = fillVehicle(fillSeller(syncedForm()));
        pickPictures(images, 0, 6);
        FinalActivity submission = submit(images);
        // Choosing update in the duplicate dialog leaves one lead with the known id, now carrying
        // the new seller name.
        waitUntil(() -> "Duplicate lead".equals(dialogText(R.id.alert_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        next(submission, Offer_Results.class);
        List<Map<String, String>> leads = server.leads("101");
        assertEquals(1, leads.size());
        assertEquals(known, leads.get(0).get("selllead_id"));
        assertEquals("Suresh Patil", leads.get(0).get("name"));
    }
}
