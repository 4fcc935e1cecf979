/*
 * Supplies banner pages to a BannerViewPager from a data list. When looping is on it reports many
 * copies of the list and maps each pager index back to a list index with a modulo. Views the pager
 * removes are cached and rebound later. After each update it moves the pager away from the two
 * outermost indexes.
 */
package com.obvirio.common.widget.banner.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obvirio.common.widget.banner.holder.ViewHolder;
import com.obvirio.common.widget.banner.view.BannerViewPager;

import java.util.LinkedList;
import java.util.List;

public abstract class BannerPagerAdapter<T, VH extends ViewHolder> extends PagerAdapter {
    /**
     * With looping on, getCount reports this many copies of the data, so 3 items give 1500 pager
     * positions.
     */
    private final int COUNT_MULTIPLE = 500;    // 虚拟的View总数 = 实际View总数 * 一个较大的整数

    /**
     * Views detached in destroyItem wait here, and instantiateItem reuses them before it asks for
     * a new holder.
     */
    private LinkedList<View> mViewCache = null;
    protected List<T> mBannerData;
    private BannerViewPager mViewPager;
    private boolean loopEnable = true;   // 是否循环播放

    public BannerPagerAdapter(List<T> bannerData) {
        mBannerData = bannerData;
        mViewCache = new LinkedList<>();
    }

    /**
     * 创建ViewHolder
     */
    public abstract VH onCreateViewHolder();

    /**
     * 绑定数据与View
     */
    public abstract void onBindViewHolder(VH viewHolder, int position, T data);

    public void setLoopEnable(boolean loopEnable) {
        this.loopEnable = loopEnable;
    }

    public void setViewPager(BannerViewPager viewPager) {
        mViewPager = viewPager;
    }

    @Override
    public int getCount() {
        int actualCount = getActualCount();
        return loopEnable ? actualCount * COUNT_MULTIPLE : actualCount;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Each page object is the view itself, which matches isViewFromObject, so the detached
        // view can be cached and rebound without being created again.
        View remove = (View) object;
        container.removeView(remove);
        mViewCache.add(remove);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // If the pager reached either end of the virtual range, scrolling would stop there. With 3
        // items and looping, index 0 jumps to 3 and index 1499 jumps to 2, and each jump shows the
        // same item without animation.
        int position = mViewPager.getCurrentItem();
        if (position == 0) {
            position = mViewPager.getFirstItemPosition();
        } else if (position == getCount() - 1) {
            position = mViewPager.getLastItemPosition();
        }
        // An IllegalStateException from setCurrentItem is printed and dropped, so the update still
        // finishes.
        try {
            mViewPager.setCurrentItem(position, false);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int actualPosition = getActualPosition(position);

        View item;
        VH viewHolder;
        if (mViewCache.size() == 0) {
            viewHolder = onCreateViewHolder();
            item = viewHolder.createView(container.getContext());
            item.setTag(viewHolder);

        } else {
            item = mViewCache.removeFirst();
            viewHolder = (VH) item.getTag();
        }

        // With no data the view is still added but left unbound, because getActualPosition returns
        // 0 and get(0) would fail.
        if (mBannerData != null && !mBannerData.isEmpty()) {
            onBindViewHolder(viewHolder, actualPosition, mBannerData.get(actualPosition));
        }
        container.addView(item);
        return item;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Maps a pager index to a data index, so 1204 with 5 items gives 4. An empty or null list
     * gives 0.
     */
    public int getActualPosition(int position) {
        int count = getActualCount();
        return count == 0 ? 0 : position % count;
    }

    public int getActualCount() {
        return mBannerData == null ? 0 : mBannerData.size();
    }

}
