/*
 * Pages through a list of image URLs, one zoomable PhotoView per page. instantiateItem creates the
 * view, adds it to the pager at once and starts a Glide bitmap load that fills it later.
 * destroyItem removes the view again. Because the page object is the view itself, isViewFromObject
 * can match by identity. getCount follows the list's size.
 */
package com.dorvotro.tyjr.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.photoview.PhotoView;

import java.util.ArrayList;

public class ImageVpAdapter extends PagerAdapter {
    Activity activity;
    ArrayList<String> imageUrls;
    RequestOptions requestOptions;
    public ImageVpAdapter(Activity activity,ArrayList<String> imageUrls){
        this.activity=activity;
        this.imageUrls=imageUrls;
        // ALL keeps both the original and the decoded image in the disk cache.
        requestOptions=new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull final ViewGroup container, int position) {
        // The page is added and returned right away, and the bitmap is set only when Glide
        // delivers it. If the load fails, the page stays empty and a toast is shown.
        final PhotoView photoView = new PhotoView(activity);
        Glide.with(activity).asBitmap().load(imageUrls.get(position)).apply(requestOptions).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Toast.makeText(activity, "加载失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                photoView.setImageBitmap(resource);
            }
        });
        container.addView(photoView);
        return photoView;
    }
    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // changes to imageUrls show up.
        return PagerAdapter.POSITION_NONE;
    }
    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view==object;
    }
}
