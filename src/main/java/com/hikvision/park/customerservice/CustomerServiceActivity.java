/*
 * Customer service screen acting as the MVP view. On load it asks CustomerServicePresenter for the
 * service phone number to display, and a tap on that number asks again with the click flag, which
 * makes the presenter call showCallConfirmDialog. Confirming that dialog checks permission;
 * depending on the state it either places an ACTION_CALL to the stored number or shows a
 * permission dialog that can open the system settings. Buttons open the bill list and question
 * screens, and the toolbar menu opens the feedback record list, which is also tracked.
 */
package com.hikvision.park.customerservice;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.common.permission.OpenPermissionSettingHelper;
import com.hikvision.common.util.PermissionUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.util.PermissionDialogHelper;
import com.hikvision.park.customerservice.complain.choosebill.BillChooseListActivity;
import com.hikvision.park.customerservice.feedback.record.FeedbackRecordListActivity;
import com.hikvision.park.customerservice.question.QuestionAskActivity;

/**
 * Represent customer service screen.Show info about customer service and let user initiates services.
 *
 */
public class CustomerServiceActivity extends BaseMvpActivity<CustomerServicePresenter>
        implements CustomerServiceContract.View {

    @BindView(R.id.tv_customer_phone)
    TextView mPhoneNumTv;

    /**
     * Set only by showCallConfirmDialog; callCustomerService dials it and does nothing while it is
     * still null or empty.
     */
    private String phoneNumber;

    @Override
    public void showPhoneNumber(String phoneNumber) {
        mPhoneNumTv.setText(phoneNumber);
    }

    @Override
    protected boolean loadData() {
        // false means display only: the presenter shows the number, or the not-configured text,
        // without opening the call dialog.
        presenter.fetchPhoneNumber(false);
        return true;
    }

    @Override
    public void showPhoneNotConfigured() {
        mPhoneNumTv.setText(R.string.customer_service_phone_not_config);
    }

    @Override
    public CustomerServicePresenter createPresenter() {
        return new CustomerServicePresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_customer_service);
        // Binding must follow setContentView, since ButterKnife looks up the views in the inflated
        // layout; mPhoneNumTv would otherwise stay null.
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.customer_service));
    }

    @Override
    protected void readIntentExtras() {

    }

    @OnClick(R.id.tv_bill_problem)
    public void onBillProblemBtnClicked() {
        // Opened without extras, unlike the bill complaint screen, which adds request_type and
        // isFromBillComplain.
        Intent intent = new Intent(this, BillChooseListActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.feedback_record, menu);
        return true;
    }

    @OnClick(R.id.tv_feedback)
    public void onFeedbackBtnClicked() {
        Intent intent = new Intent(this, QuestionAskActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.feedback_record) {
            EventTracker.track(this,"customer_feedback_list");
            Intent i = new Intent(this,FeedbackRecordListActivity.class);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.tv_customer_phone)
    public void onPhoneNumTvClicked() {
        EventTracker.track(this,"customer_service_phone");
        // true asks the presenter to go on to the call confirmation once the number is known.
        presenter.fetchPhoneNumber(true);
    }

    private void callCustomerService() {
        // The action is tracked even when the number is empty and no call follows.
        EventTracker.track(this,"customer_service_phone_action");
        if(TextUtils.isEmpty(phoneNumber)){
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled or interrupted request delivers no results and ends the flow. Otherwise only
        // the first result is read; a denial reopens the permission dialog.
        if (grantResults.length == 0) {
            return;
        }
        if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
            callCustomerService();
        } else {
            requestCallPermission();
        }
    }

    @Override
    public void showCallConfirmDialog(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setButtonText(getString(R.string.cancel), getString(R.string.call));
        dialog.setMessage(phoneNumber);
        dialog.setOnConfirmListener(yes -> {
            // Only a confirmation continues. Permission state 1 routes to requestCallPermission,
            // state 2 places the call, and any other state does nothing.
            if (yes) {
                PermissionUtils.checkPermissionStatus(this, 1, (requestCode, permissionState) -> {
                    if (permissionState == 1) {
                        requestCallPermission();
                    } else if (permissionState == 2) {
                        callCustomerService();
                    }
                });
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    private void requestCallPermission() {
        // Here a confirmation only opens the app's permission settings through
        // OpenPermissionSettingHelper; nothing in this callback places the call, so the user has
        // to tap the number again after granting.
        PermissionDialogHelper.showPermissionDialog(this, null,
                getSupportFragmentManager(), 1, confirmed -> {
                    if(confirmed){
                        new OpenPermissionSettingHelper().openPermissionSetting(this);
                    }
                });
    }
}
