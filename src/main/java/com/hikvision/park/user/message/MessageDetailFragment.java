/*
 * Reads the message from its arguments once, when the view is created, and fills three TextViews.
 * With no arguments or no "message" entry, the layout's own text stays. The caller must put a
 * serializable MessageBean under that key, since any other type fails the cast.
 */
package com.hikvision.park.user.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.response.MessageBean;
import com.hikvision.park.common.base.BaseFragment;

/**
 * 消息详情：显示参数 "message"（MessageBean）的标题、时间和全文；没有消息时留空
 */
public class MessageDetailFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_detail, container, false);
        MessageBean message = getArguments() == null ? null : (MessageBean) getArguments().getSerializable("message");
        if (message != null) {
            ((TextView) view.findViewById(R.id.message_title_tv)).setText(message.getTitle());
            ((TextView) view.findViewById(R.id.message_time_tv)).setText(message.getCreateTime());
            ((TextView) view.findViewById(R.id.message_content_tv)).setText(message.getContent());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume so the toolbar shows this title again whenever the fragment comes
        // back.
        setToolbarTitle(getString(R.string.message_detail));
    }
}
