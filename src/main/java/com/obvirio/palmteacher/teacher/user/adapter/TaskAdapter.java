/*
 * Shows tasks the user can do in user_item_task rows with the title, description, point reward and
 * an icon. convert passes each task to bindTask.
 */
package com.obvirio.palmteacher.teacher.user.adapter;

import android.widget.ImageView;

import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.TaskCanDoEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

/**
 * <pre>
 *      desc   : 做任务  Adapter
 * </pre>
 */

public class TaskAdapter extends BaseQuickAdapter<TaskCanDoEntity, BaseViewHolder> {

    public TaskAdapter(List<TaskCanDoEntity> data) {
        super(R.layout.user_item_task, data);
    }

    /**
     * The reward is shown with a leading plus sign; for example, a reward of 10 appears as +10.
     */
    protected void bindTask(BaseViewHolder helper, TaskCanDoEntity task) {
        //显示对应的标题
        helper.setText(R.id.tv_my_task_item_title, task.title);

        //显示对应的详细说明
        helper.setText(R.id.tv_my_task_item_desc, task.description);
        //显示对应的积分
        helper.setText(R.id.tv_my_task_item_point, String.format(Locale.getDefault(), "+%d", task.reward));

        //分享和邀请的图标需要处理
        ImageView iconIV = (ImageView) helper.getView(R.id.iv_my_task_item_icon);
        // The share icon is the fallback unless the task type contains the word for invite.
        int defaultIcon = R.drawable.user_ic_share_primary;

        // This is a substring match, so any type text containing the word selects the invite icon.
        if (task.type.contains("邀请")) {
            defaultIcon = R.drawable.user_ic_invite_primary;
        }

        // The remote icon is loaded with the chosen drawable as its default image.
        ImageLoaderUtils.loadImageWithDefaults(mContext, task.icon, iconIV, defaultIcon);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskCanDoEntity taskCanDoEntity) {
        bindTask(helper, taskCanDoEntity);
    }
}
