/*
 * Keeps an input field above the soft keyboard. It adds a global layout listener that, after each
 * layout pass, compares the root view's height with the visible window frame and scrolls the
 * content view to match.
 */
package com.hikvision.park.common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘不遮挡导致盖住内容的问题
 */
public class KeyboardScrollHelper {

    /**
     * @param contentView 获取当前显示的所有view，来计算view高度
     * @param inputView 当前正在被软键盘遮挡的输入框
     */
    public static void adjustScrollForKeyboard(View contentView, View inputView) {
        // 添加布局改变监听器
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                // heightDiff is the part of the root view below the visible frame. More than a
                // quarter of the screen height counts as the keyboard being open; for example, 800
                // px on a 2400 px screen exceeds 600.
                int heightDiff = contentView.getRootView().getHeight() - r.bottom;
                // 判断是否有软键盘弹出
                if (heightDiff > inputView.getContext().getResources().getDisplayMetrics().heightPixels / 4) {
                    // 计算输入框底部被软键盘遮挡的距离
                    int[] location = new int[2];
                    inputView.getLocationInWindow(location);
                    int inputFieldBottom = location[1] + inputView.getHeight();
                    int keyboardTop = r.bottom;
                    // scrollY is how far the field's bottom, in window coordinates, falls below
                    // the visible bottom. A bottom of 1900 and a keyboard top of 1500 give a
                    // scroll of 400.
                    int scrollY = inputFieldBottom - keyboardTop;

                    // 滚动内容视图
                    if (scrollY > 0) {
                        contentView.scrollTo(0, scrollY);
                    }
                } else {
                    // 当软键盘收起时
                    contentView.scrollTo(0, 0);
                }
            }
        });
    }
}
