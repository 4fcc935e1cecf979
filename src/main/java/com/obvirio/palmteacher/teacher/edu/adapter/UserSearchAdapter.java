/*
 * Binds UserEntity search results into rows. convert passes each user to bindUserSearchItem, which
 * loads the avatar with a default avatar drawable and fills in the display name and twitter text.
 */
package com.obvirio.palmteacher.teacher.edu.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.obvirio.common.entity.UserEntity;
import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.palmteacher.teacher.edu.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserSearchAdapter extends BaseQuickAdapter<UserEntity, BaseViewHolder> {
  public UserSearchAdapter(List<UserEntity> data) {
    super(R.layout.edu_search_item, data);
  }


  /**
   * 绑定用户子条目
   *
   * @param helper      BaseViewHolder helper
   * @param userEntity userEntity 用户实体
   */
  protected void bindUserSearchItem(BaseViewHolder helper,
                                            UserEntity userEntity) {

    ImageView userAvatarView = helper.getView(R.id.iv_user_search_item_avatar);

    ImageLoaderUtils.loadImageWithDefaults(mContext, userEntity.avatar,
        userAvatarView, R.drawable.ic_default_avatar);

    // The display name falls back from nickName to realName. When both are null or empty, the name
    // view gets an empty string, which clears any text left from a recycled row.
    String nameStr = "";
    if (!TextUtils.isEmpty(userEntity.nickName)) {
      nameStr = userEntity.nickName;
    } else if (!TextUtils.isEmpty(userEntity.realName)) {
      nameStr = userEntity.realName;
    }
    helper.setText(R.id.tv_user_search_item_name, nameStr);

    helper.setText(R.id.tv_user_search_item_twitter, userEntity.twitter);

  }

  @Override
  protected void convert(BaseViewHolder helper, UserEntity item) {

    bindUserSearchItem(helper, item);
  }


}
