/*
 * Bill complaint screen: shows the chosen parking bill, lets the user pick a complaint type,
 * optionally correct the park-in and park-out times through a time picker, and write a
 * description, then sends everything through ParkBillComplainPresenter. Intent extras supply the
 * bill, any existing complaint data and the ids; loadData either uses the passed complaint data or
 * fetches it for the bill, and fillComplainInfo turns it into the Date fields, the yyyyMMddHHmm
 * strings that are submitted, and the time picker. The picker callback, the type radio group and
 * the text watcher update shared fields that updateSubmitButton reads to enable submission.
 */
package com.hikvision.park.customerservice.complain.billcomplain;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.DateUtils;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.common.util.SpanStringUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.api.bean.ComplainInfo;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.common.widget.FlowRadioGroup;
import com.hikvision.park.common.widget.PlateNumTextView;
import com.hikvision.park.customerservice.complain.choosebill.BillChooseListActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Complain for specific bill.
 *
 */
public class ParkBillComplainActivity extends BaseMvpActivity<ParkBillComplainPresenter>
        implements ParkBillContract.View {

    /**
     * Request code for BillChooseListActivity; onActivityResult accepts a bill only for this code.
     */
    private static final int REQUEST_CODE_CHOOSE_BILL = 0x100;
    @BindView(R.id.ll_complain_bill)
    LinearLayout mLlComplainBill;
    @BindView(R.id.tv_choose_bill)
    TextView mTvChooseBill;
    @BindView(R.id.plate_num_tv)
    PlateNumTextView mPlateNumTv;
    @BindView(R.id.park_state_tv)
    TextView mParkStateTv;
    @BindView(R.id.park_total_time_tv)
    TextView mParkTotalTimeTv;
    @BindView(R.id.park_name_tv)
    TextView mParkNameTv;
    @BindView(R.id.fee_tv)
    TextView mFeeTv;
    @BindView(R.id.tv_input_len)
    TextView mTvInputLen;
    @BindView(R.id.et_content)
    AdvancedEditText mEtContent;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;
    @BindView(R.id.rg_complain_type)
    FlowRadioGroup mRgComplainType;
    @BindView(R.id.tv_complain_type_desc)
    TextView mTvComplainTypeDesc;
    @BindView(R.id.ll_complain_park_time)
    LinearLayout mLlComplainParkTime;
    @BindView(R.id.park_in_time_tv)
    TextView mParkInTimeTv;
    @BindView(R.id.tv_park_in_time)
    TextView mTvParkInTime;
    @BindView(R.id.tv_park_out_time)
    TextView mTvParkOutTime;

    /**
     * Bill shown in the bill panel; null when the screen was opened without one, in which case the
     * panel is hidden.
     */
    private ParkRecordInfo billInfo;
    /**
     * Bill id and park id sent with the complaint; they start from the intent and are replaced
     * only when refreshBillInfo fetches data for a different bill.
     */
    private String uniqueId;
    private long parkId;
    private ComplainInfo complainInfo;
    /**
     * Created only in fillComplainInfo, so until complaint data arrives it is null and the time
     * fields ignore clicks.
     */
    private TimePickerView timePicker;
    private Date parkInTime;
    private Date parkOutTime;
    /**
     * Times in yyyyMMddHHmm form as submitted; null until a time is loaded or accepted from the
     * picker.
     */
    private String parkInTimeStr;
    private String parkOutTimeStr;
    /**
     * Moment the picker was last opened; an in-time at or after it, or an out-time after it, is
     * rejected.
     */
    private Date currentTime;
    private String complainContent;
    private final int inTimeType = 1;
    private final int outTimeType = 2;
    private final int maxContentLength = 100;
    /**
     * Which time the open picker edits, set by showTimePicker and read by the picker's select
     * callback.
     */
    private int pickingType = inTimeType;
    // 1: park time not correct, 2: no vehicle parked, 3: still billing, 4: charging error, 5: repeated payment, 99: other
    private int complainType = 1;

    @Override
    public ParkBillComplainPresenter createPresenter() {
        return new ParkBillComplainPresenter();
    }

    @Override
    protected void readIntentExtras() {
        // Any extra may be missing: bill_info and complain_info then stay null and park_id falls
        // back to -1.
        billInfo = (ParkRecordInfo) getIntent().getSerializableExtra("bill_info");
        complainInfo = (ComplainInfo) getIntent().getSerializableExtra("complain_info");
        parkId = getIntent().getLongExtra("park_id", -1);
        uniqueId = getIntent().getStringExtra("unique_id");
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_park_bill_complain);
        ButterKnife.bind(this);
        initTitleAndBill();
        bindListeners();
    }

    private void showBillInfo() {
        mParkInTimeTv.setText(billInfo.getParkInTime());
        mPlateNumTv.setText(billInfo.getPlateNo());
        mParkNameTv.setText(billInfo.getParkName());
        mParkTotalTimeTv.setText(getString(R.string.park_time_colon, billInfo.getParkDuration()));
        mParkStateTv.setVisibility(View.GONE);

        // park state 1: the car is still parked
        if (billInfo.getParkState() == 1) {
            mParkTotalTimeTv.setVisibility(View.GONE);
            mFeeTv.setVisibility(View.GONE);
        } else {
            String txt;
            Integer fee;
            // pay state 1: paid
            if (billInfo.getPayState() == 1) {
                fee = billInfo.getPaidAmount();
                txt = getString(R.string.rmb_sign_format, AmountUtils.fen2yuan(fee));
            } else {
                fee = billInfo.getUnpaidAmount();
                txt = getString(R.string.arrearage_format, getString(R.string.rmb_sign_format, AmountUtils.fen2yuan(fee)));
            }
            // A null amount clears the text and zero shows the free label, overriding the
            // formatted amount chosen above; for example an unpaid amount of 0 shows the free
            // label, not an arrearage.
            if (fee == null) {
                txt = "";
            } else if (fee == 0) {
                txt = getString(R.string.free);
            }
            mFeeTv.setText(txt);
            mParkTotalTimeTv.setText(getString(R.string.park_time_colon, billInfo.getParkDuration()));
            mParkTotalTimeTv.setVisibility(View.VISIBLE);
            mFeeTv.setVisibility(View.VISIBLE);
        }
    }

    private void fillComplainInfo(ComplainInfo complainInfo) {
        // Both dates are parsed first because the picker range is built from the park-in time;
        // empty or unparseable strings give null dates, while unparseable ones are still shown as
        // text.
        parkInTime = parseDate(complainInfo.getParkInTime());
        parkOutTime = parseDate(complainInfo.getParkOutTime());
        initTimePicker(parkInTime);
        mTvParkInTime.setText(TextUtils.isEmpty(complainInfo.getParkInTime()) ? "" : complainInfo.getParkInTime());
        mTvParkOutTime.setText(TextUtils.isEmpty(complainInfo.getParkOutTime()) ? "" : complainInfo.getParkOutTime());
        // Only parsed times produce submit strings, so an unreadable time leaves its earlier
        // string in place (null at first).
        if (parkInTime != null) {
            parkInTimeStr = DateUtils.dateToFormatStr(parkInTime, "yyyyMMddHHmm");
        }
        if (parkOutTime != null) {
            parkOutTimeStr = DateUtils.dateToFormatStr(parkOutTime, "yyyyMMddHHmm");
        }
    }

    private void showTimePicker(int pickingType, Date time) {
        Calendar calendar = Calendar.getInstance();
        // The out-time click falls back to parkInTime; when no times were loaded both are null and
        // the picker opens at the current time.
        if (time != null) {
            calendar.setTime(time);
        }
        timePicker.setDate(calendar);
        this.pickingType = pickingType;
        timePicker.show();
        // currentTime is refreshed on every opening, setting the upper bound used by the select
        // callback.
        currentTime = new Date();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // Only the bill panel is redrawn; uniqueId, parkId and the complaint times keep their
            // current values.
            if (requestCode == REQUEST_CODE_CHOOSE_BILL) {
                billInfo = (ParkRecordInfo) data.getSerializableExtra("bill_info");
                showBillInfo();
            }
        }
    }

    @Override
    protected boolean loadData() {
        refreshBillInfo();
        return true;
    }

    @Override
    public void showComplainInfo(ComplainInfo complainInfo) {
        fillComplainInfo(complainInfo);
    }

    private void refreshBillInfo() {
        // Example: bill id A with unique_id A uses the passed complain_info; bill id A with no
        // unique_id extra fetches data for A and its park id. With no bill only complain_info is
        // used, and with neither nothing is filled and the picker is never built.
        if (billInfo == null || billInfo.getUniqueId().equals(uniqueId)) {
            if (complainInfo != null) {
                fillComplainInfo(complainInfo);
            }
        } else {
            uniqueId = billInfo.getUniqueId();
            parkId = billInfo.getParkId();
            presenter.fetchComplainInfo(uniqueId, parkId);
        }
    }

    private void updateSubmitButton() {
        // Types 1 and 3 need both times as well as the description; every other type needs only
        // the description.
        if (complainType == 1 || complainType == 3) {
            mBtnSubmit.setEnabled(!TextUtils.isEmpty(complainContent) &&
                    !TextUtils.isEmpty(parkInTimeStr) && !TextUtils.isEmpty(parkOutTimeStr));
        } else {
            mBtnSubmit.setEnabled(!TextUtils.isEmpty(complainContent));
        }
    }

    @Override
    public void onSubmitSuccess() {
        ToastUtils.showShortToast(this, R.string.complain_submit_success, true);
        finish();
    }

    private Date parseDate(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        try {
            // Same pattern the picker writes for display, so shown times can be parsed back; a new
            // formatter is made on each call.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
            return format.parse(dateStr);
        } catch (ParseException e) {
            PLog.e(e);
        }
        return null;
    }

    private void initTitleAndBill() {
        // Without a bill the bill panel is hidden and a more general title is used.
        if (billInfo == null) {
            setToolbarTitle(getString(R.string.bill_complain));
            mLlComplainBill.setVisibility(View.GONE);
        } else {
            setToolbarTitle(getString(R.string.park_bill_complain));
            showBillInfo();
        }
    }

    private void bindListeners() {
        mTvChooseBill.setOnClickListener(v -> {
            Intent intent = new Intent(this, BillChooseListActivity.class);
            // request_type 1 and isFromBillComplain go to the list; the chosen bill returns in
            // onActivityResult under REQUEST_CODE_CHOOSE_BILL.
            intent.putExtra("request_type", 1);
            intent.putExtra("isFromBillComplain", true);
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_BILL);
        });
        mRgComplainType.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_park_time_error:
                    mLlComplainParkTime.setVisibility(View.VISIBLE);
                    mTvComplainTypeDesc.setText(R.string.complain_type_dec_park_time_error);
                    // Park time error: the park-in time is editable and shown with an arrow icon.
                    mTvParkInTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_next, 0);
                    mTvParkInTime.setPadding(0, 0, 0, 0);
                    mTvParkInTime.setClickable(true);
                    complainType = 1;
                    break;
                case R.id.rb_still_billing:
                    mLlComplainParkTime.setVisibility(View.VISIBLE);
                    // Still billing: the time section stays visible but the park-in time can't be
                    // picked, leaving only the out-time editable, and the text gets 16dp right
                    // padding instead of the icon.
                    mTvParkInTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mTvParkInTime.setPadding(0, 0, DensityUtils.dp2px(getResources(), 16), 0);
                    mTvParkInTime.setClickable(false);
                    mTvComplainTypeDesc.setText(R.string.complain_type_desc_still_billing);
                    complainType = 3;
                    break;
                case R.id.rb_no_park:
                    mLlComplainParkTime.setVisibility(View.GONE);
                    mTvComplainTypeDesc.setText(R.string.complain_type_desc_no_park);
                    complainType = 2;
                    break;
                case R.id.rb_calculate_cost_error:
                    mLlComplainParkTime.setVisibility(View.GONE);
                    mTvComplainTypeDesc.setText(R.string.complain_type_desc_calculate_cost_error);
                    complainType = 4;
                    break;
                case R.id.rb_repeat_pay:
                    mLlComplainParkTime.setVisibility(View.GONE);
                    mTvComplainTypeDesc.setText(R.string.complain_type_desc_repeat_pay);
                    complainType = 5;
                    break;
                case R.id.rb_other_question:
                    mLlComplainParkTime.setVisibility(View.GONE);
                    mTvComplainTypeDesc.setText(R.string.complain_type_desc_other_question);
                    complainType = 99;
                    break;
            }
            // Re-run after every change since types 1 and 3 require times; an unknown id leaves
            // complainType as it was.
            updateSubmitButton();
        });

        mTvParkInTime.setOnClickListener(v -> {
            // Ignored while the picker is null (no complaint data yet) or already open.
            if (timePicker != null && !timePicker.isShowing()) {
                showTimePicker(inTimeType, parkInTime);
            }
        });
        mTvParkOutTime.setOnClickListener(v -> {
            if (timePicker != null && !timePicker.isShowing()) {
                // With no out-time yet the picker starts at the in-time, or at the current time
                // when that is also null.
                showTimePicker(outTimeType, parkOutTime == null ? parkInTime : parkOutTime);
            }
        });
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String countFormat = getString(R.string.input_count_format, editable.length());
                // At 100 characters or more the first three characters of the count text turn red;
                // for example 99 stays plain and 100 is highlighted.
                if (editable.length() < maxContentLength) {
                    mTvInputLen.setText(countFormat);
                } else {
                    mTvInputLen.setText(SpanStringUtils.getColorSpanStr(countFormat,
                            ContextCompat.getColor(ParkBillComplainActivity.this, R.color.red_warning), 0, 3));
                }
                complainContent = editable.toString();
                updateSubmitButton();
            }
        });
        // Sends the current fields as they are; for types other than 1 and 3 any previously chosen
        // times are still included.
        mBtnSubmit.setOnClickListener(v ->
                presenter.submitComplain(uniqueId, parkId, complainType, parkInTimeStr, parkOutTimeStr, complainContent));
    }

    private void initTimePicker(final Date inTime) {
        // The range runs from the loaded park-in time, or from 1 January of the previous year at
        // 00:00 when none is known, up to now; the picker opens at now.
        Calendar beginTime = Calendar.getInstance();
        Calendar calendar = null;
        if (inTime != null) {
            calendar = (Calendar) beginTime.clone();
            calendar.setTime(inTime);
        } else {
            calendar = (Calendar) beginTime.clone();
            calendar.set(beginTime.get(Calendar.YEAR) - 1, 0, 1, 0, 0);
        }
        Calendar endTime = (Calendar) beginTime.clone();
        Calendar finalCalendar = calendar;
        timePicker = new TimePickerView.Builder(this, (date, v) -> {
            if (pickingType == inTimeType) {
                // The in-time may not be earlier than the loaded park-in time captured when the
                // picker was built, not the latest pick; on rejection the picker is reset to the
                // range start.
                if (inTime != null && date.compareTo(inTime) < 0) {
                    ToastUtils.showShortToast(ParkBillComplainActivity.this,
                            R.string.park_in_time_can_choose_time_before, false);
                    timePicker.setDate(finalCalendar);
                    return;
                }
                // It must also stay before the out-time and before the moment of opening. Example:
                // with in 10:00 and out 12:00 loaded, 09:30 and 12:00 are rejected and 11:00 is
                // accepted.
                if (parkOutTime != null && date.compareTo(parkOutTime) >= 0) {
                    ToastUtils.showShortToast(ParkBillComplainActivity.this,
                            R.string.park_in_time_not_after_park_out_time_choose_in_time, false);
                    return;
                }
                if (date.compareTo(currentTime) >= 0) {
                    ToastUtils.showShortToast(ParkBillComplainActivity.this,
                            R.string.park_in_time_after_current_time_choose_in_time, false);
                    return;
                }
                parkInTimeStr = DateUtils.dateToFormatStr(date, "yyyyMMddHHmm");
                mTvParkInTime.setText(DateUtils.dateToFormatStr(date, "yyyy/MM/dd HH:mm"));
                parkInTime = date;
            } else {
                // The out-time must be strictly after the in-time but may equal the opening
                // moment, unlike the in-time, which must be strictly before it.
                if (parkInTime != null && date.compareTo(parkInTime) <= 0) {
                    ToastUtils.showShortToast(ParkBillComplainActivity.this,
                            R.string.park_in_time_not_after_park_out_time_choose_out_time, false);
                    return;
                }
                if (date.after(currentTime)) {
                    ToastUtils.showShortToast(ParkBillComplainActivity.this,
                            R.string.park_in_time_after_current_time_choose_out_time, false);
                    return;
                }
                parkOutTimeStr = DateUtils.dateToFormatStr(date, "yyyyMMddHHmm");
                mTvParkOutTime.setText(DateUtils.dateToFormatStr(date, "yyyy/MM/dd HH:mm"));
                parkOutTime = date;
            }
            // Rejections return before this, so the picker stays open for another choice.
            timePicker.dismiss();
        })
                .setDate(endTime)
                .setRangDate(finalCalendar, endTime)
                .setLayoutRes(R.layout.pickerview_year_month_day_layout, v -> {
                    final TextView btnConfirm = (TextView) v.findViewById(R.id.confirm_btn);
                    final TextView btnCancel = (TextView) v.findViewById(R.id.cancel_btn);
                    // returnData hands the selected date to the select callback above, which
                    // decides whether to dismiss.
                    btnConfirm.setOnClickListener(v1 -> timePicker.returnData());
                    btnCancel.setOnClickListener(v1 -> timePicker.dismiss());
                })
                .setType(new boolean[]{true, true, true, true, true, false})
                .isCyclic(true).isCenterLabel(false)
                .setDividerColor(Color.TRANSPARENT)
                .setContentSize(18)
                .setOutSideCancelable(false)
                .build();
    }
}
