/*
 * Items live in a list, and initialise builds one child tab per item, so child i and item i always
 * stand for the same tab; selectTab depends on that when it walks the children and reads the item
 * at the same index. The builder setters only change fields and take effect at the next initialise
 * or selectTab. The colours are resource ids, resolved on every selection. The listener is a class
 * with an empty method, so callers override only what they need.
 */
package com.obvirio.common.widget.bottomnavigation;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, each an icon over a title. Items are added first; initialise() lays them out and
 * selects the first position without telling the listener. A tap selects its tab and tells the
 * listener.
 */
public class BottomNavigationBar extends LinearLayout {

    private final List<BottomNavigationItem> items = new ArrayList<>();
    private int activeColorRes = android.R.color.black;
    private int inActiveColorRes = android.R.color.darker_gray;
    /**
     * Read only by initialise; clearAll resets it to 0.
     */
    private int firstSelectedPosition;
    private SimpleOnTabSelectedListener listener;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        items.add(item);
        return this;
    }

    public BottomNavigationBar setActiveColor(int colorRes) {
        activeColorRes = colorRes;
        return this;
    }

    public BottomNavigationBar setInActiveColor(int colorRes) {
        inActiveColorRes = colorRes;
        return this;
    }

    public BottomNavigationBar setFirstSelectedPosition(int position) {
        firstSelectedPosition = position;
        return this;
    }

    public void setTabSelectedListener(SimpleOnTabSelectedListener listener) {
        this.listener = listener;
    }

    public int getBottomNavigationItemCount() {
        return items.size();
    }

    /**
     * Resets items, tabs and first position but keeps the colours and the listener.
     */
    public void clearAll() {
        removeAllViews();
        items.clear();
        firstSelectedPosition = 0;
    }

    /**
     * Rebuilds from scratch on every call: old tabs are removed first so a second call doesn't
     * double the row. Each tab holds the icon as child 0 and the title as child 1, the order
     * selectTab casts by. Width 0 with weight 1 shares the row equally among the tabs.
     */
    public void initialise() {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.addView(new ImageView(getContext()));
            TextView title = new TextView(getContext());
            title.setText(items.get(i).title);
            title.setGravity(Gravity.CENTER);
            tab.addView(title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position, true);
                }
            });
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        if (!items.isEmpty()) {
            selectTab(firstSelectedPosition, false);
        }
    }

    /**
     * Every tab is repainted, not only the old and the new one, so no earlier selection has to be
     * remembered. A position outside 0 to childCount - 1 matches no index and leaves every tab
     * inactive. Items added after initialise have no child yet and are ignored until the next
     * initialise. The listener is told even when the tapped tab was already selected.
     */
    public void selectTab(int position, boolean callListener) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) getChildAt(i);
            BottomNavigationItem item = items.get(i);
            boolean active = i == position;
            ((ImageView) tab.getChildAt(0)).setImageResource(active ? item.activeIconResource : item.inactiveIconResource);
            ((TextView) tab.getChildAt(1)).setTextColor(ContextCompat.getColor(getContext(), active ? activeColorRes : inActiveColorRes));
            tab.setSelected(active);
        }
        if (callListener && listener != null) {
            listener.onTabSelected(position);
        }
    }

    public static class SimpleOnTabSelectedListener {
        public void onTabSelected(int position) {
        }
    }
}
