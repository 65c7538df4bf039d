/*
 * Shows one parking bill and lets the user pay it, appeal it or pick coupons, with the presenter
 * doing the loading and this fragment doing the rendering and navigation. onCreate reads the
 * bill's ids from the arguments and asks the presenter to load it; the contract's View methods
 * implemented here then draw the bill, the fee bar, the pay-method picker or an error panel with a
 * retry button. The pay button goes to the presenter, which can lead to a free-pay dialog, a
 * bill-change prompt or startPayment. startPayment hands a PaymentHandler the amount and the
 * picker's current pay type. On success, PaymentCallback refreshes the bill and opens the order
 * check page, whose result is passed on to the hosting activity.
 */
package com.hikvision.park.park;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.adbanner.cityservice.CityServiceAdBannerFragment;
import com.hikvision.park.choosepaymethod.ChoosePayMethodFragment;
import com.hikvision.park.common.api.bean.ComplainInfo;
import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.dialog.BillChangePromptDialog;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.dialog.PaymentHandler;
import com.hikvision.park.common.fragment.FeeAndPayBtnFragment;
import com.hikvision.park.common.config.CouponUtils;
import com.hikvision.park.common.pay.core.BillPayParams;
import com.hikvision.park.customerservice.complain.billcomplain.ParkBillComplainActivity;
import com.hikvision.park.customerservice.feedback.detail.FeedBackDetailActivity;
import com.hikvision.park.park.arrears.ArrearsActivity;
import com.hikvision.park.park.checkorder.BillOrderCheckActivity;
import com.hikvision.park.park.choosecoupon.CouponChooseListActivity;
import com.hikvision.park.park.payrecord.PayRecordActivity;

import java.util.ArrayList;

/**
 * Park record detail fragment.
 */
public class ParkRecordDetailFragment extends BaseMvpFragment<ParkRecordDetailPresenter>
        implements ParkRecordContract.View {

    @BindView(R.id.plate_no_tv)
    TextView mPlateNoTv;
    @BindView(R.id.park_name_tv)
    TextView mParkNameTv;
    @BindView(R.id.start_time_tv)
    TextView mStartTimeTv;
    @BindView(R.id.berth_no_tv)
    TextView mBerthNoTv;
    @BindView(R.id.berth_no_layout)
    FrameLayout mBerthNoLayout;
    @BindView(R.id.park_in_time_tv)
    TextView mParkInTimeTv;
    @BindView(R.id.total_fee_tv)
    TextView mTotalFeeTv;
    @BindView(R.id.actual_paid_total_tv)
    TextView mActualPaidTotalTv;
    @BindView(R.id.pre_charge_tv)
    TextView mPreChargeTv;
    @BindView(R.id.coupon_name_tv)
    TextView mCouponNameTv;
    @BindView(R.id.coupon_discount_tv)
    TextView mCouponDiscountTv;
    @BindView(R.id.coupon_discount_layout)
    FrameLayout mCouponDiscountLayout;
    @BindView(R.id.pay_layout)
    FrameLayout mPayLayout;
    @BindView(R.id.choose_method_pay_layout)
    FrameLayout mChooseMethodPayLayout;
    @BindView(R.id.main_layout)
    LinearLayout mMainLayout;
    @BindView(R.id.coupon_name_layout)
    FrameLayout mCouponNameLayout;
    @BindView(R.id.actual_paid_total_layout)
    FrameLayout mActualPaidTotalLayout;
    @BindView(R.id.pre_charge_layout)
    FrameLayout mPreChargeLayout;
    @BindView(R.id.deduct_layout)
    LinearLayout mDeductLayout;
    @BindView(R.id.deduct_and_pre_charge_layout)
    LinearLayout mDeductAndPreChargeLayout;
    @BindView(R.id.record_state_bg_view)
    View mRecordStateBgView;
    @BindView(R.id.record_state_title_tv)
    TextView mRecordStateTitleTv;
    @BindView(R.id.record_state_content_tv)
    TextView mRecordStateContentTv;
    @BindView(R.id.record_state_layout)
    LinearLayout mRecordStateLayout;
    @BindView(R.id.pay_arrears_hint_tv)
    TextView mPayArrearsHintTv;
    @BindView(R.id.arrears_layout)
    ViewStub mArrearsLayoutVs;
    @BindView(R.id.refresh_bill_layout)
    ViewStub mRefreshBillLayoutVS;
    @BindView(R.id.swipe_refresh_layout)
    View mSwipeRefreshLayout;

    /**
     * Child fragment that holds the chosen pay method; startPayment and PaymentCallback read its
     * pay type at the moment they run.
     */
    ChoosePayMethodFragment payMethodFragment;
    Unbinder unbinder;

    /**
     * Fee bar with the pay button, created in onCreateView; its click goes to the presenter's
     * payOnline.
     */
    private FeeAndPayBtnFragment feeAndPayFragment;
    /**
     * Read from the arguments with getLong, so it is 0 when the key is missing; it is also sent to
     * complaints, arrears, coupons and the order check page.
     */
    private Long parkId;
    private String uniqueId;
    /**
     * Chooses the toolbar title in onResume; showRecordDetail sets it to true once a bill reports
     * payState 1.
     */
    private boolean isFinished;
    /**
     * Only the value 1 turns on pull-to-refresh in onCreateView.
     */
    private int billBizType;
    /**
     * Null until the first showRecordDetail error inflates the refresh panel; afterwards the same
     * panel is reused.
     */
    private RefreshStubView refreshStubView;
    /**
     * The last bill passed to showRecordDetail, null until the first load succeeds; the complain
     * menu, the pay records page and the arrears link all read it.
     */
    private ParkRecordInfo parkRecordInfo;
    /**
     * Created the first time a bill has arrears, then reused so the stub is inflated only once.
     */
    private ArrearsInfoView arrearsInfoView;
    /**
     * When true, the city service ad banner is not added.
     */
    private boolean isFromPayRecord;

    public ParkRecordDetailFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the complain menu item would never be offered by onCreateOptionsMenu.
        setHasOptionsMenu(true);

        // With no arguments, no bill is requested and the main layout stays hidden.
        Bundle bundle = getArguments();
        if (bundle != null) {
            uniqueId = bundle.getString("unique_id");
            parkId = bundle.getLong("park_id");
            isFinished = bundle.getBoolean("is_finished", false);
            isFromPayRecord = bundle.getBoolean("is_from_pay_record", false);
            billBizType = bundle.getInt("bill_biz_type", 0);
            // Loading starts as soon as the ids are known; the bill becomes visible only when
            // showRecordDetail runs.
            mPresenter.loadBill(uniqueId, parkId);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items added by the host or by an earlier inflation are dropped so the complain item
        // appears once.
        menu.clear();
        inflater.inflate(R.menu.bill_complain, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.bill_complain:
                EventTracker.onEvent(getActivity(), "bill_complain");
                // The tap is tracked but otherwise ignored until a bill has loaded, and true is
                // still returned so the item counts as handled.
                if (parkRecordInfo == null) {
                    return true;
                }
                mPresenter.openBillComplain(uniqueId, parkId);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onRetryLoad() {
        // Retries with isRefreshCoupon false, the same as the refresh panel's button.
        mPresenter.reloadBill(false);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_park_record_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        payMethodFragment = new ChoosePayMethodFragment();
        Bundle bundle = new Bundle();
        // The picker is told order type 2 through its arguments before it is added.
        bundle.putInt("order_type", 2);
        payMethodFragment.setArguments(bundle);
        // All child fragments go in one transaction and are committed together. Children restored
        // with a recreated screen are replaced, so none is shown twice or left without its listener.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment restored : getChildFragmentManager().getFragments()) {
            transaction.remove(restored);
        }
        transaction.add(R.id.choose_method_pay_layout, payMethodFragment);
        // The banner is added only when not opened from a pay record and the app-wide switch
        // allows it.
        if (!isFromPayRecord && CouponUtils.isAdBannerEnabled()) {
            transaction.add(R.id.fl_ad_container, CityServiceAdBannerFragment.newInstance(parkId, 6));
        }
        feeAndPayFragment = new FeeAndPayBtnFragment();
        // The pay button only forwards to the presenter, which decides between free payment, a
        // bill-change prompt or startPayment.
        feeAndPayFragment.setOnPayClickListener(() -> mPresenter.payOnline());
        transaction.add(R.id.pay_layout, feeAndPayFragment);
        transaction.commit();

        // Content stays hidden until showRecordDetail makes it visible, so an empty form is never
        // shown while loading.
        mMainLayout.setVisibility(View.GONE);

        if (billBizType == 1) {
            initSwipeRefreshLayout(mSwipeRefreshLayout);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFinished) {
            setToolbarTitle(getString(R.string.payment_detail));
        } else {
            setToolbarTitle(getString(R.string.pay_parking_fee));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings so no view is kept after the view hierarchy is
        // destroyed.
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 1 is the coupon list started by showCouponChoose; on cancel or with no data
            // the current coupons stay unchanged.
            case 1:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> couponCodes = (ArrayList<String>) data
                            .getSerializableExtra("coupon_codes");
                    mPresenter.applyCoupons(couponCodes);
                }
                break;
            // Result of the order check page. Any OK result is passed on to the host activity;
            // with no data the page is kept, and it closes only when "keep_bill_detail" is false.
            case REQUEST_BILL_DETAIL:
                if (resultCode == Activity.RESULT_OK) {
                    boolean isKeep = true;
                    if (data != null) {
                        isKeep = data.getBooleanExtra("keep_bill_detail", true);
                    }
                    mActivity.setResult(Activity.RESULT_OK);
                    if (!isKeep) {
                        mActivity.finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.actual_paid_total_tv, R.id.coupon_name_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.actual_paid_total_tv:
                EventTracker.onEvent(getActivity(), "bill_details_records");
                // The pay records page receives the whole loaded record and reads its payment
                // history from it.
                Intent intent = new Intent(getActivity(), PayRecordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pay_records", parkRecordInfo);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case R.id.coupon_name_tv:
                EventTracker.onEvent(getActivity(), "bill_details_coupon");
                // The presenter supplies the ids and amounts, then calls showCouponChoose.
                mPresenter.openCouponList();
                break;
            default:
                break;
        }
    }

    /**
     * Used both by goBillOrderCheck and by PaymentSuccessRunnable after a successful payment; the
     * result comes back to onActivityResult as REQUEST_BILL_DETAIL.
     */
    void startBillOrderCheck(ParkRecordInfo parkRecordInfo, String orderNo) {
        Intent intent = new Intent(getActivity(), BillOrderCheckActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("plate_num", parkRecordInfo.getPlateNo());
        bundle.putString("park_name", parkRecordInfo.getParkName());
        bundle.putLong("park_id", parkRecordInfo.getParkId());
        bundle.putString("unique_id", parkRecordInfo.getUniqueId());
        bundle.putString("order_no", orderNo);
        // This later put replaces the record's park id, so the order page receives the fragment's
        // own parkId under "park_id".
        bundle.putLong("park_id", parkId);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, REQUEST_BILL_DETAIL);
    }

    @Override
    public void goBillOrderCheck(ParkRecordInfo parkRecordInfo, String orderNo) {
        startBillOrderCheck(parkRecordInfo, orderNo);
    }

    @Override
    public void showChooseMethodLayout(boolean isVisible, int unpaidAmount) {
        // An unpaidAmount of 0 or below hides the picker even when isVisible is true.
        if (!isVisible || unpaidAmount <= 0) {
            mChooseMethodPayLayout.setVisibility(View.GONE);
        } else {
            mChooseMethodPayLayout.setVisibility(View.VISIBLE);
            // For example, isVisible true with unpaidAmount 0 keeps the picker hidden, while 500
            // shows it and reloads its methods for that amount and park.
            payMethodFragment.refreshPayMethods(unpaidAmount, parkId);
        }
    }

    @Override
    public void showFeeAndPayLayout(boolean isVisible, int unpaidAmount) {
        if (isVisible) {
            // With isVisible false the fee bar is hidden and keeps its last amount.
            mPayLayout.setVisibility(View.VISIBLE);
            // The amount is passed on only while the layout is shown.
            feeAndPayFragment.setFee(unpaidAmount);
        } else {
            mPayLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void showRefreshBillError(String message) {
        // An error hides both the fee bar and the bill content, so only the refresh panel is
        // visible.
        mPayLayout.setVisibility(View.GONE);
        mMainLayout.setVisibility(View.GONE);
        // A ViewStub can be inflated only once, so later errors reuse the stored panel and only
        // change its text and visibility.
        if (refreshStubView == null) {
            mRefreshBillLayoutVS.setLayoutResource(R.layout.refresh_bill_layout);
            refreshStubView = new RefreshStubView(mRefreshBillLayoutVS.inflate());
            // The panel hides at once on retry; if the reload fails again, this method shows it
            // again with the new message.
            refreshStubView.mRefreshButton.setOnClickListener(v -> {
                mPresenter.reloadBill(false);
                mRefreshBillLayoutVS.setVisibility(View.GONE);
            });
        }
        // A null or empty message falls back to the default text for a failed fee lookup.
        refreshStubView.mParkingFeeErrorTv.setText(TextUtils.isEmpty(message) ? getString(R
                .string.refresh_bill_for_amount_get_fail) : message);
        mRefreshBillLayoutVS.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRefreshBill() {
        // Before the first error there is no inflated panel, so there is nothing to hide.
        if (refreshStubView != null) {
            mRefreshBillLayoutVS.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFreePayDialog(ParkRecordInfo parkRecordInfo) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setButtonText(getString(R.string.cancel), getString(R.string.confirm));
        dialog.setMessage(getString(R.string.free_pay_confirm_tip));
        // Only a confirmed dialog leads to payFree; cancelling does nothing.
        dialog.setOnConfirmListener(confirm -> {
            if (confirm) {
                mPresenter.payFree(parkRecordInfo);
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void showBillChangePrompt(ParkRecordInfo parkRecordInfo, Integer actualPay) {
        BillChangePromptDialog dialog = new BillChangePromptDialog();
        Bundle bundle = new Bundle();
        // The prompt shows the parking duration and the new amount; confirming pays exactly that
        // amount through startPayment.
        bundle.putString("park_total_time", parkRecordInfo.getParkDuration());
        // actualPay is unboxed here, so a null amount throws.
        bundle.putInt("park_fee", actualPay);
        dialog.setArguments(bundle);
        dialog.setCallback(confirm -> {
            if (confirm) {
                startPayment(parkRecordInfo, actualPay);
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void startPayment(ParkRecordInfo parkRecordInfo, Integer actualPay) {
        // The coupon code is sent only when the record carries coupon info, and the pay type is
        // taken from the picker when this runs. The callback keeps the record and amount for
        // analytics and the order check page.
        PaymentHandler.Builder builder = new PaymentHandler.Builder(getActivity());
        BillPayParams payParams = new BillPayParams();
        payParams.fee = actualPay;
        payParams.uniqueId = parkRecordInfo.getUniqueId();
        payParams.parkId = parkRecordInfo.getParkId();
        if (parkRecordInfo.getCouponInfo() != null) {
            payParams.couponCode = parkRecordInfo.getCouponInfo().getCouponCode();
        }
        builder.setPayParams(payParams);
        builder.setPayType(payMethodFragment.getPayType());
        builder.setCallback(new PaymentCallback(this, parkRecordInfo, actualPay));
        builder.build().pay();
    }

    @Override
    public void openFeedBackDetail(ComplainInfo complainInfo) {
        Intent feedbackIntent = new Intent(getActivity(), FeedBackDetailActivity.class);
        feedbackIntent.putExtra("complain_info", complainInfo);
        startActivity(feedbackIntent);
    }

    @Override
    public void openBillComplain(ComplainInfo complainInfo) {
        Intent billComplainIntent = new Intent(getActivity(), ParkBillComplainActivity.class);
        // The complaint page uses the fragment's ids from its arguments, not the ids stored in
        // complainInfo.
        billComplainIntent.putExtra("park_id", parkId);
        billComplainIntent.putExtra("unique_id", uniqueId);
        billComplainIntent.putExtra("complain_info", complainInfo);
        startActivity(billComplainIntent);
    }

    @Override
    public void showCouponChoose(String uniqueId, Long parkId, ArrayList<String> couponCodes,
                                 Integer parkTime, int realPay) {
        Intent intent = new Intent(getActivity(), CouponChooseListActivity.class);
        Bundle couponBundle = new Bundle();
        couponBundle.putString("unique_id", uniqueId);
        couponBundle.putLong("park_id", parkId);
        // parkTime is unboxed here, so it must not be null.
        couponBundle.putInt("park_time", parkTime);
        couponBundle.putInt("real_pay", realPay);
        couponBundle.putSerializable("coupon_codes", couponCodes);
        intent.putExtra("bundle", couponBundle);
        // Request code 1 routes the selected coupon codes back to onActivityResult and then to
        // applyCoupons.
        startActivityForResult(intent, 1);
    }

    @Override
    public ParkRecordDetailPresenter createPresenter() {
        return new ParkRecordDetailPresenter();
    }

    @Override
    public void showRecordDetail(ParkRecordInfo parkRecordInfo) {
        // Stored first, because the menu, the pay records link and the arrears click all read this
        // field later.
        this.parkRecordInfo = parkRecordInfo;
        // payState 1 switches to the finished title and sets isFinished, so onResume keeps that
        // title.
        if (parkRecordInfo.getPayState() == 1) {
            isFinished = true;
            setToolbarTitle(getString(R.string.payment_detail));
        }
        mMainLayout.setVisibility(View.VISIBLE);
        // An empty state title hides the state panel; the arrears hint below is shown only in that
        // case, so the two never appear together.
        if (TextUtils.isEmpty(parkRecordInfo.getStateTitle())) {
            mRecordStateBgView.setVisibility(View.GONE);
            mRecordStateLayout.setVisibility(View.GONE);
        } else {
            mRecordStateBgView.setVisibility(View.VISIBLE);
            mRecordStateLayout.setVisibility(View.VISIBLE);
            mRecordStateContentTv.setText(parkRecordInfo.getStateContent());
            mRecordStateTitleTv.setText(parkRecordInfo.getStateTitle());
        }

        int arrearsAmount = parkRecordInfo.getArrearsAmount();
        if (arrearsAmount > 0 && TextUtils.isEmpty(parkRecordInfo.getStateTitle())) {
            mPayArrearsHintTv.setVisibility(View.VISIBLE);
        } else {
            mPayArrearsHintTv.setVisibility(View.GONE);
        }
        if (arrearsAmount > 0) {
            // The click listener reads this.parkRecordInfo when it is clicked, so after a reload
            // it uses the newest record's arrears plate.
            if (arrearsInfoView == null) {
                mArrearsLayoutVs.setLayoutResource(R.layout.park_record_arrears_layout);
                View arrearsView = mArrearsLayoutVs.inflate();
                arrearsInfoView = new ArrearsInfoView(arrearsView);
                arrearsInfoView.mTotalArrearsTv.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), ArrearsActivity.class);
                    intent.putExtra("unique_id", uniqueId);
                    intent.putExtra("park_id", parkId);
                    intent.putExtra("plate_no", this.parkRecordInfo.getArrearsPlateNo());
                    startActivity(intent);
                });
            } else {
                // On later bills the already inflated stub is only shown again.
                mArrearsLayoutVs.setVisibility(View.VISIBLE);
            }
            // The arrears amount is in fen and is converted by fen2yuan before it is formatted.
            arrearsInfoView.mTotalArrearsTv.setText(getString(R.string.rmb_sign_format,
                    AmountUtils.fen2yuan(arrearsAmount)));
        } else {
            if (arrearsInfoView != null) {
                mArrearsLayoutVs.setVisibility(View.GONE);
            }
        }
        // plate number
        mPlateNoTv.setText(parkRecordInfo.getPlateNo());
        // park name
        mParkNameTv.setText(parkRecordInfo.getParkName());
        // start time
        mStartTimeTv.setText(parkRecordInfo.getParkInTime());
        // berth number
        if (TextUtils.isEmpty(parkRecordInfo.getBerthNo())) {
            mBerthNoLayout.setVisibility(View.GONE);
        } else {
            mBerthNoLayout.setVisibility(View.VISIBLE);
            mBerthNoTv.setText(parkRecordInfo.getBerthNo());
        }
        // parking time
        mParkInTimeTv.setText(parkRecordInfo.getParkDuration());
        // total fee
        mTotalFeeTv.setText(getString(R.string.rmb_sign_format, AmountUtils.fen2yuan
                (parkRecordInfo.getTotalFee())));

        // actual paid total
        if (parkRecordInfo.getActualPaidFlag() != null && parkRecordInfo.getActualPaidFlag() == 1) {
            mActualPaidTotalLayout.setVisibility(View.VISIBLE);
            mActualPaidTotalTv.setText(getString(R.string.rmb_sign_format,
                    AmountUtils.fen2yuan(parkRecordInfo.getActualPaid())));
            // jumps to pay records page
            mActualPaidTotalTv.setClickable(true);
            mActualPaidTotalTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_to_next_page_big, 0);
        } else {
            mActualPaidTotalLayout.setVisibility(View.GONE);
        }

        // pre charge
        if (parkRecordInfo.getPreCharge() > 0) {
            mPreChargeLayout.setVisibility(View.VISIBLE);
            mPreChargeTv.setText(getString(R.string.rmb_sign_format, AmountUtils.fen2yuan
                    (parkRecordInfo.getPreCharge())));
        } else {
            mPreChargeLayout.setVisibility(View.GONE);
        }

        ParkRecordInfo.CouponInfo couponInfo = parkRecordInfo.getCouponInfo();
        boolean isCouponVisible = false;
        // The coupon row needs both the record's flag and the app-wide switch. Status 1 shows the
        // chosen coupon or a prompt, status 2 shows "not used", and both stay clickable; status 4
        // is shown without the arrow and cannot be clicked; any other status hides the row. Each
        // branch sets clickability and the arrow explicitly because the views are reused across
        // reloads.
        if (parkRecordInfo.getCouponEnabled() == 1 && CouponUtils.isCouponEnabled()) {
            if (parkRecordInfo.getCouponStatus() == 1) {
                // Coupon name
                mCouponNameLayout.setVisibility(View.VISIBLE);
                mCouponNameTv.setText(couponInfo == null ? getString(R.string.please_choose)
                        : couponInfo.getCouponName());
                // jump to choose coupon list page
                mCouponNameTv.setClickable(true);
                mCouponNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable
                        .btn_to_next_page_big, 0);
                isCouponVisible = true;
            } else if (parkRecordInfo.getCouponStatus() == 2) {
                mCouponNameLayout.setVisibility(View.VISIBLE);
                mCouponNameTv.setText(R.string.coupon_not_use);
                // jump to choose coupon list page
                mCouponNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable
                        .btn_to_next_page_big, 0);
                mCouponNameTv.setClickable(true);
                isCouponVisible = true;
            } else if (parkRecordInfo.getCouponStatus() == 4) {
                mCouponNameLayout.setVisibility(View.VISIBLE);
                mCouponNameTv.setText(R.string.coupon_cannot_use);
                mCouponNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mCouponNameTv.setClickable(false);
                isCouponVisible = true;
            } else {
                mCouponNameLayout.setVisibility(View.GONE);
            }
        } else {
            mCouponNameLayout.setVisibility(View.GONE);
        }

        // Coupon discount
        if (couponInfo != null && couponInfo.getDiscount() > 0) {
            mCouponDiscountLayout.setVisibility(View.VISIBLE);
            mCouponDiscountTv.setText(getString(R.string.rmb_sign_format,
                    AmountUtils.fen2yuan(parkRecordInfo.getCouponInfo().getDiscount())));
        } else {
            mCouponDiscountLayout.setVisibility(View.GONE);
        }

        // For example, a total fee of 0 hides the deduction section even when the coupon row is
        // visible.
        mDeductLayout.setVisibility(parkRecordInfo.getTotalFee() > 0 && isCouponVisible ? View
                .VISIBLE : View.GONE);
        // This reads the visibilities set just above, so it must stay after them; the wrapper
        // shows when either child is visible.
        if (mPreChargeLayout.getVisibility() == View.VISIBLE || mDeductLayout.getVisibility() == View.VISIBLE) {
            mDeductAndPreChargeLayout.setVisibility(View.VISIBLE);
        } else {
            mDeductAndPreChargeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    /**
     * Holds the views of the inflated arrears stub, bound once by its constructor.
     */
    public class ArrearsInfoView {
        @BindView(R.id.total_arrears_tv)
        TextView mTotalArrearsTv;

        public ArrearsInfoView(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    /**
     * Holds the error text and retry button of the inflated refresh stub.
     */
    public class RefreshStubView {
        @BindView(R.id.parking_fee_error_tv)
        TextView mParkingFeeErrorTv;
        @BindView(R.id.refresh_bill_btn)
        Button mRefreshButton;

        public RefreshStubView(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Distinct from the coupon request code 1, so onActivityResult can tell the two results apart.
     */
    public static final int REQUEST_BILL_DETAIL = 10;

    /**
     * 支付结果回调
     */
    static class PaymentCallback implements PaymentHandler.PaymentCallback {
        // 交费信息
        final ParkRecordInfo info;
        // 支付金额
        final Integer fee;
        /**
         * The callback keeps a direct reference to the fragment and reads its picker, activity and
         * presenter when a result arrives.
         */
        final ParkRecordDetailFragment fragment;

        PaymentCallback(ParkRecordDetailFragment fragment, ParkRecordInfo info, Integer fee) {
            this.fragment = fragment;
            this.info = info;
            this.fee = fee;
        }

        /**
         * The pay type is read from the picker when the result arrives, together with the amount
         * captured when the payment started.
         */
        private void recordPayResult(boolean isSuccess) {
            EventTracker.trackPurchase(fragment.getActivity(), "purchase_bill", "\u8d26\u5355\u7f34\u8d39", "\u8d26\u5355\u7f34\u8d39",
                    fragment.payMethodFragment.getPayType(), fee, null, isSuccess);
        }

        @Override
        public void onCancel() {
            // A cancel only shows a toast and records no analytics.
            ToastUtils.showShortToast(fragment.mActivity, R.string.payment_cancel, false);
        }

        @Override
        public void onError(int errCode, String msg) {
            // The failure is recorded, then the handler's message is shown as it is.
            recordPayResult(false);
            ToastUtils.showShortToast(fragment.mActivity, msg, false);
        }

        @Override
        public void onSuccess(String orderNo) {
            // The success is recorded first; the refresh is requested, and the order page opens
            // 200 ms later.
            recordPayResult(true);
            // 刷新账单结果
            fragment.mPresenter.refreshBillAfterPay();
            // 打开支付核实
            new Handler().postDelayed(new PaymentSuccessRunnable(this, orderNo), 200);
        }

        /**
         * 打开账单订单核实页
         */
        static class PaymentSuccessRunnable implements Runnable {

            /**
             * The order number from the payment result, passed on to the order check page.
             */
            final String orderNo;
            final PaymentCallback paymentCallback;

            PaymentSuccessRunnable(PaymentCallback paymentCallback, String orderNo) {
                this.paymentCallback = paymentCallback;
                this.orderNo = orderNo;
            }

            @Override
            public void run() {
                // The page opens with the record captured when the payment started, not the
                // refreshed one.
                paymentCallback.fragment.startBillOrderCheck(paymentCallback.info, orderNo);
            }
        }
    }
}
