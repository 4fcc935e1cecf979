/*
 * A ViewPager for BannerPagerAdapter that hides the looping index space from callers. Selection
 * and scroll callbacks are turned into data indexes and then passed to the listener set by
 * setOnPageChangeListener and to the ones added by addOnPageChangeListener, all of which this
 * class stores itself. A short touch that barely moves becomes an item click, and swiping can be
 * turned off. setAdapter casts its argument and links the adapter back to this pager, so the
 * adapter must be a BannerPagerAdapter.
 */
package com.obvirio.common.widget.banner.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obvirio.common.widget.banner.adapter.BannerPagerAdapter;
import com.obvirio.common.widget.banner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager extends ViewPager {
    /**
     * A touch counts as a click only if it is released within 200 milliseconds and within 5 pixels
     * horizontally of where it went down.
     */
    private static final float CLICK_TIME_LIMITED = 200f;
    private static final float CLICK_DISTANCE_LIMITED = 5f;

    private OnItemClickListener onItemClickListener;    // 自定义的ViewPager单击事件

    private OnPageChangeListener mUserPageChangeListener;   // 用户设置的OnPageChangeListener
    private List<OnPageChangeListener> mOnPageChangeListeners;  // 通过addOnPageChangeListener添加的OnPageChangeListeners

    private BannerPagerAdapter mAdapter;
    private boolean isCanScroll = true;
    /**
     * Mirrors the adapter's flag, and getFirstItemPosition reads it to choose the starting index.
     */
    private boolean loopEnable = true;

    /**
     * Recorded at ACTION_DOWN and read at ACTION_UP to decide whether the touch was a click.
     */
    private float mDownX = 0f;
    private long mDownTime = 0L;

    public BannerViewPager(Context context) {
        super(context);
        init();
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Registered through super, because the overridden addOnPageChangeListener only stores
        // listeners in this class's list. This listener receives raw pager indexes and forwards
        // translated ones.
        super.addOnPageChangeListener(mPageChangeListener);
    }

    @Override
    public BannerPagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(PagerAdapter adapter, boolean loopEnable) {
        // The adapter receives the loop flag and a reference back to this pager before
        // super.setAdapter, so its first getCount and finishUpdate see the right values.
        mAdapter = (BannerPagerAdapter) adapter;
        this.loopEnable = loopEnable;
        mAdapter.setLoopEnable(loopEnable);
        mAdapter.setViewPager(this);
        super.setAdapter(mAdapter);

        // When looping, starts at the first item of the second copy, which is index 4 for 4 items,
        // so a backward swipe works at once.
        setCurrentItem(getFirstItemPosition(), false);
    }

    public int getActualItemPosition() {
        return mAdapter == null ? 0 : mAdapter.getActualPosition(super.getCurrentItem());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Stored instead of passed to the base class, so its callbacks come through
        // mPageChangeListener with data indexes.
        mUserPageChangeListener = listener;
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // The list is created lazily, and remove and clear do nothing while it is still null.
        if (mOnPageChangeListeners == null) {
            mOnPageChangeListeners = new ArrayList<>();
        }
        mOnPageChangeListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        if (mOnPageChangeListeners != null) {
            mOnPageChangeListeners.remove(listener);
        }
    }

    @Override
    public void clearOnPageChangeListeners() {
        if (mOnPageChangeListeners != null) {
            mOnPageChangeListeners.clear();
        }
    }

    private OnPageChangeListener mPageChangeListener = new OnPageChangeListener() {

        // Holds the last data index reported, so moving between pager indexes that show the same
        // item, such as finishUpdate's jumps, fires no repeat selection.
        private float mPreviousPosition = -1;

        @Override
        public void onPageSelected(int position) {
            int realPosition = mAdapter.getActualPosition(position);
            if (mPreviousPosition != realPosition) {
                mPreviousPosition = realPosition;
                if (mUserPageChangeListener != null) {
                    mUserPageChangeListener.onPageSelected(realPosition);
                    if (mOnPageChangeListeners != null) {
                        for (int i = 0; i < mOnPageChangeListeners.size(); i++) {
                            OnPageChangeListener listener = mOnPageChangeListeners.get(i);
                            listener.onPageSelected(realPosition);
                        }
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int realPosition = position;
            int realPositionOffsetPixels = positionOffsetPixels;
            // Positions are reported as data indexes, with a special case when leaving the last
            // item. Past halfway it is reported as item 0, before halfway as the last item, and in
            // both cases the offset is zero. With 3 items, pager index 5 at offset 0.7 reports (0,
            // 0, 0).
            realPosition = mAdapter.getActualPosition(realPosition);
            if (mUserPageChangeListener != null) {
                int count = mAdapter.getActualCount() - 1;
                if (realPosition == count) {
                    if (positionOffset > 0.5) {
                        realPosition = 0;
                        positionOffset = 0;
                        realPositionOffsetPixels = 0;
                        mUserPageChangeListener.onPageScrolled(realPosition, positionOffset, realPositionOffsetPixels);
                        if (mOnPageChangeListeners != null) {
                            for (int i = 0; i < mOnPageChangeListeners.size(); i++) {
                                OnPageChangeListener listener = mOnPageChangeListeners.get(i);
                                listener.onPageScrolled(realPosition, positionOffset, realPositionOffsetPixels);
                            }
                        }
                    } else {
                        positionOffset = 0;
                        realPositionOffsetPixels = 0;
                        mUserPageChangeListener.onPageScrolled(realPosition, positionOffset, realPositionOffsetPixels);
                        if (mOnPageChangeListeners != null) {
                            for (int i = 0; i < mOnPageChangeListeners.size(); i++) {
                                OnPageChangeListener listener = mOnPageChangeListeners.get(i);
                                listener.onPageScrolled(realPosition, positionOffset, realPositionOffsetPixels);
                            }
                        }
                    }
                } else {
                    mUserPageChangeListener.onPageScrolled(realPosition, positionOffset, realPositionOffsetPixels);
                    if (mOnPageChangeListeners != null) {
                        for (int i = 0; i < mOnPageChangeListeners.size(); i++) {
                            OnPageChangeListener listener = mOnPageChangeListeners.get(i);
                            listener.onPageScrolled(realPosition, positionOffset, realPositionOffsetPixels);
                        }
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mUserPageChangeListener != null) {
                mUserPageChangeListener.onPageScrollStateChanged(state);
                if (mOnPageChangeListeners != null) {
                    for (int i = 0; i < mOnPageChangeListeners.size(); i++) {
                        OnPageChangeListener listener = mOnPageChangeListeners.get(i);
                        listener.onPageScrollStateChanged(state);
                    }
                }
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling disabled nothing is intercepted, so child views keep receiving the
        // touches.
        if (isCanScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // With scrolling disabled the event is refused entirely, which also turns off click
        // detection.
        if (isCanScroll) {
            if (onItemClickListener != null) {

                // Click detection only watches the events, and each event still goes to super so
                // swiping works as usual.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = event.getX();
                        mDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        float pointDistance = Math.abs(mDownX - event.getX());
                        if ((System.currentTimeMillis() - mDownTime) < CLICK_TIME_LIMITED && pointDistance < CLICK_DISTANCE_LIMITED) {
                            onItemClickListener.onItemClick(getActualItemPosition());
                        }
                        // Clearing the down time makes a stray ACTION_UP measure a huge duration,
                        // so it cannot count as a click.
                        mDownX = 0f;
                        mDownTime = 0L;
                        break;
                }
            }
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    public boolean isCanScroll() {
        return isCanScroll;
    }

    public void setLoopEnable(boolean loopEnable) {
        this.loopEnable = loopEnable;
        // Before the count shrinks, the pager moves to the data index of the current page so that
        // index still exists. With no adapter this moves to 0.
        if (!loopEnable) {
            setCurrentItem(getActualItemPosition(), false);
        }
        if (mAdapter == null) {
            return;
        }
        mAdapter.setLoopEnable(loopEnable);
        // Makes the pager read getCount again with the new flag.
        mAdapter.notifyDataSetChanged();
    }

    public boolean isLoopEnable() {
        return loopEnable;
    }

    /**
     * Returns the index of item 0 in the second copy when looping, otherwise 0. An adapter must
     * already be set.
     */
    public int getFirstItemPosition() {
        int count = loopEnable ? mAdapter.getActualCount() : 0;
        return count;
    }

    public int getLastItemPosition() {
        // finishUpdate jumps here when the pager reaches the last virtual index, and this index
        // shows the last item.
        return mAdapter.getActualCount() - 1;
    }

}
