/*
 * Binds recruit entities into list rows. convert casts each raw item to RecruitEntity, and
 * bindRecruitItem fills in the picture, title, comment count and publish date.
 */
package com.obvirio.palmteacher.teacher.edu.adapter;

import android.widget.ImageView;

import com.obvirio.common.utils.DateUtils;
import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.palmteacher.teacher.edu.R;
import com.obvirio.palmteacher.teacher.edu.entity.RecruitEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 招募
 */
public class RecruitAdapter extends BaseQuickAdapter {
  public RecruitAdapter(List<RecruitEntity> data) {
    super(R.layout.edu_item_recruit, data);
  }

  /**
   * 绑定招募子条目
   */
  protected void bindRecruitItem(BaseViewHolder helper,
                                             RecruitEntity recruitEntity) {

    ImageView recruitPicImg = helper.getView(R.id.iv_recruit_item_pic);
    ImageLoaderUtils.loadImage(mContext, recruitEntity.pic,
        recruitPicImg, R.drawable.image_null_default);

    helper.setText(R.id.tv_recruit_item_title, recruitEntity.title);

    // The count goes through String.valueOf because the library's setText overload taking an int
    // treats the value as a string resource ID.
    helper.setText(R.id.tv_recruit_item_comment_count, String.valueOf(recruitEntity.comments));


    // A publishDate of zero or less means no date, and the time view is cleared. Otherwise
    // it shows year.month.day with dots.
    if (recruitEntity.publishDate > 0) {
      String dateStr = DateUtils.formatDate(recruitEntity.publishDate,"yyyy.MM.dd");
      helper.setText(R.id.tv_recruit_item_time, dateStr);
    } else {
      helper.setText(R.id.tv_recruit_item_time, "");
    }

  }

  @Override
  protected void convert(BaseViewHolder helper, Object item) {
    // The adapter is declared raw, so items arrive as Object; any item that is not a RecruitEntity
    // throws ClassCastException here.
    bindRecruitItem(helper, (RecruitEntity)item);

  }




}
