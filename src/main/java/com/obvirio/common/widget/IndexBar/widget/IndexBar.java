/*
 * Callers set it up through the chained setters: the helper first, then the data, plus the layout
 * manager and an optional text view for the pressed tag. setmSourceDatas sorts the list and
 * collects its distinct tags. onDraw spreads those tags over equal vertical slots. onTouchEvent
 * maps the finger's height back to a slot, shows that tag in the text view and scrolls to the
 * first item carrying it.
 */
package com.obvirio.common.widget.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obvirio.common.widget.IndexBar.bean.BaseIndexBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The side bar of an A-Z indexed list: it shows the index tags of the list's items, in the
 * list's order, and a finger on a tag scrolls the list to its first item and shows the tag in
 * the "pressed" text view. The data helper sorts the items and gives them their tags.
 */
public class IndexBar extends View {

    /** Gives each item its index tag and sorts the items by it, in place. */
    public interface DataHelper<T extends BaseIndexBean> {
        void sortSourceDatas(List<T> datas);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> indexTags = new ArrayList<>();
    /**
     * This is the caller's own list, sorted in place, and touches search it by position.
     */
    private List<? extends BaseIndexBean> sourceDatas;
    private DataHelper dataHelper;
    private TextView pressedShowTextView;
    private LinearLayoutManager layoutManager;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public IndexBar setmPressedShowTextView(TextView pressedShowTextView) {
        this.pressedShowTextView = pressedShowTextView;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public IndexBar setDataHelper(DataHelper dataHelper) {
        this.dataHelper = dataHelper;
        return this;
    }

    /**
     * Set the helper before calling this, or the list stays unsorted and the tags follow its
     * current order.
     */
    @SuppressWarnings("unchecked")
    public IndexBar setmSourceDatas(List<? extends BaseIndexBean> sourceDatas) {
        this.sourceDatas = sourceDatas;
        if (dataHelper != null) {
            dataHelper.sortSourceDatas(sourceDatas);
        }
        // Cleared so that a new list replaces the old tags instead of adding to them.
        indexTags.clear();
        for (BaseIndexBean bean : sourceDatas) {
            // Each tag is kept once, in the order first seen, and an item with a null tag adds
            // none.
            if (bean.getBaseIndexTag() != null && !indexTags.contains(bean.getBaseIndexTag())) {
                indexTags.add(bean.getBaseIndexTag());
            }
        }
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indexTags.isEmpty()) {
            return;
        }
        // The slots are equal: 26 tags in a 260-pixel bar give slots of 10 pixels.
        float slot = (float) getHeight() / indexTags.size();
        for (int i = 0; i < indexTags.size(); i++) {
            // Subtracting half of ascent plus descent centres the text vertically on the middle of
            // its slot, which is 5 pixels down for the first tag.
            canvas.drawText(indexTags.get(i), getWidth() / 2f, slot * i + slot / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexTags.isEmpty()) {
            return false;
        }
        // Lifting or cancelling only hides the text view, and the list stays where it scrolled.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (pressedShowTextView != null) {
                pressedShowTextView.setVisibility(GONE);
            }
            return true;
        }
        // The finger's height picks a slot: y 125 in a 260-pixel bar with 26 tags gives 12.5,
        // which becomes 12, the thirteenth tag. max(1, height) avoids dividing by zero before
        // layout.
        int index = (int) (event.getY() * indexTags.size() / Math.max(1, getHeight()));
        // Clamped, so a finger dragged above or below the bar picks the first or last tag.
        String tag = indexTags.get(Math.max(0, Math.min(indexTags.size() - 1, index)));
        if (pressedShowTextView != null) {
            pressedShowTextView.setText(tag);
            pressedShowTextView.setVisibility(VISIBLE);
        }
        // Without a layout manager nothing scrolls; otherwise the first item with the tag wins.
        for (int i = 0; layoutManager != null && i < sourceDatas.size(); i++) {
            if (tag.equals(sourceDatas.get(i).getBaseIndexTag())) {
                // Offset 0 puts that item at the top of the list.
                layoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
        // Returning true keeps the move events coming, so dragging keeps changing the target.
        return true;
    }
}
