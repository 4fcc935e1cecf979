/*
 * Draws the text it covers inside a filled rounded rectangle. getSize measures the text, adds the
 * corner radius on both sides and the horizontal padding, and stores the sum in totalWidth, which
 * draw then uses as the rectangle's width. draw paints the background, then restores the text
 * color and draws the text inset from the left edge.
 */
package com.obvirio.palmteacher.teacher.edu.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * <p>
 * 圆角背景
 */
public class RoundBackgroundSpan extends ReplacementSpan {
    private int backgroundColor, cornerRadius, textColor;
    /**
     * Horizontal padding defaults to 0 and vertical padding to 5 pixels; no setter changes them.
     */
    private int paddingLeft, paddingTop = 5, paddingRight, paddingBottom = 5;
    private int totalWidth;

    public RoundBackgroundSpan(int backgroundColor, int cornerRadius, int textColor) {
        this.backgroundColor = backgroundColor;
        this.cornerRadius = cornerRadius;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // For example, text 40 px wide with cornerRadius 8 and zero horizontal padding gives 40 +
        // 16 + 0 + 0 = 56.
        totalWidth = (int) (paint.measureText(text, start, end) + cornerRadius * 2 + paddingLeft + paddingRight);
        return totalWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // A textColor of 0 keeps the paint's current color for the text, which is saved here
        // because the background fill changes it.
        int color = textColor == 0 ? paint.getColor() : textColor;
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        // The rectangle is placed around the baseline y, from ascent minus paddingTop to descent
        // plus paddingBottom, rather than filling the line from top to bottom.
        canvas.drawRoundRect(new RectF(x, y + paint.ascent() - paddingTop,
                x + totalWidth, y + paint.descent() + paddingBottom),
                cornerRadius, cornerRadius, paint);
        paint.setColor(color);
        // Offsetting by cornerRadius plus paddingLeft keeps the text clear of the rounded left
        // corner.
        canvas.drawText(text, start, end, x + cornerRadius + paddingLeft, y, paint);
    }
}
