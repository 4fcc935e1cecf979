/*
 * An animator counts from 0 to 8 over 800 ms and repeats forever; each value becomes head and
 * triggers a redraw. onDraw places the eight balls evenly round a circle and fades each one by how
 * far it sits from head. Visibility drives the animator: visible starts it if idle, any other
 * value cancels it, and detaching cancels it too.
 */
package com.obvirio.common.widget.recyclerview.pullrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Eight balls on a circle whose brightness runs round while the view is shown.
 */
public class BallSpinFadeLoader extends View {

    private static final int BALLS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The end value 8 shades the same as 0, because onDraw takes the offset modulo BALLS.
     */
    private final ValueAnimator animator = ValueAnimator.ofInt(0, BALLS);
    private int head;

    public BallSpinFadeLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                head = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * True only while the animator runs, which follows visibility and startAnimator.
     */
    public boolean isLoading() {
        return animator.isRunning();
    }

    /**
     * Starts the spin from its first ball.
     */
    public void startAnimator() {
        animator.cancel();
        animator.start();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Starting only when idle keeps repeated VISIBLE calls from restarting the cycle.
        if (visibility == VISIBLE && !animator.isRunning()) {
            animator.start();
        } else if (visibility != VISIBLE) {
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a tenth of the shorter side, and the ring is pulled in by one radius so
        // the balls stay inside the view. In a 100 by 100 view the radius is 10 and the ring 40,
        // so each ball reaches exactly 50 px from the centre.
        float radius = Math.min(getWidth(), getHeight()) / 10f;
        float ring = Math.min(getWidth(), getHeight()) / 2f - radius;
        for (int i = 0; i < BALLS; i++) {
            double angle = 2 * Math.PI * i / BALLS;
            // The ball at head has offset 0 and full alpha 255; each step further round loses
            // about 31. With head 2, ball 1 has offset (1 - 2 + 8) % 8 = 7, so its alpha is 255 -
            // 1785 / 8 = 255 - 223 = 32, the faintest.
            paint.setAlpha(255 - ((i - head + BALLS) % BALLS) * 255 / BALLS);
            canvas.drawCircle(getWidth() / 2f + (float) (ring * Math.cos(angle)),
                    getHeight() / 2f + (float) (ring * Math.sin(angle)), radius, paint);
        }
    }
}
