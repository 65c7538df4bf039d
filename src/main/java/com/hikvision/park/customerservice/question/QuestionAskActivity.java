/*
 * Collects a customer-service question: the user picks a type in a radio group, types the content,
 * and for the bag type also picks a bill on a second screen whose result fills the bill card.
 * Every change of type, text or chosen bill calls updateSubmitButton, which enables submit only
 * when the checked type has what it needs. Submit passes the text, plus bagId for the bag type, to
 * the presenter. After a successful request the presenter calls onFeedbackSuccess, which shows a
 * toast and closes the screen.
 */
package com.hikvision.park.customerservice.question;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.common.util.SpanStringUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.customerservice.question.bag.BagBillChooseActivity;

/**
 * 提问界面
 *
 */
public class QuestionAskActivity extends
        BaseMvpActivity<QuestionAskPresenter> implements QuestionAskContract.View {
    /**
     * Request code passed to startActivityForResult for the bill picker; onActivityResult reads
     * any returned Intent with data as a bill choice without comparing this code.
     */
    private static final int requestChooseBill = 16;

    /**
     * Latest text of the content field, written by the TextWatcher; it stays null until the first
     * edit, and TextUtils.isEmpty counts null as empty.
     */
    private String inputContent;
    /**
     * Id of the chosen bill; 0 means no bill yet, and the bag type cannot submit while it is 0.
     */
    private long bagId;

    @BindView(R.id.rg_question_type)            RadioGroup mRgQuestionType;
    @BindView(R.id.bnt_submit)                  Button     mBtnSubmit;
    @BindView(R.id.et_content)                  AdvancedEditText mEtContent;
    @BindView(R.id.ll_question_bill)            LinearLayout     mLlQuestionBill;
    @BindView(R.id.tv_choose_bill)              TextView mTvChooseBill;
    @BindView(R.id.tv_input_len)                TextView mTvInputLen;
    @BindView(R.id.ll_bill_info)                LinearLayout  mLlBillInfo;
    @BindView(R.id.tv_bag_plate)                TextView     mTvBagPlate;
    @BindView(R.id.tv_bag_time)                 TextView     mTvBagTime;
    @BindView(R.id.tv_bag_park)                 TextView     mTvBagPark;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_question_ask);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.question_ask));
        bindListeners();
    }

    private void bindListeners() {
        // Switching type only shows or hides the bill section; switching to rb_other keeps bagId,
        // so returning to rb_bag still counts the earlier bill.
        mRgQuestionType.setOnCheckedChangeListener((RadioGroup group, int id) -> {
            switch (id) {
                case R.id.rb_bag:
                    mLlQuestionBill.setVisibility(View.VISIBLE);
                    break;
                case R.id.rb_other:
                    mLlQuestionBill.setVisibility(View.GONE);
                    break;
            }
            updateSubmitButton();
        });

        mTvChooseBill.setOnClickListener(view ->
                startActivityForResult(new Intent(this, BagBillChooseActivity.class), requestChooseBill));

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                inputContent = editable.toString();
                String countStr = getString(R.string.input_count_format, editable.length());
                // Below 100 characters the counter is plain text; at 100 or more, characters 0 to
                // 2 of the counter text are coloured warning red, so 120 typed characters colour
                // the first three characters of the formatted count.
                if (editable.length() < 100) {
                    mTvInputLen.setText(countStr);
                } else {
                    mTvInputLen.setText(SpanStringUtils.getColorSpanStr(
                            countStr, ContextCompat.getColor(QuestionAskActivity.this, R.color.red_warning), 0, 3));
                }
                updateSubmitButton();
            }
        });

        mBtnSubmit.setOnClickListener(view -> {
            // The submit path follows the checked type; if no radio button is checked, neither
            // branch runs and nothing is sent.
            switch (mRgQuestionType.getCheckedRadioButtonId()) {
                case R.id.rb_bag:
                    presenter.submitBagQuestion(inputContent, bagId);
                    break;
                case R.id.rb_other:
                    presenter.submitOtherQuestion(inputContent);
                    break;
            }
        });
    }

    private void updateSubmitButton() {
        // When no type is checked, neither case matches and the button keeps its current enabled
        // state.
        switch (mRgQuestionType.getCheckedRadioButtonId()) {
            case R.id.rb_bag:
                // For example, text "abc" with bagId 0 leaves the button disabled until a bill is
                // chosen, even though text is present.
                mBtnSubmit.setEnabled(!TextUtils.isEmpty(inputContent) && bagId != 0);
                break;
            case R.id.rb_other:
                mBtnSubmit.setEnabled(!TextUtils.isEmpty(inputContent));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BagBillChooseActivity sets a result Intent only when an item is tapped, so null data
        // leaves the earlier bill and card as they were; the extra keys must match the ones that
        // activity writes, and a missing bagId reads as 0.
        if (data != null) {
            bagId = data.getLongExtra("bagId", 0);
            mLlBillInfo.setVisibility(View.VISIBLE);
            mTvBagPlate.setText(data.getStringExtra("bag_plate_no"));
            mTvBagTime.setText(data.getStringExtra("bag_time"));
            mTvBagPark.setText(data.getStringExtra("bag_park"));
            updateSubmitButton();
        }
    }

    @Override
    protected boolean loadData() {
        // No data is fetched when the screen opens; the question is only sent on submit.
        return false;
    }

    @Override
    protected void onInitFinished() {

    }

    @Override
    public QuestionAskPresenter createPresenter() {
        return new QuestionAskPresenter();
    }

    @Override
    public void onFeedbackSuccess() {
        // Runs only after a submit request succeeds; finish closes the form after the toast.
        ToastUtils.showShortToast(this, R.string.feedback_success, true);
        finish();
    }
}
