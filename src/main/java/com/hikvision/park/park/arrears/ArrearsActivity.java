/*
 * Lists the other unpaid parking records for the bill's plate, requested once with the three
 * extras and rendered into a RecyclerView. The adapter is created inside the success callback,
 * because only then are the rows known. Errors become a toast, and the single request is disposed
 * when the activity is destroyed.
 */
package com.hikvision.park.park.arrears;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.exception.ApiException;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.ArrearsRecord;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.common.network.ParkApi;

import io.reactivex.disposables.Disposable;

/**
 * 账单背后的欠费：同一车牌离场未缴的其他停车（extras unique_id、park_id、plate_no）。
 */
public class ArrearsActivity extends BaseActivity {

    /**
     * Held so onDestroy can dispose the request and no callback runs into a destroyed activity.
     */
    private Disposable request;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_arrears);
        setToolbarTitle(getString(R.string.arrears_record));
        RecyclerView listView = findViewById(R.id.parking_record_list_rv);
        listView.setLayoutManager(new LinearLayoutManager(this));
        Intent intent = getIntent();
        // A missing park_id extra becomes 0; on failure an ApiException shows its own message, and
        // any other error shows the generic network text.
        request = ParkApi.getInstance(this).fetchArrearsRecords(intent.getStringExtra("unique_id"),
                intent.getLongExtra("park_id", 0), intent.getStringExtra("plate_no")).subscribe(result -> {
            // The list is not given an adapter until this callback runs, so it stays blank while
            // loading and after an error.
            CommonAdapter<ArrearsRecord> adapter = new CommonAdapter<ArrearsRecord>(this,
                    R.layout.park_record_list_item_layout, result.getList()) {
                @Override
                protected void convert(ViewHolder holder, ArrearsRecord record, int position) {
                    holder.setText(R.id.park_in_time_tv, record.getParkInTime());
                    holder.setText(R.id.plate_num_tv, record.getPlateNo());
                    holder.setText(R.id.park_name_tv, record.getParkName());
                    holder.setText(R.id.park_total_time_tv, getString(R.string.park_time_colon, record.getParkDuration()));
                    // The unpaid amount arrives in fen and is shown in yuan, e.g. 1250 shows as
                    // 12.50 if fen2yuan formats two decimals.
                    holder.setText(R.id.fee_tv, getString(R.string.rmb_sign_format, AmountUtils.fen2yuan(record.getUnpaidAmount())));
                    // Every row gets the same arrears label, because the list holds only unpaid
                    // records.
                    holder.setText(R.id.park_state_tv, getString(R.string.parking_arrears));
                }
            };
            // Shown instead of rows when the returned list is empty.
            adapter.setEmptyView(R.layout.empty_view_for_park_record_list, listView);
            listView.setAdapter(adapter);
        }, e -> ToastUtils.showShortToast(this, e instanceof ApiException ? ((ApiException) e).getErrorMessage()
                : getString(R.string.server_or_network_error), false));
    }

    @Override
    protected void onDestroy() {
        request.dispose();
        super.onDestroy();
    }
}
