/*
 * Keeps the fee in a field so setFee can be called before or after the view exists. showFee writes
 * the text only once feeTv is set, and onCreateView calls it again to show any earlier value. The
 * pay button forwards to an optional listener.
 */
package com.hikvision.park.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseFragment;

/**
 * 底部的应付金额和支付按钮。金额（分）可在界面建好前设置。
 */
public class FeeAndPayBtnFragment extends BaseFragment {

    private int fee;
    /**
     * Null until onCreateView; showFee checks it to decide whether the text can be updated yet.
     */
    private TextView feeTv;
    private OnPayClickListener onPayClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fee_and_pay_btn, container, false);
        feeTv = view.findViewById(R.id.fee_tv);
        showFee();
        view.findViewById(R.id.pay_btn).setOnClickListener(v -> {
            if (onPayClickListener != null) {
                onPayClickListener.onClick();
            }
        });
        return view;
    }

    public void setFee(Integer fee) {
        // A null fee is shown as 0. For example, 250 fen is converted by fen2yuan before it fills
        // the yuan string.
        this.fee = fee == null ? 0 : fee;
        showFee();
    }

    public void setOnPayClickListener(OnPayClickListener onPayClickListener) {
        this.onPayClickListener = onPayClickListener;
    }

    private void showFee() {
        if (feeTv != null) {
            feeTv.setText(getString(R.string.yuan, AmountUtils.fen2yuan(fee)));
        }
    }

    public interface OnPayClickListener {
        void onClick();
    }
}
