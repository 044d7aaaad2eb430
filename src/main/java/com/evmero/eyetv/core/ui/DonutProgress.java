/*
 * Everything is drawn in onDraw from the current progress, text and paints. Each setter stores its
 * value and calls invalidate() so that the next frame shows it. The ring fills the top-left square
 * whose side is min(width, height), so a non-square view leaves empty space on one side. Sizes are
 * fixed in the constructor.
 */
package com.evmero.eyetv.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring (0..100) with the percentage in its middle and a line of text under it. The
 * unfinished part of the ring and the bottom text take their own colours.
 */
public class DonutProgress extends View {

    private static final int MAX = 100;

    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerBottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int progress = 0;
    private String innerBottomText = "";

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke widths scale by density (dp), while text sizes scale by scaledDensity (sp), so
        // the text also follows the user's font scale.
        final float density = getResources().getDisplayMetrics().density;
        final float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setStrokeWidth(10 * density);
        finishedPaint.setColor(Color.rgb(66, 145, 241));
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeWidth(10 * density);
        unfinishedPaint.setColor(Color.rgb(204, 204, 204));
        textPaint.setColor(Color.rgb(40, 120, 220));
        textPaint.setTextSize(24 * scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        innerBottomTextPaint.setColor(Color.DKGRAY);
        innerBottomTextPaint.setTextSize(14 * scaledDensity);
        innerBottomTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Values outside 0..100 are shown as the nearest end.
     */
    public void setProgress(int progress) {
        // For example, 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(progress, MAX));
        invalidate();
    }

    public void setInnerBottomText(String innerBottomText) {
        this.innerBottomText = innerBottomText;
        invalidate();
    }

    public void setInnerBottomTextColor(int color) {
        innerBottomTextPaint.setColor(color);
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so insetting by half its width keeps it inside
        // the view. At density 2 the stroke is 20 px and the inset is 10 px.
        final float inset = finishedPaint.getStrokeWidth() / 2;
        final float size = Math.min(getWidth(), getHeight());
        ring.set(inset, inset, size - inset, size - inset);
        // For example, progress 25 gives a sweep of 90 degrees.
        final float sweep = 360f * progress / MAX;
        // Angle -90 is twelve o'clock. The unfinished arc starts where the finished one ends and
        // covers the rest, so at 25 it starts at 0 and sweeps 270 degrees clockwise.
        canvas.drawArc(ring, -90 + sweep, 360 - sweep, false, unfinishedPaint);
        canvas.drawArc(ring, -90, sweep, false, finishedPaint);
        final float centre = size / 2;
        // Adding a third of the text size to the baseline lowers the digits so they sit roughly
        // centred on the middle.
        canvas.drawText(progress + "%", centre, centre + textPaint.getTextSize() / 3, textPaint);
        // The baseline sits a quarter of the side below the centre, so in a 200 px square it is 50
        // px lower.
        canvas.drawText(innerBottomText, centre, centre + size / 4, innerBottomTextPaint);
    }
}
