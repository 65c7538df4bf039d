/*
 * Lists the user's parking records so one can be picked as the bill for a complaint. The
 * presenter's first page arrives in showRecords, which builds the adapter and wires load-more back
 * to presenter.loadMore. Later pages arrive through showRecordsAppended, and an exhausted list
 * arrives through showLoadMoreEnd. A tapped record is either returned to the caller as the result
 * or handed to ParkBillComplainActivity, depending on an intent flag read at start-up.
 */
package com.hikvision.park.customerservice.complain.choosebill;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.customerservice.complain.billcomplain.ParkBillComplainActivity;

import java.util.List;

/**
 * 投诉选择账单
 */
public class BillChooseListActivity extends BaseMvpActivity<BillChoosePresenter>
        implements BillChooseContract.View {
    @BindView(R.id.bill_list_rv)
    RecyclerView mBillListRv;
    /**
     * True when the caller wants the chosen record back as a result instead of a new complaint
     * screen; false when the extra is missing.
     */
    private boolean fromBillComplain;
    private static final int DEFAULT_PAGE = 1;
    private CommonAdapter<ParkRecordInfo> adapter;

    @Override
    protected boolean loadData() {
        // Both arguments are 1; the presenter keeps the first as its current page and sends both
        // with the request.
        presenter.requestPage(DEFAULT_PAGE, DEFAULT_PAGE);
        return false;
    }

    @Override
    protected void initIntentData() {
        fromBillComplain = getIntent().getBooleanExtra("isFromBillComplain", false);
    }

    @Override
    public BillChoosePresenter createPresenter() {
        return new BillChoosePresenter();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback_bill_choose_list);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.choose_bill));
    }

    @Override
    public void showRecords(final List<ParkRecordInfo> list, String pageCursor) {
        mBillListRv.setLayoutManager(new LinearLayoutManager(this));
        mBillListRv.addItemDecoration(new RecyclerViewDivider(this, 0, 0, 0));
        adapter = new CommonAdapter<ParkRecordInfo>(this,
                R.layout.park_record_list_item_layout, list) {
            @Override
            protected void convert(ViewHolder viewHolder, ParkRecordInfo parkRecordInfo, int position) {
                bindRecordItem(viewHolder, parkRecordInfo);
            }
        };
        // Both branches finish this screen: with the flag set, the record goes back through
        // setResult under "bill_info"; otherwise the same intent is pointed at
        // ParkBillComplainActivity and started.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            intent.putExtra("bill_info", list.get(position));
            if (fromBillComplain) {
                setResult(RESULT_OK, intent);
            } else {
                intent.setClass(BillChooseListActivity.this,
                        ParkBillComplainActivity.class);
                startActivity(intent);
            }
            finish();
        });
        adapter.setEmptyView(R.layout.empty_view_for_park_record_list, mBillListRv);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(() -> presenter.loadMore(), mBillListRv);
        mBillListRv.setAdapter(adapter);
    }

    @Override
    public void showLoadMoreEnd() {
        adapter.loadMoreEnd();
    }

    @Override
    public void showRecordsAppended() {
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();
    }

    /**
     * Rows are reused, so each branch sets visibility both ways rather than relying on what a
     * previous record left behind.
     */
    private void bindRecordItem(final ViewHolder holder, ParkRecordInfo recordInfo) {
        holder.setText(R.id.park_in_time_tv, recordInfo.getParkInTime());
        // 车牌号
        holder.setText(R.id.plate_num_tv, recordInfo.getPlateNo());
        // 停车场
        holder.setText(R.id.park_name_tv, recordInfo.getParkName());
        int parkState = recordInfo.getParkState();
        // parkState 1 means still parked, so duration and fee are hidden; every other value is
        // drawn as finished.
        if (parkState == 1) {
            // 停车中,订单中不显示时间和金额
            holder.setVisible(R.id.park_total_time_tv, false);
            holder.setVisible(R.id.fee_tv, false);
        } else {
            // 已结束,不管是正常支付还是欠费都一样显示
            Integer amount;
            String feeText;
            // payState 1 shows the paid amount, anything else wraps the unpaid amount in the
            // arrears format. The checks below then override the text: null gives an empty string
            // and 0 gives the free label, so an unpaid amount of 0 reads as free, not as arrears.
            if (recordInfo.getPayState() == 1) {
                amount = recordInfo.getPaidAmount();
                feeText = getString(R.string.rmb_sign_format, AmountUtils.fen2yuan(amount));
            } else {
                amount = recordInfo.getUnpaidAmount();
                feeText = getString(R.string.arrearage_format,
                        getString(R.string.rmb_sign_format, AmountUtils.fen2yuan(amount)));
            }
            if (amount == null) {
                feeText = "";
            } else if (amount == 0) {
                feeText = getString(R.string.free);
            }
            holder.setText(R.id.fee_tv, feeText);
            holder.setText(R.id.park_total_time_tv, getString(R.string.park_time_colon, recordInfo.getParkDuration()));
            holder.setVisible(R.id.park_total_time_tv, true);
            holder.setVisible(R.id.fee_tv, true);
        }
        // 停车状态
        TextView stateTv = holder.getView(R.id.park_state_tv);
        // Drawables and colour are reset on every bind; parkState values other than 1 and 2 set no
        // state text here.
        stateTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        stateTv.setTextColor(ContextCompat.getColor(this, R.color.orange_red));
        if (parkState == 1) {
            holder.setText(R.id.park_state_tv, getString(R.string.ing));
        } else if (parkState == 2) {
            // 已结束
            if (recordInfo.getPayState() == 1) {
                // 已支付显示已完成
                holder.setText(R.id.park_state_tv, getString(R.string.finished));
            } else {
                // 如果还欠费，则提示欠费
                holder.setText(R.id.park_state_tv, getString(R.string.parking_arrears));
            }
        }
    }
}
