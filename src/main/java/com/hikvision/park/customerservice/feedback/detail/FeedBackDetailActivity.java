/*
 * Shows the detail of a feedback or a complaint. A serialized ComplainInfo in the intent is
 * rendered at once by bindComplainDetail. Without one, feed_back_biz_type picks one presenter
 * load: 1 loads a feedback bill by record id, 2 loads a complaint by appeal id and 3 loads a park
 * record by record id. The presenter answers through showFeedbackBill, showComplaint or
 * showParkRecord, and each of these colours the progress section through updateComplainState. The
 * customer-service button fetches the phone number once, caches it in servicePhone, and dials only
 * after a confirm dialog and a call-permission check.
 */
package com.hikvision.park.customerservice.feedback.detail;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.common.permission.OpenPermissionSettingHelper;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.PermissionUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.api.bean.ComplainInfo;
import com.hikvision.park.common.api.bean.feedback.QuestionFeedbackInfo;
import com.hikvision.park.common.api.bean.feedback.ComplainFeedbackInfo;
import com.hikvision.park.common.api.bean.feedback.FeedbackStateInfo;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.util.PermissionDialogHelper;
import com.hikvision.park.common.widget.PlateNumTextView;

/**
 * 反馈与投诉详情
 */
public class FeedBackDetailActivity extends BaseMvpActivity<FeedBackDetailPresenter>
        implements FeedBackDetailContract.View {

    @BindView(R.id.tv_complain_info)
    TextView mTvComplainInfo;
    @BindView(R.id.tv_complain_state_title)
    TextView mTvComplainStateTitle;
    @BindView(R.id.tv_complain_state_content)
    TextView mTvComplainStateContent;
    @BindView(R.id.view_circle_result)
    View mViewCircleResult;
    @BindView(R.id.view_line_result)
    View mViewLineResult;
    @BindView(R.id.tv_complain_parking_start)
    TextView mTvComplainParkingStart;
    @BindView(R.id.tv_complain_parking_leave)
    TextView mTvComplainParkingLeave;
    @BindView(R.id.plate_num_tv)
    PlateNumTextView mPlateNumTv;
    @BindView(R.id.park_in_time_tv)
    TextView mParkInTimeTv;
    @BindView(R.id.park_state_tv)
    TextView mParkStateTv;
    @BindView(R.id.park_name_tv)
    TextView mParkNameTv;
    @BindView(R.id.fee_tv)
    TextView mFeeTv;
    @BindView(R.id.park_total_time_tv)
    TextView mParkTotalTimeTv;
    @BindView(R.id.tv_bag_state)
    TextView mTvBagState;
    @BindView(R.id.tv_bag_plate)
    TextView mTvBagPlate;
    @BindView(R.id.tv_bag_time)
    TextView mTvBagTime;
    @BindView(R.id.tv_bag_park)
    TextView mTvBagPark;
    @BindView(R.id.tv_complain_type)
    TextView mTvComplainType;
    @BindView(R.id.call_customer_service_number_layout)
    FrameLayout mCallCustomerServiceNumberLayout;
    @BindView(R.id.tv_complain_reason)
    TextView mTvComplainReason;
    @BindView(R.id.ll_complain_reason)
    LinearLayout mLlComplainReason;
    @BindView(R.id.tv_feed_back_state)
    TextView mTvFeedBackState;
    @BindView(R.id.tv_feed_back_bill)
    TextView mTvFeedBackBill;
    @BindView(R.id.ll_feed_bill)
    LinearLayout mLlFeedBill;
    @BindView(R.id.tv_call_tip)
    TextView mTvCallTip;
    @BindView(R.id.ll_call_phone)
    LinearLayout mLlCallPhone;
    @BindView(R.id.tv_question_desc)
    TextView mTvQuestionDesc;
    /**
     * Empty means the number has not been fetched yet; onRequestPermissionsResult dials whatever
     * is stored here.
     */
    private String servicePhone;
    private Long appealId;
    private Long recordId;
    private int feedBackBizType;

    /**
     * Comes either from the intent or from showComplaint; bindComplainDetail reads it directly, so
     * it must be non-null there.
     */
    private ComplainInfo complainInfo;

    @Override
    protected boolean loadData() {
        if (complainInfo == null) {
            // 没有投诉信息，按业务类型加载
            loadByBizType();
        } else {
            // 已有投诉信息，直接显示
            bindComplainDetail();
        }
        return false;
    }

    @Override
    protected void initIntentData() {
        complainInfo = (ComplainInfo) getIntent().getSerializableExtra("complain_info");
        // Missing extras give -1 for both ids and the type; a type of -1 matches no case in
        // loadByBizType, so nothing is loaded.
        appealId = getIntent().getLongExtra("appeal_id", -1);
        recordId = getIntent().getLongExtra("record_id", -1);
        feedBackBizType = getIntent().getIntExtra("feed_back_biz_type", -1);
    }

    @Override
    public FeedBackDetailPresenter createPresenter() {
        return new FeedBackDetailPresenter();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_complain_detail);
        ButterKnife.bind(this);
        initComplainView();
        bindCallButton();
    }

    /**
     * Acts only if complainInfo is already set when this runs: it hides the bill and
     * feedback-state sections and shows the call section.
     */
    private void initComplainView() {
        if (complainInfo != null) {
            setToolbarTitle(getString(R.string.complain_detail));
            mLlFeedBill.setVisibility(View.GONE);
            mTvFeedBackState.setVisibility(View.GONE);
            mLlCallPhone.setVisibility(View.VISIBLE);
        }
    }

    private void callPhone(final String servicePhoneNum) {
        if (TextUtils.isEmpty(servicePhoneNum)) {
            return;
        }
        // ACTION_CALL dials without a dialer screen, which is why it is reached only after a
        // confirmed dialog and a granted permission.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + servicePhoneNum)));
    }

    private void bindCallButton() {
        // The first tap requests the number. showCallConfirmDialog caches it, so later taps open the dialog
        // without a request.
        mCallCustomerServiceNumberLayout.setOnClickListener(v -> {
            if (TextUtils.isEmpty(servicePhone)) {
                //没有加载过电话号码
                presenter.fetchPhoneNumber();
            } else {
                showCallConfirmDialog(servicePhone);
            }
        });
    }

    /**
     * 按业务类型加载详情
     */
    private void loadByBizType() {
        // Only case 2 shows the call section; cases 1 and 3 both send recordId but to different
        // loads, so the type decides what is fetched.
        switch (feedBackBizType) {
            case 1:
                //反馈账单
                setToolbarTitle(getString(R.string.feedback_detail));
                presenter.loadFeedbackBill(recordId);
                break;
            case 2:
                //投诉账单
                setToolbarTitle(getString(R.string.complain_detail));
                mLlCallPhone.setVisibility(View.VISIBLE);
                presenter.loadComplaint(appealId);
                break;
            case 3:
                setToolbarTitle(getString(R.string.feedback_detail));
                presenter.loadParkRecord(recordId);
                break;
            default:
                break;
        }
    }

    /***************************************** 显示结果 ***************************************************/
    @Override
    public void showComplaint(ComplainFeedbackInfo result) { // 投诉信息
        // The bill section is filled from the record inside the result, then the stored field lets
        // bindComplainDetail render the rest.
        this.complainInfo = result;
        bindParkBill(result.getParkRecordInfo());
        mTvFeedBackState.setVisibility(View.VISIBLE);
        bindComplainDetail();

    }

    @Override
    public void showCallConfirmDialog(final String phoneNumber) {  // 展示电话号码
        // Cached before the dialog opens, so a later tap skips fetchPhoneNumber and a granted
        // permission result can dial it.
        this.servicePhone = phoneNumber;
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setButtonText(getString(R.string.cancel), getString(R.string.call));
        dialog.setMessage(phoneNumber);
        dialog.setOnConfirmListener(confirmed -> {
            if (confirmed) {
                // 先申请拨打电话权限
                PermissionUtils.checkPermissionStatus(this, 1, (requestCode, permissionStatus) -> {
                    // Status 1 opens the settings dialog and 2 dials; other values do nothing in
                    // this callback, and a system permission answer is handled in
                    // onRequestPermissionsResult instead.
                    if (permissionStatus == 1) {
                        // 权限被拒绝，引导去设置
                        showPermissionSettingDialog();
                    } else if (permissionStatus == 2) {
                        // 已有权限，直接拨打
                        callPhone(phoneNumber);
                    }
                });
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void showFeedbackBill(FeedbackStateInfo result) {  //反馈的账单
        // Unlike showParkRecord this binds no bill section, only the state and the question
        // description.
        mTvFeedBackState.setVisibility(View.VISIBLE);
        updateComplainState(result.getState());
        mTvComplainStateTitle.setText(result.getStateTitle());
        mTvComplainStateContent.setText(result.getStateContent());
        // 问题描述
        mTvComplainInfo.setText(getString(R.string.question_desc));
        //显示问题描述
        mTvQuestionDesc.setVisibility(View.VISIBLE);
        mTvQuestionDesc.setText(result.getQuestionDesc());
    }

    @Override
    public void showParkRecord(QuestionFeedbackInfo questionFeedbackInfo) { //反馈记录
        // The bag bill must be non-null, since bindBagBill calls its getters directly.
        bindBagBill(questionFeedbackInfo.getBagBill());
        mTvFeedBackState.setVisibility(View.VISIBLE);
        updateComplainState(questionFeedbackInfo.getState());
        mTvComplainStateTitle.setText(questionFeedbackInfo.getStateTitle());
        mTvComplainStateContent.setText(questionFeedbackInfo.getStateContent());
        // 问题描述
        mTvComplainInfo.setText(getString(R.string.question_desc));
        //显示问题描述
        mTvQuestionDesc.setVisibility(View.VISIBLE);
        mTvQuestionDesc.setText(questionFeedbackInfo.getQuestionDesc());
    }


    @Override
    public void showPhoneNotConfigured() {
        ToastUtils.showShortToast(this, R.string.customer_service_phone_not_config, false);
    }

    /**
     * Views here are only ever made visible, so rows skipped below keep whatever visibility they
     * already had.
     */
    private void bindComplainDetail() {
        updateComplainState(complainInfo.getState());
        mTvComplainStateTitle.setText(complainInfo.getStateTitle());
        mTvComplainStateContent.setText(complainInfo.getStateContent());
        mTvComplainType.setVisibility(View.VISIBLE);
        // State 4 means handled by the platform: a fixed label, no times and no reason. Otherwise
        // the type text comes from the presenter, types 1 and 3 add start and leave times when
        // present, and any non-empty reason is shown.
        if (complainInfo.getState() == 4) {
            // 平台处理，无需判断投诉类型，无需显示投诉信息和投诉原因
            mTvComplainType.setText(R.string.handle_by_platform);
            mTvComplainInfo.setText(R.string.handle_info);
        } else {
            // 投诉类型
            mTvComplainType.setText(getString(R.string.complain_type_format_s,
                    presenter.getComplainTypeText(complainInfo.getComplainType())));
            // 部分投诉类型显示停车开始时间和结束时间
            if (complainInfo.getComplainType() == 1
                    || complainInfo.getComplainType() == 3) {
                // 停车开始时间和结束时间
                if (!TextUtils.isEmpty(complainInfo.getParkingStartTime())) {
                    mTvComplainParkingStart.setVisibility(View.VISIBLE);
                    mTvComplainParkingStart.setText(getString(R.string.complain_start_time,
                            complainInfo.getParkingStartTime()));
                }
                if (!TextUtils.isEmpty(complainInfo.getParkingLeaveTime())) {
                    mTvComplainParkingLeave.setVisibility(View.VISIBLE);
                    mTvComplainParkingLeave.setText(getString(R.string.complain_leave_time,
                            complainInfo.getParkingLeaveTime()));
                }
            }
            //投诉原因，有些投诉没有原因
            if (!TextUtils.isEmpty(complainInfo.getComplainReason())) {
                mLlComplainReason.setVisibility(View.VISIBLE);
                mTvComplainReason.setText(complainInfo.getComplainReason());
            }
        }

        // State 1 gets the tip to call or keep waiting; every other state gets the tip for an
        // unsatisfying result.
        mTvCallTip.setText(complainInfo.getState() == 1
                ? R.string.call_customer_service_number_or_continue_waiting : R
                .string.call_customer_service_number_if_not_satisfied_with_complain_result);

    }


    /**
     * Follows the same fee rules as the list row in BillChooseListActivity, except that parkState
     * 0 also counts as still parking here and the state label is always hidden.
     */
    private void bindParkBill(ParkRecordInfo recordInfo) {
        mLlFeedBill.setVisibility(View.VISIBLE);
        mTvFeedBackBill.setText(getString(R.string.feed_back_bill));
        findViewById(R.id.include_park_bill_layout).setVisibility(View.VISIBLE);
        mParkInTimeTv.setText(recordInfo.getParkInTime());
        mPlateNumTv.setText(recordInfo.getPlateNo());
        mParkNameTv.setText(recordInfo.getParkName());
        mParkTotalTimeTv.setText(getString(R.string.park_time_colon, recordInfo.getParkDuration()));
        // 停车状态不显示
        mParkStateTv.setVisibility(View.GONE);

        int parkState = recordInfo.getParkState();
        if (parkState == 1 || parkState == 0) {
            // 停车中,订单中不显示时间和金额
            mParkTotalTimeTv.setVisibility(View.GONE);
            mFeeTv.setVisibility(View.GONE);
        } else {
            // 已结束,不管是正常支付还是欠费都一样显示
            Integer amount;
            String feeText;
            // Example: payState 0 with unpaidAmount 0 ends with the free label, because the amount
            // check below replaces the arrears text; a null amount leaves the fee empty.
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
            mFeeTv.setText(feeText);
            mParkTotalTimeTv.setText(getString(R.string.park_time_colon,
                    recordInfo.getParkDuration()));
            mParkTotalTimeTv.setVisibility(View.VISIBLE);
            mFeeTv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fills the bag-bill card used by showParkRecord; its state label is always hidden.
     */
    private void bindBagBill(QuestionFeedbackInfo.BagBillInfo bagBillInfo) {
        mLlFeedBill.setVisibility(View.VISIBLE);
        mTvFeedBackBill.setText(getString(R.string.question_bill));
        findViewById(R.id.include_bag_bill_layout).setVisibility(View.VISIBLE);
        mTvBagPlate.setText(bagBillInfo.getPlateNo());   /*车牌号码*/
        mTvBagTime.setText(bagBillInfo.getParkTime());      /*停车时间*/
        mTvBagPark.setText(bagBillInfo.getParkName());  /*停车场*/
        mTvBagState.setVisibility(View.GONE);
    }

    /**
     * 投诉状态显示
     */
    private void updateComplainState(Integer state) {
        //状态为1时结果部分显示为灰色，其余状态显示为蓝色
        mViewCircleResult.setBackgroundResource(state == 1 ?
                R.drawable.shape_circle_gray : R.drawable.shape_circle_blue);
        // Each comparison unboxes state, so a null state throws here.
        mViewLineResult.setBackgroundColor(state == 1 ?
                ContextCompat.getColor(this, R.color.light_gray) :
                ContextCompat.getColor(this, R.color.light_blue));
        mTvComplainStateTitle.setTextColor(state == 1
                ? ContextCompat.getColor(this, R.color.txt_black_color) :
                ContextCompat.getColor(this, R.color.light_blue));
        // The description text takes the reverse pairing: blue for state 1, black otherwise.
        mTvComplainInfo.setTextColor(state == 1
                ? ContextCompat.getColor(this, R.color.light_blue)
                : ContextCompat.getColor(this, R.color.txt_black_color));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被中断时结果为空
        if (grantResults.length == 0) {
            return;
        }
        //电话获取权限成功
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone(servicePhone);
        } else {
            //权限申请失败
            showPermissionSettingDialog();
        }
    }

    private void showPermissionSettingDialog() {
        // Offers the app's permission settings; a declined dialog does nothing.
        PermissionDialogHelper.showPermissionDialog(this, null, getSupportFragmentManager(),
                1,
                confirmed -> {
                    if (confirmed) {
                        //启用设置
                        new OpenPermissionSettingHelper().openPermissionSetting(FeedBackDetailActivity.this);
                    }
                });
    }
}
