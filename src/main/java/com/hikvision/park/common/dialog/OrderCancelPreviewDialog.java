/*
 * Reads the refundable deposit and the explanation from its arguments in onCreate and renders them
 * in onCreateView. Both buttons go through onButtonClicked, which dismisses and then reports the
 * choice. The caller sets the listener directly, and it is optional.
 */
package com.hikvision.park.common.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.R;

/**
 * 取消包期订单前的预览：参数 "refundable_deposit" 为可退押金（分），"explain" 为取消说明。
 * “确认取消”回调 true，“暂不取消”回调 false，随后关闭。
 */
public class OrderCancelPreviewDialog extends BaseDialogFragment {
    private int refundableDeposit;
    private String explain;
    private OnConfirmListener onConfirmListener;

    public OrderCancelPreviewDialog() {
        setStyle(STYLE_NORMAL, R.style.FullWindowDialog);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key reads as 0, which is shown as a zero deposit.
            refundableDeposit = args.getInt("refundable_deposit");
            explain = args.getString("explain");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The deposit is in fen, and fen2yuan converts it before it fills the format string; for
        // example, 1500 fen becomes the yuan amount for 15.
        View root = inflater.inflate(R.layout.dialog_order_cancel_preview, container, false);
        ((TextView) root.findViewById(R.id.deposit_tv)).setText(getString(R.string.refundable_deposit_format,
                AmountUtils.fen2yuan(refundableDeposit)));
        ((TextView) root.findViewById(R.id.content_tv)).setText(explain);
        root.findViewById(R.id.negative_btn).setOnClickListener(v -> onButtonClicked(false));
        root.findViewById(R.id.positive_btn).setOnClickListener(v -> onButtonClicked(true));
        return root;
    }

    private void onButtonClicked(boolean confirmed) {
        // With no listener set, the dialog just closes and the choice goes unreported.
        dismiss();
        if (onConfirmListener != null) {
            onConfirmListener.onConfirm(confirmed);
        }
    }

    public interface OnConfirmListener {
        void onConfirm(boolean confirmed);
    }
}
