/*
 * Reads a title and a content string from its arguments in onCreate and puts them into the
 * layout's text views in onCreateView. The close button only dismisses and fires no callback.
 */
package com.hikvision.park.common.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.park.R;

/**
 * 说明对话框：参数 "title" 为标题，"content" 为说明文字，只有一个“我知道了”按钮关闭它。
 */
public class DoubtExplainDialog extends BaseDialogFragment {
    private String title;
    private String content;

    public DoubtExplainDialog() {
        setStyle(STYLE_NORMAL, R.style.FullWindowDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both texts stay null, which shows empty text views.
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            content = args.getString("content");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_doubt_explain, container, false);
        ((TextView) root.findViewById(R.id.title_tv)).setText(title);
        ((TextView) root.findViewById(R.id.content_tv)).setText(content);
        root.findViewById(R.id.close_btn).setOnClickListener(v -> dismiss());
        return root;
    }
}
