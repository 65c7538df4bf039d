/*
 * Text view that rewrites any text passing the vehicle plate check into the form produced by
 * PlateNumUtils.formatPlateNo, whether the text arrives through the String setter, the styled
 * attribute or any other text change.
 */
package com.hikvision.park.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.hikvision.common.util.InspectionUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.util.PlateNumUtils;

public class PlateNumTextView extends AppCompatTextView {

    public PlateNumTextView(Context context) {
        super(context);
    }

    public String formatPlateNum(String plateNum){
        return PlateNumUtils.formatPlateNo(getResources(),plateNum);
    }

    public PlateNumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlateNumTextView, 0, 0);
        // Index 0 of the PlateNumTextView styleable is read as a string; because it is a String,
        // the call below goes to this class's setText(String), so it is formatted too.
        String text = typedArray.getString(0);
        typedArray.recycle();
        if (!TextUtils.isEmpty(text)) {
            setText(text);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // super.setText re-enters this callback; text that already contains '·' is skipped here.
        if (!text.toString().contains("·") && InspectionUtils.isVehiclePlateNum(text.toString())) {
            super.setText(formatPlateNum(text.toString()));
        }
    }

    public void setText(String text) {
        super.setText(!TextUtils.isEmpty(text) && InspectionUtils.isVehiclePlateNum(text)
                ? formatPlateNum(text) : text);
    }
}
