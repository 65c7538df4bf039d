/*
 * Adapts BaseQuickAdapter to a single-layout list whose convert also receives the row position,
 * and creates rows with this package's ViewHolder.
 */
package com.hikvision.park.common.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;

import java.util.List;

/**
 * A list adapter with one row layout: subclasses bind each item in convert(holder, item,
 * position). Empty view, footer, load more and the click listeners come from BaseQuickAdapter.
 */
public abstract class CommonAdapter<T> extends BaseQuickAdapter<T, ViewHolder> {

    public CommonAdapter(@LayoutRes int layoutId, List<T> datas) {
        super(layoutId, datas);
    }

    public CommonAdapter(Context context, @LayoutRes int layoutId, List<T> datas) {
        super(layoutId, datas);
        // mContext is the library adapter's field; it is set here because the super constructor
        // takes only the layout and the data.
        this.mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, T item) {
        // getLayoutPosition counts any header rows, so with a header the position is not the index
        // into the data list.
        convert(holder, item, holder.getLayoutPosition());
    }

    protected abstract void convert(ViewHolder holder, T item, int position);

    @Override
    protected ViewHolder createBaseViewHolder(View view) {
        // Builds each row's holder as this package's ViewHolder, so convert receives that type.
        return new ViewHolder(view);
    }
}
