package com.hikvision.common.base;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter whose rows are data-binding rows: a click on a row reports the row's
 * binding and position to the OnItemClickListener set with setItemClickListener.
 */
public abstract class RecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(ViewDataBinding binding, int position);

        void onLongItemClick(ViewDataBinding binding, int position);
    }
}
