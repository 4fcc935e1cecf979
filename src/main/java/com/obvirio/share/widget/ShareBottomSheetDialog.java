/*
 * Shows a bottom sheet of share targets: it inflates the share layout and routes clicks on each
 * target view to onClick. onClick maps the view id to an integer platform code and passes it to
 * the registered OnShareListener. The type given at construction only decides whether the
 * community entry is shown.
 */
package com.obvirio.share.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.victor.sharemodule.R;

public class ShareBottomSheetDialog extends BottomSheetDialog implements View.OnClickListener {

    private OnShareListener listener;
    private int platformType;

    /**
     * Theme 0 and a null type keep the community entry visible.
     */
    public ShareBottomSheetDialog(Context context) {
        this(context, 0, null);
    }

    public ShareBottomSheetDialog(Context context, int theme, String type) {
        super(context, theme);
        initView(context, theme, type);
    }

    private void initView(Context context, int theme, String type) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.share_sheet_dialog, null);
        TextView tv_community = contentView.findViewById(R.id.tv_share_community);
        TextView tv_wx = contentView.findViewById(R.id.tv_share_wechat);
        TextView tv_wxfriends = contentView.findViewById(R.id.tv_share_wechat_moments);
        TextView tv_qq = contentView.findViewById(R.id.tv_share_qq);
        TextView tv_qzone = contentView.findViewById(R.id.tv_share_qzone);
        TextView tv_wb = contentView.findViewById(R.id.tv_share_sina_weibo);
        tv_wx.setOnClickListener(this);
        tv_wxfriends.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
        tv_qzone.setOnClickListener(this);
        tv_wb.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the entry's space in the layout, and a view that is not
        // visible receives no taps even though its click listener is still set.
        if ("app".equals(type) || "invite_friend".equals(type)) {
            tv_community.setVisibility(View.INVISIBLE);
        }
        tv_community.setOnClickListener(this);

        setContentView(contentView);
    }

    public void setOnShareListener(OnShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reset to 0 first so a click from an unmapped view stays 0 and is not forwarded; the
        // codes are tv_share_community 1, tv_share_qq 2, tv_share_qzone 3, tv_share_wechat 4,
        // tv_share_wechat_moments 5 and tv_share_sina_weibo 6.
        platformType = 0;
        if (id == R.id.tv_share_community) {
            platformType = 1;
        } else if (id == R.id.tv_share_wechat) {
            platformType = 4;
        } else if (id == R.id.tv_share_wechat_moments) {
            platformType = 5;
        } else if (id == R.id.tv_share_qq) {
            platformType = 2;
        } else if (id == R.id.tv_share_qzone) {
            platformType = 3;
        } else if (id == R.id.tv_share_sina_weibo) {
            platformType = 6;
        }

        if (listener != null && platformType != 0) {
            listener.onShare(platformType);
        }
    }


    /**
     * Called only when a listener is set and the code is non-zero.
     */
    public interface OnShareListener {
        void onShare(int platformType);
    }
}
