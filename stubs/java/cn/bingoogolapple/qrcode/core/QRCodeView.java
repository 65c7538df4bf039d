package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/*
 * Stand-in for BGA QRCode's scanning view (the library is not served; the camera is a device): it
 * shows the scan box while the camera would run, and has no flashlight. It decodes nothing by
 * itself; whatever stands for the camera hands a decoded text to the delegate's
 * onScanQRCodeSuccess.
 */
public class QRCodeView extends RelativeLayout {

    private final ScanBoxView scanBoxView;
    private Delegate delegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void startCamera() {
        showScanRect();
    }

    public void showScanRect() {
        scanBoxView.setVisibility(VISIBLE);
    }

    public void startSpot() {
        showScanRect();
    }

    public void stopCamera() {
        scanBoxView.setVisibility(GONE);
    }

    /**
     * Does nothing in this stub. In BGA QRCode it switches on the camera's flashlight, and
     * closeFlashlight switches it off.
     */
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();

        boolean isPhotoScanEnabled();
    }
}
