/*
 * Polls the payment result for a bill order and shows it as an image, a text and a button. It
 * opens in a loading state with an animation, and that state is replaced by the paid, failed or
 * still-handling state when OrderPresenter reports back. The activity result defaults to keeping
 * the bill detail and switches to closing it once payment succeeds. For a single bill that was
 * paid, it then asks whether the stay can be evaluated and adds the evaluation fragment when it
 * can.
 */
package com.hikvision.park.park.checkorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.BagOrderResult;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.common.order.OrderContracts;
import com.hikvision.park.common.order.OrderPresenter;
import com.hikvision.park.park.evaluation.ParkingEvaluationFragment;

/**
 * 账单支付结果核实：按 order_no 查一笔账单（plate_num、park_name、park_id、unique_id）或合并支付
 * （is_batch_pay、pay_amount）的支付结果；一笔账单缴清后若可评价则显示停车评价。
 * 返回 RESULT_OK，keep_bill_detail 为 false（已缴清）时账单详情随之关闭。
 */
public class BillOrderCheckActivity extends BaseMvpActivity<OrderPresenter> implements OrderContracts.OrderView {

    /** OrderPresenter 对 1、3 以外的类型查账单支付结果 */
    private static final int ORDER_TYPE_BILL = 2;

    /**
     * The bundle passed in the intent extra "bundle"; every later read of order, plate, park and
     * batch data comes from it.
     */
    private Bundle args;
    private ImageView stateImg;
    private TextView stateTv;
    /**
     * Closes the screen in every state; showState changes only its label.
     */
    private Button confirmBtn;

    @Override
    public OrderPresenter createPresenter() {
        return new OrderPresenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bill_order_check);
        args = getIntent().getBundleExtra("bundle");
        stateImg = findViewById(R.id.state_img);
        stateImg.setImageResource(R.drawable.loading_after_payment);
        stateImg.startAnimation(AnimationUtils.loadAnimation(this, R.anim.animation));
        stateTv = findViewById(R.id.state_tv);
        stateTv.setText(R.string.handle_bill);
        ((TextView) findViewById(R.id.bill_info_tv)).setText(args.getBoolean("is_batch_pay")
                ? getString(R.string.batch_pay_amount_format, AmountUtils.fen2yuan(args.getInt("pay_amount")))
                : args.getString("plate_num") + "  " + args.getString("park_name"));
        confirmBtn = findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(v -> finish());
        // Set before any result arrives, so leaving early keeps the bill detail open; only
        // onOrderPaid switches it to false.
        keepBillDetail(true);
        setToolbarTitle(getString(R.string.pay_result));
    }

    @Override
    protected boolean loadData() {
        // The order number from the bundle is checked as a bill order.
        presenter.requestOrder(args.getString("order_no"), ORDER_TYPE_BILL);
        return false;
    }

    private void keepBillDetail(boolean keep) {
        // Each call replaces the previous result, so the last value set before finishing is the
        // one returned.
        setResult(Activity.RESULT_OK, new Intent().putExtra("keep_bill_detail", keep));
    }

    private void showState(int image, int text) {
        // Stops the loading animation started in initView before the final image is set.
        stateImg.clearAnimation();
        stateImg.setImageResource(image);
        stateTv.setText(text);
        confirmBtn.setText(R.string.done);
    }

    /** 已缴清（orderState 1） */
    @Override
    public void onOrderPaid(BagOrderResult resp) {
        showState(R.drawable.ic_order_success, R.string.bill_pay_success);
        keepBillDetail(false);
        // A batch payment covers several bills and carries no single park_id or unique_id, so only
        // single-bill payments query the evaluation state.
        if (!args.getBoolean("is_batch_pay")) {
            presenter.queryOrderState(args.getLong("park_id"), args.getString("unique_id"));
        }
    }

    /** 支付失败（orderState 3） */
    @Override
    public void onOrderFailed(BagOrderResult resp) {
        showState(R.drawable.ic_order_failed, R.string.bill_pay_failed);
    }

    /** 几次查询后仍未到账 */
    @Override
    public void onOrderStillHandling(BagOrderResult resp) {
        showState(R.drawable.ic_order_handle, R.string.handle_bill_wait);
    }

    @Override
    public void onQueryResult(boolean canEvaluate) {
        // Skipped while finishing, so no fragment transaction is committed on a closing activity.
        if (!canEvaluate || isFinishing()) {
            return;
        }
        ParkingEvaluationFragment fragment = new ParkingEvaluationFragment();
        Bundle bundle = new Bundle();
        // Copies the bill keys from the incoming bundle into the fragment's arguments.
        bundle.putLong("park_id", args.getLong("park_id"));
        bundle.putString("unique_id", args.getString("unique_id"));
        fragment.setArguments(bundle);
        // 评价框不自动弹出键盘
        fragment.setEvaluationListener(EditText::clearFocus);
        getSupportFragmentManager().beginTransaction().add(R.id.evaluation_container, fragment).commit();
    }
}
