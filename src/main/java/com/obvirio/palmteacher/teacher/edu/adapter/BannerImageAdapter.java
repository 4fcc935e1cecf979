/*
 * Shows a list of image URL strings as banner pages. onCreateViewHolder hands out a fresh
 * ImageHolder, whose createView builds a FrameLayout holding a center-cropped ImageView.
 * onBindViewHolder then loads each page's URL into that ImageView, with image_null_default as the
 * default drawable.
 */
package com.obvirio.palmteacher.teacher.edu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.common.widget.banner.adapter.BannerPagerAdapter;
import com.obvirio.common.widget.banner.holder.ViewHolder;
import com.obvirio.palmteacher.teacher.edu.R;

import java.util.List;

/**
 * Banner image adapter
 */
public class BannerImageAdapter extends BannerPagerAdapter<String, BannerImageAdapter.ImageHolder> {

    public BannerImageAdapter(List<String> dataList) {
        super(dataList);
    }

    @Override
    public BannerImageAdapter.ImageHolder onCreateViewHolder() {
        return new ImageHolder();
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int index, String imageUrl) {
        // This reads imageView, which is assigned only inside createView, so createView must have
        // run on this holder before binding.
        ImageLoaderUtils.loadImage(holder.imageView.getContext(),
                imageUrl, holder.imageView, R.drawable.image_null_default);
    }


    class ImageHolder implements ViewHolder {
        public ImageView imageView;

        @Override
        public View createView(Context context) {
            // The returned FrameLayout is the page view; addView without params gives the
            // ImageView FrameLayout's default match-parent size.
            FrameLayout container = new FrameLayout(context);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView);
            return container;
        }
    }
}
