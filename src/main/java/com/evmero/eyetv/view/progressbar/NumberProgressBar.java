/*
 * Draws a thin two-colour bar with its label riding at the boundary: a whole percentage, or the
 * caller's string when custom text is on. The setters store state and invalidate, and onDraw lays
 * out the reached part, the label and the unreached rest from progress and max, while the height
 * comes from the label's font metrics.
 */
package com.evmero.eyetv.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with its text at the end of the reached part: the percentage, or a
 * custom string once setProgressTextCustom(true) is set.
 */
public class NumberProgressBar extends View {

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private final float textOffset;
    private int max = 100;
    private int progress = 0;
    private boolean progressTextCustom = false;
    private String progressTextCustomString = "";

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final float density = getResources().getDisplayMetrics().density;
        // Sizes are dp turned into pixels: at density 2 the bar is 4 px high and the label keeps 8
        // px from each bar part.
        barHeight = 2 * density;
        textOffset = 4 * density;
        reachedPaint.setColor(Color.rgb(66, 145, 241));
        unreachedPaint.setColor(Color.rgb(204, 204, 204));
        textPaint.setColor(Color.DKGRAY);
        // scaledDensity makes the 14 sp label follow the user's font size setting as well as the
        // screen density.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Values outside 0..max are shown as the nearest end.
     */
    public void setProgress(int progress) {
        // With max 100, setProgress(150) stores 100 and setProgress(-5) stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setProgressTextCustom(boolean custom) {
        this.progressTextCustom = custom;
        invalidate();
    }

    public void setProgressTextCustomString(String text) {
        this.progressTextCustomString = text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Height fits one line of text plus vertical padding, and resolveSize lets the parent's
        // exact or smaller limit win; the width is taken straight from the width spec.
        final int height = (int) Math.ceil(metrics.descent - metrics.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer percentage, rounded down: progress 33 of max 200 gives 3300 / 200 = 16, shown as
        // 16%.
        final String text = progressTextCustom ? progressTextCustomString : (progress * 100 / max) + "%";
        final float textWidth = textPaint.measureText(text);
        final float left = getPaddingLeft();
        final float right = getWidth() - getPaddingRight();
        // The bar's room leaves out the label and its two gaps, so the label fits even at full
        // progress: width 300 with no padding, label 40 and gap 8 gives 244.
        final float barSpace = Math.max(0, right - left - textWidth - 2 * textOffset);
        // In that example, progress 50 of 100 ends the reached part at 122.
        final float reachedEnd = left + barSpace * progress / max;
        final float centre = getHeight() / 2f;
        canvas.drawRect(left, centre - barHeight / 2, reachedEnd, centre + barHeight / 2, reachedPaint);
        final float textStart = reachedEnd + textOffset;
        // Ascent is negative, so subtracting half of descent plus ascent puts the text's vertical
        // middle on the bar's centre line.
        canvas.drawText(text, textStart, centre - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        final float unreachedStart = textStart + textWidth + textOffset;
        // At full progress the unreached start lands exactly on the right edge, so no grey part is
        // drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centre - barHeight / 2, right, centre + barHeight / 2, unreachedPaint);
        }
    }
}
