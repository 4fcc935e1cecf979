/*
 * Works from the data list, not from the views. tag gives an item's tag only when the item opts in
 * through isShowSuspension, and startsGroup compares that tag with the one of the item above.
 * getItemOffsets reserves titleHeight above each group start, onDraw paints a title into that
 * space, and onDrawOver paints the first visible child's tag across the top of the list. Positions
 * index the list directly, so it has to be kept in step with the adapter through setmDatas. Both
 * colours are 0 until their setters run.
 */
package com.obvirio.common.widget.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

/**
 * Section titles of a grouped list: above the first item of each group (its suspension tag
 * differs from the item before) a title bar with the tag is drawn, and the current group's title
 * stays pinned at the top while the list scrolls.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int titleHeight;
    private final int padding;
    private List<? extends ISuspensionInterface> datas;
    private int colorTitleBg;
    private int colorTitleFont;

    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        this.datas = datas;
        float density = context.getResources().getDisplayMetrics().density;
        // A 30 dp bar, a 10 dp text inset and 16 sp text; at density 2 that is 60 px and 20 px.
        titleHeight = (int) (30 * density);
        padding = (int) (10 * density);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public SuspensionDecoration setColorTitleBg(int colorTitleBg) {
        this.colorTitleBg = colorTitleBg;
        return this;
    }

    public SuspensionDecoration setColorTitleFont(int colorTitleFont) {
        this.colorTitleFont = colorTitleFont;
        return this;
    }

    public SuspensionDecoration setmDatas(List<? extends ISuspensionInterface> datas) {
        this.datas = datas;
        return this;
    }

    private String tag(int position) {
        // Gives null for any position outside the list, including the -1 (NO_POSITION) that
        // getChildAdapterPosition returns for a view being removed.
        if (datas == null || position < 0 || position >= datas.size() || !datas.get(position).isShowSuspension()) {
            return null;
        }
        return datas.get(position).getSuspensionTag();
    }

    private boolean startsGroup(int position) {
        String tag = tag(position);
        // An item starts a group when it has a non-empty tag and is either first or tagged
        // differently from the item above. With tags A, A, B, positions 0 and 2 start groups. An
        // item whose predecessor hides its tag compares against null, so it starts one too.
        return !TextUtils.isEmpty(tag) && (position == 0 || !tag.equals(tag(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, startsGroup(parent.getChildAdapterPosition(view)) ? titleHeight : 0, 0, 0);
    }

    private void drawTitle(Canvas canvas, int left, int right, int bottom, String tag) {
        paint.setColor(colorTitleBg);
        canvas.drawRect(left, bottom - titleHeight, right, bottom, paint);
        paint.setColor(colorTitleFont);
        // Centres the text vertically. With a 60 px bar, ascent -30 and descent 8, the baseline
        // sits (60 - 30 + 8) / 2 = 19 px above bottom, so the glyphs span bottom - 49 to bottom -
        // 11, centred on bottom - 30 like the bar.
        canvas.drawText(tag, left + padding, bottom - (titleHeight + paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsGroup(position)) {
                // bottom is the child's top, so the bar fills exactly the space getItemOffsets
                // left above it.
                drawTitle(canvas, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), child.getTop(), tag(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        // Uses the first visible child's tag whether or not that child starts a group, drawn at a
        // fixed place under the top padding; the next group's own title scrolls up beneath it.
        String tag = tag(parent.getChildAdapterPosition(parent.getChildAt(0)));
        if (!TextUtils.isEmpty(tag)) {
            drawTitle(canvas, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), parent.getPaddingTop() + titleHeight, tag);
        }
    }
}
