package com.hikvision.common.widget.titlerecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Group titles for a vertical list: rows with the same header id form a group, a title row made
 * by the adapter is drawn above the first row of each group, and the title of the group at the
 * top stays pinned there until the next group's title pushes it up.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * What the list's adapter provides for the titles.
     */
    public interface StickyHeaderAdapter<VH extends RecyclerView.ViewHolder> {

        /** Rows with equal ids share one title. */
        long getHeaderId(int position);

        VH onCreateHeaderViewHolder(ViewGroup parent);

        void onBindHeaderViewHolder(VH holder, int position);
    }

    private final StickyHeaderAdapter adapter;
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            int widthSpec = View.MeasureSpec.makeMeasureSpec(
                    parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            header.measure(ViewGroup.getChildMeasureSpec(widthSpec, 0,
                            lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width),
                    ViewGroup.getChildMeasureSpec(heightSpec, 0,
                            lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, holder);
        }
        return holder.itemView;
    }

    private boolean isFirstOfGroup(int position) {
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int top = 0;
        if (position != RecyclerView.NO_POSITION && isFirstOfGroup(position)) {
            top = getHeader(parent, position).getMeasuredHeight();
        }
        outRect.set(0, top, 0, 0);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || (i > 0 && !isFirstOfGroup(position))) {
                continue;
            }
            View header = getHeader(parent, position);
            int height = header.getMeasuredHeight();
            // The group's title sits above its first row; the top one is pinned at the top edge,
            // and moves up as the next group's first row comes under it.
            int top = Math.max(child.getTop() - height, parent.getPaddingTop());
            if (i == 0) {
                for (int j = 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && isFirstOfGroup(nextPosition)) {
                        top = Math.min(top, next.getTop() - height - height);
                        break;
                    }
                }
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
