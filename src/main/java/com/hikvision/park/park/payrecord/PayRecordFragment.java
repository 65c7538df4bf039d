/*
 * Lists the payments made for one parking session. The presenter is built from a ParkRecordInfo
 * passed under "pay_records" in the arguments. loadData asks the presenter to load, and
 * showPayRecords receives the result and binds one row per record. Each row shows pay time, real
 * amount and method. Trade number, discount and refund details appear only when their values are
 * present. Amounts are converted from fen to yuan and prefixed with the currency sign.
 */
package com.hikvision.park.park.payrecord;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.api.bean.PayRecord;
import com.hikvision.park.common.base.BaseMvpFragment;

import java.util.List;

public class PayRecordFragment extends BaseMvpFragment<PayRecordPresenter>
        implements PayRecordContract.PayRecordView {

    @BindView(R.id.pay_record_list_recycler_view)
    RecyclerView mPayRecordListRecyclerView;

    Unbinder unbinder;

    @Override
    public PayRecordPresenter createPresenter() {
        // Arguments have to be present here, and a value of another type under this key makes the
        // cast throw.
        ParkRecordInfo recordInfo = (ParkRecordInfo) getArguments()
                .getSerializable("pay_records");
        return new PayRecordPresenter(recordInfo);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_record, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the toolbar shows this page's title again when the user returns
        // to it.
        setToolbarTitle(getString(R.string.record_pay));
    }

    @Override
    public boolean loadData() {
        mPresenter.loadRecords();
        return false;
    }

    @Override
    public void showPayRecords(List<PayRecord> recordList) {
        // 支付记录列表
        mPayRecordListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        BaseQuickAdapter<PayRecord, ViewHolder> adapter = new CommonAdapter<PayRecord>(
                getActivity(), R.layout.bill_pay_record_list_item_layout,
                recordList) {
            @Override
            protected void convert(ViewHolder holder, PayRecord record, int position) {
                holder.setText(R.id.pay_time_tv, record.getPayTime());
                boolean isTradeNoVisible = false;
                // The trade number and its title are hidden together when the number is null or
                // empty. Visibility is set in both cases because row holders are recycled.
                if (!TextUtils.isEmpty(record.getTradeNo())) {
                    isTradeNoVisible = true;
                    holder.setText(R.id.trade_no_tv, record.getTradeNo());
                }
                holder.setVisible(R.id.trade_no_title_tv, isTradeNoVisible);
                holder.setVisible(R.id.trade_no_tv, isTradeNoVisible);
                boolean isDiscountVisible = false;
                // A null or zero discount hides both discount views. Example: a discount of 150 is
                // converted by fen2yuan and shown after the currency sign.
                if (record.getDiscount() != null && record.getDiscount() != 0) {
                    isDiscountVisible = true;
                    holder.setText(R.id.discount_tv, getString(R.string.rmb_sign)
                            + AmountUtils.fen2yuan(record.getDiscount()));
                }
                holder.setVisible(R.id.discount_title_tv, isDiscountVisible);
                holder.setVisible(R.id.discount_tv, isDiscountVisible);
                holder.setText(R.id.real_pay_amount_tv, getString(R.string.rmb_sign)
                        + AmountUtils.fen2yuan(record.getRealPayAmount()));
                holder.setText(R.id.pay_method_tv, record.getPayMethod());
                boolean refundRecordVisible = false;
                // A non-empty refund number decides whether the whole refund block is shown, and
                // the refund time, money and method are filled only in that case.
                if (!TextUtils.isEmpty(record.getRefundNo())) {
                    refundRecordVisible = true;
                    holder.setText(R.id.refund_time_tv, record.getRefundTime());
                    holder.setText(R.id.refund_no_tv, record.getRefundNo());
                    holder.setText(R.id.refund_money_tv, getString(R.string.rmb_sign)
                            + AmountUtils.fen2yuan(record.getRefundMoney()));
                    holder.setText(R.id.refund_method_tv, record.getRefundMethod());
                }
                holder.setVisible(R.id.refund_record_layout, refundRecordVisible);
            }
        };
        // The empty layout appears when the list has no records, including the empty list the
        // presenter passes when the response is null.
        adapter.setEmptyView(R.layout.empty_view_for_pay_record_list, mPayRecordListRecyclerView);
        mPayRecordListRecyclerView.setAdapter(adapter);
    }
}
