/*
 * Lists course categories, showing each name and marking the row at selectedPosition with the
 * activated state so its layout can style it.
 */
package com.obvirio.palmteacher.teacher.user.adapter;

import android.widget.TextView;

import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.CourseCategoryEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 课程类别选择列表控件
 */
public class CourseTypeAdapter extends BaseQuickAdapter<CourseCategoryEntity, BaseViewHolder> {
    /**
     * Data index of the marked row, excluding headers; -1 marks none.
     */
    private int selectedPosition = -1;

    public CourseTypeAdapter(List<CourseCategoryEntity> data) {
        super(R.layout.user_item_course_type_select, data);
    }

    /**
     * Only stores the index; rows already on screen change only when rebound, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    protected void bindCourse(BaseViewHolder helper, CourseCategoryEntity item) {
        TextView tv = helper.getView(R.id.tv_courser_type_item);
        helper.setText(R.id.tv_courser_type_item, item.name);
        // Subtracting the header count turns the layout position into a data index, so 0 matches
        // the first category under any headers.
        boolean isActivated = (helper.getLayoutPosition() - getHeaderLayoutCount()) == selectedPosition;
        tv.setActivated(isActivated);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseCategoryEntity item) {
        bindCourse(helper, item);
    }
}
