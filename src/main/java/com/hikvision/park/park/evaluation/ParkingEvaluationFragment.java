/*
 * Shows a star rating and a remarks box for one parking record, reading the park id and unique id
 * from the arguments to build the presenter. Rating changes update a text description, the remarks
 * box shows a live length count, and the submit button sends the whole-number rating and the
 * remarks to the presenter. When the presenter reports success, the form switches to a read-only
 * result view. loadData fills the description array and hands the remarks box to the registered
 * listener, so both the array and the listener are needed before the user interacts.
 */
package com.hikvision.park.park.evaluation;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hikvision.common.util.SpanStringUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.widget.SimpleTextWatcher;

/**
 * 停车评价
 */
public class ParkingEvaluationFragment extends BaseMvpFragment<EvaluationPresenter> implements
        EvaluationContract.EvaluationView {

    @BindView(R.id.tv_parking_evaluation_title)
    TextView mTvParkingEvaluationTitle;
    @BindView(R.id.tv_evaluation_submit_success)
    TextView mTvEvaluationSubmitSuccess;
    @BindView(R.id.rating_bar)
    AppCompatRatingBar mRatingBar;
    @BindView(R.id.tv_grade_description)
    TextView mTvGradeDescription;
    @BindView(R.id.et_remarks)
    AdvancedEditText mEtRemarks;
    @BindView(R.id.tv_input_len)
    TextView mTvInputLen;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;

    private Unbinder unbinder;
    /**
     * Filled in loadData and indexed by rating minus one in the rating listener, so it has to be
     * loaded before the rating changes.
     */
    private String[] gradeDescriptions;
    /**
     * Has to be set through setEvaluationListener before loadData runs, because loadData calls it
     * without a null check.
     */
    private EvaluationListener listener;

    @Override
    public EvaluationPresenter createPresenter() {
        String uniqueId = null;
        // Without arguments, the presenter gets park id 0 and a null unique id.
        long parkId = 0L;
        Bundle args = getArguments();
        if (args != null) {
            parkId = args.getLong("park_id");
            uniqueId = args.getString("unique_id");
        }
        return new EvaluationPresenter(parkId, uniqueId);
    }

    /**
     * 定义监听器
     *
     * @param listener 评价监听器
     */
    public void setEvaluationListener(EvaluationListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parking_evaluation, container, false);
        unbinder = ButterKnife.bind(this, view);
        mRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            if (rating > 0) {
                // Example: a rating of 3.0 gives index 2, the third description, and a half step
                // such as 2.5 truncates to index 1.
                mTvGradeDescription.setText(gradeDescriptions[(int) (rating - 1)]);
            } else {
                // A rating of zero is pushed back to one, so one is the lowest grade the bar
                // keeps.
                ratingBar.setRating(1);
            }
        });
        mEtRemarks.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String count = getString(R.string.input_count_format, s.length());
                // Below 100 characters the count is shown plain. From 100 up, the red warning
                // color is passed to the span helper with the range 0 to 3 of the count text.
                if (s.length() < 100) {
                    mTvInputLen.setText(count);
                } else {
                    mTvInputLen.setText(SpanStringUtils.getColorSpanStr(count,
                            ContextCompat.getColor(requireContext(), R.color.red_warning), 0, 3));
                }
            }
        });
        // The rating is cast to int, so a fractional rating is truncated before it is submitted.
        mBtnSubmit.setOnClickListener(v -> mPresenter.submitEvaluation((int) mRatingBar.getRating(),
                mEtRemarks.getInputText()));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views after the view hierarchy is torn down.
        unbinder.unbind();
    }

    @Override
    public void onEvaluationSubmitted() {
        // 显示评价结果
        mTvParkingEvaluationTitle.setVisibility(View.GONE);
        mTvEvaluationSubmitSuccess.setVisibility(View.VISIBLE);
        // Turns the rating bar into a display-only indicator, so the submitted grade can no longer
        // be changed.
        mRatingBar.setIsIndicator(true);
        mEtRemarks.setEnabled(false);
        mTvInputLen.setVisibility(View.GONE);
        mBtnSubmit.setVisibility(View.GONE);
    }

    @Override
    public boolean loadData() {
        gradeDescriptions = getResources().getStringArray(R.array.evaluation_grade);
        // Hands the remarks box to the listener, which therefore has to be set before this runs.
        listener.onRemarksReady(mEtRemarks);
        return false;
    }

    /**
     * 评价监听器
     */
    public interface EvaluationListener {
        /**
         * 评价内容准备完毕的回调
         *
         * @param remarks 评价内容文本域
         */
        void onRemarksReady(EditText remarks);
    }
}
