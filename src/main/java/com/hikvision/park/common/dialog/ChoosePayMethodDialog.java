/*
 * Shows the amount and the offered pay methods, then reports either one pay type or a cancel to a
 * PayMethodListener. ChoosePayMethodFragment's static helpers build and read the radio group, so
 * both screens offer the same choices. Every path that reports a result dismisses the dialog
 * first.
 */
package com.hikvision.park.common.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.R;
import com.hikvision.park.choosepaymethod.ChoosePayMethodFragment;

/**
 * 选择支付方式对话框。参数：cost（分）、alipay_enable、wxpay_enable、balance_pay_enable、balance（分）、
 * show_confirm_btn（无确认按钮时选中即选定）。选定的支付类型同 ChoosePayMethodFragment。
 */
public class ChoosePayMethodDialog extends BaseDialogFragment {

    /**
     * Optional; when unset, the dialog still dismisses but tells nobody.
     */
    private PayMethodListener payMethodListener;

    public ChoosePayMethodDialog() {
        setStyle(STYLE_NORMAL, R.style.FullWindowDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_pay_method, container, false);
        Bundle args = requireArguments();
        ((TextView) view.findViewById(R.id.cost_tv)).setText(getString(R.string.yuan,
                AmountUtils.fen2yuan(args.getInt("cost"))));
        ChoosePayMethodFragment.showPayMethods(view, args.getBoolean("wxpay_enable"),
                args.getBoolean("alipay_enable"), args.getBoolean("balance_pay_enable"), args.getInt("balance"));
        View confirmBtn = view.findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(v -> select(ChoosePayMethodFragment.checkedPayType(view)));
        // Without the confirm button, the radio group's change listener selects at once, so
        // tapping a method both chooses it and closes the dialog.
        if (!args.getBoolean("show_confirm_btn")) {
            confirmBtn.setVisibility(View.GONE);
            ((RadioGroup) view.findViewById(R.id.pay_method_rg)).setOnCheckedChangeListener(
                    (group, checkedId) -> select(ChoosePayMethodFragment.checkedPayType(view)));
        }
        view.findViewById(R.id.cancel_btn).setOnClickListener(v -> {
            dismiss();
            if (payMethodListener != null) {
                payMethodListener.onCancel();
            }
        });
        return view;
    }

    private void select(int payType) {
        // A pay type of -1 is ignored: the dialog stays open and no callback fires.
        if (payType == -1) {
            return;
        }
        dismiss();
        if (payMethodListener != null) {
            payMethodListener.onMethodSelected(payType);
        }
    }

    public void setPayMethodListener(PayMethodListener payMethodListener) {
        this.payMethodListener = payMethodListener;
    }

    public interface PayMethodListener {
        void onMethodSelected(int payType);

        void onCancel();
    }
}
