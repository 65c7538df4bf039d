/*
 * Binds InvoiceRecord rows straight from the list given to the constructor and gives
 * StickyHeaderDecoration a header id for each row: the yyyyMM month parsed from the record's time.
 * The header view is then filled by turning that id back into a year and a month. Rows read the
 * click listener field at click time, so the listener may be set or replaced after the rows are
 * bound.
 */
package com.hikvision.park.admininvoice.chooserecord;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.widget.titlerecyclerview.StickyHeaderDecoration;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.InvoiceRecord;

import java.util.List;

/**
 * The invoiceable records, newest first, under a title for each month ("2024年06月") that stays at
 * the top while its records scroll under it (StickyHeaderDecoration). A record shows its park,
 * time, amount and whether it is selected; one that can't be chosen (another park's) shows a
 * disabled box. A click reports the record and its index in the list, choosable or not.
 */
public class RecordListStickyAdapter extends RecyclerView.Adapter<RecordListStickyAdapter.RecordHolder>
        implements StickyHeaderDecoration.StickyHeaderAdapter<RecordListStickyAdapter.HeaderHolder> {

    public interface OnItemClickListener {
        void onItemClick(InvoiceRecord record, int position);
    }

    private final List<InvoiceRecord> records;
    private final Context context;
    /**
     * May stay null; clicks are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public RecordListStickyAdapter(List<InvoiceRecord> records, Context context) {
        this.records = records;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordHolder(LayoutInflater.from(context).inflate(R.layout.invoice_record_list_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
        InvoiceRecord record = records.get(position);
        holder.parkNameTv.setText(record.getParkName());
        holder.timeTv.setText(record.getTime());
        holder.amountTv.setText(context.getString(R.string.yuan, AmountUtils.fen2yuan(record.getAmount())));
        holder.checkBox.setChecked(record.isSelected());
        // The row click below fires whatever this box shows, so the listener decides what happens
        // to a record that cannot be chosen.
        holder.checkBox.setEnabled(record.isChoosable());
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position passed is the one from bind time, the record's index in records.
                onItemClickListener.onItemClick(record, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * The record's month as yyyyMM; 0 without a time.
     */
    @Override
    public long getHeaderId(int position) {
        String time = records.get(position).getTime();
        // This expects the time to start as yyyy?MM. For example, "2024-06-15 10:20" gives "2024"
        // + "06", which is 202406. A time that is empty or shorter than 7 characters gives 0, so
        // all such records share the id 0.
        return TextUtils.isEmpty(time) || time.length() < 7 ? 0
                : Long.parseLong(time.substring(0, 4) + time.substring(5, 7));
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderHolder(LayoutInflater.from(context).inflate(R.layout.invoice_record_list_header_layout, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        // The split reverses getHeaderId: 202406 / 100 = 2024 and 202406 % 100 = 6 fill the month
        // format; the id 0 passes year 0 and month 0.
        long month = getHeaderId(position);
        ((TextView) holder.itemView).setText(context.getString(R.string.record_month_format, month / 100, month % 100));
    }

    /**
     * Finds the row views once per holder, so binding only sets values.
     */
    static class RecordHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;
        final TextView parkNameTv;
        final TextView timeTv;
        final TextView amountTv;

        RecordHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.record_chk);
            parkNameTv = itemView.findViewById(R.id.park_name_tv);
            timeTv = itemView.findViewById(R.id.record_time_tv);
            amountTv = itemView.findViewById(R.id.record_amount_tv);
        }
    }

    /**
     * The header layout's root is itself the TextView that onBindHeaderViewHolder casts and fills.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
