/*
 * Robolectric tests drive CameraActivity end to end. They open it for tags, tilt the device
 * through its accelerometer, take a picture, and check the files and tag lists handed back to
 * ImagesActivity. Two shadows replace the hardware: DeviceCamera answers takePicture with a real
 * JPEG, and DeviceSurface gives the preview a surface and reports it after the view is attached.
 * setUpDevice runs before each test and registers camera 0, its flash, the accelerometer, the zoom
 * ratios and the picture sizes. The helpers idle the main looper after each step because both
 * shadows post their callbacks there.
 */
package com.tortazo.instabid2w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortazo.instabid2w.db.Pref;
import com.tortazo.instabid2w.detailforms.ImagesActivity;
import com.tortazo.instabid2w.models.image_pojo;
import com.tortazo.instabid2w.mycamera.CameraActivity;
import com.tortazo.instabid2w.mycamera.VerticalSeekBar;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Both shadows apply to every test in this class.
 */
@Config(shadows = {CameraTest.DeviceCamera.class, CameraTest.DeviceSurface.class})
public class CameraTest extends StubServerTest {

    /** The device's camera: Robolectric's camera, whose picture callback gets a JPEG of the set picture size. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        @RealObject
        Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The JPEG has whatever picture size the activity set on the parameters.
            Camera.Size size = camera.getParameters().getPictureSize();
            BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(Color.ORANGE);
            // The left half is orange and the right half stays black, so the picture is not one
            // flat colour.
            g.fillRect(0, 0, size.width / 2, size.height);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "jpg", out);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // The callbacks are posted rather than called, so they arrive after takePicture
            // returns and only when the main looper runs. They come in the order shutter, raw with
            // null data, then the JPEG.
            new Handler(Looper.getMainLooper()).post(() -> {
                shutter.onShutter();
                raw.onPictureTaken(null, camera);
                jpeg.onPictureTaken(out.toByteArray(), camera);
            });
        }
    }

    /** The device's display surface: the holder has a surface, and showing the view reports it to the callbacks. */
    @Implements(SurfaceView.class)
    public static class DeviceSurface extends ShadowSurfaceView {
        @RealObject
        SurfaceView view;
        /**
         * Gives the holder a real Surface object, so code that asks the holder for its surface
         * gets one.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface();

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Implementation
        @Override
        protected void onAttachedToWindow() {
            // Posted so the callbacks run when the looper is next idled. The view's width and
            // height are read at that moment, after layout.
            new Handler(Looper.getMainLooper()).post(() -> {
                for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
                }
            });
        }
    }

    @Before
    public void setUpDevice() {
        Context app = RuntimeEnvironment.getApplication();
        // Mounted storage and granted permissions let the activity write pictures without
        // prompting.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The back camera's sensor is registered as turned 90 degrees.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera.flash", true);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        // Five zoom ratios cover zoom levels 0 to 4. Level 3 is 250, which the tests expect to see
        // shown as 2.5X.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "4");
        parameters.set("zoom-ratios", "100,150,200,250,300");
        // Every offered picture size is wider than it is tall.
        parameters.set("picture-size-values", "640x480,2048x1536,1920x1080");
        camera.setParameters(parameters);
        // Released so the activity can open camera 0 itself. The tests rely on the parameters set
        // here being the ones it then reads.
        camera.release();
    }

    @Test
    public void aCapturedPictureFillsItsTagAsAJpegFile() throws IOException {
        ImagesActivity images = imagesAfterSync();
        CameraActivity camera = camera(images, 2);
        // Row 2 of the synced tags is Left Side.
        assertEquals("Please capture: Left Side", text(camera, R.id.tv_cam_img_title));
        hold(camera, 270);
        capture(camera);
        camera.findViewById(R.id.save_photo).performClick();
        ImagesActivity back = next(camera, ImagesActivity.class);
        // One of the seven synced tags now holds a picture.
        waitUntil(() -> "Images: 1/ 7".equals(text(back, R.id.imagecount)));
        ListView rows = back.findViewById(R.id.lv_imgatags);
        waitUntil(() -> rows.getChildAt(2).findViewById(R.id.iv_picture).getVisibility() == View.VISIBLE);
        File[] files = new File(Environment.getExternalStorageDirectory(), ".Instabid").listFiles();
        assertEquals(1, files.length);
        try (InputStream in = new FileInputStream(files[0])) {
            // 0xFF followed by 0xD8 is the JPEG start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        Bitmap stored = BitmapFactory.decodeFile(files[0].getPath());
        // The picture is stored landscape at 1280 by 960, a 4:3 shape.
        assertEquals(1280, stored.getWidth());
        assertEquals(960, stored.getHeight());
    }

    @Test
    public void thePausedScreenOpensTheCameraAgainWhenItResumes() {
        CameraActivity camera = camera(tag("Front", "L"));
        // Pausing and then resuming the same instance must still leave a working camera for the
        // capture below.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(camera);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(camera);
        hold(camera, 270);
        capture(camera);
        camera.findViewById(R.id.save_photo).performClick();
        assertTrue(new File(returned(camera).get(0).getPath()).isFile());
    }

    @Test
    public void flashTapsGoFromOffToOnToAutoToOff() {
        // Starting from off lets the three taps walk the whole cycle back to off.
        Pref.getIn().saveCameraFlash("off");
        CameraActivity camera = camera(tag("Front", "L"));
        List<String> modes = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            camera.findViewById(R.id.button_splash).performClick();
            // After each tap, records both the saved preference and the flash mode the camera
            // actually has.
            modes.add(Pref.getIn().getCameraFlash() + "/" + backCamera().getFlashMode());
        }
        assertEquals(Arrays.asList("on/on", "auto/auto", "off/off"), modes);
    }

    @Test
    public void draggingTheZoomBarZoomsTheCamera() {
        CameraActivity camera = camera(tag("Front", "L"));
        VerticalSeekBar bar = camera.findViewById(R.id.verticalseekbar);
        // The touch lands a quarter of the way down the bar. VerticalSeekBar sets progress to max
        // minus a quarter of max, so a max of 4 gives 3.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 4f, 0));
        assertEquals(3, backCamera().getZoom());
        assertEquals("2.5X", text(camera, R.id.tv_zoom_level));
    }

    @Test
    public void aPortraitTagRefusesALandscapeShotAndStoresAnUprightOne() {
        CameraActivity camera = camera(tag("Odometer", "P"));
        hold(camera, 270);
        // Clicked directly instead of through capture, because the footer never appears when the
        // shot is refused.
        camera.findViewById(R.id.button_capture).performClick();
        // Two seconds give the refusal time to show its toast.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(View.GONE, camera.findViewById(R.id.footer_camera).getVisibility());
        hold(camera, 0);
        capture(camera);
        camera.findViewById(R.id.save_photo).performClick();
        Bitmap stored = BitmapFactory.decodeFile(returned(camera).get(0).getPath());
        assertEquals(960, stored.getWidth());
        // Every picture size is wider than tall, so an upright 960 by 1280 file shows that the
        // activity turned the picture for the portrait tag.
        assertEquals(1280, stored.getHeight());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void retakeReopensTheSameTagWithoutThePicture() {
        CameraActivity camera = camera(tag("Front", "L"), tag("Rear", "L"));
        hold(camera, 270);
        capture(camera);
        camera.findViewById(R.id.retake_photo).performClick();
        Intent again = shadowOf(camera).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(0, again.getIntExtra("Position", -1));
        // The retaken tag goes back with no path, so the old picture is dropped.
        assertNull(((List<image_pojo>) again.getSerializableExtra("image_data")).get(0).getPath());
    }

    @Test
    public void nextGoesToTheNextEmptyTagAndTheLastOneClosesWithBothPictures() {
        CameraActivity camera = camera(tag("Front", "L"), tag("Rear", "L"));
        assertEquals("NEXT", text(camera, R.id.next_photo));
        hold(camera, 270);
        capture(camera);
        camera.findViewById(R.id.next_photo).performClick();
        CameraActivity second = shown(next(camera, CameraActivity.class));
        assertEquals("Please capture: Rear", text(second, R.id.tv_cam_img_title));
        // The last empty tag labels the button DONE & CLOSE instead of NEXT.
        assertEquals("DONE & CLOSE", text(second, R.id.next_photo));
        hold(second, 270);
        capture(second);
        second.findViewById(R.id.next_photo).performClick();
        List<image_pojo> tags = returned(second);
        assertTrue(new File(tags.get(0).getPath()).isFile());
        assertTrue(new File(tags.get(1).getPath()).isFile());
    }

    private static image_pojo tag(String name, String orientation) {
        image_pojo tag = new image_pojo();
        tag.setName(name);
        tag.setOrientation(orientation);
        // "no" marks the tag as still waiting for a picture.
        tag.setImage_check("no");
        return tag;
    }

    /** Opens the camera as ImagesActivity.accessPic does, for the first of the tags. */
    private static CameraActivity camera(image_pojo... tags) {
        Bundle extras = new Bundle();
        extras.putSerializable("image_data", new ArrayList<>(Arrays.asList(tags)));
        extras.putInt("Position", 0);
        extras.putString("data", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtras(extras);
        return shown(Robolectric.buildActivity(CameraActivity.class, intent).setup().get());
    }

    /** The device turns its display to the orientation the screen asks for and shows the preview. */
    private static CameraActivity shown(CameraActivity camera) {
        boolean landscape = camera.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // A landscape screen gets display rotation 90 and a portrait one gets 0. The one-second
        // idle lets the posted surface callbacks run, so the preview is live.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(landscape ? Surface.ROTATION_90 : Surface.ROTATION_0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return camera;
    }

    private static void capture(CameraActivity camera) {
        camera.findViewById(R.id.button_capture).performClick();
        // The test takes the visible footer as the sign that the posted JPEG callback has been
        // handled.
        waitUntil(() -> camera.findViewById(R.id.footer_camera).getVisibility() == View.VISIBLE);
    }

    /** The tags the camera hands back to ImagesActivity. */
    @SuppressWarnings("unchecked")
    private static List<image_pojo> returned(CameraActivity camera) {
        Intent back = shadowOf(camera).getNextStartedActivity();
        assertEquals(ImagesActivity.class.getName(), back.getComponent().getClassName());
        // The tags come back in a new ImagesActivity start marked from "camera", not as an
        // activity result.
        assertEquals("camera", back.getStringExtra("from"));
        return (List<image_pojo>) back.getSerializableExtra("return_object");
    }

    /** The device's current settings of its back camera. */
    private static Camera.Parameters backCamera() {
        // Opens camera 0 again only to read the settings the activity put on it.
        return Camera.open(0).getParameters();
    }

    private ImagesActivity imagesAfterSync() {
        HomeActivity home = signIn("dealer1", "pass123");
        syncFromSettings(home);
        // Opened with empty data and from set to nextviehicle. The rows appear only after the tags
        // load, hence the wait.
        Intent intent = new Intent(home, ImagesActivity.class).putExtra("data", "").putExtra("from", "nextviehicle");
        ImagesActivity images = Robolectric.buildActivity(ImagesActivity.class, intent).setup().get();
        ListView rows = images.findViewById(R.id.lv_imgatags);
        waitUntil(() -> rows.getChildCount() > 0);
        return images;
    }

    /** Taps the row's picture button and the dialog's camera option. */
    private static CameraActivity camera(ImagesActivity images, int row) {
        ListView rows = images.findViewById(R.id.lv_imgatags);
        rows.getChildAt(row).findViewById(R.id.btngallery).performClick();
        // The dialog's camera option starts CameraActivity for that row.
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_camera).performClick();
        return shown(next(images, CameraActivity.class));
    }

    /** The device is held at the given angle (0 portrait, 270 landscape), as its accelerometer reports it. */
    private static void hold(Context context, int angle) {
        // Gravity of 9.8 along x reads as the device on its side (270), and along y as upright
        // (0).
        float[] values = angle == 270 ? new float[]{9.8f, 0f, 0f} : new float[]{0f, 9.8f, 0f};
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setValues(values).setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setTimestamp(1).build());
        // Idles so the activity reacts to the reading before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
