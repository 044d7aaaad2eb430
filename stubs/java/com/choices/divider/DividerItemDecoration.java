// Stand-in for the com.choices.divider RecyclerView divider library (not on Maven Central).
package com.choices.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider under each row of a vertical list. The lookup picks the divider of a row
 * (null: none); without one every row gets the default divider.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private DividerLookup dividerLookup = new DividerLookup() {
        private final Divider divider = new Divider.Builder().build();

        @Override
        public Divider getDivider(int position) {
            return divider;
        }
    };

    public interface DividerLookup {
        Divider getDivider(int position);
    }

    public void setDividerLookup(DividerLookup dividerLookup) {
        this.dividerLookup = dividerLookup;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final Divider divider = dividerLookup.getDivider(parent.getChildAdapterPosition(view));
        outRect.set(0, 0, 0, divider == null ? 0 : divider.getSize());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            final Divider divider = dividerLookup.getDivider(parent.getChildAdapterPosition(child));
            if (divider == null) {
                continue;
            }
            paint.setColor(divider.getColor());
            final int top = child.getBottom();
            c.drawRect(child.getLeft(), top, child.getRight(), top + divider.getSize(), paint);
        }
    }
}
