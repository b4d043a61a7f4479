/*
 * Full-screen capture screen that photographs one entry of an image list passed in the launching
 * Intent, then hands the updated list on. onCreate reads the list, the current position and that
 * entry's orientation, locks the screen to match and stores the choice in Pref, which later steps
 * read back. initUi then opens the back camera, and surfaceChanged and onResume call setupCamera
 * to pick sizes, focus, flash and zoom before the preview starts. A shutter press is accepted only
 * while the orientation listener reports the expected hold, or at any time for "insurance". It
 * takes a JPEG that MyTask downscales, rotates and writes to external storage, leaving its path in
 * imagesPath; Save, Next and Retake use that path to reopen this activity or to return the list to
 * ImagesActivity, and each finishes this instance.
 */
package com.tortazo.instabid2w.mycamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import com.tortazo.instabid2w.AppConstants;
import com.tortazo.instabid2w.R;
import com.tortazo.instabid2w.db.Pref;
import com.tortazo.instabid2w.detailforms.ImagesActivity;
import com.tortazo.instabid2w.models.image_pojo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered in initUi as the callback of the preview surface; of the three callbacks only
 * surfaceChanged does any work.
 */
public class CameraActivity extends AppConstants implements SurfaceHolder.Callback {
    /**
     * Width over height chosen in onCreate: 3/4 for a portrait entry and 4/3 otherwise. Being
     * static, it holds the value from the most recently created instance.
     */
    public static double ASPECT_RATIO;
    /**
     * Width cap for the 4:3 picture size search; setupCamera replaces the result when it comes out
     * narrower than 1280.
     */
    private static int PICTURE_SIZE_MAX_WIDTH = 2560;
    /**
     * Width cap for the 4:3 preview size search.
     */
    private static int PREVIEW_SIZE_MAX_WIDTH = 1280;
    /**
     * Static guards so that Retake and Next act on one press only; onCreate clears both for every
     * new instance, because a press that gets through leaves its flag set.
     */
    public static boolean doubleclick_retake;
    public static boolean doubleclick_savenext;
    /**
     * Preview display rotation in degrees, computed in setupCamera.
     */
    private int angleToRotate;
    Bitmap bitmapPicture;
    AppCompatImageView btn_flash;
    Camera camera;
    private DrawingView drawingView;
    Bundle extras;
    LinearLayout footer;
    private AppCompatSeekBar horizontalseekbar;
    AppCompatTextView id_Name;
    LinearLayout lay_capture;
    FrameLayout lay_preview;
    LinearLayout linlaHeaderProgress;
    AppCompatTextView next;
    /**
     * True for landscape entries. onCreate stores it in Pref, and later code reads the Pref value
     * rather than this field.
     */
    boolean orientation_flag;
    Camera.Parameters params;
    AppCompatTextView retake;
    boolean safeToTakePicture;
    AppCompatTextView save;
    AppCompatImageView shutter;
    SurfaceHolder surfaceHolder;
    CameraPreview surfaceView;
    String title;
    String title_name;
    private int toastAngle;
    AppCompatTextView tv_zoom_level;
    private VerticalSeekBar verticalseekbar;
    /**
     * Set when startPreview or RecreateCam starts the preview and cleared in onPause; RecreateCam
     * only restarts the preview while it is false.
     */
    boolean isPreviewing = false;
    /**
     * Set by setListener and setDrawingView in initUi; onTouchEvent ignores touches until the
     * first is set and draws the focus square only once the second is.
     */
    private boolean listenerSet = false;
    private boolean drawingViewSet = false;
    /**
     * Path of the last image MyTask stored; it stays empty until a capture finishes, and Save and
     * Next write whatever it holds into the current entry.
     */
    String imagesPath = "";
    /**
     * elapsedRealtime of the last accepted shutter press, used to drop presses that come within
     * 1000 ms.
     */
    private long mLastClickTime = 0;
    /**
     * Index into arl_images_pojo of the entry being captured, read from the "Position" extra.
     */
    private int image_count = 0;
    /**
     * Set at the end of a successful setupCamera, which then skips its configuration. onResume
     * uses it to tell a camera released by onPause from one that was never set up.
     */
    private boolean cameraConfigured = false;
    /**
     * Gate for the shutter button: the orientation listener opens and closes it, and for
     * "insurance" it is set to true once and never changed.
     */
    boolean shutter_flag = false;
    /**
     * Entries passed in as "image_data". An entry still needs a photo when its path is null or
     * contains "urldeleted", and the list is passed on to every activity started from here.
     */
    ArrayList<image_pojo> arl_images_pojo = new ArrayList<>();
    String from = "";
    /**
     * The "data" extra, forwarded unchanged to every activity started from here.
     */
    String res = "";
    /**
     * Filled by setupCamera. Seekbar progress runs from 0 to MAX_ZOOM and indexes zoom_ratios,
     * which the camera API gives in hundredths, one entry per zoom level (150 for 1.5x).
     */
    int MAX_ZOOM = 0;
    private List<Integer> zoom_ratios = null;
    /**
     * Does nothing; takePicture receives it alongside the raw and JPEG callbacks.
     */
    Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };
    Camera.PictureCallback myPictureCallback_RAW = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    };
    /**
     * Decodes the JPEG bytes into a full-size bitmap kept in bitmapPicture and hands it to MyTask
     * for storage; when decoding yields null, only safeToTakePicture is reset and nothing is
     * saved.
     */
    Camera.PictureCallback myPictureCallback_JPG = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            System.gc();
            CameraActivity.this.bitmapPicture = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (CameraActivity.this.bitmapPicture == null) {
                CameraActivity.this.safeToTakePicture = true;
            } else {
                new MyTask(CameraActivity.this.bitmapPicture).execute();
            }
        }
    };
    /**
     * Created in initUi except for "insurance" captures, where it stays null. onPause disables it,
     * and onResume and RecreateCam enable it again.
     */
    private OrientationEventListener myOrientationEventListener = null;
    /**
     * Called when the autoFocus started by doTouchFocus completes; on success cancelAutoFocus ends
     * the focus run, which lets continuous focus resume when that mode is set.
     */
    Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                CameraActivity.this.camera.cancelAutoFocus();
            }
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Processes one captured frame off the main thread. onPreExecute shows the progress bar and
     * stops the preview; doInBackground writes the frame to a temporary file, reduces and rotates
     * it and saves the final JPEG into imagesPath; onPostExecute shows the footer with Retake,
     * Save and Next.
     */
    class MyTask extends AsyncTask<Void, Integer, Void> {
        Bitmap bitmap = null;
        int cameraDisplayOrientation;

        public MyTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            CameraActivity.this.linlaHeaderProgress.setVisibility(View.VISIBLE);
            // Taken here, while the camera is open: onPause may release it before the task runs.
            this.cameraDisplayOrientation = CameraActivity.this.setCameraDisplayOrientation(CameraActivity.this, CameraActivity.this.camera);
            if (CameraActivity.this.isPreviewing) {
                CameraActivity.this.camera.stopPreview();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Bitmap bitmap;
            Bitmap rotatedBitmap;
            // The full frame is written first so that compressImage can decode it from disk with a
            // sample size and read its EXIF tag; the temporary file is deleted at the end.
            String tempPath = CameraActivity.this.storeInSdCard(this.bitmap, ".Instabid", "temp");
            // Frames narrower than 1280 px are kept at full size; wider ones are reduced to fit
            // 1280x960, so a 2560x1920 frame becomes 1280x960.
            if (this.bitmap.getWidth() >= 1280) {
                try {
                    bitmap = CameraActivity.this.compressImage(tempPath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // Without memory to downscale, the frame is stored as it is.
                    bitmap = this.bitmap;
                }
            } else {
                bitmap = this.bitmap;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // A frame wider than tall is turned by the display orientation taken in onPreExecute:
            // with a back sensor at 90 in portrait, 1280x960 becomes 960x1280, while an angle of 0
            // leaves it unchanged. A frame already taller than wide is saved as it is.
            if (width > height) {
                rotatedBitmap = CameraActivity.this.myRotation(bitmap, this.cameraDisplayOrientation);
                CameraActivity.this.imagesPath = CameraActivity.this.storeInSdCard(rotatedBitmap, ".Instabid");
            } else {
                CameraActivity.this.imagesPath = CameraActivity.this.storeInSdCard(bitmap, ".Instabid");
            }
            // Removes the temporary full-size file written at the start of this method.
            CameraActivity.this.deleteImage(tempPath);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                CameraActivity.this.linlaHeaderProgress.setVisibility(View.GONE);
                if (CameraActivity.this.isPreviewing) {
                    CameraActivity.this.camera.stopPreview();
                }
                CameraActivity.this.footer.setVisibility(View.VISIBLE);
                // The capture row stays visible after a landscape capture and is hidden after a
                // portrait one, based on the flag onCreate stored in Pref.
                if (Pref.getIn().getOrientationFlag("orientation_flag")) {
                    CameraActivity.this.lay_capture.setVisibility(View.VISIBLE);
                } else {
                    CameraActivity.this.lay_capture.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new filtered bitmap rotated by angle degrees. createBitmap shifts the rotated
     * result back to start at 0,0, so 90 degrees on 1280x960 gives 960x1280.
     */
    public Bitmap myRotation(Bitmap bitmap, int angle) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Restarts the preview and the orientation listener, but only when the camera is configured,
     * still open and not previewing; any exception is logged and swallowed. Retake and Next call
     * it just before leaving the activity.
     */
    public void RecreateCam() {
        try {
            if (this.cameraConfigured && this.camera != null && !this.isPreviewing) {
                this.camera.startPreview();
                this.isPreviewing = true;
                if (this.myOrientationEventListener != null) {
                    this.myOrientationEventListener.enable();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Both must be set before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
        // The "Position" and "image_data" reads below assume the launching Intent carries extras
        // and that the list has an item at Position.
        this.extras = getIntent().getExtras();
        this.image_count = this.extras.getInt("Position");
        if (this.extras.getString("from") != null) {
            this.from = this.extras.getString("from");
        }
        // The entry list travels as a Serializable and is cast back to a list here.
        this.arl_images_pojo = (ArrayList) this.extras.getSerializable("image_data");
        this.res = this.extras.getString("data");
        // An entry whose orientation is "P" locks the screen to portrait with a 3:4 aspect; any
        // other value locks it to landscape with 4:3.
        if (this.arl_images_pojo.get(this.image_count).getOrientation().equals("P")) {
            this.orientation_flag = false;
            ASPECT_RATIO = 3.0d / 4.0d;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.orientation_flag = true;
            ASPECT_RATIO = 4.0d / 3.0d;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Stored so that the shutter gate, the seekbar choice and the post-capture layout all read
        // the same orientation from Pref.
        Pref.getIn().saveOrientationFlag(this.orientation_flag);
        // Cleared for each new instance, since Retake and Next leave them set when they start the
        // next one.
        doubleclick_savenext = false;
        doubleclick_retake = false;
        initUi();
    }

    /**
     * Builds the screen and tries to open the camera. The preview does not start yet because
     * startPreview requires cameraConfigured; it starts from surfaceChanged once setupCamera has
     * run.
     */
    public void initUi() {
        setContentView(R.layout.activity_camera1);
        this.surfaceView = (CameraPreview) findViewById(R.id.preview_surface);
        this.lay_preview = (FrameLayout) findViewById(R.id.lay_preview);
        this.surfaceHolder = this.surfaceView.getHolder();
        // Through this callback surfaceChanged runs setupCamera and starts the preview once the
        // surface exists.
        this.surfaceHolder.addCallback(this);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // The camera preview needs push buffers before Honeycomb.
            this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        setListener(this.surfaceView);
        try {
            // Opens camera id 0 when any camera reports facing back; if none does, camera stays
            // null and surfaceChanged later shows a failure toast.
            if (this.camera == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                        Camera.getCameraInfo(i, cameraInfo);
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            this.camera = Camera.open(0);
                        }
                    }
                }
            } else {
                this.camera = Camera.open();
            }
            // Has no effect on first launch, since cameraConfigured is still false at this point.
            startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.drawingView = (DrawingView) findViewById(R.id.drawing_surface);
        setDrawingView(this.drawingView);
        this.lay_capture = (LinearLayout) findViewById(R.id.ll_cam_btn_capture);
        this.shutter = (AppCompatImageView) findViewById(R.id.button_capture);
        this.btn_flash = (AppCompatImageView) findViewById(R.id.button_splash);
        this.retake = (AppCompatTextView) findViewById(R.id.retake_photo);
        this.save = (AppCompatTextView) findViewById(R.id.save_photo);
        this.next = (AppCompatTextView) findViewById(R.id.next_photo);
        this.id_Name = (AppCompatTextView) findViewById(R.id.tv_cam_img_title);
        this.tv_zoom_level = (AppCompatTextView) findViewById(R.id.tv_zoom_level);
        this.linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
        this.footer = (LinearLayout) findViewById(R.id.footer_camera);
        if (this.extras != null) {
            this.title_name = this.arl_images_pojo.get(this.image_count).getName();
            this.title = "Please capture: " + this.title_name;
            this.id_Name.setText("Please capture: " + this.title_name);
        }
        // Next closes the round instead of moving on when this entry is the last one still needing
        // a photo. With entries 0 to 3 and paths missing at 1 and 3, doneClose returns 3, so this
        // label shows only on entry 3.
        if (this.image_count == doneClose()) {
            this.next.setText("DONE & CLOSE");
        }
        this.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the latest capture path, which may still be empty, in the current entry
                // and returns the list to ImagesActivity.
                CameraActivity.this.arl_images_pojo.get(CameraActivity.this.image_count).setPath(CameraActivity.this.imagesPath);
                CameraActivity.this.printPaths();
            }
        });
        if (this.image_count == doneClose()) {
            this.next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the first press runs; doubleclick_savenext stays set until a new
                    // instance's onCreate clears it.
                    if (!CameraActivity.doubleclick_savenext) {
                        CameraActivity.doubleclick_savenext = true;
                        CameraActivity.this.RecreateCam();
                        CameraActivity.this.arl_images_pojo.get(CameraActivity.this.image_count).setPath(CameraActivity.this.imagesPath);
                        CameraActivity.this.printPaths();
                    }
                }
            });
        } else {
            this.next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CameraActivity.doubleclick_savenext) {
                        CameraActivity.doubleclick_savenext = true;
                        CameraActivity.this.RecreateCam();
                        CameraActivity.this.arl_images_pojo.get(CameraActivity.this.image_count).setPath(CameraActivity.this.imagesPath);
                        // Restarts this activity at the first entry from image_count onward still
                        // needing a photo, now that the current one holds imagesPath; skipImages
                        // gives 0 when none is left.
                        Intent intent = new Intent(CameraActivity.this, CameraActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("image_data", CameraActivity.this.arl_images_pojo);
                        bundle.putSerializable("data", CameraActivity.this.res);
                        bundle.putInt("Position", CameraActivity.this.skipImages());
                        // "from" is forwarded only for "insurance", so any other origin arrives
                        // empty in the new instance.
                        if (CameraActivity.this.from.equals("insurance")) {
                            bundle.putString("from", CameraActivity.this.from);
                        }
                        intent.putExtras(bundle);
                        CameraActivity.this.startActivity(intent);
                        CameraActivity.this.finish();
                    }
                }
            });
        }
        // Restarts this activity at the same position without recording imagesPath, so the entry
        // keeps its previous path and the stored capture goes unused.
        this.retake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CameraActivity.doubleclick_retake) {
                    CameraActivity.doubleclick_retake = true;
                    CameraActivity.this.RecreateCam();
                    Intent intent = new Intent(CameraActivity.this, CameraActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image_data", CameraActivity.this.arl_images_pojo);
                    bundle.putSerializable("data", CameraActivity.this.res);
                    bundle.putInt("Position", CameraActivity.this.image_count);
                    if (CameraActivity.this.from.equals("insurance")) {
                        bundle.putString("from", CameraActivity.this.from);
                    }
                    intent.putExtras(bundle);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    CameraActivity.this.startActivity(intent);
                    CameraActivity.this.finish();
                }
            }
        });
        // Takes a picture only while shutter_flag is open; otherwise it shows a rotated toast
        // naming the required orientation. Exceptions from takePicture are logged and the press is
        // dropped.
        this.shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CameraActivity.this.shutter_flag) {
                    // Drops presses within 1000 ms of the last accepted one; mLastClickTime
                    // changes only for presses that get through.
                    if (SystemClock.elapsedRealtime() - CameraActivity.this.mLastClickTime < 1000) {
                        return;
                    }
                    CameraActivity.this.mLastClickTime = SystemClock.elapsedRealtime();
                    try {
                        System.gc();
                        CameraActivity.this.camera.takePicture(CameraActivity.this.myShutterCallback, CameraActivity.this.myPictureCallback_RAW, CameraActivity.this.myPictureCallback_JPG);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // The toast is drawn at toastAngle, the last angle from the orientation listener,
                // so it reads upright for how the device is held.
                if (Pref.getIn().getOrientationFlag("orientation_flag")) {
                    CameraActivity.this.showToast("Please capture photo in landscape only", CameraActivity.this.toastAngle);
                    return;
                }
                CameraActivity.this.showToast("Please capture photo in portrait only", CameraActivity.this.toastAngle);
            }
        });
        // Applies the stored flash mode to the camera and the button icon; if no camera was
        // opened, the button is hidden instead.
        camFlash();
        this.btn_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cameraFlash = Pref.getIn().getCameraFlash();
                // Cycle the flash mode: auto -> off -> on -> auto
                switch (cameraFlash) {
                    case "auto":
                        Pref.getIn().saveCameraFlash("off");
                        break;
                    case "off":
                        Pref.getIn().saveCameraFlash("on");
                        break;
                    case "on":
                        Pref.getIn().saveCameraFlash("auto");
                        break;
                    // An empty stored value moves to "off", as "auto" does; any other unrecognised
                    // value is left as it is before camFlash applies it.
                    case "":
                        Pref.getIn().saveCameraFlash("off");
                        break;
                }
                CameraActivity.this.camFlash();
            }
        });
        // Insurance captures skip the orientation gate: the shutter is always open and no
        // orientation listener is created.
        if (this.from.equals("insurance")) {
            this.shutter_flag = true;
            return;
        }
        // Reports device rotation in degrees from 0 to 359, or -1 when the device lies flat; each
        // report updates toastAngle and opens or closes the shutter gate.
        this.myOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                CameraActivity.this.toastAngle = CameraActivity.this.getAngle(orientation);
                if (Pref.getIn().getOrientationFlag("orientation_flag")) {
                    // Landscape entries accept 240 to 300 degrees: 270 opens the gate and 200
                    // closes it.
                    if (orientation < 240 || orientation > 300) {
                        CameraActivity.this.shutter_flag = false;
                        return;
                    } else {
                        CameraActivity.this.shutter_flag = true;
                        return;
                    }
                }
                // Portrait entries accept 0 to 30 and 330 to 360: 10 or 345 open the gate, while
                // 45, or -1 from a device lying flat, close it.
                if ((orientation < 0 || orientation > 30) && (orientation < 330 || orientation > 360)) {
                    CameraActivity.this.shutter_flag = false;
                } else {
                    CameraActivity.this.shutter_flag = true;
                }
            }
        };
        // Without an orientation sensor the gate could never open, so the activity closes instead.
        if (this.myOrientationEventListener.canDetectOrientation()) {
            this.myOrientationEventListener.enable();
        } else {
            finish();
        }
    }

    /**
     * Shows a short toast whose content is a custom view drawing the message rotated by angle
     * about its centre, so the text reads upright while the screen orientation stays locked. The
     * Toast is returned, but callers here ignore it.
     */
    private Toast showToast(String message, final int angle) {
        Toast toast = new Toast(this);

        // Toast content drawn rotated to match the device orientation
        class RotatedTextView extends View {
            private Paint paint;
            private String text;
            private Rect bounds = new Rect();

            public RotatedTextView(String text, Context context) {
                super(context);
                this.paint = new Paint();
                this.text = "";
                this.text = text;
            }

            @Override
            protected void onDraw(Canvas canvas) {
                float density = getResources().getDisplayMetrics().density;
                // Text size is 14 dp rounded to pixels. At density 2.0 that is 28.5 px, which
                // gives a padding of 28 px and a box shifted 64 px below the centre.
                float textSize = (14.0f * density) + 0.5f;
                this.paint.setTextSize(textSize);
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setColor(Color.rgb(75, 75, 75));
                this.paint.setShadowLayer(1.0f, 0.0f, 1.0f, Color.BLACK);
                this.paint.getTextBounds(this.text, 0, this.text.length(), this.bounds);
                int padding = (int) textSize;
                int offsetY = (int) ((density * 32.0f) + 0.5f);
                canvas.save();
                canvas.rotate(angle, canvas.getWidth() / 2, canvas.getHeight() / 2);
                // Grey box spanning the text bounds plus padding on each side, shifted down by
                // offsetY; the white text is drawn over it next.
                canvas.drawRect((canvas.getWidth() / 2) - (this.bounds.width() / 2) + this.bounds.left - padding, (canvas.getHeight() / 2) + this.bounds.top - padding + offsetY, (canvas.getWidth() / 2) - (this.bounds.width() / 2) + this.bounds.right + padding, (canvas.getHeight() / 2) + this.bounds.bottom + padding + offsetY, this.paint);
                this.paint.setColor(Color.WHITE);
                canvas.drawText(this.text, (canvas.getWidth() / 2) - (this.bounds.width() / 2), (canvas.getHeight() / 2) + offsetY, this.paint);
                canvas.restore();
            }
        }

        toast.setView(new RotatedTextView(message, this));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    /**
     * Starts the preview only once setupCamera has configured an open camera. A failure is logged
     * and leaves isPreviewing unchanged.
     */
    private void startPreview() {
        try {
            if (this.cameraConfigured && this.camera != null) {
                this.camera.startPreview();
                this.isPreviewing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the flash preference only if the camera supports that mode and otherwise falls back
     * to off; the icon follows the mode actually set. Without flash hardware or an open camera,
     * the button becomes invisible but keeps its space.
     */
    public void camFlash() {
        try {
            if (this.camera != null && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                this.params = this.camera.getParameters();
                List<String> list = this.params.getSupportedFlashModes();
                if (list.contains(Camera.Parameters.FLASH_MODE_AUTO) && Pref.getIn().getCameraFlash().equals("auto")) {
                    this.btn_flash.setImageResource(R.drawable.flash_auto);
                    this.params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                } else if (list.contains(Camera.Parameters.FLASH_MODE_OFF) && Pref.getIn().getCameraFlash().equals("off")) {
                    this.params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    this.btn_flash.setImageResource(R.drawable.flash_off);
                } else if (list.contains(Camera.Parameters.FLASH_MODE_ON) && Pref.getIn().getCameraFlash().equals("on")) {
                    this.params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    this.btn_flash.setImageResource(R.drawable.flash_on);
                } else {
                    this.btn_flash.setImageResource(R.drawable.flash_off);
                    this.params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                this.camera.setParameters(this.params);
            } else {
                this.btn_flash.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first index from image_count onward whose entry has no path or a path containing
     * "urldeleted", or 0 when none remains. With paths [a, x, null, null] and image_count 1 it
     * returns 2.
     */
    private int skipImages() {
        for (int i = this.image_count; i < this.arl_images_pojo.size(); i++) {
            if (this.arl_images_pojo.get(i).getPath() == null || this.arl_images_pojo.get(i).getPath().contains("urldeleted")) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the last such index from image_count onward, or 0 when none remains; initUi compares
     * it with image_count to tell whether the current entry is the final pending one.
     */
    private int doneClose() {
        int last = 0;
        for (int i = this.image_count; i < this.arl_images_pojo.size(); i++) {
            if (this.arl_images_pojo.get(i).getPath() == null || this.arl_images_pojo.get(i).getPath().contains("urldeleted")) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Sends the entry list, the origin "camera" and the data extra to ImagesActivity, then
     * finishes this activity.
     */
    public void printPaths() {
        ArrayList arrayList = new ArrayList(this.arl_images_pojo);
        Intent intent = new Intent(this, ImagesActivity.class);
        intent.putExtra("return_object", arrayList);
        intent.putExtra("from", "camera");
        intent.putExtra("data", this.res);
        startActivity(intent);
        finish();
    }

    /**
     * Runs on every surface size or format change. setupCamera reattaches the surface each time
     * but configures the camera only once.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (this.camera != null) {
            setupCamera();
            startPreview();
        } else {
            Toast.makeText(this, "Fail to connect to camera service", Toast.LENGTH_SHORT).show();
        }
    }

    public void setupCamera() {
        // Nothing happens unless both the camera and the surface exist.
        if (this.camera != null && this.surfaceHolder.getSurface() != null) {
            try {
                this.camera.setPreviewDisplay(this.surfaceHolder);
            } catch (Throwable t) {
                // A failure to attach the preview surface is only shown as a toast; configuration
                // still goes on.
                Toast.makeText(this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
            try {
                if (this.cameraConfigured) {
                    return;
                }
                // Parameters are gathered into one object and sent in a single setParameters call
                // at the end.
                this.params = this.camera.getParameters();
                Camera.Size previewSize = determineBestPreviewSize(this.params);
                Camera.Size pictureSize = determineBestPictureSize(this.params);
                this.params.setPreviewSize(previewSize.width, previewSize.height);
                // If no 4:3 size of at least 1280 width was found, the widest supported size of
                // any ratio is used. Sizes 640x480 and 1920x1080 first yield 640x480, which is too
                // narrow, so 1920x1080 is chosen.
                if (pictureSize.width < 1280) {
                    // Fall back to the widest supported picture size
                    List<Camera.Size> list = this.params.getSupportedPictureSizes();
                    Camera.Size size = list.get(0);
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).width > size.width) {
                            size = list.get(i);
                        }
                    }
                    this.params.setPictureSize(size.width, size.height);
                } else {
                    this.params.setPictureSize(pictureSize.width, pictureSize.height);
                }
                // Landscape entries zoom with the vertical seekbar and portrait entries with the
                // horizontal one; only the matching bar gets a listener and a maximum.
                if (Pref.getIn().getOrientationFlag("orientation_flag")) {
                    this.verticalseekbar = (VerticalSeekBar) findViewById(R.id.verticalseekbar);
                    this.verticalseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            CameraActivity.this.zoom(progress);
                            // Builds the label from the ratio in hundredths: 150 gives "1.5X", and
                            // 200 formats as "2", so ".0" is added to give "2.0X".
                            float ratio = CameraActivity.this.zoom_ratios.get(progress) / 100.0f;
                            String zoomText = "" + new DecimalFormat("#.#").format(ratio);
                            String label = zoomText.length() == 1 ? zoomText + ".0" : zoomText;
                            CameraActivity.this.tv_zoom_level.setText(label + "X");
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                } else {
                    this.horizontalseekbar = (AppCompatSeekBar) findViewById(R.id.horizontalseekbar);
                    this.horizontalseekbar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
                    // Tinting the thumb uses getThumb, which needs Jelly Bean or later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        this.horizontalseekbar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    }
                    this.horizontalseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            CameraActivity.this.zoom(progress);
                            float ratio = CameraActivity.this.zoom_ratios.get(progress) / 100.0f;
                            String zoomText = "" + new DecimalFormat("#.#").format(ratio);
                            String label = zoomText.length() == 1 ? zoomText + ".0" : zoomText;
                            CameraActivity.this.tv_zoom_level.setText(label + "X");
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                }
                // Computed from camera 0's sensor mounting and the current screen rotation, then
                // applied to the preview.
                this.angleToRotate = setCameraDisplayOrientation(this, this.camera);
                this.camera.setDisplayOrientation(this.angleToRotate);
                List<String> supportedFocusModes = this.params.getSupportedFocusModes();
                this.params.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
                this.params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                // Continuous picture focus is preferred, then auto; if neither is supported, the
                // camera's focus mode is left unchanged.
                if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    this.params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    this.params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                // Same flash choice as camFlash, but written into the parameters being assembled
                // here so that one setParameters call carries every setting.
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    List<String> supportedFlashModes = this.params.getSupportedFlashModes();
                    if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO) && Pref.getIn().getCameraFlash().equals("auto")) {
                        this.btn_flash.setImageResource(R.drawable.flash_auto);
                        this.params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    } else if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF) && Pref.getIn().getCameraFlash().equals("off")) {
                        this.params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        this.btn_flash.setImageResource(R.drawable.flash_off);
                    } else if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON) && Pref.getIn().getCameraFlash().equals("on")) {
                        this.params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        this.btn_flash.setImageResource(R.drawable.flash_on);
                    } else {
                        this.btn_flash.setImageResource(R.drawable.flash_off);
                        this.params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    }
                } else {
                    this.btn_flash.setVisibility(View.INVISIBLE);
                }
                // The zoom range read here sets the seekbar maximum, so progress never goes past
                // the last index of zoom_ratios.
                this.MAX_ZOOM = this.params.getMaxZoom();
                Log.e("####", "MAX_ZOOM" + this.MAX_ZOOM);
                this.zoom_ratios = this.params.getZoomRatios();
                if (Pref.getIn().getOrientationFlag("orientation_flag")) {
                    this.verticalseekbar.setMax(this.MAX_ZOOM);
                } else {
                    this.horizontalseekbar.setMax(this.MAX_ZOOM);
                }
                this.safeToTakePicture = true;
                this.surfaceView.setFocusable(true);
                this.surfaceView.setFocusableInTouchMode(true);
                // Any exception before this point leaves cameraConfigured false, so the next
                // surfaceChanged or onResume runs the full setup again.
                this.camera.setParameters(this.params);
                this.cameraConfigured = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Preview sizes are capped at PREVIEW_SIZE_MAX_WIDTH.
     */
    private Camera.Size determineBestPreviewSize(Camera.Parameters parameters) {
        return determineBestSize(parameters.getSupportedPreviewSizes(), PREVIEW_SIZE_MAX_WIDTH);
    }

    /**
     * Picture sizes are capped at PICTURE_SIZE_MAX_WIDTH.
     */
    private Camera.Size determineBestPictureSize(Camera.Parameters parameters) {
        return determineBestSize(parameters.getSupportedPictureSizes(), PICTURE_SIZE_MAX_WIDTH);
    }

    // Widest 4:3 size not exceeding maxWidth, or the first size if none matches
    protected Camera.Size determineBestSize(List<Camera.Size> list, int maxWidth) {
        Camera.Size size = null;
        for (Camera.Size candidate : list) {
            // Integer division tests the ratio loosely: 1280x960 gives 320 and 320 and passes,
            // while 1920x1080 gives 480 and 360 and is rejected.
            boolean isFourByThree = candidate.width / 4 == candidate.height / 3;
            // A candidate replaces the current choice only when it is strictly wider, so among
            // sizes of equal width the first listed wins.
            boolean notWider = size != null && candidate.width <= size.width;
            boolean withinMax = candidate.width <= maxWidth;
            if (isFourByThree && withinMax && !notWider) {
                size = candidate;
            }
        }
        // When no 4:3 size fits under the cap, the first listed size is returned whatever its
        // ratio; an empty list makes get(0) throw.
        return size == null ? list.get(0) : size;
    }

    /**
     * Touch-to-focus: each press builds a 200 px square centred on the touch, focuses and meters
     * on it, and shows the square on the drawing view for one second. It always returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!this.listenerSet) {
            return false;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            // A touch at 500,375 gives the square 400,275 to 600,475.
            final Rect rect = new Rect((int) (x - 100.0f), (int) (y - 100.0f), (int) (100.0f + x), (int) (100.0f + y));
            // Map the touch area into the camera's -1000..1000 focus coordinate space
            Rect focusRect = new Rect(((rect.left * 2000) / this.surfaceView.getWidth()) - 1000, ((rect.top * 2000) / this.surfaceView.getHeight()) - 1000, ((rect.right * 2000) / this.surfaceView.getWidth()) - 1000, ((rect.bottom * 2000) / this.surfaceView.getHeight()) - 1000);
            // On a 1000x750 preview that square maps, with integer division, to -200,-267 to
            // 200,266.
            doTouchFocus(focusRect);
            if (this.drawingViewSet) {
                this.drawingView.setHaveTouch(true, rect);
                this.drawingView.invalidate();
                // A new Handler posts to the main thread's looper, clearing the square one second
                // later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CameraActivity.this.drawingView.setHaveTouch(false, new Rect(0, 0, 0, 0));
                        CameraActivity.this.drawingView.invalidate();
                    }
                }, 1000L);
            }
        }
        return false;
    }

    /**
     * Marks touch focus as ready; onTouchEvent does nothing before this is called.
     */
    public void setListener(CameraPreview cameraPreview) {
        this.surfaceView = cameraPreview;
        this.listenerSet = true;
    }

    /**
     * Marks the focus overlay as ready; onTouchEvent draws the square only after this.
     */
    public void setDrawingView(DrawingView drawingView) {
        this.drawingView = drawingView;
        this.drawingViewSet = true;
    }

    /**
     * Applies a zoom level from 0 to MAX_ZOOM by reading, changing and writing back the camera's
     * current parameters.
     */
    public void zoom(int level) {
        Camera.Parameters parameters = this.camera.getParameters();
        parameters.setZoom(level);
        this.camera.setParameters(parameters);
    }

    /**
     * Uses one area with weight 1000 for both focus and metering, then starts an autofocus whose
     * callback cancels it on success; any exception is logged.
     */
    public void doTouchFocus(Rect rect) {
        try {
            List<Camera.Area> areas = new ArrayList<>();
            areas.add(new Camera.Area(rect, 1000));
            Camera.Parameters parameters = this.camera.getParameters();
            parameters.setFocusAreas(areas);
            parameters.setMeteringAreas(areas);
            this.camera.setParameters(parameters);
            this.camera.autoFocus(this.myAutoFocusCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns, and applies to the preview, the clockwise rotation that makes the camera image
     * upright for the current screen rotation. It always reads the info of camera 0.
     */
    public int setCameraDisplayOrientation(Activity activity, Camera camera) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(0, cameraInfo);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        if (rotation != Surface.ROTATION_0) {
            if (rotation == Surface.ROTATION_90) {
                degrees = 90;
            } else if (rotation == Surface.ROTATION_180) {
                degrees = 180;
            } else if (rotation == Surface.ROTATION_270) {
                degrees = 270;
            }
        }
        // Back camera: (sensor - screen + 360) % 360, so a sensor at 90 gives 90 in portrait and 0
        // at screen rotation 90. Front camera compensates for the mirror: (360 - (sensor + screen)
        // % 360) % 360, so a sensor at 270 in portrait gives 90.
        int result = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - ((cameraInfo.orientation + degrees) % 360)) % 360 : ((cameraInfo.orientation - degrees) + 360) % 360;
        camera.setDisplayOrientation(result);
        return result;
    }

    /**
     * Back returns the list as it stands to ImagesActivity, without recording the latest capture
     * in the current entry.
     */
    @Override
    public void onBackPressed() {
        printPaths();
    }

    /**
     * Recycles the last decoded full-size frame kept by the JPEG callback.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.bitmapPicture != null) {
            this.bitmapPicture.recycle();
            this.bitmapPicture = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera that onPause released, sets it up again and restarts the preview, and
        // turns the orientation listener that onPause disabled back on.
        if (this.camera == null && this.cameraConfigured) {
            try {
                this.camera = Camera.open(0);
                // A configured flag with no camera means onPause released the camera after a full
                // setup; clearing it makes setupCamera configure the reopened camera again.
                this.cameraConfigured = false;
                setupCamera();
                startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.myOrientationEventListener != null) {
            this.myOrientationEventListener.enable();
        }
    }

    @Override
    protected void onPause() {
        // The preview is stopped before release, and camera is set to null so that onResume and
        // surfaceChanged see it as closed.
        if (this.camera != null) {
            if (this.isPreviewing) {
                this.camera.stopPreview();
            }
            this.camera.release();
            this.camera = null;
            this.isPreviewing = false;
        }
        if (this.myOrientationEventListener != null) {
            this.myOrientationEventListener.disable();
        }
        super.onPause();
    }

    /**
     * Writes bitmap as JPEG at quality 100 to <external storage>/folderName/<millis>.jpeg,
     * creating the folder if needed, asks for a media scan and returns the path. Returns null when
     * external storage is not mounted.
     */
    public String storeInSdCard(Bitmap bitmap, String folderName) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File folder = new File(Environment.getExternalStorageDirectory(), folderName);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            StringBuilder sb = new StringBuilder();
            sb.append(System.currentTimeMillis());
            File file = new File(folder, sb.toString() + ".jpeg");
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String path = Uri.fromFile(file).getPath();
            // From KitKat on, a scan request for this single file is sent; older versions get
            // ACTION_MEDIA_MOUNTED with the file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
            }
            return path;
        }
        return null;
    }

    /**
     * Same as the two-argument form, but the file name is prefix plus the timestamp with a .jpg
     * extension; MyTask uses it for its temporary full-size file.
     */
    public String storeInSdCard(Bitmap bitmap, String folderName, String prefix) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File folder = new File(Environment.getExternalStorageDirectory(), folderName);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            StringBuilder sb = new StringBuilder();
            sb.append(System.currentTimeMillis());
            File file = new File(folder, prefix + sb.toString() + ".jpg");
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String path = Uri.fromFile(file).getPath();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
            }
            return path;
        }
        return null;
    }

    /**
     * Decodes the file at filePath at reduced size, scales it to fit within 1280x960 keeping its
     * aspect ratio, and applies the file's EXIF rotation.
     */
    public Bitmap compressImage(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only reads the dimensions into options; no pixels are decoded and bitmap
        // comes back null.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        int height = options.outHeight;
        int width = options.outWidth;
        // For example, a 4000x3000 file gives 1.3333334 and becomes 1280x960, and a 1920x1080
        // one gives 1.7777778 and becomes 1280x720.
        float ratio = (float) width / height;
        float originalHeight = height;
        // Scale down to fit within 1280x960
        if (originalHeight > 960.0f || width > 1280.0f) {
            // An image taller than 4:3 is fitted by height: 3000x4000 has ratio 0.75 and becomes
            // 720x960. Images already within 1280x960 keep their size.
            if (ratio < 1.3333334f) {
                width = (int) ((960.0f / originalHeight) * width);
                height = 960;
            } else {
                if (ratio > 1.3333334f) {
                    height = (int) ((1280.0f / width) * originalHeight);
                } else {
                    height = 960;
                }
                width = 1280;
            }
        }
        // 4000x3000 reduced to 1280x960 gives a sample size of 3.
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        // Decoder hints for the second, full decode; inTempStorage gives the decoder a 16 KB
        // scratch buffer.
        options.inInputShareable = true;
        options.inDither = false;
        options.inPurgeable = true;
        options.inTempStorage = new byte[16384];
        // A lack of memory here is passed on to the caller, which then keeps the frame as it is.
        try {
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            throw e;
        }
        Bitmap scaledBitmap;
        try {
            scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            throw e;
        }
        // After the second decode, outWidth and outHeight hold the sampled bitmap's size, so
        // ratioX and ratioY stretch it exactly onto the target, pivoting on the centre where it is
        // drawn.
        float targetWidth = width;
        float ratioX = targetWidth / options.outWidth;
        float targetHeight = height;
        float ratioY = targetHeight / options.outHeight;
        float middleX = targetWidth / 2.0f;
        float middleY = targetHeight / 2.0f;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // Filtered drawing smooths the scaling onto the target bitmap.
        canvas.drawBitmap(bitmap, middleX - (bitmap.getWidth() / 2), middleY - (bitmap.getHeight() / 2), new Paint(Paint.FILTER_BITMAP_FLAG));
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            // Applies the EXIF rotations of 90, 180 and 270. Any other value leaves the identity
            // matrix.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix rotationMatrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotationMatrix.postRotate(90.0f);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotationMatrix.postRotate(180.0f);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotationMatrix.postRotate(270.0f);
                Log.d("EXIF", "Exif: " + orientation);
            }
            return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotationMatrix, true);
        } catch (IOException e) {
            // When the EXIF data cannot be read, the scaled bitmap is returned without rotation.
            e.printStackTrace();
            return scaledBitmap;
        }
    }

    /**
     * Takes the smaller of the rounded height and width ratios, then raises it until the sampled
     * image has at most twice the requested pixel count. BitmapFactory may round the value down to
     * a power of two when decoding.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // For 4000x3000 against 1280x960, both ratios round 3.125 to 3, and 12,000,000 / 9 =
        // 1,333,333 is under the cap of 2,457,600, so 3 is kept.
        float totalPixels = width * height;
        float totalReqPixelsCap = reqWidth * reqHeight * 2;
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Deletes the file and only prints the outcome to standard output; a missing file or a failed
     * delete is not treated as an error.
     */
    public void deleteImage(String path) {
        File file = new File(path);
        if (!file.exists()) {
            System.out.println("Image not exist at:" + path);
        } else if (file.delete()) {
            System.out.println("Image Deleted at:" + path);
        } else {
            System.out.println("not able to delete Image at:" + path);
        }
    }

    /**
     * Maps a listener reading to the angle for showToast's rotated text: 301 to 359 and 1 to 59
     * give 0, 61 to 119 give 270, 121 to 209 give 180, and 211 to 299 give 90. Any other value,
     * including 0, 60, 120, 210, 300 and -1, is returned as it is.
     */
    public int getAngle(int i) {
        return ((i > 300 && i < 360) || (i > 0 && i < 60)) ? 0 : (i <= 60 || i >= 120) ? (i <= 120 || i >= 210) ? (i <= 210 || i >= 300) ? i : 90 : 180 : 270;
    }
}
