/*
 * Binds study community feed posts. convert hands each entity to bindStudyCommunityItem, which
 * fills in the avatar, name, twitter, date, expandable content, the comment, like and share
 * counts, a row of up to five thumbnails and an optional share block. The delete control appears
 * only on posts whose userId matches the logged-in user ID cached in userId, which is read lazily
 * from UserStorage. Child views register through addOnClickListener for the list's child click
 * handling, and thumbnail taps go to the listener set through setImageClickListener.
 */
package com.obvirio.palmteacher.teacher.edu.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirio.common.utils.DateUtils;
import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.common.widget.ExpandableTextView;
import com.obvirio.palmteacher.teacher.edu.R;
import com.obvirio.palmteacher.teacher.edu.entity.StudyCommunityEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习社区
 */
public class StudyCommunityAdapter extends BaseQuickAdapter<StudyCommunityEntity, BaseViewHolder> {
  /**
   * This reuses FriendCommunityAdapter's listener type; it is null until set and is checked at
   * click time.
   */
  private FriendCommunityAdapter.ImageClickListener imageClickListener;
  /**
   * The current logged-in user ID
   */
  private int userId;

  /**
   * 设置Image点击
   */
  public void setImageClickListener(FriendCommunityAdapter.ImageClickListener imageClickListener) {
    this.imageClickListener = imageClickListener;
  }

  public StudyCommunityAdapter(List<StudyCommunityEntity> data) {
    super(R.layout.edu_item_study_community, data);
  }

  /**
   * 绑定学习社区子条目
   */
  protected void bindStudyCommunityItem(final BaseViewHolder helper,
                                             final StudyCommunityEntity communityEntity) {

    // The cached ID is refreshed when it is zero or less, or when the first data item is bound
    // (layout position minus header count equals 0). A change of user is therefore read again at
    // the latest when the top of the list is bound.
    if (userId <= 0 || helper.getLayoutPosition() - getHeaderLayoutCount() == 0) {
      userId = UserStorage.getUserId();
    }

    helper.addOnClickListener(R.id.tv_study_community_item_comment_count);
    helper.addOnClickListener(R.id.tv_study_community_item_like_state);
    helper.addOnClickListener(R.id.tv_study_community_item_share_count);
    helper.addOnClickListener(R.id.ll_study_community_item_share);

    ImageView avatarImg = helper.getView(R.id.iv_study_community_item_avatar);
    ImageLoaderUtils.loadImageWithDefaults(mContext, communityEntity.userAvatar,
        avatarImg, R.drawable.ic_default_avatar);

    helper.setText(R.id.tv_study_community_item_name, communityEntity.userName);

    helper.setText(R.id.tv_study_community_item_twitter, communityEntity.userTwitter);

    if (communityEntity.createDate > 0) {
      String dateStr = DateUtils.formatDate(communityEntity.createDate);
      helper.setText(R.id.tv_study_community_item_time, dateStr);
    } else {
      helper.setText(R.id.tv_study_community_item_time, "");
    }

    // setGone with true shows the delete view and with false removes it from the layout; only the
    // user's own posts get its click registered.
    if (communityEntity.userId == userId) {
      helper.setGone(R.id.tv_study_community_item_del, true);
      helper.addOnClickListener(R.id.tv_study_community_item_del);
    } else {
      helper.setGone(R.id.tv_study_community_item_del, false);
    }

    ExpandableTextView expandableTextView = helper.getView(R.id.tv_study_community_item_content);
    expandableTextView.setText(communityEntity.content,helper.getLayoutPosition());

    // The counts go through String.valueOf so that setText does not take the int as a string
    // resource ID.
    helper.setText(R.id.tv_study_community_item_comment_count, String.valueOf(communityEntity.commentCount));

    helper.setText(R.id.tv_study_community_item_like_state, String.valueOf(communityEntity.likes));

    helper.setText(R.id.tv_study_community_item_share_count, String.valueOf(communityEntity.shareCount));
    TextView likeCountTxt = helper.getView(R.id.tv_study_community_item_like_state);

    // The selected state mirrors beenThumb and is set both ways, because a recycled row keeps the
    // previous post's state.
    if (communityEntity.beenThumb) {
      likeCountTxt.setSelected(true);
    } else {
      likeCountTxt.setSelected(false);
    }

    LinearLayout linearLayout = helper.getView(R.id.ll_study_community_item_pic);
    ImageView imageView;

    // A recycled row still holds the previous post's thumbnails; without clearing, the new ones
    // would be appended after them.
    if (linearLayout.getChildCount() > 0) {
      linearLayout.removeAllViews();
    }

    if (TextUtils.isEmpty(communityEntity.file)) {
      //nothing
    } else {
      // All listeners of this bind share one list, filled as the loop runs, so a tap passes the
      // full URLs of all shown thumbnails.
      final List<String> imgList = new ArrayList<>();
      final String[] imageArray = communityEntity.file.split(",");
      // 返回屏幕宽度
      int screenWidth = UIUtils.getScreenWidth();
      // 图片大小约为屏幕宽度的5分之1，边距为SCREEN_PADDING
      final float SCREEN_PADDING = mContext.getResources().getDimension(R.dimen.page_padding_left_right);
      // For example, a width of 1080 and a padding of 30 give (1080 - 180) / 5 + 0.5 = 180.5,
      // which the cast below turns into 181.
      final float DEFAULT_SIZE = (screenWidth - SCREEN_PADDING * 6) / 5 + 0.5f;
      int imageSize = 0;
      if (imageArray.length > 5) {
        imageSize = 5;
      } else {
        imageSize = imageArray.length;
      }
      for (int i = 0; i < imageSize; i++) {
        LinearLayout.LayoutParams itemParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Index 4 is the last possible thumbnail and gets no right margin, so with the example
        // numbers five thumbnails take 5 × 181 + 4 × 30 = 1025 pixels.
        if (i != 4) {
          itemParms.rightMargin = (int) (SCREEN_PADDING + 0.5f);
        }
        // 将图片地址存入集合
        imgList.add(ImageLoaderUtils.getFullUrl(imageArray[i]));
        itemParms.height = itemParms.width = (int) (DEFAULT_SIZE + 0.5f);
        imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        linearLayout.addView(imageView, itemParms);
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
        ImageLoaderUtils.loadImage(mContext,
            imageArray[i], imageView, R.drawable.image_null_default);
      }
    }

    // 分享
    LinearLayout shareLinearLayout = helper.getView(R.id.ll_study_community_item_share);

    // The block is hidden when there is no share content, so the other branch must make a recycled
    // row visible again.
    if (TextUtils.isEmpty(communityEntity.shareContent)) {
      shareLinearLayout.setVisibility(View.GONE);
    } else {
      helper.addOnClickListener(R.id.ll_study_community_item_share);
      helper.setText(R.id.tv_study_community_item_share_content, communityEntity.shareContent);

      shareLinearLayout.setVisibility(View.VISIBLE);

      ImageView sharePicImg = helper.getView(R.id.iv_study_community_item_share_pic);
      if (TextUtils.isEmpty(communityEntity.sharePic)) {
        // Clearing the drawable keeps a recycled row from showing the previous post's share
        // picture.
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
    bindStudyCommunityItem(helper, item);
  }

}
