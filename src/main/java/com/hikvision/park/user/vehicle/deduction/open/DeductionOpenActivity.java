/*
 * Shows the two automatic-deduction options and routes the user to the plate list for the one they
 * pick. Type 2 opens the list at once, passing only its type. Type 3 first runs a social-login
 * authorization through SocialShareHelper and passes the returned "uid" on as the open id. A
 * loading indicator covers the authorization and is cleared on every callback and on resume. The
 * query part of any URI the activity is launched or re-launched with is shown as a toast.
 */
package com.hikvision.park.user.vehicle.deduction.open;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.common.share.SocialShareHelper;
import com.hikvision.park.user.vehicle.deduction.open.list.DeductionOpenListActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeductionOpenActivity extends BaseActivity {

    /**
     * Holds the option list; assigned in initDeductionList, so it is null until initView has run.
     */
    RecyclerView recyclerView;

    /**
     * Shows only the query part of the URI, the text after "?", as a short toast; a launch with no
     * data URI shows nothing.
     */
    private void showQueryToast(Uri data) {
        if (data != null) {
            ToastUtils.showShortToast(this, data.getQuery(), true);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_deduction_open);
        initToolbar(getString(R.string.open_withhold));
        // Must come after setContentView, because initDeductionList finds the recycler in the
        // inflated layout.
        initDeductionList();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        // Covers the launch intent; onNewIntent covers intents delivered to an instance that
        // already exists.
        showQueryToast(data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showQueryToast(intent.getData());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any loading indicator left from startWechatAuth when the screen returns to the
        // front, in case no auth callback has hidden it yet.
        hideLoading();
    }

    /**
     * Builds the fixed option rows. The type codes 2 and 3 are the values onOptionSelected
     * switches on and that DeductionOpenListActivity receives as "open_type".
     */
    private void initDeductionList() {
        List<OptionItem> options = new ArrayList<>();
        OptionItem alipayOption = new OptionItem();
        alipayOption.title = getString(R.string.alipay_deduction);
        alipayOption.iconRes = R.drawable.ic_alipay;
        alipayOption.type = 2;
        options.add(alipayOption);

        OptionItem wechatOption = new OptionItem();
        wechatOption.title = getString(R.string.wx_deduction);
        wechatOption.iconRes = R.drawable.ic_wx_logo;
        wechatOption.type = 3;
        options.add(wechatOption);

        recyclerView = findViewById(R.id.deduction_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, 0, 0, 0));
        BaseQuickAdapter<OptionItem, ViewHolder> adapter = new CommonAdapter<OptionItem>(this,
                R.layout.deduction_open_list_item_layout, options) {
            @Override
            protected void convert(ViewHolder holder, OptionItem item, int position) {
                holder.setText(R.id.deduction_open_item_tv, item.title);
                TextView tv = holder.getView(R.id.deduction_open_item_tv);
                // Option icon on the left and an arrow on the right; 0 leaves the top and bottom
                // empty.
                tv.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, R.drawable.ic_next, 0);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter shows the same options list in the same order, so the click position
                // indexes it directly.
                onOptionSelected(options.get(position).type);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * A type other than 2 or 3 does nothing.
     */
    private void onOptionSelected(int type) {
        switch (type) {
            case 2:
                EventTracker.onEvent(this, "withhold_alipay");
                Intent intent = new Intent(this, DeductionOpenListActivity.class);
                // The "open_type" key matches INTENT_KEY_OPEN_TYPE, which the list activity reads
                // in createPresenter.
                intent.putExtra("open_type", type);
                startActivity(intent);
                break;
            case 3:
                EventTracker.onEvent(this, "withhold_wechat");
                // For type 3 the list screen is opened only from the auth callback, once an open
                // id is known.
                startWechatAuth();
                break;
        }
    }

    private void startWechatAuth() {
        // Each of the three end callbacks, onComplete, onError and onCancel, hides this indicator
        // again.
        showLoading("", true);
        SocialShareHelper.getUserInfo(this, 1, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                hideLoading();
                // The "uid" value becomes the open id that the list presenter sends with its
                // plate-list and sign requests.
                String openId = map.get("uid");
                Intent intent = new Intent(DeductionOpenActivity.this, DeductionOpenListActivity.class);
                intent.putExtra("open_type", 3);
                intent.putExtra("open_id", openId);
                startActivity(intent);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                hideLoading();
                ToastUtils.showShortToast(getApplicationContext(), R.string.auth_login_fail, false);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                hideLoading();
            }
        });
    }

    /**
     * One row in the option list: the label text, the left icon drawable and the deduction type
     * code.
     */
    private static class OptionItem {
        public String title;
        public int iconRes;
        public int type;
    }
}
