/*
 * Binds TaskCanDoEntity rows into the user_item_task layout, showing the title, description,
 * reward points and an icon loaded through ImageUtil.
 */
package com.obvirio.palmteacher.teacher.user.adapter;

import android.widget.ImageView;

import com.obvirio.common.util.ImageUtil;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.TaskCanDoEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

/**
 * 任务列表适配器
 */

public class TaskListAdapter extends BaseQuickAdapter {

    public TaskListAdapter(List data) {
        super(R.layout.user_item_task, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (TaskCanDoEntity) item);
    }

    protected void bindItem(BaseViewHolder helper, TaskCanDoEntity entity) {
        helper.setText(R.id.tv_my_task_item_title, entity.title);
        helper.setText(R.id.tv_my_task_item_desc, entity.description);
        // A reward of 20 shows as "+20". The default locale decides how the digits are formatted.
        helper.setText(R.id.tv_my_task_item_point, String.format(Locale.getDefault(), "+%d", entity.reward));

        ImageView iconView = (ImageView) helper.getView(R.id.iv_my_task_item_icon);
        // The share icon is the default. A type containing 邀请 switches it to the invite icon, and
        // the chosen resource goes to ImageUtil.load along with entity.icon.
        int defaultRes = R.drawable.user_ic_share_primary;
        if (entity.type.contains("邀请")) {
            defaultRes = R.drawable.user_ic_invite_primary;
        }

        ImageUtil.load(mContext, entity.icon, iconView, defaultRes);
    }
}
