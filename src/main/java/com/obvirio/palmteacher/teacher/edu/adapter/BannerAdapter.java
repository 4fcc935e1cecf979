/*
 * Feeds a banner pager with image address strings. onCreateViewHolder supplies a BannerViewHolder
 * whose createView builds a FrameLayout wrapping a center-cropped ImageView, and onBindViewHolder
 * loads each position's string into that ImageView with a default placeholder.
 */
package com.obvirio.palmteacher.teacher.edu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.widget.banner.adapter.BannerPagerAdapter;
import com.obvirio.common.widget.banner.holder.ViewHolder;
import com.obvirio.palmteacher.teacher.edu.R;

import java.util.List;

public class BannerAdapter extends BannerPagerAdapter {

    public BannerAdapter(List<String> data) {
        super(data);
    }

    class BannerViewHolder implements ViewHolder {

        /**
         * Assigned in createView, so createView must run before bindBannerImage reads it.
         */
        public ImageView imageView;

        @Override
        public View createView(Context context) {
            FrameLayout frameLayout = new FrameLayout(context);
            imageView = new ImageView(context);
            // Center crop fills the frame and trims overflow, so images of any aspect ratio cover
            // the whole banner.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameLayout.addView(imageView);
            return frameLayout;
        }
    }

    public BannerViewHolder createViewHolder() {
        return new BannerViewHolder();
    }

    public void bindBannerImage(BannerViewHolder holder, int position, String data) {
        ImageLoader.loadImage(holder.imageView.getContext(), data, holder.imageView, R.drawable.image_null_default);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, Object data) {
        // Casts assume the holder came from onCreateViewHolder and the data is a String from the
        // constructor's list.
        bindBannerImage((BannerViewHolder) holder, position, (String) data);
    }

    @Override
    public ViewHolder onCreateViewHolder() {
        return createViewHolder();
    }
}
