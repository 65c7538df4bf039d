/*
 * Shows the coupons with a fixed "no coupon" row at position 0 and returns the user's choice to
 * the calling activity. The arguments read in onCreate give the ids and the previously chosen
 * codes, and they also give the park time and payable amount, which go to the presenter.
 * loadCouponsIfEmpty starts the fetch. Row clicks go to the presenter, which flips check states
 * and calls back to refresh rows and the summary line. The confirm button returns the presenter's
 * selected codes as the activity result.
 */
package com.hikvision.park.park.choosecoupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.common.util.SpanStringUtils;
import com.hikvision.common.util.TimeTransUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AutoScalingTextView;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.MultiItemTypeAdapter;
import com.hikvision.park.common.adapter.base.ItemViewDelegate;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.Coupon;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 优惠券列表
 */
public class CouponChooseListFragment extends
        BaseMvpFragment<CouponChoosePresenter> implements CouponChooseContract.View {

    private RecyclerView recyclerView;
    private Button confirmButton;

    private String couponUniqueId;
    private long parkId;
    private List<String> couponCodes;

    private TextView couponInfoView;

    /**
     * Colours the text from six characters past its first space to the end; with no space, indexOf
     * gives -1, so colouring starts at index 5.
     */
    private SpannableString buildCouponCountText(String couponCountText) {
        int start = couponCountText.indexOf(" ") + 6;
        return SpanStringUtils.getColorSpanStr(couponCountText, getResources().getColor(R.color.coupon_statistics),
                start, couponCountText.length());
    }

    /**
     * Maps coupon types 1 to 4 to card backgrounds and falls back to the type 1 shape for any
     * other value. The switch unboxes the Integer, so it must not be null.
     */
    private int getCouponBackground(Integer couponType) {
        int back = R.drawable.bg_shape_coupon_deduction;
        switch (couponType) {
            case 1:
                back = R.drawable.bg_shape_coupon_deduction;
                break;
            case 2:
                back = R.drawable.bg_shape_coupon_discount;
                break;
            case 3:
                back = R.drawable.bg_shape_coupon_free;
                break;
            case 4:
                back = R.drawable.bg_shape_coupon_reduce_time;
                break;
            default:
                break;
        }
        return back;
    }

    @Override
    public void showChangeTypeDialog(int position, Coupon coupon) {
        // Asks before replacing the current selection with a coupon of another type or a
        // non-stackable one. Only a confirmation reaches onCouponSelected; cancelling leaves the
        // checks as they were.
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setMessage(getString(R.string.change_choose_coupon_type));
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm(boolean confirmed) {
                if (confirmed) {
                    presenter.onCouponSelected(position, coupon);
                }
            }
        });
        confirmDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public CouponChoosePresenter createPresenter() {
        return new CouponChoosePresenter();
    }

    @Override
    public void showCouponSummary(int total, Integer amount, int type) {
        // Type 1 amounts are fen shown through fen2yuan, and type 4 amounts are minutes shown as
        // hours and minutes; any other type hides the line. For example, total 2, amount 500 and
        // type 1 put 500 fen, converted to yuan, into the reduce-fee text.
        if (type == 1) {
            String feeText = getString(R.string.reduce_fee, getString(R.string.rmb_sign_format, AmountUtils.fen2yuan(amount)));
            SpannableString title = buildCouponCountText(getString(R.string.total_coupon_count, total, feeText));
            couponInfoView.setText(title);
            couponInfoView.setVisibility(View.VISIBLE);
        } else if (type == 4) {
            String feeText = getString(R.string.reduce_time, TimeTransUtils.transMinToHm(getResources(), amount));
            SpannableString title = buildCouponCountText(getString(R.string.total_coupon_count, total, feeText));
            couponInfoView.setText(title);
            couponInfoView.setVisibility(View.VISIBLE);
        } else {
            couponInfoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyCouponsChanged() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void hideCouponSummary() {
        couponInfoView.setVisibility(View.GONE);
    }

    @Override
    public void showParkFeeExceeded() {
        ToastUtils.showShortToast(getActivity(), R.string.coupon_Over_Park_Fee, false);
    }

    @Override
    public void showCoupons(List<Coupon> couponList) {
        // After the first load only a refresh is needed. The presenter clears and refills the same
        // list object it passed the first time, so the adapter built below is never rebuilt.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            // The confirm button stays hidden until the first list has arrived.
            confirmButton.setVisibility(View.VISIBLE);
            MultiItemTypeAdapter<Coupon> mAdapter = new MultiItemTypeAdapter<>(getActivity(),
                    couponList);
            // Position 0 is the presenter's placeholder "no coupon" row, drawn with its own layout
            // that shows only the check state.
            mAdapter.addItemViewDelegate(new ItemViewDelegate<Coupon>() {

                @Override
                public int getItemViewLayoutId() {
                    return R.layout.coupon_choose_list_not_use_item_layout;
                }

                @Override
                public boolean isForViewType(Coupon item, int position) {
                    return position == 0;
                }

                @Override
                public void convert(ViewHolder holder, Coupon coupon, int position) {
                    holder.setChecked(R.id.select_chk, coupon.isChecked());
                }
            });
            // Every later position is a real coupon card, and its background follows the coupon
            // type.
            mAdapter.addItemViewDelegate(new ItemViewDelegate<Coupon>() {
                @Override
                public int getItemViewLayoutId() {
                    return R.layout.coupon_choose_list_item_layout;
                }

                @Override
                public boolean isForViewType(Coupon item, int position) {
                    return position > 0;
                }

                @Override
                public void convert(ViewHolder holder, Coupon coupon, int position) {
                    holder.setBackgroundRes(R.id.coupon_item_rl,
                            getCouponBackground(coupon.getCouponType()));
                    ((AutoScalingTextView) holder.getView(R.id.coupon_value_tv))
                            .setScalingText(coupon.getCouponValue());
                    holder.setText(R.id.coupon_name_tv, coupon.getCouponName());
                    // The plate label appears only when the coupon names a plate.
                    holder.setVisible(R.id.specified_plate_tv, !android.text.TextUtils.isEmpty(coupon.getSpecifiedPlate()));
                    holder.setText(R.id.due_date_tv, coupon.getDueDate());
                    holder.setText(R.id.remark_tv, coupon.getRemark());
                    holder.setChecked(R.id.select_chk, coupon.isChecked());
                }
            });

            // The presenter ignores positions that fall outside its list.
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    presenter.onCouponClicked(position);
                }
            });

            mAdapter.setEmptyView(R.layout.empty_view_for_coupon_choose_list, recyclerView);
            recyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the fields stay null or zero and the presenter gets no park info.
        Bundle bundle = getArguments();
        if (bundle != null) {
            couponUniqueId = bundle.getString("unique_id");
            parkId = bundle.getLong("park_id");
            // This list must be present, because loadCoupons iterates it without a null check.
            couponCodes = (ArrayList<String>) bundle.getSerializable("coupon_codes");
            int parkTime = bundle.getInt("park_time");
            int realPay = bundle.getInt("real_pay");
            // The presenter compares stacked type 1 totals against realPay and stacked type 4
            // totals against parkTime.
            presenter.setParkInfo(parkTime, realPay);
        } else {
            PLog.e("bundle in null!");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_choose_list, container, false);
        confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means "no coupon" was chosen or nothing was loaded.
                ArrayList<String> selectedCodes = presenter.getSelectedCouponCodes();
                Intent intent = new Intent();
                intent.putExtra("coupon_codes", selectedCodes);
                // The caller reads the codes from the "coupon_codes" extra of this result.
                requireActivity().setResult(Activity.RESULT_OK, intent);
                requireActivity().finish();
            }
        });
        recyclerView =
                view.findViewById(R.id.coupon_choose_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(),
                0, DensityUtils.dp2px(getResources(), 12), 0));
        couponInfoView = view.findViewById(R.id.total_coupon_info_tv);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.choose_coupon));
    }

    @Override
    public void showSelectLimit(int maxSelectable) {
        ToastUtils.showShortToast(getActivity(),
                getString(R.string.choose_coupon_limit, maxSelectable), false);
    }

    @Override
    public void notifyCouponChanged(int positionToRefresh) {
        // Refreshes a single row; the presenter calls this for each check state it actually flips.
        recyclerView.getAdapter().notifyItemChanged(positionToRefresh);
    }

    @Override
    public boolean loadCouponsIfEmpty() {
        // The adapter is created only when the first response is shown, so calls made after that
        // fetch nothing. The method always returns false.
        if (recyclerView.getAdapter() == null) {
            presenter.loadCoupons(couponUniqueId, parkId, couponCodes);
        }
        return false;
    }
}
