/*
 * Shows one avatar image full screen in a dialog. The URL is read only when show() runs, so
 * setAvatarUrl must come first. Each show() inflates a fresh layout sized to the default display's
 * width and height and loads the URL into the image view. A touch outside the image or the back
 * key closes it.
 */
package com.hikvision.park.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hikvision.park.R;

public class AvatarDialog extends Dialog {
    private String avatarUrl;

    public AvatarDialog(Context context) {
        super(context, R.style.BlackFullWinDialog);
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void show() {
        super.show();
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_display_large_avatar,
                null);
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        setContentView(layout, new ViewGroup.LayoutParams(width, height));
        // This lookup finds the view only because setContentView has already run above.
        SimpleDraweeView iv = findViewById(R.id.pic_large_simple_dv);
        iv.setImageURI(avatarUrl);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }
}
