/*
 * Shows one row per image tag from the local database and lets the user fill each row from a
 * gallery picker or the camera screen. The user can place a movable, pinch-scalable marker on an
 * image and save the composite, and on Next every non-null row is written into the evaluation
 * record. Row state lives in four parallel string lists indexed by tag position: path, edit flag,
 * server image id and action. FinalService copies server images into rows before the adapter is
 * attached, ImagesLoadingService normalises images returned by the picker or camera, and
 * ImageDisplayService loads one row into the marker editor.
 */
package com.tortazo.instabid2w.detailforms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.tortazo.instabid2w.AppConstants;
import com.tortazo.instabid2w.R;
import com.tortazo.instabid2w.db.Pref;
import com.tortazo.instabid2w.db.SyncDataBase2;
import com.tortazo.instabid2w.models.Evaluation;
import com.tortazo.instabid2w.models.EvaluationEditImageUtil;
import com.tortazo.instabid2w.models.image_pojo;
import com.tortazo.instabid2w.models.offers.CartDetailsPojo;
import com.tortazo.instabid2w.mycamera.CameraActivity;
import com.tortazo.instabid2w.myutils.CTEProgress;
import com.tortazo.instabid2w.myutils.CustomeGallery;
import com.tortazo.instabid2w.myutils.Image_Fetch;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Helpers called here without a qualifier and not defined in this class, such as checkPermission,
 * isSDCARDMounted, isConnectingToInternet and isNotNull, come from AppConstants. The activity is
 * itself the touch listener for the marker and the click listener for Save, Cancel, Next and the
 * marker.
 */
public class ImagesActivity extends AppConstants  implements View.OnTouchListener, View.OnClickListener {
    ListView lvCarparts;
    Pictures adapter;
    AppCompatTextView tvCarParts;
    AppCompatSpinner sp;
    AppCompatImageView btnGallery, ivImage, btnDelete, imgMarker, imgBackground, btnCrop;
    URL img_url;
    AppCompatButton btnNext,btnCancel,btnSave;
    /**
     * Per-row path: null for an empty row, "urldeleted" for a server image the user removed, an
     * http URL for a server image still in place, or a local JPEG path for a new or edited image.
     */
    ArrayList<String> arl_captureImagepath = new ArrayList<>();
    /**
     * Per-row edit flag: "1" once a marker composite has been saved for that row, which hides its
     * crop button in the list; otherwise "0".
     */
    ArrayList<String> arl_imageEditVisibleGone = new ArrayList<>();
    /**
     * Per-row server image id, or "0" when the row has no server counterpart; alertMessageDialog
     * uses this to decide between "urldeleted" and null on delete.
     */
    ArrayList<String> arl_imageId = new ArrayList<>();
    /**
     * Per-row action carried into the saved string: "add" for new local images, "notchange" for
     * untouched server images, "delete" for removed ones.
     */
    ArrayList<String> arl_imageAction = new ArrayList<>();
    /**
     * Snapshot of every row, rebuilt before each launch of the gallery or camera screen so the
     * picker sees current names, paths and fill state.
     */
    ArrayList<image_pojo> arl_image_data;
    RelativeLayout relImage, relImageLayout, relListLayout;
    /**
     * Request code for the gallery picker; TAKE_MULTI_PICTURE is only passed to
     * ImagesLoadingService to select its camera branch, since the camera screen is started without
     * a result.
     */
    static final int SELECT_MULTI_PICTURE = 11;
    static final int TAKE_MULTI_PICTURE = 12;
    String selectedImagePath = "", str_check = "";
    SyncDataBase2 db;
    CartDetailsPojo cartDetails;
    /**
     * Server's ShowImageEdit value; "Yes" makes online() fill rows in server order instead of by
     * serial number, and it is appended to the end of the saved string.
     */
    String str_imageFlag = "No";
    /**
     * Set when the activity is recreated from saved state, so online() leaves the restored lists
     * alone instead of overwriting user changes with server data.
     */
    boolean restored = false;
    private Dialog dialog;
    /**
     * Image tags from the database; their count and order define the number of rows and the index
     * shared by all four parallel lists.
     */
    ArrayList<EvaluationEditImageUtil> arl_refurbishment_image_array = new ArrayList<>();
    String name_path = "";

    //to crop the selected image
    Bitmap bmcaptureImage, bmGallayImage,bmRotated;
    Bitmap bmdragImage;
    int x, y;
    int x_cordinate;
    int y_cordinate;
    /**
     * width and height follow the marker bitmap size and are rescaled during pinch zoom; left and
     * top are the marker's starting translation, computed in ImageDisplayService.
     */
    int height, width, left, top;
    /**
     * itempos is the row currently being picked or edited, and it is kept across recreation so
     * Save and Cancel still write to the right row.
     */
    int itempos, screenWidth, screenHeight;
    int flag = 0, image_count = 0;
    /**
     * Marker translation captured at the last finger lift, checked at the start of the next drag
     * to decide whether the marker has left the image area.
     */
    float globalX = 0, globalY = 0;
    LinearLayout ll_buttonlayout;
    AppCompatTextView txt_imagecount;
    DisplayMetrics displayMetrics;
    private Gson gson = new Gson();

    boolean netToast_check = false;
    boolean toastForDisplay = true;
    /**
     * Records which action stopped on a missing permission: "1" recent gallery, "2" camera, "3"
     * folder gallery, "4" crop.
     */
    String check_marshmallow_condition = "";
    int REQUEST_CODE_ASK_STORAGE_PERMISSIONS = 121;
    int REQUEST_CODE_ASK_CAMERA_PERMISSIONS = 125;
    String res = "";
    Runtime runtime;

    /**
     * Builds the row lists and views. On a fresh start every row is empty, and on recreation the
     * lists come from the bundle. After a camera return, ImagesLoadingService is queued.
     * FinalService is then started to merge server images and attach the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.images_activity);
        // Permits all operations on the main thread, so the file decoding in getView and the
        // database write on Next are not flagged by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        db = new SyncDataBase2(this);
        runtime = Runtime.getRuntime();
        Intent intent = getIntent();
        // In online mode the "data" extra is JSON for the cart details, which online() later
        // reads; offline an empty CartDetailsPojo is used and res stays empty.
        if (Pref.getIn().getMode()){
            res = intent.getStringExtra("data");
            cartDetails = gson.fromJson(res, CartDetailsPojo.class);
        }else{
            res = "";
            cartDetails = new CartDetailsPojo();
        }

        // When this screen is relaunched from CameraActivity, the captured images come back in
        // "return_object"; they are loaded once, not again when the screen is restored. The "from"
        // extra is dereferenced directly, so every launcher has to supply it.
        if (getIntent().getStringExtra("from").equalsIgnoreCase("camera")){
            res = intent.getStringExtra("data");
            cartDetails = gson.fromJson(res, CartDetailsPojo.class);
            if (intent.getStringExtra("from").equals("camera") && savedInstanceState == null) {
                ArrayList<image_pojo> returnedImages = (ArrayList<image_pojo>)
                        getIntent().getSerializableExtra("return_object");
                // Running the load 500 ms later on the main handler lets onCreate finish first, so
                // the adapter that ImagesLoadingService notifies in onPostExecute has already been
                // created.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new ImagesLoadingService(returnedImages, TAKE_MULTI_PICTURE).execute();
                    }
                }, 500);
                Pref.getIn().saveOrientationFlag(false);
            }
        }
        ev_pojo = db.getAllEvaluationData(Pref.getIn().getDealer_id() + "", Pref.getIn().getPrefLeadId());

        // The tag list is reloaded from the database in both branches, because only the four row
        // lists are stored in the bundle and the row count must match them.
        if (savedInstanceState != null) {
            restored = true;
            arl_captureImagepath = savedInstanceState.getStringArrayList("savedList");
            itempos = savedInstanceState.getInt("itempos");
            selectedImagePath = savedInstanceState.getString("path");
            arl_imageEditVisibleGone = savedInstanceState.getStringArrayList("check");
            arl_imageId = savedInstanceState.getStringArrayList("id");
            arl_imageAction = savedInstanceState.getStringArrayList("action");
            arl_refurbishment_image_array = db.getImageTags();
        } else {
            // Each tag gets an empty row: null path, edit flag "0", server id "0" and action
            // "add", keeping all four lists the same length as the tag list.
            arl_refurbishment_image_array = db.getImageTags();
            for (int i = 0; i < arl_refurbishment_image_array.size(); i++) {
                arl_captureImagepath.add(null);
                arl_imageEditVisibleGone.add("0");
                arl_imageId.add("0");
                arl_imageAction.add("add");
            }
        }

        btnNext = (AppCompatButton) findViewById(R.id.btn_imgs_submit);
        lvCarparts = (ListView) findViewById(R.id.lv_imgatags);
        adapter = new Pictures();
        relImage = (RelativeLayout) findViewById(R.id.image);
        relImageLayout = (RelativeLayout) findViewById(R.id.imageediting_layout);
        relListLayout = (RelativeLayout) findViewById(R.id.rl_list_layout);

        btnSave = (AppCompatButton) findViewById(R.id.save);
        btnCancel = (AppCompatButton) findViewById(R.id.cancel);
        ll_buttonlayout = (LinearLayout) findViewById(R.id.buttonlayout);
        txt_imagecount = (AppCompatTextView) findViewById(R.id.imagecount);
        // The flag moves from 0 to 1 the first time the button row is laid out with a non-zero
        // width; after that the listener does nothing.
        ViewTreeObserver vto = ll_buttonlayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (ll_buttonlayout.getWidth() > 0 && flag == 0) {
                    if (ll_buttonlayout.getWidth() > 0) {
                        flag = 1;
                    }
                }
            }
        });

        //Used for crop images
        displayMetrics = getResources().getDisplayMetrics();
        // Screen size is read again in onActivityResult and ImageDisplayService, so these values
        // only serve until the first image is opened for editing.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // The background view is reused for every edit, while the marker view is recreated
        // whenever ImageDisplayService opens an image or a drag leaves the image area.
        imgBackground = new SingleShotImageView(ImagesActivity.this);
        imgMarker = new SingleShotImageView(ImagesActivity.this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        relImage.addView(imgMarker, layoutParams);
        // MATRIX scale type lets onTouch move and scale the marker by changing its image matrix
        // instead of its layout position.
        imgMarker.setScaleType(ImageView.ScaleType.MATRIX);

        // Initial marker size comes from the drawable, for example a 68×16 bitmap gives width 68
        // and height 16 until a pinch rescales them.
        bmdragImage = BitmapFactory.decodeResource(ImagesActivity.this.getResources(), R.drawable.image_marker);

        height = bmdragImage.getHeight();
        width = bmdragImage.getWidth();
        imgMarker.setImageBitmap(bmdragImage);
        imgMarker.setOnTouchListener(this);

        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        imgMarker.setOnClickListener(this);
        // FinalService must run after the lists and adapter exist, because its background step
        // writes into the lists and its onPostExecute attaches the adapter.
        new FinalService().execute();
        gestureDetector = new GestureDetector(ImagesActivity.this, new SingleTapConfirm());
    }

    /**
     * Copies server images into rows while leaving rows without a server image as they are. It
     * runs on FinalService's background thread before the adapter is attached. With flag "Yes"
     * images go to rows in order, otherwise each goes to the row its ImageSno names.
     */
    public void online() {

        str_imageFlag = cartDetails.getFields().getShowImageEdit();
        // After a restore the lists already hold the server images with the user's changes.
        if (restored) {
            return;
        }

        // When the server has no more images than there are rows, every server image is placed;
        // otherwise only the first rows-count images are read and the rest are ignored.
        if (cartDetails.getFields().getImages().size() <= arl_refurbishment_image_array.size()) {
            if (str_imageFlag.equals("Yes")) {
                for (int i = 0; i < cartDetails.getFields().getImages().size(); i++) {
                    arl_captureImagepath.set(i, cartDetails.getFields().getImages().get(i).getImagename());
                    arl_imageId.set(i, cartDetails.getFields().getImages().get(i).getId());
                    arl_imageAction.set(i, "notchange");
                }
            } else {
                for (int i = 0; i < cartDetails.getFields().getImages().size(); i++) {
                    // ImageSno "0" marks an image with no slot and is skipped; any other value
                    // must be a number from 1 to the row count, for example "3" goes to row index
                    // 2.
                    if (!cartDetails.getFields().getImages().get(i).getImageSno().equals("0")) {
                        int index = Integer.parseInt(cartDetails.getFields().getImages().get(i).getImageSno()) - 1;
                        arl_captureImagepath.set(index, cartDetails.getFields().getImages().get(i).getImagename());
                        arl_imageId.set(index, cartDetails.getFields().getImages().get(i).getId());
                        arl_imageAction.set(index, "notchange");
                    }
                }
            }
        } else {
            // Here the server list is longer than the tag list, so the loop bound is the row
            // count, which keeps get(i) inside both lists.
            if (str_imageFlag.equals("Yes")) {
                for (int i = 0; i < arl_refurbishment_image_array.size(); i++) {
                    arl_captureImagepath.set(i, cartDetails.getFields().getImages().get(i).getImagename());
                    arl_imageId.set(i, cartDetails.getFields().getImages().get(i).getId());
                    arl_imageAction.set(i, "notchange");
                }
            } else {
                for (int i = 0; i < arl_refurbishment_image_array.size(); i++) {
                    if (!cartDetails.getFields().getImages().get(i).getImageSno().equals("0")) {
                        int index = Integer.parseInt(cartDetails.getFields().getImages().get(i).getImageSno()) - 1;
                        arl_captureImagepath.set(index, cartDetails.getFields().getImages().get(i).getImagename());
                        arl_imageId.set(index, cartDetails.getFields().getImages().get(i).getId());
                        arl_imageAction.set(index, "notchange");
                    }
                }
            }
        }
    }

    /**
     * Writes the encoded row string to the image_data column of the instabid_ev row matching the
     * current dealer id, lead id and module "E". The database is opened and closed around the
     * single update, and the helper's result is returned.
     */
    private boolean upDateData(String image_data) {
        boolean updated;
        db.open();
        updated = db.updateROWByValues(ImagesActivity.this, " instabid_ev ", new String[]{"image_data"}, new String[]{image_data}, new String[]{"key_dealer_id", "key_lead_id", "checkmodule"}, new String[]{Pref.getIn().getDealer_id() + "", Pref.getIn().getPrefLeadId(), "E"});
        db.close();
        return updated;
    }

    /**
     * Handles the gallery picker's return by passing its "return_object" list to
     * ImagesLoadingService. Only the request code is checked, and screen metrics are refreshed
     * first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        if (requestCode == SELECT_MULTI_PICTURE) {
            if (intent != null) {
                Bundle extras = intent.getExtras();
                ArrayList<image_pojo> arl_images = new ArrayList<>();
                if (extras != null) {
                    // The returned list is indexed by row, the same order gallerySelection sent,
                    // so element i updates row i in ImagesLoadingService.
                    arl_images = (ArrayList<image_pojo>) extras.getSerializable("return_object");

                    new ImagesLoadingService(arl_images, SELECT_MULTI_PICTURE).execute();

                }
            }
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }


    /**
     * Resolves a content URI to a file path through the DATA column of the first row. It returns
     * null when the resolver gives no cursor.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else
            return null;
    }

    /**
     * Offers camera and recent gallery, with the folder gallery option hidden. Each choice checks
     * permissions first and, when one is missing, records which choice was made in
     * check_marshmallow_condition instead of proceeding.
     */
    public void showDialogPictures() {
        dialog = new Dialog(ImagesActivity.this, R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog_selectpicture);
        dialog.setCancelable(true);

        LinearLayout cameraLayout = (LinearLayout) dialog.findViewById(R.id.lay_camera);
        LinearLayout recentGalleryLayout = (LinearLayout) dialog.findViewById(R.id.lay_gallery_recent);
        LinearLayout folderGalleryLayout = (LinearLayout) dialog.findViewById(R.id.lay_gallery_folder);
        folderGalleryLayout.setVisibility(View.GONE);

        AppCompatButton cancelDialog = (AppCompatButton) dialog.findViewById(R.id.btn_pic_cancel);

        recentGalleryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Option "1" tells CustomeGallery to show recent images and "2" the folder view;
                // both return through SELECT_MULTI_PICTURE.
                if (checkPermission("STORAGE", "storage"))
                    gallerySelection("1");
                else
                    check_marshmallow_condition = "1";
            }
        });

        folderGalleryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermission("STORAGE", "storage"))
                    gallerySelection("2");
                else
                    check_marshmallow_condition = "3";
            }
        });

        cancelDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cameraLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The camera needs both camera and storage permission, checked in that order; code
                // "2" is recorded only when camera is granted and storage is not.
                if (checkPermission("CAMERA", "camera")) {
                    if (checkPermission("STORAGE", "storage"))
                        accessPic(ImagesActivity.this, dialog, false);
                    else
                        check_marshmallow_condition = "2";
                }
            }
        });

        dialog.show();
    }

    /**
     * Sends the picker a snapshot of every row with its tag name, current path, tag id as count
     * and a fill flag. It also passes the row being edited and the gallery mode. The dialog field
     * must already hold the dialog opened by showDialogPictures, since it is dismissed here.
     */
    public void gallerySelection(String option) {

        arl_image_data = new ArrayList<>();
        for (int i = 0; i < arl_refurbishment_image_array.size(); i++) {
            image_pojo pogo = new image_pojo();
            pogo.setName(arl_refurbishment_image_array.get(i).getName());
            pogo.setPath(arl_captureImagepath.get(i));
            // A row counts as filled ("yes") only when its path is non-null and not "urldeleted",
            // so deleted server images appear empty to the picker.
            if (arl_captureImagepath.get(i) != null) {
                if (!arl_captureImagepath.get(i).equals("urldeleted")) {
                    pogo.setImage_check("yes");
                } else {
                    pogo.setImage_check("no");
                }
            } else {
                pogo.setImage_check("no");
            }
            pogo.setCount(arl_refurbishment_image_array.get(i).getId());
            arl_image_data.add(pogo);

        }

        Bundle extras = new Bundle();
        extras.putSerializable("data", arl_image_data);
        extras.putInt("Position", itempos);
        extras.putString("gallery", option);
        Intent mIntent = new Intent(ImagesActivity.this, CustomeGallery.class);
        mIntent.putExtras(extras);
        startActivityForResult(mIntent, SELECT_MULTI_PICTURE);
        dialog.dismiss();
    }

    /**
     * Hands the row snapshot, with each tag's orientation, plus the current position and the cart
     * JSON to CameraActivity, then finishes this activity. Row state therefore survives only
     * through those extras. The boolean argument is not read, and with storage not mounted a toast
     * is shown instead.
     */
    public void accessPic(Activity activity, Dialog dialog, boolean boo) {

        if (this.isSDCARDMounted()) {

            arl_image_data = new ArrayList<>();

            for (int i = 0; i < arl_refurbishment_image_array.size(); i++) {
                image_pojo pogo = new image_pojo();
                pogo.setName(arl_refurbishment_image_array.get(i).getName());
                pogo.setOrientation(arl_refurbishment_image_array.get(i).getOrientation());
                pogo.setPath(arl_captureImagepath.get(i));
                if (arl_captureImagepath.get(i) != null) {
                    if (!arl_captureImagepath.get(i).equals("urldeleted")) {
                        pogo.setImage_check("yes");
                    } else {
                        pogo.setImage_check("no");
                    }
                } else {
                    pogo.setImage_check("no");
                }
                pogo.setCount(arl_refurbishment_image_array.get(i).getId());
                arl_image_data.add(pogo);
            }
            dialog.dismiss();
            // The intent names CameraActivity explicitly, so the capture action and the home and
            // default categories added below do not change which screen opens.
            Intent cameraIntent = new Intent(this, CameraActivity.class);

            Bundle extras = new Bundle();
            extras.putSerializable("image_data", arl_image_data);
            extras.putInt("Position", itempos);
            extras.putString("data", res);

            cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.addCategory(Intent.CATEGORY_HOME);
            cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
            cameraIntent.putExtras(extras);
            startActivity(cameraIntent);
            // This instance ends here; the onCreate camera path reads "data" and "return_object"
            // when the screen is shown again.
            finish();
        } else {
            Toast.makeText(this, "You need to insert SD card", Toast.LENGTH_LONG)
                    .show();
            dialog.dismiss();
        }
    }


    /**
     * Confirms and performs a row delete. On Ok a local file is removed from storage and the row
     * is reset to empty. A server image, with id not "0", becomes "urldeleted" so the deletion
     * reaches the saved string, while a local-only image becomes null and drops out of it.
     */
    public void alertMessageDialog(String title, String error, final int position) {
        final Dialog myDialog = new Dialog(ImagesActivity.this, R.style.ThemeDialogCustom);
        myDialog.setContentView(R.layout.custom_alert_dialogue);
        myDialog.setCancelable(true);
        AppCompatTextView titleView = (AppCompatTextView) myDialog.findViewById(R.id.alert_title);
        AppCompatTextView tv_error = (AppCompatTextView) myDialog.findViewById(R.id.alert_text);
        titleView.setText(title);
        tv_error.setText(error);
        AppCompatButton btnCanceldialog = (AppCompatButton) myDialog.findViewById(R.id.btn_cancel);
        AppCompatButton btnOkdialog = (AppCompatButton) myDialog.findViewById(R.id.btn_search);
        AppCompatButton btnClosedialog = (AppCompatButton) myDialog.findViewById(R.id.btn_ok);
        btnOkdialog.setVisibility(View.VISIBLE);
        btnOkdialog.setText("Ok");
        btnCanceldialog.setVisibility(View.VISIBLE);
        btnClosedialog.setVisibility(View.GONE);

        btnOkdialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();

                // Only local files are deleted from storage; http paths point at the server and
                // are left to the "delete" action.
                if (isNotNull(arl_captureImagepath.get(position))) {
                    if (!arl_captureImagepath.get(position).contains("http")) {
                        deleteImage(arl_captureImagepath.get(position));
                    }
                }
                if (!arl_imageId.get(position).equals("0")) {
                    arl_captureImagepath.set(position, "urldeleted");
                } else {
                    arl_captureImagepath.set(position, null);
                }

                arl_imageEditVisibleGone.set(position, "0");
                // The edit flag is cleared so a replacement image in this row shows its crop
                // button again.
                arl_imageAction.set(position, "delete");

                adapter.notifyDataSetChanged();
            }
        });

        btnCanceldialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.show();

    }


    // Adapter for the image tag list
    public class Pictures extends BaseAdapter {

        /**
         * One row per tag; the four row lists must hold at least this many entries, or getView
         * indexes past them.
         */
        @Override
        public int getCount() {
            return arl_refurbishment_image_array.size();
        }

        /**
         * Rows are addressed only by position through the parallel lists, so no item object or
         * stable id is provided.
         */
        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Inflates a fresh row on every call, with no view reuse, and shows either the gallery
         * button for an empty or deleted row or the image with crop and delete buttons. The last
         * row built also updates the image count and closes the progress dialog opened by the
         * background tasks.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            View view = getLayoutInflater().inflate(R.layout.pictures_listview_new, null);
            // The row's widgets are stored in activity fields, so the listeners below are attached
            // to this row's views while the position they use is the final parameter.
            tvCarParts = (AppCompatTextView) view.findViewById(R.id.tv_picture);
            btnDelete = (AppCompatImageView) view.findViewById(R.id.btn_delete);
            btnGallery = (AppCompatImageView) view.findViewById(R.id.btngallery);
            btnCrop = (AppCompatImageView) view.findViewById(R.id.btn_crop);
            ivImage = (AppCompatImageView) view.findViewById(R.id.iv_picture);
            sp = (AppCompatSpinner) view.findViewById(R.id.sp);

            tvCarParts.setText(arl_refurbishment_image_array.get(position).getName());


            if (arl_captureImagepath.size() > 0) {
                if (arl_captureImagepath.get(position) != null) {
                    if (!arl_captureImagepath.get(position).equals("urldeleted")) {
                        if (arl_captureImagepath.get(position).contains("http")) {
                            // Offline, a server image row keeps its empty look, and the
                            // missing-connection toast is shown once per activity because
                            // netToast_check stays true afterwards.
                            if (!isConnectingToInternet()) {
                                if (!netToast_check) {
                                    Toast.makeText(ImagesActivity.this, "Required Internet Connection for Loading Online Images", Toast.LENGTH_SHORT).show();
                                    netToast_check = true;
                                }
                            } else {
                                try {
                                    netToast_check = true;
                                    img_url = new URL(arl_captureImagepath.get(position));
                                    Image_Fetch.getInstance().LoadImage(ImagesActivity.this, ivImage, String.valueOf(img_url));

                                    // Edit flag "1" hides the crop button because that row's image
                                    // already carries a saved marker composite.
                                    if (arl_imageEditVisibleGone.get(position).equals("1")) {
                                        btnCrop.setVisibility(View.GONE);
                                    } else {
                                        btnCrop.setVisibility(View.VISIBLE);
                                    }
                                    ivImage.setVisibility(View.VISIBLE);
                                    btnGallery.setVisibility(View.GONE);
                                    btnDelete.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            // Local images are decoded in full on the main thread and shown as an
                            // 80×80 thumbnail; a file that fails to decode leaves the row looking
                            // empty.
                            Bitmap bitmap = convertBitmap(arl_captureImagepath.get(position));
                            if (bitmap != null) {
                                ivImage.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 80, 80, true));

                                if (arl_imageEditVisibleGone.get(position).equals("1")) {
                                    btnCrop.setVisibility(View.GONE);
                                } else {
                                    btnCrop.setVisibility(View.VISIBLE);
                                }
                                ivImage.setVisibility(View.VISIBLE);
                                btnGallery.setVisibility(View.GONE);
                                btnDelete.setVisibility(View.VISIBLE);
                            }
                        }
                        tvCarParts.setText(arl_refurbishment_image_array.get(position).getName());
                    }
                }
            }

            // Picking sets itempos first so the picker and later Save or Cancel know which row is
            // being filled.
            btnGallery.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itempos = position;
                    showDialogPictures();
                }
            });

            btnDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    alertMessageDialog("Deleting Image", "Do you really want to delete this image", position);
                }
            });

            btnCrop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    itempos = position;
                    // Cropping needs storage permission; without it code "4" is recorded and the
                    // editor is not opened.
                    if (checkPermission("STORAGE", "storage")) {
                        new ImageDisplayService(itempos).execute();
                    } else {
                        check_marshmallow_condition = "4";
                    }

                }
            });

            // The count is recomputed for every row built; the last call reflects the current
            // lists.
            imageCountDisplay();
            // This dismisses the progress shown by FinalService, ImagesLoadingService or
            // ImageDisplayService, so the dialog closes once the list has drawn a row.
            try {
                ImagesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CTEProgress.getInstance().dismiss(ImagesActivity.this);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

    }

    // For Crop image Variables Start Here
    Evaluation ev_pojo = new Evaluation();

    /**
     * Touch modes for the marker: NONE ignores moves, DRAG translates with one finger, ZOOM scales
     * with two.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    int mode = NONE;
    /**
     * Target size of the saved composite, set to the source bitmap's size when an image is opened,
     * so Save writes at the original resolution instead of screen size.
     */
    int old_width = 100, old_height = 100;

    /**
     * matrix is the marker's live transform; savedMatrix is the transform at gesture start, which
     * each move re-applies before adding the new offset or scale.
     */
    Matrix matrix = new Matrix(), savedMatrix = new Matrix();

    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Finger spacing when the second finger went down; ZOOM divides the current spacing by it.
     */
    Float oldDist;

    /**
     * Confirms single taps so the gesture detector can tell a tap from the start of a drag on the
     * marker.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return true;
        }

    }


    /**
     * Moves and scales the marker through its image matrix. When the gesture detector handles the
     * event, the marker just gets a random opaque background. Otherwise one finger drags from the
     * saved matrix, two fingers scale around their midpoint, and a drag that starts after the
     * marker was released near or past an edge resets it to the centre. It always returns true so
     * the view keeps receiving the gesture.
     */
    public boolean onTouch(View v, MotionEvent rawEvent) {

        // Each channel is a random 0 to 255 value with alpha fixed at 255, so the background is
        // always fully opaque.
        if (gestureDetector.onTouchEvent(rawEvent)) {
            Random rand = new Random();
            int red = rand.nextInt(256);
            int green = rand.nextInt(256);
            int blue = rand.nextInt(256);

            int color = Color.argb(255, red, green, blue);
            imgMarker.setBackgroundColor(color);
            return true;
        }

        AppCompatImageView view = (AppCompatImageView) v;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        float scale;
        switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {


            // The matrix at touch-down is saved so each move computes its offset from the gesture
            // start, not from the previous move.
            case MotionEvent.ACTION_DOWN:
                x = (int) rawEvent.getX();
                y = (int) rawEvent.getY();

                savedMatrix.set(matrix);
                start.set(rawEvent.getX(), rawEvent.getY());
                mode = DRAG;

                break;
            // A second finger switches to ZOOM only when the fingers are more than 10 px apart,
            // avoiding division by a near-zero spacing later.
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(rawEvent);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, rawEvent);
                    mode = ZOOM;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Edges use the translation saved at the last lift: for example a 1000 px wide
                    // image area with globalX 820 meets the 80% bound of 800. The marker view is
                    // then replaced and put back at (left, top) with fresh matrices.
                    if (globalX >= relImage.getWidth() * 80 / 100) {
                        relImage.removeView(imgMarker);
                        imgMarker = new SingleShotImageView(ImagesActivity.this);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.leftMargin = 0;
                        layoutParams.topMargin = 0;
                        relImage.addView(imgMarker, layoutParams);
                        imgMarker.setScaleType(ImageView.ScaleType.MATRIX);
                        imgMarker.setImageBitmap(bmdragImage);
                        imgMarker.setOnTouchListener(this);
                        globalX = 0;
                        matrix = new Matrix();
                        savedMatrix = new Matrix();
                        oldDist = 0f;
                        start = new PointF();
                        mid = new PointF();
                        matrix.postTranslate(left, top);
                        imgMarker.setImageMatrix(matrix);
                    } else if (globalX < 0) {
                        relImage.removeView(imgMarker);
                        imgMarker = new SingleShotImageView(ImagesActivity.this);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.leftMargin = 0;
                        layoutParams.topMargin = 0;
                        relImage.addView(imgMarker, layoutParams);
                        imgMarker.setScaleType(ImageView.ScaleType.MATRIX);
                        imgMarker.setImageBitmap(bmdragImage);
                        imgMarker.setOnTouchListener(this);
                        globalX = 0;
                        matrix = new Matrix();
                        savedMatrix = new Matrix();
                        oldDist = 0f;
                        start = new PointF();
                        mid = new PointF();
                        matrix.postTranslate(left, top);
                        imgMarker.setImageMatrix(matrix);
                    } else if (globalY < 0 && globalY < relImage.getHeight() * 80 / 100) {
                        relImage.removeView(imgMarker);
                        imgMarker = new SingleShotImageView(ImagesActivity.this);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.leftMargin = 0;
                        layoutParams.topMargin = 0;
                        relImage.addView(imgMarker, layoutParams);
                        imgMarker.setScaleType(ImageView.ScaleType.MATRIX);
                        imgMarker.setImageBitmap(bmdragImage);
                        imgMarker.setOnTouchListener(this);
                        globalY = 0;
                        matrix = new Matrix();
                        savedMatrix = new Matrix();
                        oldDist = 0f;
                        start = new PointF();
                        mid = new PointF();
                        matrix.postTranslate(left, top);
                        imgMarker.setImageMatrix(matrix);

                    } else if (globalY >= relImage.getHeight() * 90 / 100) {
                        relImage.removeView(imgMarker);
                        imgMarker = new SingleShotImageView(ImagesActivity.this);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.leftMargin = 0;
                        layoutParams.topMargin = 0;
                        relImage.addView(imgMarker, layoutParams);
                        imgMarker.setScaleType(ImageView.ScaleType.MATRIX);
                        imgMarker.setImageBitmap(bmdragImage);
                        imgMarker.setOnTouchListener(this);
                        globalY = 0;
                        matrix = new Matrix();
                        savedMatrix = new Matrix();
                        oldDist = 0f;
                        start = new PointF();
                        mid = new PointF();
                        matrix.postTranslate(left, top);
                        imgMarker.setImageMatrix(matrix);

                    } else {
                        // Normal drag: the finger's offset from the touch-down point is added to
                        // the saved matrix, for example start (100, 100) to (130, 90) shifts the
                        // marker 30 right and 10 up.
                        matrix.set(savedMatrix);
                        matrix.postTranslate(rawEvent.getX() - start.x, rawEvent.getY() - start.y);
                    }

                } else if (mode == ZOOM) {
                    // Moves with the fingers 5 px apart or closer are ignored.
                    float newDist = spacing(rawEvent);
                    if (newDist > 5f) {
                        matrix.set(savedMatrix);
                        // Scale is relative to the spacing at pinch start, for example 100 px
                        // growing to 150 px gives 1.5, and width and height become 1.5 times the
                        // marker bitmap size.
                        scale = (newDist / oldDist);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                        height = (int) (bmdragImage.getHeight() * scale);
                        width = (int) (bmdragImage.getWidth() * scale);
                    }
                }
                break;
            // Lifting one finger ends the pinch; the remaining finger does not drag until a new
            // touch-down sets DRAG again.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            // Release point and matrix translation are recorded for the next edge check.
            case MotionEvent.ACTION_UP:
                x_cordinate = (int) rawEvent.getX();
                y_cordinate = (int) rawEvent.getY();

                // The X and Y translation are kept for the edge check on the next drag.
                float[] values = new float[9];
                matrix.getValues(values);
                globalX = values[Matrix.MTRANS_X];
                globalY = values[Matrix.MTRANS_Y];
                break;
        }
        // The transform is applied to the view that received the event.
        view.setImageMatrix(matrix);

        return true;
    }

    /**
     * Created at the end of onCreate and consulted first on every marker touch.
     */
    private GestureDetector gestureDetector;

    /**
     * Distance between the first two pointers, for example points (0,0) and (30,40) give 50. It
     * needs two pointers, which the callers guarantee by calling it only after a second finger is
     * down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Stores the average of the first two pointer positions in the given point, the pivot for
     * pinch scaling.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Decodes a local file through its descriptor and returns null when the file is missing,
     * decoding fails or memory runs out. The stream is closed in every case that opened it.
     */
    public Bitmap convertBitmap(String path) {


        Bitmap pic = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // A reusable 32 KB scratch buffer for the decoder, allocated fresh on each call.
        options.inTempStorage = new byte[32 * 1024];

        File file = new File(path);
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            if (fs != null) {
                pic = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
            }
        } catch (OutOfMemoryError ae) {
            ae.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return pic;
    }

    //crop imageview custom class
    public class SingleShotImageView extends AppCompatImageView {
        public SingleShotImageView(Context context) {
            super(context);
        }

        public SingleShotImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SingleShotImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * Clearing the drawable when the view leaves the window drops its bitmap reference, so
         * discarded marker and background views stop holding image memory, and a collection is
         * then requested.
         */
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            setImageDrawable(null);
            setImageBitmap(null);
            System.gc();
        }
    }


    /**
     * Dispatches the editor buttons, Next and marker taps by comparing the clicked view to the
     * stored references. Save and Cancel both return to the list and recycle the edited source
     * bitmap.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(btnSave)) {

            try {
                bmcaptureImage = null;
                trimCache(this);
                // The drawing cache of the image area holds background and marker together, which
                // is what makes the saved file include the marker.
                relImage.setDrawingCacheEnabled(true);
                try {
                    // The snapshot is scaled back to the source size, for example a 1080×1440
                    // on-screen area becomes 3000×4000 for a 3000×4000 original.
                    bmcaptureImage = Bitmap.createScaledBitmap(relImage.getDrawingCache(), old_width, old_height, true);
                    arl_imageAction.set(itempos, "add");
                    // The composite becomes the row's new local file, with action "add" and edit
                    // flag "1", so the crop button hides for it.
                    selectedImagePath = storeInSdCard(bmcaptureImage, ".Instabid");
                    arl_captureImagepath.set(itempos, selectedImagePath);
                    arl_imageEditVisibleGone.set(itempos, "1");
                    relImage.setDrawingCacheEnabled(false);
                    relImageLayout.setVisibility(View.GONE);
                    relListLayout.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    // Recycling happens only after the composite is stored; out of memory leaves
                    // the editor open with the source bitmap intact.
                    bmGallayImage.recycle();
                } catch (OutOfMemoryError e) {
                    Toast.makeText(ImagesActivity.this, "Please reduce image resolution and try again", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.equals(btnCancel)) {
            // Cancel rewrites a local image as a new JPEG and points the row at it, while a server
            // URL row keeps its URL unchanged.
            if (!arl_captureImagepath.get(itempos).contains("http")) {
                selectedImagePath = storeInSdCard(bmGallayImage, ".Instabid");
                arl_captureImagepath.set(itempos, selectedImagePath);
            }
            relImageLayout.setVisibility(View.GONE);
            relListLayout.setVisibility(View.VISIBLE);

            adapter.notifyDataSetChanged();
            bmGallayImage.recycle();
        } else if (v.equals(btnNext)) {
            // Encodes every non-null row as "tagId|tagName|path|editFlag|imageId|action" followed
            // by "##", then appends the ShowImageEdit flag. For example, one row gives
            // "4|Front|/x/1.jpeg|0|0|add##Yes". Rows that are null are left out entirely.
            int count = 0;
            for (int i = 0; i < arl_refurbishment_image_array.size(); i++) {
                if (arl_captureImagepath.get(i) != null) {
                    String img_query = arl_refurbishment_image_array.get(i).getId() + "|" + arl_refurbishment_image_array.get(i).getName()
                            + "|" + arl_captureImagepath.get(i) + "|" + arl_imageEditVisibleGone.get(i) + "|" + arl_imageId.get(i) + "|" + arl_imageAction.get(i);
                    name_path += img_query + "##";

                    String[] parts_image = img_query.split("\\|");
                    // Only rows that are not deleted and whose tag name is not exactly "Sticker"
                    // count toward the minimum of six.
                    if (!parts_image[2].equals("urldeleted") && !parts_image[1].equals("Sticker")) {
                        str_check = "image";
                        count = count + 1;
                    }
                }
            }
            // With no rows encoded, the stored value is empty and no flag is appended.
            if (name_path.trim().length() != 0) {
                name_path += str_imageFlag;
            }

            if (name_path.trim().length() != 0) {
                upDateData(name_path);
            } else {
                upDateData("");
            }

            // Cleared so a second press of Next does not append to the previous string.
            name_path = "";

            // The rows are saved to the database before the count check, so progress is kept even
            // when the user is told to add more images.
            if (count >= 6) {
                str_check = "";
                Intent intent = new Intent(getApplicationContext(), FinalActivity.class);
                intent.putExtra("data", res);
                startActivity(intent);
            } else {
                alertMessageDialog("Alert", "Please choose atleast six image.");
            }
        } else if (v.equals(imgMarker)) {
            // A plain tap on the marker gives it a random opaque background, the same as a tap
            // handled by the gesture detector.
            Random rand = new Random();
            int red = rand.nextInt(256);
            int green = rand.nextInt(256);
            int blue = rand.nextInt(256);

            int color = Color.argb(255, red, green, blue);
            imgMarker.setBackgroundColor(color);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    /**
     * Releases the editor source and rotated bitmaps if they are still held when the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bmGallayImage != null)
            bmGallayImage.recycle();
        if (bmRotated != null)
            bmRotated.recycle();
        System.gc();
    }

    /**
     * Saves the four row lists, the edited row and the last path; the tag list is not saved
     * because onCreate reloads it from the database.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putInt("itempos", itempos);
        savedInstanceState.putStringArrayList("savedList", arl_captureImagepath);
        savedInstanceState.putString("path", selectedImagePath);
        savedInstanceState.putStringArrayList("check", arl_imageEditVisibleGone);
        savedInstanceState.putStringArrayList("id", arl_imageId);
        savedInstanceState.putStringArrayList("action", arl_imageAction);

    }

    /**
     * Reads the same keys onCreate already restored.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        arl_captureImagepath = savedInstanceState.getStringArrayList("savedList");
        itempos = savedInstanceState.getInt("itempos");
        selectedImagePath = savedInstanceState.getString("path");
        arl_imageEditVisibleGone = savedInstanceState.getStringArrayList("check");
        arl_imageId = savedInstanceState.getStringArrayList("id");
        arl_imageAction = savedInstanceState.getStringArrayList("action");
    }

    /**
     * Single-button notice dialog. A title containing "-" widens the button to wrap its content
     * and relabels it "UPLOAD IMAGES"; the "Alert" title used by Next keeps the default button.
     */
    public void alertMessageDialog(String title, String error) {

        final Dialog myDialog = new Dialog(ImagesActivity.this, R.style.ThemeDialogCustom);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.custom_alert_dialogue);
        myDialog.setCancelable(true);
        AppCompatTextView cpc_title = (AppCompatTextView) myDialog.findViewById(R.id.alert_title);
        AppCompatTextView cpc_error = (AppCompatTextView) myDialog.findViewById(R.id.alert_text);
        cpc_title.setText(title);
        cpc_error.setText(error);
        AppCompatButton btn_Cancel = (AppCompatButton) myDialog.findViewById(R.id.btn_ok);
        if (title.contains("-")) {
            btn_Cancel.setLayoutParams(new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            btn_Cancel.setText("UPLOAD IMAGES");
        }
        btn_Cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.show();

    }


    /**
     * Shows "Images: filled/ total". Filled counts non-null, non-deleted rows whose tag is not
     * named Sticker in any letter case, and total drops one only when the last tag is Sticker. For
     * example 10 tags ending in Sticker with 7 such rows gives "Images: 7/ 9". It needs at least
     * one tag.
     */
    private void imageCountDisplay() {

        image_count = 0;

        for (int i = 0; i < arl_captureImagepath.size(); i++) {

            if (arl_captureImagepath.get(i) != null) {
                if (!arl_captureImagepath.get(i).equals("urldeleted") && !arl_refurbishment_image_array.get(i).getName().equalsIgnoreCase("Sticker")) {
                    image_count = image_count + 1;
                }
            }

        }

        // Only the final tag is checked for Sticker, so a Sticker tag elsewhere still counts in
        // the total.
        if (arl_refurbishment_image_array.get(arl_refurbishment_image_array.size() - 1).getName().equalsIgnoreCase("Sticker")) {

            txt_imagecount.setText("Images: " + image_count + "/ " + (arl_refurbishment_image_array.size() - 1));

        } else {
            txt_imagecount.setText("Images: " + image_count + "/ " + arl_refurbishment_image_array.size());
        }
    }


    /**
     * Back closes the activity from the list view, but from the editor it only switches back to
     * the list, leaving the current row unchanged.
     */
    @Override
    public void onBackPressed() {

        Runtime.getRuntime().runFinalization();
        runtime.gc();
        System.gc();

        if (relListLayout.getVisibility() == View.VISIBLE) {
            finish();
            super.onBackPressed();
        } else {
            relImageLayout.setVisibility(View.GONE);
            relListLayout.setVisibility(View.VISIBLE);
        }
    }

    // True when the text consists of digits only
    private boolean checkNumber(String text) {
        return Pattern.compile("([0-9]*)").matcher(text).matches();
    }

    /**
     * Decodes a file at full resolution, returning null when the file does not exist or decoding
     * fails; memory errors are not caught here.
     */
    public Bitmap getBitmap(String path) {

        Bitmap bitmap = null;
        try {
            File f = new File(path);
            if (f.exists()) {
                bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Applies the EXIF orientation: rotations turn the bitmap, and flip, transpose and transverse
     * also add a horizontal mirror. Any other value returns the same bitmap untouched. On success
     * the input is recycled and must not be used again; null is returned on failure.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, int exifOrientationTag) {
        Matrix matrix;
        try {
            matrix = new Matrix();

            switch (exifOrientationTag) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // ROTATE_270 is applied as -90 degrees; for a rotation tag a 4000×3000 bitmap
                    // becomes 3000×4000.
                    matrix.setRotate(-90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.setRotate(180);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    break;
                default:
                    return bitmap;
            }
            try {
                // The app cache is emptied before allocating the transformed copy.
                trimCache(ImagesActivity.this);
                Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                return bmp;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the whole app cache directory, including the directory itself, and ignores any
     * failure.
     */
    public void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first: children are removed before their parent, and the first failed child
     * stops the walk with false. For a plain file the loop is skipped and only that file is
     * deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }

    /**
     * Deletes the file behind each URI's path component; a null or empty list does nothing.
     */
    public void deleteImagesUri(ArrayList<Uri> arl_path) {
        if (arl_path != null && arl_path.size() > 0) {
            for (int j = 0; j < arl_path.size(); j++) {
                deleteImage(arl_path.get(j).getPath());
            }
        }
    }

    /**
     * Deletes each listed path, skipping zero-length entries.
     */
    public void deleteImages(ArrayList<String> arl_path) {
        for (int j = 0; j < arl_path.size(); j++) {
            if (arl_path.get(j).length() > 0) {
                deleteImage(arl_path.get(j));
            }
        }
    }

    /**
     * Deletes one file and logs whether it was deleted, could not be deleted or did not exist;
     * nothing is reported back to the caller.
     */
    public void deleteImage(String path) {

        File f = new File(path);
        if (f.exists()) {
            if (f.delete()) {
                System.out.println("Image Deleted at:" + path);
            } else {
                System.out.println("not able to delete Image at:" + path);
            }
        } else {
            System.out.println("Image not exist at:" + path);
        }
    }

    /**
     * Deletes only the direct entries of a folder under external storage; a non-empty subfolder
     * stays, because File.delete cannot remove it.
     */
    public void deleteFolder(String folderName) {

        File dir = new File(Environment.getExternalStorageDirectory(), folderName);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (isNotNull(children)) {
                for (String aChildren : children) {
                    if (isNotNull(aChildren))
                        new File(dir, aChildren).delete();
                }
            }
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named by the current millisecond time, then asks the
     * media scanner to index it. Returns the file path, or null when external storage is not
     * mounted or the file cannot be written.
     */
    public String storeInSdCard(Bitmap bm, String folderName) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            File dir =
                    new File(Environment.getExternalStorageDirectory(), folderName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file name is the current time in milliseconds, for example "1700000000000.jpeg".
            String timeStamp = System.currentTimeMillis() + "";
            File file =
                    new File(dir, timeStamp + ".jpeg");
            try (FileOutputStream fOut = new FileOutputStream(file)) {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            String uriSting = (Uri.fromFile(file)).getPath();
            // From KitKat the single file is queued for scanning; older releases get the
            // media-mounted broadcast for it instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
            }
            return uriSting;

        }
        return null;
    }

    /**
     * Loads one row's image into the marker editor. The bitmap is fetched from its URL or decoded
     * from its file off the main thread. It is then fitted to the screen, shown as the background
     * with a fresh marker centred on it, and its size is remembered for Save.
     */
    public class ImageDisplayService extends AsyncTask<Void, Void, Void> {
        int pos = 0;

        public ImageDisplayService(int pos) {
            this.pos = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                ImagesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CTEProgress.getInstance().show(ImagesActivity.this);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            bmGallayImage = null;
            // Server images are downloaded from their URL, local ones decoded from the file; any
            // failure leaves bmGallayImage null.
            if (arl_captureImagepath.get(pos).contains("http")) {
                try {
                    URL imageUrl = new URL(arl_captureImagepath.get(pos));
                    try (InputStream in = imageUrl.openConnection().getInputStream()) {
                        bmGallayImage = BitmapFactory.decodeStream(in);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                bmGallayImage = convertBitmap(arl_captureImagepath.get(pos));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // With no bitmap the editor stays closed and a resolution toast appears instead.
            if (bmGallayImage != null) {
                relImage.removeAllViews();
                relListLayout.setVisibility(View.GONE);
                relImageLayout.setVisibility(View.VISIBLE);
                displayMetrics = getResources().getDisplayMetrics();
                screenWidth = displayMetrics.widthPixels;
                screenHeight = displayMetrics.heightPixels;
                // Available height excludes the button row, so the fitted image does not sit under
                // the Save and Cancel buttons.
                screenHeight = screenHeight - ll_buttonlayout.getHeight();

                float imageWidth = bmGallayImage.getWidth();
                float imageHeight = bmGallayImage.getHeight();

                float resizedWidth, resizedHeight;
                // Fits by width first and falls back to height: on a 1080 px wide screen with 1720
                // px free, a 1000×3000 image would be 3240 tall, so it becomes 573×1720 instead.
                float screenRatio = screenWidth / imageWidth;
                resizedWidth = screenWidth;
                resizedHeight = screenRatio * imageHeight;
                if (resizedHeight > screenHeight) {

                    screenRatio = screenHeight / imageHeight;
                    resizedWidth = screenRatio * imageWidth;
                    resizedHeight = screenHeight;
                }
                // On a screen exactly 240 px wide, a portrait image is always given the full 240
                // px width.
                if (screenWidth == 240 && imageHeight > imageWidth) {
                    resizedWidth = 240;
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) resizedWidth, (int) resizedHeight);
                relImage.setLayoutParams(layoutParams);


                imgBackground.setLayoutParams(layoutParams);
                imgBackground.setScaleType(ImageView.ScaleType.FIT_XY);
                imgBackground.setImageBitmap(bmGallayImage);
                relImage.addView(imgBackground);

                // Source dimensions are kept so Save can scale the on-screen composite back to the
                // original size.
                old_width = bmGallayImage.getWidth();
                old_height = bmGallayImage.getHeight();
                // Marker starts near the centre, offset 34 px left and 8 px up, for example (506,
                // 712) in a 1080×1440 area.
                left = (int) (resizedWidth) / 2 - 34;
                top = (int) (resizedHeight) / 2 - 8;

                imgMarker = new SingleShotImageView(ImagesActivity.this);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                relImage.addView(imgMarker, lp);

                imgMarker.setScaleType(ImageView.ScaleType.MATRIX);

                bmdragImage = BitmapFactory.decodeResource(getResources(), R.drawable.image_marker);
                imgMarker.setImageBitmap(bmdragImage);

                // Gesture state is reset so a previous edit's translation or scale does not carry
                // over to this image.
                matrix = new Matrix();
                savedMatrix = new Matrix();
                oldDist = 0f;
                start = new PointF();
                mid = new PointF();
                matrix.postTranslate(left, top);
                imgMarker.setImageMatrix(matrix);
                imgMarker.setOnTouchListener(ImagesActivity.this);
                imgMarker.setVisibility(View.VISIBLE);
                relListLayout.setVisibility(View.GONE);
                relImageLayout.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(ImagesActivity.this, "Image Resolution Is High", Toast.LENGTH_SHORT).show();
            }

            try {
                ImagesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CTEProgress.getInstance().dismiss(ImagesActivity.this);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows progress and, when a lead id is set in online mode, merges server images into the rows
     * off the main thread. It then attaches the adapter; the adapter's first rows close the
     * progress.
     */
    public class FinalService extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                ImagesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CTEProgress.getInstance().show(ImagesActivity.this);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (Pref.getIn().getPrefLeadId().length() > 0) {
                if (Pref.getIn().getMode()) {
                    online();
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Attaching the adapter here keeps rows from being drawn before online() has filled
            // the lists.
            lvCarparts.setAdapter(adapter);
        }
    }

    /**
     * Turns the picker's or camera's returned list into row paths, element i going to row i, so
     * the list must not be longer than the row count. Server URLs and "urldeleted" markers pass
     * through, local files become new JPEGs in the .Instabid folder, and failures empty the row
     * with a toast. The rows are then redrawn.
     */
    public class ImagesLoadingService extends AsyncTask<Void, Void, Void> {
        ArrayList<image_pojo> data;
        private int result_code = 0;

        public ImagesLoadingService(ArrayList<image_pojo> arl_images, int result_code) {
            data = arl_images;
            this.result_code = result_code;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                ImagesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CTEProgress.getInstance().show(ImagesActivity.this);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A null path from the picker or camera empties that row.
            if (isNotNull(data)) {
                for (int i = 0; i < data.size(); i++) {
                    selectedImagePath = data.get(i).getPath();
                    if (selectedImagePath != null) {
                        // Gallery results are scaled and rotated from their EXIF tag; camera
                        // results skip both and are only re-encoded.
                        if (result_code != TAKE_MULTI_PICTURE) {
                        int exifOrientationTag;
                        try {
                            ExifInterface exif = new ExifInterface(selectedImagePath);
                            // Unreadable EXIF falls back to ORIENTATION_UNDEFINED, which
                            // rotateBitmap returns unchanged.
                            exifOrientationTag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        } catch (IOException e) {
                            e.printStackTrace();
                            exifOrientationTag = ExifInterface.ORIENTATION_UNDEFINED;
                        }
                        try {
                            bmRotated = null;
                            bmGallayImage = null;
                            trimCache(ImagesActivity.this);
                            // Server images keep their URL and "notchange"; deletions keep
                            // "urldeleted" and become "delete".
                            if (selectedImagePath.contains("http")) {
                                arl_captureImagepath.set(i, selectedImagePath);
                                arl_imageAction.set(i, "notchange");
                            } else if (selectedImagePath.equals("urldeleted")) {
                                arl_captureImagepath.set(i, selectedImagePath);
                                arl_imageAction.set(i, "delete");
                            } else {
                                bmGallayImage = getBitmap(selectedImagePath);
                                if (bmGallayImage != null) {
                                    Bitmap b;
                                    // Wide images are scaled to 1024 px wide, keeping the aspect
                                    // ratio: 4000×3000 gives a factor of 0.256 and 1024×768.
                                    if (bmGallayImage.getWidth() > 1024) {
                                        float scaleFactor = 1024 / (float) bmGallayImage.getWidth();

                                        int resizeHeight = (int) (bmGallayImage.getHeight() * scaleFactor);
                                        try {
                                            b = Bitmap.createScaledBitmap(bmGallayImage, 1024, resizeHeight, true);
                                        } catch (OutOfMemoryError e) {
                                            b = null;
                                            e.printStackTrace();
                                        }
                                    } else {
                                        b = bmGallayImage;
                                    }
                                    if (b != null) {
                                        // On success the stored JPEG path replaces the picker's
                                        // path and the row action becomes "add"; a failed rotation
                                        // empties the row.
                                        bmRotated = rotateBitmap(b, exifOrientationTag);
                                        if (bmRotated != null) {
                                            selectedImagePath = storeInSdCard(bmRotated, ".Instabid");
                                            arl_captureImagepath.set(i, selectedImagePath);
                                            arl_imageAction.set(i, "add");
                                        } else {
                                            arl_captureImagepath.set(i, null);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(ImagesActivity.this, "Image conversion problem", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    } else {
                                        arl_captureImagepath.set(i, null);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(ImagesActivity.this, "Image conversion problem", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                } else {
                                    arl_captureImagepath.set(i, null);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ImagesActivity.this, "Image conversion problem", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        trimCache(ImagesActivity.this);
                        if (selectedImagePath.contains("http")) {
                            arl_captureImagepath.set(i, selectedImagePath);
                            arl_imageAction.set(i, "notchange");
                        } else if (selectedImagePath.equals("urldeleted")) {
                            arl_captureImagepath.set(i, selectedImagePath);
                            arl_imageAction.set(i, "delete");
                        } else {
                            // The camera's file is re-encoded into the .Instabid folder, and the
                            // original is deleted only after the copy has been written.
                            Bitmap bitmap = getBitmap(selectedImagePath);
                            if (bitmap != null) {
                                //convert the image to jpeg and store it in the card
                                String storedPath = storeInSdCard(bitmap, ".Instabid");
                                arl_captureImagepath.set(i, storedPath);
                                arl_imageAction.set(i, "add");
                                deleteImage(selectedImagePath);
                            } else {
                                arl_captureImagepath.set(i, null);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ImagesActivity.this, "Image conversion problem", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }

                    }}
                    else {
                        arl_captureImagepath.set(i,null);

                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread after all rows are updated, so the list shows the new paths
            // at once.
            adapter.notifyDataSetChanged();
        }
    }
}
