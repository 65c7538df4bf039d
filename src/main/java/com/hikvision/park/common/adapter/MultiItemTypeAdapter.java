/*
 * Each item's view type is the index of the first delegate that accepts it. That index picks the
 * layout when a holder is created and picks the delegate again when the row is bound. Delegates
 * are only appended, so an index stays tied to its delegate.
 */
package com.hikvision.park.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.park.common.adapter.base.ItemViewDelegate;
import com.hikvision.park.common.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows come in several kinds: each item is shown by the first delegate,
 * in the order added, whose isForViewType accepts it.
 */
public class MultiItemTypeAdapter<T> extends BaseQuickAdapter<T, ViewHolder> {

    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        // The layout id is 0 because each delegate supplies its own layout in
        // onCreateDefViewHolder.
        super(0, datas);
        this.mContext = context;
    }

    public void addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                // For example, with delegates [header, row], a header item gets type 0 and any
                // other item that row accepts gets type 1.
                return i;
            }
        }
        // An item that no delegate accepts fails here, before any layout is created for it.
        throw new IllegalArgumentException("No ItemViewDelegate for the item at position " + position);
    }

    @Override
    protected ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(delegates.get(viewType).getItemViewLayoutId(), parent, false));
    }

    @Override
    protected void convert(ViewHolder holder, T item) {
        // The holder's view type is the index chosen above, so binding uses the same delegate that
        // chose the layout.
        delegates.get(holder.getItemViewType()).convert(holder, item, holder.getLayoutPosition());
    }

    @Override
    protected ViewHolder createBaseViewHolder(View view) {
        return new ViewHolder(view);
    }
}
