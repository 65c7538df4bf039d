package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/*
 * Stand-in for BGA QRCode's scan box (see QRCodeView): the tip text in the middle of the preview;
 * it draws no box, so a bar code box and a QR code box look alike.
 */
public class ScanBoxView extends TextView {

    public ScanBoxView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setQRCodeTipText(String tipText) {
        setText(tipText);
    }

    /**
     * Ignored here. BGA QRCode switches the scan box to its bar code shape.
     */
    public void setIsBarcode(boolean isBarcode) {
    }
}
