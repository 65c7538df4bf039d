/*
 * One kind of MultiItemTypeAdapter row; the adapter asks each delegate's isForViewType in order
 * and binds through convert.
 */
package com.hikvision.park.common.adapter.base;

/**
 * One kind of row of a MultiItemTypeAdapter: its layout, which items it shows, and how it binds
 * them.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
