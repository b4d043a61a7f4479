/*
 * Loads an image URL into an image view with Glide, center-cropped. A LoginSplash context shows no
 * placeholder and falls back to the chat background drawable on error. Every other context shows
 * the no-image drawable both while loading and on error.
 */
package com.tortazo.instabid2w.myutils;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.tortazo.instabid2w.LoginSplash;
import com.tortazo.instabid2w.R;

public final class Image_Fetch {
    /**
     * Public, created lazily and not synchronized. It holds no state, so an extra instance would
     * behave the same.
     */
    public static Image_Fetch instance = null;

    public static Image_Fetch getInstance() {
        if (instance == null) {
            instance = new Image_Fetch();
        }
        return instance;
    }

    public void LoadImage(Context mContext, AppCompatImageView mImageView, String imageURL) {

        // The branch depends only on the context's runtime type, so a plain application context
        // takes the first path.
        if (!(mContext instanceof LoginSplash)) {
            Glide.with(mContext)
                    .load(imageURL)
                    .centerCrop()
                    .placeholder(R.drawable.no_image_gallery)
                    .error(R.drawable.no_image_gallery)
                    .into(mImageView);
        } else
            Glide.with(mContext)
                    .load(imageURL)
                    .error(R.drawable.chatbg)
                    .centerCrop()
                    .into(mImageView);
    }
}
