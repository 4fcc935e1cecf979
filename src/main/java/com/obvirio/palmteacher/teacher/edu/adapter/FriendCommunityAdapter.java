/*
 * Binds the study community posts shown in a friend's profile into a list. convert passes each
 * entity to bindFriendCommunityItem, which sets the expandable content text, a formatted create
 * date, a row of up to five thumbnails and an optional share block. Thumbnail taps go to the
 * ImageClickListener set through setImageClickListener, with the tapped index and the full URLs of
 * the shown images. The image row is rebuilt on every bind because row views are recycled.
 */
package com.obvirio.palmteacher.teacher.edu.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvirio.common.utils.DateUtils;
import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.common.widget.ExpandableTextView;
import com.obvirio.palmteacher.teacher.edu.R;
import com.obvirio.palmteacher.teacher.edu.entity.StudyCommunityEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友信息中的学习社区
 */
public class FriendCommunityAdapter extends BaseQuickAdapter<StudyCommunityEntity, BaseViewHolder> {

  /**
   * 查看大图的Image接口
   */
  public interface ImageClickListener {
    /**
     * Image点击
     *
     * @param i        位置
     * @param imgArray 图片地址列表
     */
    void onImageClick(int i, List<String> imgArray);
  }

  /**
   * This is null until set, and taps are dropped while it is null; it is read at click time, so a
   * listener set after binding still gets the taps.
   */
  private ImageClickListener imageClickListener;

  /**
   * 设置Image点击
   */
  public void setImageClickListener(ImageClickListener imageClickListener) {
    this.imageClickListener = imageClickListener;
  }

  public FriendCommunityAdapter(List<StudyCommunityEntity> data) {
    super(R.layout.edu_item_friend_info_learn_community, data);
  }

  /**
   * 绑定学习社区子条目
   */
  protected void bindFriendCommunityItem(final BaseViewHolder helper,
                                             final StudyCommunityEntity communityEntity) {


    ExpandableTextView expandableTextView = helper.getView(R.id.tv_user_info_community_item_content);
    // The position passed is the data index, the layout position minus the header count, so the
    // first post is 0 even when headers are present.
    expandableTextView.setText(communityEntity.content,helper.getLayoutPosition() - getHeaderLayoutCount());

    // A createDate of zero or less means no date, and the time view is cleared.
    if (communityEntity.createDate > 0) {
      String dateStr = DateUtils.formatDate(communityEntity.createDate);
      helper.setText(R.id.tv_user_info_community_item_time, dateStr);
    } else {
      helper.setText(R.id.tv_user_info_community_item_time, "");
    }
    LinearLayout linearLayout = helper.getView(R.id.ll_user_info_community_item_img);
    ImageView imageView;

    // 复用条目时之前加入的图片仍在，需先移除，否则会重复显示
    if (linearLayout.getChildCount() > 0) {
      linearLayout.removeAllViews();
    }

    if (TextUtils.isEmpty(communityEntity.file)) {
      //nothing
    } else {
      // split drops trailing empty strings, so "a,b," gives two entries, but an empty middle entry
      // such as the one in "a,,b" is kept.
      String[] imageArray = communityEntity.file.split(",");

      // 返回屏幕宽度
      int screenWidth = UIUtils.getScreenWidth();
      // 图片大小约为屏幕宽度的5分之1，边距为SCREEN_PADDING
      final float SCREEN_PADDING = mContext.getResources().getDimension(R.dimen.page_padding_left_right);
      // Five thumbnails and six paddings (two outer edges and four gaps) share the screen width.
      // For example, a width of 1080 and a padding of 30 give (1080 - 180) / 5 + 0.5 = 180.5,
      // which the cast below rounds to 181.
      final float DEFAULT_SIZE = (screenWidth - SCREEN_PADDING * 6) / 5 + 0.5f;
      int imageSize = 0;
      // Only the first five URLs are shown; with seven URLs, five views are added and imgList
      // holds five entries.
      if (imageArray.length > 5) {
        imageSize = 5;
      } else {
        imageSize = imageArray.length;
      }
      // All listeners of this bind share one list, filled as the loop runs; taps happen later, so
      // each listener sees every added URL.
      final List<String> imgList = new ArrayList<String>();
      for (int i = 0; i < imageSize; i++) {
        LinearLayout.LayoutParams itemParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every thumbnail, the last one included, gets the right margin; with the example numbers
        // the row needs 5 × 181 + 5 × 30 = 1055 pixels.
        itemParms.rightMargin = (int) (SCREEN_PADDING + 0.5f);
        itemParms.height = itemParms.width = (int) (DEFAULT_SIZE + 0.5f);
        imageView = new ImageView(mContext);
        imageView.setImageResource(R.mipmap.ic_launcher);
        linearLayout.addView(imageView, itemParms);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // 将图片地址存入集合
        imgList.add(ImageLoaderUtils.getFullUrl(imageArray[i]));
        final int finalI = i;
        imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (imageClickListener != null) {
              // 查看大图
              imageClickListener.onImageClick(finalI, imgList);
            }
          }
        });
        ImageLoaderUtils.loadImage(mContext, imageArray[i]
            , imageView, R.drawable.image_null_default);
      }
    }

    // 分享
    LinearLayout shareLinearLayout = helper.getView(R.id.ll_user_info_community_item_share);

    if (TextUtils.isEmpty(communityEntity.shareContent)) {
      shareLinearLayout.setVisibility(View.GONE);
    } else {
      // The share click is registered only when there is share content; otherwise the block stays
      // hidden.
      helper.addOnClickListener(R.id.ll_user_info_community_item_share);
      helper.setText(R.id.tv_user_info_community_item_share_content, communityEntity.shareContent);

      shareLinearLayout.setVisibility(View.VISIBLE);

      ImageView sharePicImg = helper.getView(R.id.iv_user_info_community_item_share_pic);
      if (TextUtils.isEmpty(communityEntity.sharePic)) {
        sharePicImg.setImageDrawable(null);
      } else {
        final String[] sharePicArray = communityEntity.sharePic.split(",");
        ImageLoaderUtils.loadImage(mContext, sharePicArray[0],
            sharePicImg, R.drawable.image_null_default);
      }
    }


  }

  @Override
  protected void convert(BaseViewHolder helper, StudyCommunityEntity item) {

    bindFriendCommunityItem(helper, item);

  }


}
