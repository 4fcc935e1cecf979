/*
 * A pull-down header that grows with the user's drag, shows a status text with an arrow or a
 * spinning loader, and snaps open or shut on release. Its visible height is the layout height of
 * an inner inflated container, set by setVisibleHeight and animated by smoothScrollTo. mHeight,
 * the measured full height, is both the threshold between the pull and release states and the
 * height held while refreshing. onMove switches between pull-to-refresh and release-to-refresh,
 * releaseAction enters refreshing, and refreshComplete shows the finished state before reset
 * returns to pull-to-refresh after the collapse.
 */
package com.obvirio.common.widget.recyclerview.pullrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirio.common.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class PullRefreshLoadView extends LinearLayout {

    public static final String PULL_TO_REFRESH = "下拉加载更多";
    public static final String RELEASE_TO_REFRESH = "松开加载";
    public static final String REFRESHING = "正在加载...";
    public static final String REFRESHED = "加载完成";
    public static final int STATE_PULL_TO_REFRESH = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_REFRESHED = 3;

    /**
     * Full header height, measured once in init; a visible height above it arms a refresh.
     */
    private int mHeight;
    private LinearLayout mContainer;
    private ImageView mIvArrow;
    private TextView mTvStatus;
    private BallSpinFadeLoader mLoader;
    private Context mContext;
    private RotateAnimation mArrowUpAnim;
    private RotateAnimation mArrowDownAnim;

    /**
     * Current STATE_ value; setState compares the new state against it to choose arrow animations
     * before overwriting it.
     */
    private int mStatus;

    public PullRefreshLoadView(Context context) {
        this(context, null);
    }

    public PullRefreshLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        mStatus = STATE_PULL_TO_REFRESH;

        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.chat_pull_load_view, null);
        LayoutParams llp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.setMargins(0, 0, 0, 0);

        this.setLayoutParams(llp);
        this.setPadding(0, 0, 0, 0);
        // The container starts at height 0, so the header begins hidden.
        this.addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        this.setGravity(Gravity.BOTTOM);

        mIvArrow = (ImageView) mContainer.findViewById(R.id.iv_arrow);
        mTvStatus = (TextView) mContainer.findViewById(R.id.tv_refresh_status);
        mLoader = (BallSpinFadeLoader) mContainer.findViewById(R.id.ball_loader);
        // Both arrow rotations run for 180 ms and keep their end angle, so the arrow stays flipped
        // while release-to-refresh holds.
        mArrowDownAnim = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mArrowDownAnim.setDuration(180);
        mArrowDownAnim.setFillAfter(true);

        mArrowUpAnim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mArrowUpAnim.setDuration(180);
        mArrowUpAnim.setFillAfter(true);

        // Measured up front so mHeight is known before any drag arrives.
        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mHeight = getMeasuredHeight();
    }

    private void reset() {
        // Collapses over 200 ms and only then returns to pull-to-refresh, so the finished text
        // stays visible while the header shrinks.
        smoothScrollTo(0);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(STATE_PULL_TO_REFRESH);
            }
        }, 200);
    }

    private void smoothScrollTo(int destHeight) {
        // Each call starts its own animator, which resizes the container on every frame from the
        // current height to the target.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public int getState() {
        return mStatus;
    }

    public int getVisibleHeight() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        return lp.height;
    }

    // 滑动加载的时候的效果,控制箭头的方向以及加载的文本
    public void onMove(float delta) {
        // A negative delta at height 0 is ignored, so pulling up only shrinks a header that is
        // already showing.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) (delta + getVisibleHeight()));
            // Only the two pull states react to height, so refreshing and refreshed keep their
            // text during a drag. Example: mHeight 120, visible 110, delta 15 gives 125, which is
            // above 120 and switches to release-to-refresh.
            if (mStatus == STATE_RELEASE_TO_REFRESH || mStatus == STATE_PULL_TO_REFRESH) {
                if (getVisibleHeight() > mHeight) {
                    setState(STATE_RELEASE_TO_REFRESH);
                } else {
                    setState(STATE_PULL_TO_REFRESH);
                }
            }
        }
    }

    // 加载完成
    public void refreshComplete() {
        setState(STATE_REFRESHED);
        reset();
    }

    // 当松开加载时执行的动作
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        // The default target of 0 collapses the header when neither case below applies.
        int destHeight = 0;
        int height = getVisibleHeight();

        // An ongoing refresh settles back at full height however far the header was pulled.
        if (mStatus == STATE_REFRESHING) {
            destHeight = mHeight;
        }
        // Example: with mHeight 120, releasing at 150 in a pull state settles at 120, enters
        // refreshing and returns true; releasing at 80 collapses to 0 and returns false.
        if (height > mHeight && mStatus < STATE_REFRESHING) {
            destHeight = mHeight;
            isOnRefresh = true;
            setState(STATE_REFRESHING);
        }
        smoothScrollTo(destHeight);

        return isOnRefresh;
    }

    public void setArrowImageView(int resId) {
        if (mIvArrow != null) {
            mIvArrow.setImageResource(resId);
        }
    }

    public void setState(@PullStatus int state) {
        // Repeated states are skipped, which keeps onMove from restarting arrow animations on
        // every move event.
        if (state == mStatus) {
            return;
        }

        switch (state) {
            case STATE_REFRESHED:
                mIvArrow.clearAnimation();
                mTvStatus.setText(REFRESHED);
                mIvArrow.setVisibility(View.GONE);
                mLoader.setVisibility(View.GONE);
                break;
            case STATE_REFRESHING:
                // The loader is started only if it is not already running.
                if (!mLoader.isLoading()) {
                    mLoader.startAnimator();
                }
                mIvArrow.clearAnimation();
                mTvStatus.setText(REFRESHING);
                mLoader.setVisibility(View.VISIBLE);
                mIvArrow.setVisibility(View.GONE);
                break;
            case STATE_RELEASE_TO_REFRESH:
                mIvArrow.setVisibility(View.VISIBLE);
                mLoader.setVisibility(View.GONE);
                mTvStatus.setText(RELEASE_TO_REFRESH);
                if (mStatus != STATE_RELEASE_TO_REFRESH) {
                    mIvArrow.clearAnimation();
                    mIvArrow.startAnimation(mArrowUpAnim);
                }
                break;
            case STATE_PULL_TO_REFRESH:
                mIvArrow.setVisibility(View.VISIBLE);
                mLoader.setVisibility(View.GONE);
                mTvStatus.setText(PULL_TO_REFRESH);
                // The arrow rotates back only when leaving release-to-refresh; coming from
                // refreshing just drops any leftover rotation.
                if (mStatus == STATE_RELEASE_TO_REFRESH) {
                    mIvArrow.startAnimation(mArrowDownAnim);
                } else if (mStatus == STATE_REFRESHING) {
                    mIvArrow.clearAnimation();
                }
                break;
            default:
        }

        mStatus = state;
    }

    public void setVisibleHeight(int height) {
        // Negative heights clamp to 0, so an upward drag past the top leaves the header hidden.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    /**
     * Source-retained marker for parameters, fields and methods meant to hold a STATE_ value; it
     * is dropped at compile time.
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PullStatus {
    }
}
