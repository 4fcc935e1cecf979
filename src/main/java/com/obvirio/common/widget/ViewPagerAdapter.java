/*
 * Serves each page straight from the list given, which is held as passed and not copied.
 * instantiateItem adds the list's view at that position to the container and returns that same
 * view as the page key, so isViewFromObject is a plain identity check and destroyItem removes that
 * view again.
 */
package com.obvirio.common.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a fixed list of views, with optional titles.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final List<View> views;
    private final List<String> titles;

    public ViewPagerAdapter(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title list gives every page a null title; otherwise the list needs an entry for
        // each page, or get throws IndexOutOfBoundsException.
        return titles == null ? null : titles.get(position);
    }
}
