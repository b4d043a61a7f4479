/*
 * A checkbox that applies the fonts/RobotoRegular.ttf asset as its typeface from every
 * constructor. If loading the asset fails, the platform default typeface stays. onDraw only
 * delegates to the superclass.
 */
package com.tortazo.instabid2w.myutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class CustomCheckBox extends AppCompatCheckBox {

    public CustomCheckBox(Context context) {
        super(context);
        init(context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs from each constructor, including the ones used when inflating from XML, so
        // checkboxes declared in layouts get the font as well.
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void init(Context context) {
        try {
            Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoRegular.ttf");
            this.setTypeface(myTypeface);
        } catch (Exception e) {
            // Keep the default typeface if the font asset cannot be loaded
        }

    }
}
