/*
 * Shows one bound vehicle's plate and its balance auto-deduction switch, and lets the user toggle
 * that switch or delete the vehicle. The plate id comes from the fragment arguments in onCreate,
 * and loadData passes it to the presenter. The presenter answers through showVehicleInfo,
 * showDeductionOn/Off, showMessage and onVehicleDeleted. The loaded flag blocks the delete action
 * and the switch until the first vehicle info has been shown.
 */
package com.hikvision.park.user.vehicle.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AutoScalingTextView;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.BasicPlateInfo;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.util.PlateNumUtils;

public class VehicleDetailFragment extends BaseMvpFragment<VehicleDetailPresenter> implements VehicleDetailContract.View {

    /**
     * Kept from onCreateView so that onDestroyView can release the ButterKnife bindings.
     */
    Unbinder unbinder;
    private long plateId;
    /**
     * Set to true by showVehicleInfo and never reset, so it gates the delete and toggle actions
     * only until the first successful load.
     */
    private boolean loaded = false;

    @BindView(R.id.plate_num_tv)
    AutoScalingTextView mPlateNumTv;

    @BindView(R.id.balance_deduction_chk_img)
    ImageView mBalanceDeductionChkImg;

    @BindView(R.id.balance_auto_deduction_layout)
    RelativeLayout mBalanceAutoDeductionLayout;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getLong yields 0 when the key is absent, and that 0 is then passed to loadVehicle.
            plateId = bundle.getLong("plate_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves the delete action as the only item this fragment contributes.
        menu.clear();
        inflater.inflate(R.menu.delete_vehicle, menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete_vehicle) {
            if (loaded) {
                showDeleteConfirmDialog();
            }
            // The tap is consumed even before the vehicle has loaded, so nothing else handles it.
            return true;
        }
        return false;
    }

    private void showDeleteConfirmDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setMessage(getString(R.string.confirm_to_delete_vehicle));
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm(boolean ok) {
                if (ok) {
                    presenter.deleteVehicle();
                }
            }
        });
        confirmDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public boolean loadData() {
        presenter.loadVehicle(plateId);
        return false;
    }

    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.vehicle_info));
    }

    @Override
    public VehicleDetailPresenter createPresenter() {
        return new VehicleDetailPresenter();
    }

    @OnClick(R.id.balance_deduction_chk_img)
    public void onDeductionChkImgClicked() {
        if (!loaded) return;
        // The tag holds the current state as the Integer 1 or 0, written by showVehicleInfo and
        // showDeductionOn/Off. Turning deduction off asks for confirmation first, while turning it
        // on goes straight to the presenter.
        if ((int) mBalanceDeductionChkImg.getTag() == 1) {
            //关闭自动缴费
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setMessage(getString(R.string.confirm_to_disable_balance_deduction));
            confirmDialog.setTip(getString(R.string.disable_balance_auto_deduction_result_tip));
            confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm(boolean ok) {
                    if (ok) {
                        presenter.toggleAutoDeduction();
                    }
                }
            });
            confirmDialog.show(getChildFragmentManager(), null);
        } else {
            //开启自动缴费
            presenter.toggleAutoDeduction();
        }
    }

    @Override
    public void showVehicleInfo(BasicPlateInfo plateInfo) {
        // A support flag other than 1 hides the whole auto-deduction row. Otherwise state 1 shows
        // chk_on with tag 1, and any other state shows chk_off with tag 0; for example, support 1
        // with state 2 gives chk_off and tag 0.
        if (plateInfo == null || plateInfo.getSupportBalanceDeduction() != 1) {
            mBalanceAutoDeductionLayout.setVisibility(View.GONE);
        } else {
            mBalanceDeductionChkImg.setImageResource(plateInfo.getBalanceDeductionState() == 1 ? R.drawable.chk_on : R.drawable.chk_off);
            mBalanceDeductionChkImg.setTag(plateInfo.getBalanceDeductionState() == 1 ? 1 : 0);
            mBalanceAutoDeductionLayout.setVisibility(View.VISIBLE);
        }
        mPlateNumTv.setTextColor(PlateNumUtils.getPlateTextColor(getResources(), plateInfo.getPlateColor()));
        mPlateNumTv.setScalingText(PlateNumUtils.formatPlateNo(getResources(), plateInfo.getPlateNo()));
        mPlateNumTv.setBackgroundResource(PlateNumUtils.getPlateBackground(plateInfo.getPlateColor()));
        // Marked only after the views are filled, so the click handlers never read a tag before it
        // has been written.
        loaded = true;
    }

    @Override
    public void showDeductionOn() {
        mBalanceDeductionChkImg.setImageResource(R.drawable.chk_on);
        mBalanceDeductionChkImg.setTag(1);
    }

    @Override
    public void showDeductionOff() {
        mBalanceDeductionChkImg.setImageResource(R.drawable.chk_off);
        mBalanceDeductionChkImg.setTag(0);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showShortToast(getActivity(), message, false);
    }

    @Override
    public void onVehicleDeleted() {
        ToastUtils.showShortToast(getActivity(), R.string.vehicle_delete_success, true);
        // Leaves the screen by back navigation once the server has confirmed the delete.
        requireActivity().onBackPressed();
    }
}
