/*
 * Renders a chat message list with eight row layouts (sent and received text, image, voice and
 * video), chosen by each entity's item type. Every row first gets a conditional timestamp and the
 * sender's avatar from bindTime, then a type-specific binder fills the content. Voice rows share
 * one animation per direction and track the row that is playing through playingPosition,
 * playingViewId and currentHolder. A voice click calls stopPlaying before marking its own row.
 * Image, voice and video clicks pass chat.content to the ChatListener from setListener, and do
 * nothing while no listener is set.
 */
package com.obvirio.palmteacher.teacher.user.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvirio.common.utils.DateUtils;
import com.obvirio.common.utils.ImageLoaderUtils;
import com.obvirio.common.utils.UIUtils;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.entity.ChatEntity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatAdapter extends BaseMultiItemQuickAdapter<ChatEntity, BaseViewHolder> {
    // voice animation shown on received audio messages
    private AnimationDrawable fromVoiceAnim;
    // voice animation shown on sent audio messages
    private AnimationDrawable toVoiceAnim;
    /**
     * Read at click time rather than bind time, so setting it after rows are bound still takes
     * effect.
     */
    private ChatListener listener;
    /**
     * Id of the voice TextView in the playing row, or -1 when nothing plays; stopPlaying looks
     * this view up in currentHolder.
     */
    private int playingViewId = -1;
    /**
     * Raw adapter position (headers included) of the row marked as playing, or -1; voice binders
     * compare it with getAdapterPosition to restore the animation when the row is rebound.
     */
    private int playingPosition = -1;
    /**
     * Holder of the playing row; reassigned on rebind because scrolling can move that row into a
     * different holder.
     */
    private BaseViewHolder currentHolder;
    /**
     * Types 1 to 4 are sent layouts and 5 to 8 received; bindChat and stopPlaying rely on these
     * exact numbers.
     */
    public ChatAdapter(List<ChatEntity> data) {
        super(data);

        addItemType(1, R.layout.user_item_chat_send_txt);
        addItemType(2, R.layout.user_item_chat_send_image);
        addItemType(3, R.layout.user_item_chat_send_audio);
        addItemType(4, R.layout.user_item_chat_send_video);

        addItemType(5, R.layout.user_item_chat_receive_txt);
        addItemType(6, R.layout.user_item_chat_receive_image);
        addItemType(7, R.layout.user_item_chat_receive_audio);
        addItemType(8, R.layout.user_item_chat_receive_video);
    }

    /**
     * position is a data index (headers excluded), so position - 1 is the previous message in
     * mData.
     */
    private void bindTime(BaseViewHolder helper, ChatEntity chat, int position) {
        if (position == 0) {
            if (chat.time == 0L) {
                helper.setGone(R.id.tv_time, false);
            } else {
                helper.setGone(R.id.tv_time, true);
                helper.setText(R.id.tv_time, DateUtils.formatChatTime(chat.time));
            }
        } else {
            // Times are compared in milliseconds: with the previous message at 600000 and this one
            // at 899999 the gap is 299999, under 300000, so the time is hidden; at 900000 it is
            // shown.
            ChatEntity before = mData.get(position - 1);
            // A zero time always hides the label; if only the previous time is zero, the gap
            // equals chat.time and the label shows. setGone(id, true) makes the view visible and
            // false makes it gone.
            if (chat.time == 0 || chat.time - before.time < 5 * 60 * 1000) {
                helper.setGone(R.id.tv_time, false);
            } else {
                helper.setGone(R.id.tv_time, true);
                helper.setText(R.id.tv_time, DateUtils.formatChatTime(chat.time));
            }
        }

        ImageView iv = helper.getView(R.id.iv_icon);
        // chat.fromUser must be non-null here; an empty avatar URL uses the default drawable
        // without calling the image loader.
        if (TextUtils.isEmpty(chat.fromUser.avatar)) {
            iv.setImageResource(R.drawable.ic_default_avatar);
        } else {
            ImageLoaderUtils.loadImageWithDefaults(mContext, chat.fromUser.avatar, iv, R.drawable.ic_default_avatar);
        }
    }

    /**
     * Shows a fixed label instead of a thumbnail; a click passes the video reference in
     * chat.content to onVideoClick.
     */
    private void bindSendVideo(BaseViewHolder helper, final ChatEntity chat) {
        helper.setText(R.id.tv_content, "视频");
        TextView tv = helper.getView(R.id.tv_content);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoClick(chat.content);
                }
            }
        });
    }

    /**
     * Sent images sit left of the avatar; this binder matches bindReceiveImage except for that
     * layout rule.
     */
    private void bindSendImage(BaseViewHolder helper, final ChatEntity chat) {
        ImageView iv = helper.getView(R.id.iv_chat_pic);
        // chat.content is read as a local file path and decoded at full size; a null result means
        // the file could not be decoded.
        Bitmap oom = BitmapFactory.decodeFile(chat.content);
        if (oom != null) {
            int bitmapWidth = oom.getWidth();
            int bitmapHeight = oom.getHeight();

            // Bounding box for the displayed image: 150dp wide and 300dp tall, in pixels for the
            // current density.
            int w = UIUtils.dp2px(150f);
            int h = UIUtils.dp2px(300f);

            // The larger of the two overflow ratios scales both sides, keeping the aspect ratio.
            // With a 450x900 px box, a 900x600 bitmap gives ratios 2 and about 0.67, so it divides
            // by 2 and shows at 450x300.
            if (bitmapWidth > w || bitmapHeight > h) {
                float ratio = 1 * (bitmapWidth * 1.0f) / w;
                float ratio2 = 1 * (bitmapHeight * 1.0f) / h;
                if (ratio > ratio2) {
                    ratio2 = ratio;
                }
                // Adding 0.5 before the int cast rounds to the nearest pixel instead of
                // truncating.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) ((bitmapWidth / ratio2) + 0.5f), (int) ((bitmapHeight / ratio2) + 0.5f));
                // New LayoutParams start without rules, so the row's relative placement must be
                // set again here.
                layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_time);
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_icon);
                iv.setLayoutParams(layoutParams);
            }
            iv.setImageBitmap(oom);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(chat.content);
                    }
                }
            });
        } else {
            // The click listener is cleared as well, so a recycled view does not keep a handler
            // for an earlier image.
            iv.setImageResource(R.drawable.image_null_default);
            iv.setOnClickListener(null);
        }
    }

    /**
     * position is captured at bind time and used by the click handler later; it includes header
     * rows, the same scale as playingPosition.
     */
    private void bindSendVoice(final BaseViewHolder helper, final ChatEntity chat) {
        helper.setText(R.id.tv_content, "语音");

        final int position = helper.getAdapterPosition();
        final TextView tv = helper.getView(R.id.tv_content);
        String durationStr = "";
        // Duration is shown only when positive; 12 is rendered as 12 followed by a space and a
        // double quote.
        if (chat.duration > 0) {
            durationStr = chat.duration + " \"";
        }
        helper.setText(R.id.tv_audio_duration, durationStr);

        // Rebinding the playing row puts the shared animation back and restarts it; other rows get
        // the static mark on the right.
        if (playingPosition == position) {
            if (toVoiceAnim == null) {
                toVoiceAnim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.user_chat_voice_to_play);
                // setCompoundDrawables draws with the drawable's own bounds, so bounds are set to
                // its minimum size before use.
                toVoiceAnim.setBounds(0, 0, toVoiceAnim.getMinimumWidth(), toVoiceAnim.getMinimumHeight());
            }
            tv.setCompoundDrawables(null, null, toVoiceAnim, null);
            toVoiceAnim.start();
            currentHolder = helper;
        } else {
            Drawable toItemVoice = mContext.getResources().getDrawable(R.drawable.user_chat_item_voice_mark_to);
            toItemVoice.setBounds(0, 0, toItemVoice.getMinimumWidth(), toItemVoice.getMinimumHeight());
            tv.setCompoundDrawables(null, null, toItemVoice, null);
        }

        // With no listener the click changes nothing, and playing state is left untouched.
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // stopPlaying resets the previous row's icon and clears state before this row
                    // records itself as playing; clicking the playing row again restarts it.
                    stopPlaying();
                    playingPosition = position;
                    currentHolder = helper;
                    playingViewId = tv.getId();

                    if (toVoiceAnim == null) {
                        toVoiceAnim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.user_chat_voice_to_play);
                        toVoiceAnim.setBounds(0, 0, toVoiceAnim.getMinimumWidth(), toVoiceAnim.getMinimumHeight());
                    }
                    tv.setCompoundDrawables(null, null, toVoiceAnim, null);
                    toVoiceAnim.start();
                    listener.onVoiceClick(chat.content);
                }
            }
        });

    }

    /**
     * Received video rows behave like sent ones: a fixed label whose click forwards chat.content
     * to onVideoClick.
     */
    private void bindReceiveVideo(BaseViewHolder helper, final ChatEntity chat) {
        helper.setText(R.id.tv_content, "视频");
        TextView tv = helper.getView(R.id.tv_content);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoClick(chat.content);
                }
            }
        });
    }

    /**
     * Same decode and scaling as bindSendImage, placed right of the avatar instead of left.
     */
    private void bindReceiveImage(BaseViewHolder helper, final ChatEntity chat) {
        ImageView iv = helper.getView(R.id.iv_chat_pic);
        Bitmap oom = BitmapFactory.decodeFile(chat.content);
        if (oom != null) {
            int bitmapWidth = oom.getWidth();
            int bitmapHeight = oom.getHeight();

            int w = UIUtils.dp2px(150f);
            int h = UIUtils.dp2px(300f);

            if (bitmapWidth > w || bitmapHeight > h) {
                float ratio = 1 * (bitmapWidth * 1.0f) / w;
                float ratio2 = 1 * (bitmapHeight * 1.0f) / h;
                if (ratio > ratio2) {
                    ratio2 = ratio;
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) ((bitmapWidth / ratio2) + 0.5f), (int) ((bitmapHeight / ratio2) + 0.5f));
                layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_time);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_icon);
                iv.setLayoutParams(layoutParams);
            }
            iv.setImageBitmap(oom);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(chat.content);
                    }
                }
            });
        } else {
            iv.setImageResource(R.drawable.image_null_default);
            iv.setOnClickListener(null);
        }
    }

    /**
     * Mirror of bindSendVoice for received rows: the animation and static mark sit on the left and
     * use fromVoiceAnim.
     */
    private void bindReceiveVoice(final BaseViewHolder helper, final ChatEntity chat) {
        final TextView tv = helper.getView(R.id.tv_content);
        final int position = helper.getAdapterPosition();

        helper.setText(R.id.tv_content, "语音");
        String durationStr = "";
        if (chat.duration > 0) {
            durationStr = chat.duration + " \"";
        }
        helper.setText(R.id.tv_audio_duration, durationStr);
        // Restores the receive animation when the playing row is rebound, and points currentHolder
        // at this holder.
        if (playingPosition == position) {
            if (fromVoiceAnim == null) {
                fromVoiceAnim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.user_chat_voice_from_play);
                fromVoiceAnim.setBounds(0, 0, fromVoiceAnim.getMinimumWidth(), fromVoiceAnim.getMinimumHeight());
            }
            tv.setCompoundDrawables(fromVoiceAnim, null, null, null);
            fromVoiceAnim.start();
            currentHolder = helper;
        } else {
            Drawable fromItemVoice = mContext.getResources().getDrawable(R.drawable.user_chat_item_voice_mark_from);
            fromItemVoice.setBounds(0, 0, fromItemVoice.getMinimumWidth(), fromItemVoice.getMinimumHeight());
            tv.setCompoundDrawables(fromItemVoice, null, null, null);
        }

        // Same click sequence as sent voice rows: stop any playback, record this row, start the
        // animation, then notify the listener.
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    stopPlaying();
                    playingPosition = position;
                    currentHolder = helper;
                    playingViewId = tv.getId();

                    if (fromVoiceAnim == null) {
                        fromVoiceAnim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.user_chat_voice_from_play);
                        fromVoiceAnim.setBounds(0, 0, fromVoiceAnim.getMinimumWidth(), fromVoiceAnim.getMinimumHeight());
                    }
                    tv.setCompoundDrawables(fromVoiceAnim, null, null, null);
                    fromVoiceAnim.start();
                    listener.onVoiceClick(chat.content);
                }
            }
        });
    }

    /**
     * Public, so the playing row can also be reset from outside the adapter; with nothing playing,
     * only the animation checks have any effect.
     */
    public void stopPlaying() {
        // The icon is restored only when a view id, holder and position are all recorded.
        if (playingViewId != -1 && currentHolder != null && playingPosition != -1) {
            TextView markTv = currentHolder.getView(playingViewId);
            // item type 3 is a sent audio message
            if (currentHolder.getItemViewType() == 3) {
                Drawable toItemVoice = mContext.getResources().getDrawable(R.drawable.user_chat_item_voice_mark_to);
                toItemVoice.setBounds(0, 0, toItemVoice.getMinimumWidth(), toItemVoice.getMinimumHeight());
                markTv.setCompoundDrawables(null, null, toItemVoice, null);
            } else {
                Drawable fromItemVoice = mContext.getResources().getDrawable(R.drawable.user_chat_item_voice_mark_from);
                fromItemVoice.setBounds(0, 0, fromItemVoice.getMinimumWidth(), fromItemVoice.getMinimumHeight());
                markTv.setCompoundDrawables(fromItemVoice, null, null, null);
            }
        }
        // State is cleared even when no icon was restored, leaving the adapter with no playing
        // row.
        currentHolder = null;
        playingViewId = -1;
        playingPosition = -1;
        // Both shared animations are stopped, since the previous row may have been either
        // direction.
        if (toVoiceAnim != null && toVoiceAnim.isRunning()) {
            toVoiceAnim.stop();
        }
        if (fromVoiceAnim != null && fromVoiceAnim.isRunning()) {
            fromVoiceAnim.stop();
        }
    }

    /**
     * Stored listener receives image, voice and video clicks from every row bound afterward and
     * from existing rows on their next click.
     */
    public void setListener(ChatListener listener) {
        this.listener = listener;
    }

    protected void bindChat(BaseViewHolder helper, final ChatEntity chat) {
        // Header rows are subtracted so bindTime can index mData directly.
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        bindTime(helper, chat, position);
        // item types as registered in the constructor: 1-4 sent, 5-8 received
        switch (helper.getItemViewType()) {
            // Text rows need no extra binder; chat.content goes straight into the text view. Types
            // outside 1 to 8 get only the time and avatar.
            case 1:
            case 5:
                helper.setText(R.id.tv_content, chat.content);
                break;
            case 2:
                bindSendImage(helper, chat);
                break;
            case 3:
                bindSendVoice(helper, chat);
                break;
            case 4:
                bindSendVideo(helper, chat);
                break;
            case 6:
                bindReceiveImage(helper, chat);
                break;
            case 7:
                bindReceiveVoice(helper, chat);
                break;
            case 8:
                bindReceiveVideo(helper, chat);
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatEntity chat) {
        bindChat(helper, chat);
    }

    /**
     * Every callback receives chat.content of the clicked message, a file path or URL depending on
     * the message.
     */
    public interface ChatListener {
        void onImageClick(String url);

        void onVoiceClick(String url);

        void onVideoClick(String url);
    }
}
