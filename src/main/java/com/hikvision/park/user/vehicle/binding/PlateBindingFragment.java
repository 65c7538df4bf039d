/*
 * Reads is_first_login once in onCreate, and that decides whether the skip button shows. Saving
 * trims and upper-cases the input, checks it with InspectionUtils, then calls ParkApi.addPlate
 * with the loading indicator shown. Success shows a toast and goes back through onBackPressed;
 * failure shows a message chosen by the error's type. The request is kept so onDestroy can dispose
 * of it, and then no callback runs after the fragment is gone.
 */
package com.hikvision.park.user.vehicle.binding;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.cloud.api.exception.ApiException;
import com.cloud.api.exception.NetworkException;
import com.hikvision.common.util.InspectionUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.request.PlateRequest;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.common.base.BaseFragment;
import com.hikvision.park.common.network.ParkApi;

import io.reactivex.disposables.Disposable;

/**
 * Adds a plate to the driver's account. The number is checked here first (empty, or not a plate
 * number like "甘A12345"); the server may still refuse it (a duplicate) with its own message.
 * After a save the screen goes back: to the plate list when PlateListFragment put it in its place,
 * otherwise PlateBindingActivity closes. On a first login the step can be skipped.
 */
public class PlateBindingFragment extends BaseFragment {

    private EditText plateNumEt;

    private boolean firstLogin;

    /**
     * Holds only the latest save; each save overwrites it.
     */
    private Disposable request;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Missing arguments or a missing key mean a normal add, with no skip button.
        firstLogin = bundle != null && bundle.getBoolean("is_first_login", false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_plate_binding, container, false);
        plateNumEt = rootView.findViewById(R.id.plate_num_et);
        rootView.findViewById(R.id.save_btn).setOnClickListener(v -> savePlate());
        View skipBtn = rootView.findViewById(R.id.skip_btn);
        skipBtn.setVisibility(firstLogin ? View.VISIBLE : View.GONE);
        // Skipping closes the whole host activity without saving.
        skipBtn.setOnClickListener(v -> requireActivity().finish());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.add_vehicle));
    }

    @Override
    public void onDestroy() {
        // Null until the first save.
        if (request != null) {
            request.dispose();
        }
        super.onDestroy();
    }

    private void savePlate() {
        // Upper-cased so that the check and the request both see capital letters, e.g. "甘a12345"
        // becomes "甘A12345".
        String plateNo = plateNumEt.getText().toString().trim().toUpperCase();
        if (TextUtils.isEmpty(plateNo)) {
            ToastUtils.showShortToast(context, R.string.plate_num_empty, false);
            return;
        }
        if (!InspectionUtils.isVehiclePlateNum(plateNo)) {
            ToastUtils.showShortToast(context, R.string.plate_num_invalid, false);
            return;
        }
        PlateRequest plateRequest = new PlateRequest();
        plateRequest.setPlateNo(plateNo);
        showLoading(true);
        request = ParkApi.getInstance(context).addPlate(plateRequest).subscribe(plateInfo -> {
            showLoading(false);
            ToastUtils.showShortToast(context, R.string.vehicle_add_success, true);
            // onBackPressed instead of finish, so the same code serves both hosts.
            requireActivity().onBackPressed();
        }, throwable -> {
            showLoading(false);
            // A server refusal shows the server's own message; other failures map to fixed
            // strings.
            if (throwable instanceof ApiException) {
                ToastUtils.showShortToast(context, ((ApiException) throwable).getErrorMessage(), false);
            } else if (throwable instanceof NetworkException) {
                ToastUtils.showShortToast(context, R.string.network_not_connected, false);
            } else {
                ToastUtils.showShortToast(context, R.string.unknown_error, false);
            }
        });
    }

    private void showLoading(boolean show) {
        // Only a BaseActivity host has a loading indicator; any other host shows none.
        if (activity instanceof BaseActivity) {
            if (show) {
                ((BaseActivity) activity).showLoading();
            } else {
                ((BaseActivity) activity).hideLoading();
            }
        }
    }
}
