/*
 * Shows system messages in user_item_sys_message rows with the title, content and creation time.
 * convert passes each message to bindSysMessage, which formats createDate only when it is
 * positive.
 */
package com.obvirio.palmteacher.teacher.user.adapter;

import com.obvirio.common.utils.DateUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.SysMessageEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * <pre>
 *      desc   : 系统消息   Adapter
 * </pre>
 */

public class SysMessageAdapter extends BaseQuickAdapter<SysMessageEntity, BaseViewHolder> {

    public SysMessageAdapter(List<SysMessageEntity> data) {
        super(R.layout.user_item_sys_message, data);
    }

    /**
     * Each view is set on every bind, including the empty time, because row views are reused
     * across messages.
     */
    protected void bindSysMessage(BaseViewHolder helper, SysMessageEntity message) {
        //显示消息标题
        helper.setText(R.id.tv_sys_message_item_title, message.title);
        //显示消息内容
        helper.setText(R.id.tv_sys_message_item_content, message.text);
        //如果创建时间大于0
        if (message.createDate > 0) {
            // Otherwise the time view is cleared.
            String date = DateUtils.formatTime(message.createDate);
            // Uses the shared DateUtils.formatTime, as the complaint list does.
            helper.setText(R.id.tv_sys_message_item_time, date);
        } else {
            helper.setText(R.id.tv_sys_message_item_time, "");
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SysMessageEntity sysMessageEntity) {
        bindSysMessage(helper, sysMessageEntity);
    }
}
