/*
 * A RecyclerView that turns downward drags made while the list is at its top into growth of a
 * PullRefreshLoadView header, and starts a refresh when the drag is released far enough.
 * onTouchEvent passes each move's vertical delta, scaled to one third, to the header's onMove. On
 * release it calls releaseAction, and if that reports a new refresh it invokes
 * OnRefreshListener.onRefresh. The caller then calls refreshComplete to collapse the header. The
 * header is created here but not attached; getRefreshView hands it out so the caller can place it.
 */
package com.obvirio.common.widget.recyclerview.pullrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PullRecyclerView extends RecyclerView {
    private Context mContext;
    /**
     * Raw Y of the last handled touch event; -1 marks that no gesture is being tracked.
     */
    private float mPreY;
    private boolean mRefreshEnable = true;
    private PullRefreshLoadView mPullRefreshLoadView;
    private OnRefreshListener mCompleteListener;

    public PullRecyclerView(Context context) {
        this(context, null);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        mPullRefreshLoadView = new PullRefreshLoadView(context);
    }

    /**
     * For linear layouts the first visible position must be 0 or 1. For staggered grids the first
     * child's top must be at or above 0 and the first span's first visible position must be 0. Any
     * other layout manager never counts as the top.
     */
    private boolean isScrollTop() {
        RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
        boolean results = false;

        if (layoutManager instanceof LinearLayoutManager) {
            int firstPos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            // A result of 0 or 1 from findFirstVisibleItemPosition() counts as the top.
            if (firstPos <= 1) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the staggered manager allocate an array with one entry per span;
            // only the first span is checked.
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions((int[]) null);

            if (this.getChildCount() > 0 && this.getChildAt(0).getY() <= 0f && lastPositions[0] == 0) {
                return true;
            }
        }
        return results;
    }

    public PullRefreshLoadView getRefreshView() {
        return mPullRefreshLoadView;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mRefreshEnable) {
            return super.onTouchEvent(ev);
        }

        // After a gesture ended with mPreY at -1, the next event restarts tracking from its own
        // position, so its delta is zero rather than measured from a stale point.
        if (mPreY == -1) {
            mPreY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPreY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isScrollTop()) {
                    // Dividing by three gives the pull resistance: a 90 px finger move grows the
                    // header by 30 px.
                    float deltaY = ev.getRawY() - mPreY;
                    mPullRefreshLoadView.onMove(deltaY / 3.0f);
                    mPreY = ev.getRawY();

                    // While the header shows and is not yet refreshing, returning false without
                    // calling super keeps the list from scrolling, so the drag only resizes the
                    // header.
                    if (mPullRefreshLoadView.getVisibleHeight() > 0 &&
                            mPullRefreshLoadView.getState() < PullRefreshLoadView.STATE_REFRESHING) {
                        return false;
                    }
                } else {
                    // Off the top, the position is still tracked so a later pull starts from the
                    // current finger point.
                    mPreY = ev.getRawY();
                }
                break;

            // UP, CANCEL and any other action end tracking; the header either settles into
            // refreshing, which fires the listener once, or collapses.
            default:
                mPreY = -1;
                if (mPullRefreshLoadView.releaseAction() && mCompleteListener != null) {
                    mCompleteListener.onRefresh();
                }
                break;
        }

        return super.onTouchEvent(ev);
    }


    /**
     * Call when the refresh work is done, so the header shows its finished state and collapses.
     */
    public void refreshComplete() {
        mPullRefreshLoadView.refreshComplete();
    }

    public void setCompleteListener(OnRefreshListener completeListener) {
        mCompleteListener = completeListener;
    }

    /**
     * 是否启动刷新
     *
     * @param refreshEnable true，启动刷新
     */
    public void setRefreshEnable(boolean refreshEnable) {
        mRefreshEnable = refreshEnable;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
