/*
 * Binds friend entries to rows with an avatar, a display name and the twitter field.
 */
package com.obvirio.palmteacher.teacher.user.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.FriendEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FriendAdapter extends BaseQuickAdapter<FriendEntity, BaseViewHolder> {
    public FriendAdapter(List<FriendEntity> data) {
        super(R.layout.user_item_friend, data);
    }

    protected void bindFriend(BaseViewHolder helper, FriendEntity item) {
        ImageView avatarIv = helper.getView(R.id.iv_friend_item_avatar);
        // The avatar loader receives a default image; the URL is passed even when empty.
        ImageLoaderUtils.loadImageWithDefaults(mContext, item.avatar, avatarIv, R.drawable.ic_default_avatar);

        String name = "";
        // Nickname wins when non-empty, then real name; with both empty the name is blank, which
        // also clears text left in a recycled row.
        if ((!TextUtils.isEmpty(item.nickName))) {
            name = item.nickName;
        } else if (!TextUtils.isEmpty(item.realName)) {
            name = item.realName;
        }

        helper.setText(R.id.tv_friend_item_name, name);
        // twitter is set as is; a null value shows as empty text.
        helper.setText(R.id.tv_friend_item_twitter, item.twitter);

    }

    @Override
    protected void convert(BaseViewHolder helper, FriendEntity item) {
        bindFriend(helper, item);
    }
}
