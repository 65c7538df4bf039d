package com.hikvision.common.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A line between the rows of a vertical list: below every row but the last, dividerHeight pixels
 * high in dividerColor, inset by the start and end padding. A height of 0 means 1 pixel, a colour
 * of 0 means the default light grey.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_COLOR = 0xFFE5E5E5;

    private final int dividerHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int startPadding;
    private int endPadding;

    public RecyclerViewDivider(Context context) {
        this(context, 0, 0, 0);
    }

    /**
     * @param orientation the lists are vertical, their dividers horizontal lines
     *                    (LinearLayoutManager.HORIZONTAL, 0)
     */
    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.dividerHeight = dividerHeight > 0 ? dividerHeight : 1;
        paint.setColor(dividerColor != 0 ? dividerColor : DEFAULT_COLOR);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setStartPadding(int startPadding) {
        this.startPadding = startPadding;
    }

    public void setEndPadding(int endPadding) {
        this.endPadding = endPadding;
    }

    private static boolean isLast(View child, RecyclerView parent, RecyclerView.State state) {
        return parent.getChildAdapterPosition(child) == state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent, state) ? 0 : dividerHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft() + startPadding;
        int right = parent.getWidth() - parent.getPaddingRight() - endPadding;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            canvas.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
