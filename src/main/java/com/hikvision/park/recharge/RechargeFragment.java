/*
 * Runs the balance top-up screen: loadData requests the balance and packages and rebuilds one
 * radio button for each package. recharge() reads the checked package and the chosen pay method
 * and starts a PaymentHandler payment. A successful payment passes its order number to
 * OrderPresenter as a type 1 order, and that presenter's callbacks report the outcome as toasts. A
 * confirmed top-up reloads the balance.
 */
package com.hikvision.park.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cloud.api.exception.ApiException;
import com.cloud.api.request.ApiRequests;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.R;
import com.hikvision.park.choosepaymethod.ChoosePayMethodFragment;
import com.hikvision.park.common.api.bean.BagOrderResult;
import com.hikvision.park.common.api.bean.PackageItem;
import com.hikvision.park.common.api.bean.PackageListInfo;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.PaymentHandler;
import com.hikvision.park.common.order.OrderContracts;
import com.hikvision.park.common.order.OrderPresenter;
import com.hikvision.park.common.pay.core.CouponPayParams;
import com.hikvision.park.recharge.withdrawal.WithdrawalActivity;

import io.reactivex.disposables.Disposable;

/**
 * 余额充值：显示余额和充值套餐，选一个套餐，用微信或支付宝支付；支付成功后查询充值订单（类型 1）的状态。
 * 余额的提现也从这里进入。每次回到前台都重新读取余额和套餐。
 */
public class RechargeFragment extends BaseMvpFragment<OrderPresenter> implements OrderContracts.OrderView {

    private TextView balanceTv;
    private TextView useLimitTipTv;
    private RadioGroup packageRg;
    /**
     * Kept because the pay-method choice set up in onCreateView is read back from the same root in
     * recharge().
     */
    private View rootView;
    /**
     * At most one package request is in flight; it is replaced in loadData and disposed with the
     * view.
     */
    private Disposable request;

    @Override
    public OrderPresenter createPresenter() {
        return new OrderPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recharge, container, false);
        balanceTv = rootView.findViewById(R.id.balance_tv);
        useLimitTipTv = rootView.findViewById(R.id.use_limit_tip_tv);
        packageRg = rootView.findViewById(R.id.recharge_package_rg);
        // Adds the pay-method choices into rootView; recharge() reads the checked one with
        // checkedPayType on the same root.
        ChoosePayMethodFragment.showPayMethods(rootView, true, true, false, 0);
        rootView.findViewById(R.id.recharge_btn).setOnClickListener(v -> recharge());
        rootView.findViewById(R.id.withdrawal_btn).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), WithdrawalActivity.class)));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.recharge));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null if loadData never ran; disposing stops a late response from writing into views that
        // are gone.
        if (request != null) {
            request.dispose();
        }
    }

    @Override
    public boolean loadData() {
        if (request != null) {
            // Cancels an earlier request so an older response cannot overwrite the newer balance.
            request.dispose();
        }
        request = ApiRequests.getRechargePackages().subscribe(this::showPackages,
                e -> showError(e instanceof ApiException ? ((ApiException) e).getErrorMessage() : null));
        return true;
    }

    private void showPackages(PackageListInfo info) {
        balanceTv.setText(getString(R.string.yuan, AmountUtils.fen2yuan(info.getBalance())));
        useLimitTipTv.setText(info.getUseLimitTip());
        // Cleared first so reloading after a top-up does not duplicate the package buttons.
        packageRg.removeAllViews();
        for (PackageItem item : info.getList()) {
            RadioButton button = new RadioButton(getActivity());
            button.setText(getString(R.string.yuan, AmountUtils.fen2yuan(item.getAmount())));
            // The package rides on its button as the tag, which recharge() reads back to get the
            // package id.
            button.setTag(item);
            packageRg.addView(button);
        }
    }

    private void recharge() {
        // With nothing checked the group returns -1, which finds no view, so the null branch asks
        // the user to pick a package.
        View checked = packageRg.findViewById(packageRg.getCheckedRadioButtonId());
        if (checked == null) {
            showToast(getString(R.string.choose_recharge_package));
            return;
        }
        CouponPayParams payParams = new CouponPayParams();
        // The package id is sent in the couponId field of the pay parameters.
        payParams.couponId = ((PackageItem) checked.getTag()).getPackageId();
        new PaymentHandler.Builder(requireActivity())
                .setPayParams(payParams)
                .setPayType(ChoosePayMethodFragment.checkedPayType(rootView))
                .setCallback(new PaymentHandler.PaymentCallback() {
                    @Override
                    public void onSuccess(String orderNo) {
                        // Type 1 marks the order as a top-up for the result check.
                        presenter.requestOrder(orderNo, 1);
                    }

                    @Override
                    public void onError(int resultCode, String errMsg) {
                        showToast(errMsg);
                    }

                    @Override
                    public void onCancel() {
                        showToast(getString(R.string.payment_cancel));
                    }
                }).build().pay();
    }

    /** 订单状态 1：已到账 */
    @Override
    public void onOrderPaid(BagOrderResult resp) {
        showToast(getString(R.string.recharge_success));
        // Reloads so the shown balance includes the new top-up.
        loadData();
    }

    /** 订单状态 3：充值失败 */
    @Override
    public void onOrderFailed(BagOrderResult resp) {
        showToast(getString(R.string.recharge_failed));
    }

    /** 几次查询后仍在处理 */
    @Override
    public void onOrderStillHandling(BagOrderResult resp) {
        showToast(getString(R.string.recharge_handling));
    }

    /**
     * Left empty because this screen never calls queryOrderState, so there is no evaluation result
     * to show.
     */
    @Override
    public void onQueryResult(boolean canEvaluate) {
    }
}
