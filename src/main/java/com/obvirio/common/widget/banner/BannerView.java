/*
 * A single Runnable, turning, drives the auto-scroll. startTurning stores the interval and posts
 * it, and each run moves one page on and posts itself again, so it keeps going until a run finds
 * the interval at zero or fewer than two pages. Detaching from the window drops the pending run,
 * and attaching posts it again once an interval has been set. setAdapter hands the pager the loop
 * flag as it stands at that moment.
 */
package com.obvirio.common.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obvirio.common.widget.banner.adapter.BannerPagerAdapter;
import com.obvirio.common.widget.banner.view.BannerViewPager;

/**
 * A banner: a BannerViewPager filling this frame, optionally looping, that turns to the next page
 * every few milliseconds once startTurning is called, while it is attached to a window.
 */
public class BannerView extends FrameLayout {
    private final BannerViewPager viewPager;
    private boolean loopEnable = true;
    private long turningTime;

    private final Runnable turning = new Runnable() {
        @Override
        public void run() {
            BannerPagerAdapter adapter = viewPager.getAdapter();
            if (turningTime > 0 && adapter != null && adapter.getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Past the last position it jumps to getFirstItemPosition without animation,
                // because the second argument is then false; otherwise it scrolls smoothly. With 5
                // pages and item 4 showing, next is 5, which is not below 5, so the pager goes to
                // the first item position.
                viewPager.setCurrentItem(next < adapter.getCount() ? next : viewPager.getFirstItemPosition(), next < adapter.getCount());
                postDelayed(this, turningTime);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BannerView setLoopEnable(boolean loopEnable) {
        this.loopEnable = loopEnable;
        viewPager.setLoopEnable(loopEnable);
        return this;
    }

    public BannerView setAdapter(BannerPagerAdapter adapter) {
        viewPager.setAdapter(adapter, loopEnable);
        return this;
    }

    public void startTurning(int ms) {
        // Removing first means a second call replaces the pending run rather than adding one,
        // which would turn pages twice per interval.
        removeCallbacks(turning);
        turningTime = ms;
        postDelayed(turning, turningTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turningTime > 0) {
            removeCallbacks(turning);
            postDelayed(turning, turningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // No run fires while the view is off the window; onAttachedToWindow posts it again.
        removeCallbacks(turning);
        super.onDetachedFromWindow();
    }
}
