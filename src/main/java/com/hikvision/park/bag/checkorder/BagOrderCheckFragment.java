/*
 * Shows the outcome of a paid monthly-parking order. Arguments are read once in onCreate, and
 * onCreateView then builds a pending state: a rotating loading image, the plate grid, the start
 * and end dates and a "handling" message. The OrderPresenter reports back through onOrderPaid,
 * onOrderFailed or onOrderStillHandling. Each of these stops the animation and swaps the icon, the
 * text and the button label. In this class the status query is started only from onBackPressed,
 * using the stored order number.
 */
package com.hikvision.park.bag.checkorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hikvision.park.R;
import com.hikvision.park.bag.PlateNumAdapter;
import com.hikvision.park.common.api.bean.BagOrderResult;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.order.OrderContracts;
import com.hikvision.park.common.order.OrderPresenter;
import com.hikvision.park.common.order.OrderViewHelper;

import java.util.ArrayList;

/**
 * 包月订单审核
 */
public class BagOrderCheckFragment extends BaseMvpFragment<OrderPresenter> implements OrderContracts.OrderView{

    private ArrayList<String> plateNumList;
    private int berthCount;
    private String startTime;
    private String endTime;
    private String orderNo;
    private ImageView stateImg;
    private TextView stateTv;
    private Button confirmBtn;
    //是否是续费
    private boolean isRenew;

    @Override
    public OrderPresenter createPresenter() {
        return new OrderPresenter();
    }

    /**
     * Runs once the order is confirmed. The success text depends only on isRenew, so a screen
     * launched with "is_renew" set to true reads as a renewal.
     */
    @Override
    public void onOrderPaid(BagOrderResult result) {
        stateImg.clearAnimation();
        stateImg.setImageResource(R.drawable.ic_order_success);
        stateTv.setText(getString(isRenew ? R.string.renew_bag_success : R.string.bag_success));
        confirmBtn.setEnabled(true);
        confirmBtn.setText(R.string.done);
    }

    @Override
    public void onOrderFailed(BagOrderResult result) {
        stateImg.clearAnimation();
        stateImg.setImageResource(R.drawable.ic_order_failed);
        stateTv.setText(R.string.bag_failed);
        confirmBtn.setEnabled(true);
        confirmBtn.setText(R.string.change_parking);
    }

    /**
     * The button label becomes "back", but its click handler is the same as in every other state
     * and just finishes the activity.
     */
    @Override
    public void onOrderStillHandling(BagOrderResult result) {
        stateImg.clearAnimation();
        stateImg.setImageResource(R.drawable.ic_order_handle);
        stateTv.setText(getString(R.string.handle_bag_wait));
        confirmBtn.setEnabled(true);
        confirmBtn.setText(R.string.back);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys must match the ones the launching screen puts; "end_name" carries the end
        // time. If there is no bundle, every field keeps its default, so plateNumList and orderNo
        // stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            plateNumList = bundle.getStringArrayList("plate_num_list");
            berthCount = bundle.getInt("berth_count");
            startTime = bundle.getString("start_time");
            endTime = bundle.getString("end_name");
            orderNo = bundle.getString("order_no");
            isRenew = bundle.getBoolean("is_renew");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bag_order_check, container, false);
        stateImg = view.findViewById(R.id.state_img);
        // The spinner stays until one of the order callbacks calls clearAnimation and replaces the
        // image.
        stateImg.setImageResource(R.drawable.loading_after_payment);
        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.animation);
        stateImg.startAnimation(rotate);
        GridView plateNumGv = view.findViewById(R.id.plate_num_gv);
        PlateNumAdapter pAdapter = new PlateNumAdapter(getActivity(),
                plateNumList, R.layout.plate_no_bg_gray_list_item,
                PlateNumAdapter.MODE_PAD_ROWS, 2,
                R.drawable.bg_bag_plate_no_list_item,
                getResources().getColor(R.color.txt_black_color));
        plateNumGv.setAdapter(pAdapter);
        ((TextView) view.findViewById(R.id.start_time_tv)).setText(startTime);
        ((TextView) view.findViewById(R.id.end_time_tv)).setText(endTime);
        confirmBtn = view.findViewById(R.id.confirm_btn);
        confirmBtn.setText(getString(R.string.done));
        // Whatever result is shown and whatever the label says, the button only closes the hosting
        // activity.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().finish();
            }
        });
        stateTv = view.findViewById(R.id.state_tv);
        stateTv.setText(getString(R.string.handle_bag));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.create_bag));
    }

    /**
     * A back press starts a status request for orderNo through the presenter. The answer arrives
     * through the OrderView callbacks or onQueryResult.
     */
    @Override
    public boolean onBackPressed() {
        presenter.requestOrder(orderNo, 3);
        return false;
    }

    /**
     * Hands the evaluation flag to OrderViewHelper, passing this fragment as the view to act on.
     */
    @Override
    public void onQueryResult(boolean canEvaluate) {
        OrderViewHelper.dispatchResult(this, canEvaluate);
    }
}
