package com.tortazo.instabid2w.myutils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The horizontal bar of custom_horizantal_progress (0 to 100). setBootstrapSize scales its
 * height: size 1 is 20dp, so 0.4 gives 8dp. A fixed layout_height in the layout still wins.
 */
public class BootstrapProgressBar extends ProgressBar {
    private static final float BASE_HEIGHT_DP = 20f;
    private float bootstrapSize = 1f;

    public BootstrapProgressBar(Context context) {
        this(context, null);
    }

    public BootstrapProgressBar(Context context, AttributeSet attrs) {
        // Passes the horizontal style attribute so the bar draws as a horizontal bar rather than a
        // spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setBootstrapSize(float bootstrapSize) {
        this.bootstrapSize = bootstrapSize;
        requestLayout();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example at density 2 with size 0.4 and no padding: (int)(20 * 2 * 0.4) = 16px.
        int height = (int) (BASE_HEIGHT_DP * getResources().getDisplayMetrics().density * bootstrapSize)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
    }
}
