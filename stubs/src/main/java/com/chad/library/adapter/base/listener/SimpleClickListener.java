package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (see BaseQuickAdapter): watches taps on a
 * RecyclerView of a BaseQuickAdapter. A tap on a child view the holder registered with
 * addOnClickListener is a child click, any other tap on a data row an item click; positions
 * count data items only.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    return onTap(event);
                }

                @Override
                public void onLongPress(MotionEvent event) {
                    onLongTap(event);
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private boolean onTap(MotionEvent e) {
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        if (row == null || adapter == null) {
            return false;
        }
        BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(row);
        if (isSpecialRow(adapter, holder)) {
            return false;
        }
        int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
        for (int id : holder.getChildClickViewIds()) {
            View child = row.findViewById(id);
            // Only isShown is checked here; the library also requires the child to be enabled, so
            // a disabled child still takes the tap as a child click here.
            if (child != null && child.isShown() && hit(child, e)) {
                onItemChildClick(adapter, child, position);
                return true;
            }
        }
        // No pressed state is set on the row or child, unlike the library, which presses the
        // tapped view for feedback.
        onItemClick(adapter, row, position);
        return true;
    }

    private void onLongTap(MotionEvent e) {
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        if (row == null || adapter == null) {
            return;
        }
        BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(row);
        if (!isSpecialRow(adapter, holder)) {
            onItemLongClick(adapter, row, holder.getLayoutPosition() - adapter.getHeaderLayoutCount());
        }
    }

    /** A header, empty, footer or load-more row: one outside the data items. */
    private static boolean isSpecialRow(BaseQuickAdapter adapter, BaseViewHolder holder) {
        int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
        return position < 0 || position >= adapter.getData().size();
    }

    private static boolean hit(View view, MotionEvent e) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains((int) e.getRawX(), (int) e.getRawY());
    }

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
