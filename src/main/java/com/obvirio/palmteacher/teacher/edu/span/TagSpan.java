/*
 * Draws a span's text on a rounded, colored background. getSize measures the text and stores the
 * box width, which draw then reuses, so draw depends on getSize having run first for the same
 * text.
 */
package com.obvirio.palmteacher.teacher.edu.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class TagSpan extends ReplacementSpan {
    private int backgroundColor;
    private int textPadding;
    private int extraWidth;
    private int cornerRadius;
    /**
     * Set by getSize and read by draw.
     */
    private int width;
    private int paddingTop = 5;
    private int paddingBottom = 5;
    private int textColor;

    public TagSpan(int backgroundColor, int cornerRadius, int textColor) {
        this.backgroundColor = backgroundColor;
        this.cornerRadius = cornerRadius;
        this.textColor = textColor;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // A textColor of 0 keeps the paint's current color for the text, which is restored after
        // the background is filled.
        int color = textColor == 0 ? paint.getColor() : textColor;
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        // The box extends paddingTop above the font ascent and paddingBottom below the descent,
        // around baseline y.
        canvas.drawRoundRect(new RectF(x, y + paint.ascent() - paddingTop, x + width, y + paint.descent()
                + paddingBottom), cornerRadius, cornerRadius, paint);
        paint.setColor(color);
        // Text is inset by the corner radius so it clears the rounded ends.
        canvas.drawText(text, start, end, x + cornerRadius + textPadding, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start,
            int end, Paint.FontMetricsInt fm) {
        // For example, text 40 wide with cornerRadius 8 and zero padding and extra width gives 56.
        width = (int) (paint.measureText(text, start, end) + 2 * cornerRadius + textPadding + extraWidth);
        return width;
    }
}
