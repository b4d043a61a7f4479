package com.tortazo.instabid2w.mycamera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar turned a quarter to the left: the minimum is at the bottom and dragging up raises
 * the progress. The bar is laid out and drawn with width and height swapped.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Gives the SeekBar the swapped size, so its track runs along this view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // super measured with the specs swapped, and swapping back makes the view tall: a bar
        // measured 300 by 40 ends 40 by 300.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Turns the canvas a quarter to the left and shifts it by the height, so the sideways
        // track lands inside the view with its minimum at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The top edge is the maximum and the bottom edge is 0; setProgress keeps the
                // value within 0..max when the finger moves past an end.
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
                setProgress(progress);
                // Lays the thumb out again for the new progress in the swapped frame.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
        }
        // While enabled every event is consumed, so the moves of a drag keep coming here.
        return true;
    }
}
