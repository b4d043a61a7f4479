/*
 * A repeating animator turns the start angle of a 270-degree arc through a full circle, so the arc
 * appears to spin. The animator's listener writes angle and invalidates the view, and onDraw reads
 * angle back.
 */
package com.tortazo.instabid2w.myutils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.tortazo.instabid2w.R;

/**
 * The spinning arc shown in progress_dialog. startAnimation() turns it once a second until
 * dismiss() stops it.
 */
public class CartradeProgressBar extends View {
    private Paint paint;
    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private RectF oval = new RectF();
    private float angle = 0;
    private ValueAnimator animator;

    public CartradeProgressBar(Context context) {
        this(context, null);
    }

    public CartradeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        // The stroke is 4dp wide with round ends, drawn in the app's cte_color.
        paint.setColor(ContextCompat.getColor(context, R.color.cte_color));
    }

    public void startAnimation() {
        // A second call cancels the running animator first, so two animators never update angle at
        // once.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animation is linear over 1000 ms, so at 250 ms angle is 90 and the arc
                // covers 90 to 360 degrees.
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void dismiss() {
        if (animator != null) {
            animator.cancel();
            // Cleared so a later startAnimation builds a fresh animator. The arc stays at its last
            // angle until it is drawn again.
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc is inset by half the stroke so it is not clipped at the view's edges.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // Sweeps 270 degrees clockwise from angle, leaving a 90-degree gap. Angle 0 is the three
        // o'clock position.
        canvas.drawArc(oval, angle, 270, false, paint);
    }
}
