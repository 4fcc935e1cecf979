/*
 * Shows favorite categories as checkable rows, with header rows mixed into the same data list and
 * chosen by each entity's isHeader flag. The mode is fixed in the constructor: with multiSelect
 * true a single selectedPosition is tracked; with false, a set of positions is kept, mirrored in
 * each item's isSelected. bindItem records which CheckedTextView shows each data position in
 * checkViews, and toggleSelection flips those views directly without rebinding, so only rows that
 * have been bound react.
 */
package com.obvirio.palmteacher.teacher.user.adapter;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.FavoCategoryEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FavoSelectionAdapter extends BaseQuickAdapter<FavoCategoryEntity, BaseViewHolder> {
    private boolean multiSelect;
    private int headerLayout;
    /**
     * Positions checked while multiSelect is false; grows from bound items with isSelected and
     * from toggles.
     */
    private ArraySet<Integer> selectedPositions;
    /**
     * Data position to the CheckedTextView currently showing it; bindItem keeps one entry per view
     * as views are recycled.
     */
    private ArrayMap<Integer, CheckedTextView> checkViews;
    /**
     * Checked position while multiSelect is true; -1 means none yet.
     */
    private int selectedPosition = -1;

    public FavoSelectionAdapter(List<FavoCategoryEntity> data, boolean multiSelect) {
        super(R.layout.user_item_favo_selection, data);
        this.multiSelect = multiSelect;
        headerLayout = R.layout.user_item_favo_selection_header;
        selectedPositions = new ArraySet<>();
        checkViews = new ArrayMap<>();
    }

    /**
     * position is used directly as the index into mData.
     */
    private void bindHeader(BaseViewHolder helper, int position) {
        FavoCategoryEntity item = mData.get(position);
        CheckedTextView ctv = helper.getView(R.id.tv_favo_selection_item_header_name);
        ctv.setText(item.name);
    }

    public ArraySet<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public void toggleSelection(int position) {
        if (multiSelect) {
            // Tapping the checked position again does nothing, so this mode always keeps one row
            // checked once any is chosen.
            if (selectedPosition == position) {
                return;
            }
            // On the first toggle the lookup uses -1, finds no view and skips unchecking.
            CheckedTextView ctvOld = checkViews.get(selectedPosition);
            if(ctvOld != null){
                ctvOld.toggle();
            }
            CheckedTextView ctvNew = checkViews.get(position);
            if(ctvNew != null){
                ctvNew.toggle();
            }
            selectedPosition = position;
        } else {
            // If the row has never been bound, no view is found and neither the item nor the set
            // changes.
            CheckedTextView ctv = checkViews.get(position);
            if(ctv != null){
                ctv.toggle();
                boolean isChecked = ctv.isChecked();
                FavoCategoryEntity item = mData.get(position);
                item.isSelected = isChecked;
                if (isChecked) {
                    selectedPositions.add(position);
                } else {
                    selectedPositions.remove(position);
                }
            }
        }
    }

    protected void bindItem(BaseViewHolder helper, FavoCategoryEntity item) {
        CheckedTextView ctv = helper.getView(R.id.ctv_favo_selection_item);
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        // Removes the entry this recycled view had for its old position, so the view is not
        // toggled on behalf of a row it no longer shows.
        checkViews.values().remove(ctv);
        checkViews.put(position, ctv);
        // An empty name leaves the previous text in a recycled view.
        if (!TextUtils.isEmpty(item.name)) {
            ctv.setText(item.name);
        }
        if (multiSelect) {
            ctv.setChecked(selectedPosition == position);
        } else {
            // A pre-selected item is added to the set on bind; bindItem itself never removes it.
            if (item.isSelected) {
                selectedPositions.add(position);
            }
            if (selectedPositions.contains(position)) {
                ctv.setChecked(true);
                return;
            }
            ctv.setChecked(false);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, FavoCategoryEntity item) {
        bindItem(helper, item);
    }

    // view type 1 marks a category header row
    @Override
    protected int getDefItemViewType(int position) {
        FavoCategoryEntity entity = mData.get(position);
        // Type 1 is a header row and 0 a normal item.
        return entity.isHeader ? 1 : 0;
    }

    @Override
    protected boolean isFixedViewType(int type) {
        // Adds the header type to the base adapter's fixed types.
        return super.isFixedViewType(type) || type == 1;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        int viewType = holder.getItemViewType();
        // Header rows bypass convert; they are set full span and get only their name.
        if (viewType != 1) {
            super.onBindViewHolder(holder, positions);
        } else {
            setFullSpan(holder);
            bindHeader(holder, positions);
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1){
            // Header rows use their own layout; every other type falls back to the default item
            // layout.
            return createBaseViewHolder(getItemView(headerLayout, parent));
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }
}
