/*
 * Draws a white, unfilled outline of the stored rectangle over the preview while a touch is
 * active, and nothing otherwise.
 */
package com.tortazo.instabid2w.mycamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Transparent layer over the camera preview that draws the focus square of a touch while
 * setHaveTouch(true, rect) is in effect.
 */
public class DrawingView extends View {
    private boolean haveTouch = false;
    /**
     * Must be non-null whenever haveTouch is true, because onDraw draws it without a check.
     */
    private Rect touchArea;
    private Paint paint;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // The outline is 2 density-independent pixels wide, so it is 6 pixels on a screen with
        // density 3.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * This only stores the state, and the view shows it at its next draw. The caller invalidates
     * the view to see the change at once.
     */
    public void setHaveTouch(boolean haveTouch, Rect touchArea) {
        this.haveTouch = haveTouch;
        this.touchArea = touchArea;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (haveTouch) {
            canvas.drawRect(touchArea, paint);
        }
    }
}
