/*
 * Runs the camera-based QR scanner and hands each decoded string to the presenter for coupon
 * redemption. Camera work follows the fragment lifecycle: onStart opens the camera and scan box,
 * onResume starts recognition, onPause stops the camera and turns the flash off, and onDestroyView
 * releases the scanner view. Every result callback, from success to the various errors, shows a
 * toast and then finishes the host activity, so one launch handles at most one outcome.
 */
package com.hikvision.park.qrcode;

import android.app.Service;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.config.CouponUtils;

public class ScanQRCodeFragment extends BaseMvpFragment<ScanQRCodePresenter>
        implements ScanQRCodeContract.View, QRCodeView.Delegate {

    private ZXingView zxingView;
    private CheckBox flashCheckBox;

    //扫描业务类型
    private int businessType = -1;

    @Override
    public ScanQRCodePresenter createPresenter() {
        return new ScanQRCodePresenter();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Stays -1 when there are no arguments or the key is absent.
            businessType = arguments.getInt("scan_business_type", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_qrcode, container, false);
        zxingView = view.findViewById(R.id.zxingview);
        zxingView.setDelegate(this);
        StringBuilder availableTypes = new StringBuilder();
        // With coupons disabled the builder stays empty and the tip is formatted with an empty
        // string.
        if (CouponUtils.isCouponEnabled()) {
            availableTypes.append(getString(R.string.coupon_issue_code));
        }

        String tipText = getString(R.string.scan_code_tip_format, availableTypes.toString());
        zxingView.getScanBoxView().setQRCodeTipText(tipText);
        // Puts the scan box into QR mode rather than barcode mode.
        zxingView.getScanBoxView().setIsBarcode(false);

        flashCheckBox = view.findViewById(R.id.flash_state_chk);
        flashCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The label always names the next action: with the flash on it offers to close it,
                // and the other way round.
                if (isChecked) {
                    zxingView.openFlashlight();
                    flashCheckBox.setText(getString(R.string.flash_close));
                } else {
                    zxingView.closeFlashlight();
                    flashCheckBox.setText(getString(R.string.flash_open));
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the scanner view together with the fragment's layout.
        zxingView.onDestroy();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onResume() {
        // Sets the toolbar title each time the fragment resumes, then starts recognition on the
        // camera opened in onStart.
        setToolbarTitle(getString(R.string.scan_qrcode));
        super.onResume();
        zxingView.startSpot();
    }

    @Override
    public void onPause() {
        super.onPause();
        zxingView.stopCamera();
        // If the box was checked, unchecking fires the listener, which calls closeFlashlight and
        // resets the label to the open action, so the flash never stays on across a pause.
        flashCheckBox.setChecked(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        zxingView.startCamera();
        zxingView.showScanRect();
    }

    @Override
    public boolean isPhotoScanEnabled() {
        // Returning false reports photo scanning as unavailable.
        return false;
    }

    /**
     * The scanned text goes to the presenter unchanged, whatever businessType holds.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        // The presenter reports back through the View callbacks, and each of them finishes the
        // activity.
        presenter.extractCouponQRCode(result);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Without a working camera nothing can be scanned, so the screen closes right after the
        // toast.
        ToastUtils.showShortToast(getActivity(), R.string.scan_qrcode_open_camera_error, false);
        requireActivity().finish();
    }

    @Override
    public void showQRCodeError() {
        ToastUtils.showShortToast(getActivity(), R.string.qrcode_error, false);
        requireActivity().finish();
    }

    @Override
    public void showQRCodeTypeError() {
        ToastUtils.showShortToast(getActivity(), R.string.qrcode_type_error, false);
        requireActivity().finish();
    }


    @Override
    public void showLoginError() {
        ToastUtils.showShortToast(getActivity(), R.string.network_not_connected, false);
        requireActivity().finish();
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showShortToast(getActivity(), msg, false);
        requireActivity().finish();
    }

    @Override
    public void showUnknownError() {
        ToastUtils.showShortToast(getActivity(), R.string.server_or_network_error, false);
        requireActivity().finish();
    }

    @Override
    public void showCouponSuccess() {
        View layout = LayoutInflater.from(getActivity()).inflate(
                R.layout.toast_dialog_scan_qrcode_get_coupon_success,
                null);
        Toast toast = new Toast(getActivity());
        // Gravity.FILL with zero offsets stretches the custom layout over the whole screen, and
        // the toast stays visible after finish() because it does not belong to the activity
        // window.
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
        requireActivity().finish();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) requireActivity().getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }
}
