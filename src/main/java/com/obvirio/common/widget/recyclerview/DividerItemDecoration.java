/*
 * getItemOffsets reserves height pixels under every item, the last included, and onDraw fills that
 * gap under each child on screen with a rectangle running from the list's left padding to its
 * right padding. The line therefore sits in space the row does not cover. The colour starts as a
 * light grey parsed from a hex string, and setDividerColor replaces it.
 */
package com.obvirio.common.widget.recyclerview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given height under each row of a vertical list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int height;
    private final Paint paint = new Paint();

    public DividerItemDecoration(int height) {
        this.height = height;
        paint.setColor(Color.parseColor("#E5E5E5"));
    }

    public DividerItemDecoration setDividerColor(int color) {
        paint.setColor(color);
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Starts at the child's bottom edge: a child ending at 200 px with height 2 gets a bar
            // from 200 to 202.
            canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + height, paint);
        }
    }
}
