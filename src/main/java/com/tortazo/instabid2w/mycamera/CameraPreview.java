package com.tortazo.instabid2w.mycamera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The camera preview surface of activity_camera1. CameraActivity holds its SurfaceHolder and
 * attaches the camera to it. The view does not consume touches, so they reach
 * CameraActivity.onTouchEvent, which does the touch focus.
 */
public class CameraPreview extends SurfaceView {

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the width to height ratio at CameraActivity.ASPECT_RATIO (3:4 portrait, 4:3
     * landscape) inside the space given, so the preview is not stretched.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Example with ratio 0.75 and 1080 by 1920 given: 1080 is not above 1440, so width stays
        // 1080 and height becomes 1440.
        if (width > height * CameraActivity.ASPECT_RATIO) {
            // The int casts round down, so the result stays inside the space given.
            width = (int) (height * CameraActivity.ASPECT_RATIO);
        } else {
            height = (int) (width / CameraActivity.ASPECT_RATIO);
        }
        setMeasuredDimension(width, height);
    }
}
