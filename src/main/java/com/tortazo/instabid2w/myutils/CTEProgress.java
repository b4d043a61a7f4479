/*
 * Shows one shared, non-cancelable progress dialog at a time and lets callers change its message.
 * The static dialog and text view, together with the progress bar field, carry the state: show
 * builds and stores them, progress writes into the stored text view, and dismiss tears them down.
 * show must run before progress or dismiss for either to do anything. dismiss takes the Activity
 * that hosts the dialog so it can check whether that Activity is finishing.
 */
package com.tortazo.instabid2w.myutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatTextView;

import com.tortazo.instabid2w.AppConstants;
import com.tortazo.instabid2w.R;

public class CTEProgress extends AppConstants {
    /**
     * Created on the first getInstance call. The method is synchronized so that two concurrent
     * first calls do not each build an instance.
     */
    private static CTEProgress mInstance;
    public static Dialog dialog;
    public static AppCompatTextView tv_loading_text;
    CartradeProgressBar cpb;


    public static synchronized CTEProgress getInstance() {
        if (mInstance == null) {
            mInstance = new CTEProgress();
        }
        return mInstance;
    }

    public void show(Context context) {
        // A second show while the dialog is already on screen is ignored, so nested callers share
        // one dialog instead of stacking two.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        tv_loading_text = (AppCompatTextView) dialog.findViewById(R.id.tv_progress_text);
        cpb = (CartradeProgressBar) dialog.findViewById(R.id.progress);
        cpb.startAnimation();
        // Any exception from showing is printed and swallowed, which leaves dialog assigned but
        // not showing.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss(Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            // While the Activity is alive the dialog is dismissed normally. When the Activity is
            // finishing, only the animation is stopped and the reference is dropped, so a later
            // show builds a new dialog.
            if (!activity.isFinishing()) {
                try {
                    dialog.dismiss();
                    cpb.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                cpb.dismiss();
                dialog = null;
            }
        }
    }

    public void progress(String message) {
        // Text is set only on a visible dialog. Otherwise the stale reference is cleared so the
        // next show creates a fresh dialog.
        if (dialog != null && dialog.isShowing()) {
            tv_loading_text.setVisibility(View.VISIBLE);
            tv_loading_text.setText(message);
        } else {
            dialog = null;
        }
    }
}
