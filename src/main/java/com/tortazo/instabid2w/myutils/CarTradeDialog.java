/*
 * A progress dialog that shows a fixed message, using the same progress layout but built in
 * onCreate rather than in the constructor. Either constructor stores the message, and onCreate
 * writes it into the text view and starts the progress bar animation the first time the dialog is
 * shown. Overriding setOnDismissListener ties stopping that animation to dismissal.
 */
package com.tortazo.instabid2w.myutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.tortazo.instabid2w.R;

public class CarTradeDialog extends Dialog {
    CartradeProgressBar cpb;
    /**
     * Stays empty unless a constructor supplies a message. onCreate makes the text view visible
     * even when the message is empty.
     */
    String message = "";
    /**
     * Static, so it refers to the text view of whichever instance ran onCreate last.
     */
    public static AppCompatTextView tv_loading_text;

    public CarTradeDialog(Activity activity, String message) {
        super(activity);
        this.message = message;
    }

    public CarTradeDialog(@NonNull Context context, String message) {
        super(context);
        this.message = message;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, which is why it
        // comes before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        cpb = (CartradeProgressBar) findViewById(R.id.progress);
        tv_loading_text = (AppCompatTextView) findViewById(R.id.tv_progress_text);
        tv_loading_text.setVisibility(View.VISIBLE);
        tv_loading_text.setText(message);
        cpb.startAnimation();
    }

    @Override
    public void setOnDismissListener(@Nullable final DialogInterface.OnDismissListener listener) {
        // The animation stops when the dialog is dismissed, and the caller's listener runs after.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cpb.dismiss();
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            }
        });
    }
}
