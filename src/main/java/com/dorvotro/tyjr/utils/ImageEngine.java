/*
 * Feeds PictureSelector its images through Glide. Grid cells load at a fixed 200 by 200 pixels
 * with a centered crop, folder covers crop to their view, and the plain loadImage loads the image
 * as it is. The preview decodes a bitmap first, so its size can choose between the ordinary view
 * and the long-image view, and it reports the start and end of loading to the optional callback.
 */
package com.dorvotro.tyjr.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector's pictures loaded with Glide: grid and folder thumbnails, and the preview, where
 * a long picture goes to the library's long-image view instead.
 */
public class ImageEngine implements com.luck.picture.lib.engine.ImageEngine {

    /**
     * The engine keeps no state, so each call hands out an interchangeable new instance.
     */
    public static ImageEngine create() {
        return new ImageEngine();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, final ImageView imageView,
                          final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        if (callback != null) {
            callback.onShowLoading();
        }
        // asBitmap yields a decoded Bitmap whose width and height can be measured before a view is
        // chosen.
        Glide.with(context).asBitmap().load(url).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // The loading indicator is hidden before the null check, so it never stays up
                // after an empty result.
                if (callback != null) {
                    callback.onHideLoading();
                }
                if (resource == null) {
                    return;
                }
                boolean isLong = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                // Exactly one of the two views ends up visible, so an earlier image in the other
                // view no longer shows.
                longImageView.setVisibility(isLong ? View.VISIBLE : View.GONE);
                imageView.setVisibility(isLong ? View.GONE : View.VISIBLE);
                if (isLong) {
                    longImageView.setImage(ImageSource.bitmap(resource));
                } else {
                    imageView.setImageBitmap(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // The super call applies the target's error drawable to the ordinary view; the
                // callback then hides the loading indicator so a failure doesn't leave it
                // spinning.
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }
        });
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // override decodes at 200 by 200 whatever the cell's size, which keeps thumbnail bitmaps
        // small.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }
}
