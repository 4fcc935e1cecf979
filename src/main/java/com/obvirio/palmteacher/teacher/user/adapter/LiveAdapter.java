/*
 * Binds live sessions into rows of user_item_my_live. convert delegates to bindLive, which shows a
 * start button for status 2, sizes the cover from the screen width, and fills in the title and
 * price. The cover height is computed once and cached in coverHeight, which all rows share.
 */
package com.obvirio.palmteacher.teacher.user.adapter;

import android.widget.ImageView;

import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.common.utils.MathUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.LiveEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * <pre>
 *      desc   : 我的直播   Adapter
 * </pre>
 */

public class LiveAdapter extends BaseQuickAdapter<LiveEntity, BaseViewHolder> {

    public LiveAdapter(List<LiveEntity> data) {
        super(R.layout.user_item_my_live, data);
    }

    /**
     * Zero means not yet computed: the first bind fills it in and later binds reuse it.
     */
    private int coverHeight = 0;

    protected void bindLive(BaseViewHolder helper, LiveEntity live) {
        //status 为 2 时显示直播按钮
        helper.setGone(R.id.btn_item_live_start, live.status == 2);
        // Clicks on the start button are reported through the adapter's child-click listener.
        helper.addOnClickListener(R.id.btn_item_live_start);

        // 计算高度
        if (coverHeight == 0) {
            // Screen width minus three page paddings, halved, then scaled by 100/165. For example,
            // 1080 px with 30 px padding gives (1080-90)/2 = 495, and 495*100/165 = 300.
            // Multiplying before dividing limits integer truncation.
            coverHeight = (UIUtils.getScreenWidth() - mContext.getResources().getDimensionPixelOffset(R.dimen.page_padding_left_right) * 3) / 2 * 100 / 165;
        }

        //直播的封面
        ImageView cover = (ImageView) helper.getView(R.id.iv_item_live_cover);
        cover.getLayoutParams().height = coverHeight;
        ImageLoaderUtils.loadImage(mContext, live.photo, cover, R.drawable.image_null_default);

        //显示直播的标题
        helper.setText(R.id.tv_item_live_title, live.title);

        //显示对应的价格
        helper.setText(R.id.tv_item_live_price, mContext.getString(R.string.user_price_format, MathUtils.formatTwoDecimals(live.price)));
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveEntity item) {
        bindLive(helper, item);
    }
}
