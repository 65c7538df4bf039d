/*
 * Binds the feedback detail screen's views to the activity's fields and later clears them. The
 * one-argument constructor uses the window's decor view as the root. The two-argument constructor
 * looks up each view by id in that root and assigns it to the matching field, failing if an id is
 * missing or has the wrong type. unbind may be called only once: it drops the activity reference
 * and nulls every field it set, so the activity no longer holds the views after the screen is torn
 * down.
 */
package com.hikvision.park.customerservice.feedback.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.park.R;
import com.hikvision.park.common.widget.PlateNumTextView;

public class FeedBackDetailActivity_ViewBinding implements Unbinder {

  /**
   * The activity whose fields are filled. unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private FeedBackDetailActivity target;

  @UiThread
  public FeedBackDetailActivity_ViewBinding(FeedBackDetailActivity target) {
    // Uses the whole window content as the search root, so the activity's layout must already be
    // set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackDetailActivity_ViewBinding(FeedBackDetailActivity target, View source) {
    this.target = target;

    // The string argument only labels the field in the error message. The class argument casts the
    // found view, so an id whose view is not a TextView fails here.
    target.mTvFeedBackBill = Utils
        .findRequiredViewAsType(source, R.id.tv_feed_back_bill, "field 'mTvFeedBackBill'",
            TextView.class);
    target.mTvBagPlate = Utils.findRequiredViewAsType(source, R.id.tv_bag_plate, "field 'mTvBagPlate'",
        TextView.class);
    target.mTvBagTime = Utils.findRequiredViewAsType(source, R.id.tv_bag_time, "field 'mTvBagTime'",
        TextView.class);
    target.mTvBagPark = Utils.findRequiredViewAsType(source, R.id.tv_bag_park, "field 'mTvBagPark'",
        TextView.class);
    target.mTvBagState = Utils.findRequiredViewAsType(source, R.id.tv_bag_state, "field 'mTvBagState'",
        TextView.class);
    target.mParkInTimeTv = Utils.findRequiredViewAsType(source, R.id.park_in_time_tv,
        "field 'mParkInTimeTv'", TextView.class);
    target.mParkStateTv = Utils.findRequiredViewAsType(source, R.id.park_state_tv,
        "field 'mParkStateTv'", TextView.class);
    // This field is typed as the app's own PlateNumTextView, so the layout must use that widget at
    // this id.
    target.mPlateNumTv = Utils
        .findRequiredViewAsType(source, R.id.plate_num_tv, "field 'mPlateNumTv'",
            PlateNumTextView.class);
    target.mParkNameTv = Utils.findRequiredViewAsType(source, R.id.park_name_tv,
        "field 'mParkNameTv'", TextView.class);
    target.mParkTotalTimeTv = Utils.findRequiredViewAsType(source, R.id.park_total_time_tv,
        "field 'mParkTotalTimeTv'", TextView.class);
    target.mFeeTv = Utils.findRequiredViewAsType(source, R.id.fee_tv, "field 'mFeeTv'",
        TextView.class);
    target.mLlFeedBill = Utils
        .findRequiredViewAsType(source, R.id.ll_feed_bill, "field 'mLlFeedBill'",
            LinearLayout.class);
    target.mTvFeedBackState = Utils
        .findRequiredViewAsType(source, R.id.tv_feed_back_state, "field 'mTvFeedBackState'",
            TextView.class);
    target.mTvComplainStateTitle = Utils.findRequiredViewAsType(source,
        R.id.tv_complain_state_title, "field 'mTvComplainStateTitle'", TextView.class);
    target.mTvComplainStateContent = Utils.findRequiredViewAsType(source,
        R.id.tv_complain_state_content, "field 'mTvComplainStateContent'", TextView.class);
    target.mTvComplainInfo = Utils
        .findRequiredViewAsType(source, R.id.tv_complain_info, "field 'mTvComplainInfo'",
            TextView.class);
    target.mTvComplainType = Utils
        .findRequiredViewAsType(source, R.id.tv_complain_type, "field 'mTvComplainType'",
            TextView.class);
    target.mTvComplainParkingStart = Utils
        .findRequiredViewAsType(source, R.id.tv_complain_parking_start,
            "field 'mTvComplainParkingStart'", TextView.class);
    target.mTvComplainParkingLeave = Utils
        .findRequiredViewAsType(source, R.id.tv_complain_parking_leave,
            "field 'mTvComplainParkingLeave'", TextView.class);
    target.mTvComplainReason = Utils
        .findRequiredViewAsType(source, R.id.tv_complain_reason, "field 'mTvComplainReason'",
            TextView.class);
    target.mLlComplainReason = Utils
        .findRequiredViewAsType(source, R.id.ll_complain_reason, "field 'mLlComplainReason'",
            LinearLayout.class);
    target.mTvCallTip = Utils.findRequiredViewAsType(source, R.id.tv_call_tip,
        "field 'mTvCallTip'", TextView.class);
    target.mCallCustomerServiceNumberLayout = Utils.findRequiredViewAsType(source,
        R.id.call_customer_service_number_layout, "field 'mCallCustomerServiceNumberLayout'",
        FrameLayout.class);
    // These two are looked up as plain View with no cast, so any widget type at these ids is
    // accepted.
    target.mViewCircleResult = Utils.findRequiredView(source, R.id.view_circle_result,
        "field 'mViewCircleResult'");
    target.mViewLineResult = Utils
        .findRequiredView(source, R.id.view_line_result, "field 'mViewLineResult'");
    target.mTvQuestionDesc = Utils
        .findRequiredViewAsType(source, R.id.tv_question_desc, "field 'mTvQuestionDesc'",
            TextView.class);
    target.mLlCallPhone = Utils
        .findRequiredViewAsType(source, R.id.ll_call_phone, "field 'mLlCallPhone'",
            LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local first lets the instance field be cleared before the activity's fields are
    // nulled.
    FeedBackDetailActivity target = this.target;
    if (target == null) {
      // A second unbind throws instead of silently doing nothing.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulls the same fields the constructor filled, in the same order. A field added to one list
    // must be added to the other.
    target.mTvFeedBackBill = null;
    target.mTvBagPlate = null;
    target.mTvBagTime = null;
    target.mTvBagPark = null;
    target.mTvBagState = null;
    target.mParkInTimeTv = null;
    target.mParkStateTv = null;
    target.mPlateNumTv = null;
    target.mParkNameTv = null;
    target.mParkTotalTimeTv = null;
    target.mFeeTv = null;
    target.mLlFeedBill = null;
    target.mTvFeedBackState = null;
    target.mTvComplainStateTitle = null;
    target.mTvComplainStateContent = null;
    target.mTvComplainInfo = null;
    target.mTvComplainType = null;
    target.mTvComplainParkingStart = null;
    target.mTvComplainParkingLeave = null;
    target.mTvComplainReason = null;
    target.mLlComplainReason = null;
    target.mTvCallTip = null;
    target.mCallCustomerServiceNumberLayout = null;
    target.mViewCircleResult = null;
    target.mViewLineResult = null;
    target.mTvQuestionDesc = null;
    target.mLlCallPhone = null;
  }
}
