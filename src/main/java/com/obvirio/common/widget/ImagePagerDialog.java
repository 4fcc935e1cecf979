/*
 * Builds its pager in the constructor. An inline adapter makes one ImageView per page from the url
 * list, loads the image into it, and removes the view when the pager drops the page. The click
 * listener on each page dismisses the whole dialog.
 */
package com.obvirio.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obvirio.common.R;
import com.obvirio.common.utils.ImageLoaderUtils;

import java.util.Collections;
import java.util.List;

/**
 * A full-screen viewer of images, one page each, opened at the given image; tapping an image
 * closes it.
 */
public class ImagePagerDialog extends Dialog {

    public ImagePagerDialog(Context context, String url) {
        // A single image becomes a one-entry list opened at position 0.
        this(context, Collections.singletonList(url), 0);
    }

    public ImagePagerDialog(Context context, final List<String> urls, int position) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count equals the number of urls, so an empty list shows no pages.
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so the test is
                // identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                // A new view is made for every page, and none is reused between pages.
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoaderUtils.loadImage(container.getContext(), urls.get(index), image, R.drawable.image_null_default);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // The adapter, not the pager, is responsible for adding the page view to the
                // container before returning it.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                // Mirrors instantiateItem: the key object is the view to remove.
                container.removeView((View) object);
            }
        });
        // Called after setAdapter so the pager knows the count; a position out of range is clamped
        // to the first or last page.
        pager.setCurrentItem(position);
        setContentView(pager);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            // MATCH_PARENT makes the window fill the screen behind the black background.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
}
