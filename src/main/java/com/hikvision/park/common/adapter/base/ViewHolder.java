/*
 * Keeps all of BaseViewHolder's helpers and changes only setVisible, which returns this type so
 * setter calls still chain.
 */
package com.hikvision.park.common.adapter.base;

import android.view.View;

import androidx.annotation.IdRes;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The row holder of CommonAdapter and MultiItemTypeAdapter.
 */
public class ViewHolder extends BaseViewHolder {

    public ViewHolder(View view) {
        super(view);
    }

    /**
     * Hidden views are GONE here, not INVISIBLE: the rows hide section titles, dates and whole
     * detail blocks with it, and those must not leave their space behind.
     */
    @Override
    public ViewHolder setVisible(@IdRes int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        // Returning this keeps chains such as setVisible(...).setText(...) working.
        return this;
    }
}
