/*
 * Lists the user's plates with their deduction state for one deduction type and starts opening or
 * closing deduction per plate. createPresenter reads the type and open id from the intent and
 * stores the type in openType. initWxApi, the toolbar title and every click branch read that
 * field, so it has to be set before they run. The presenter loads plates into showPlateList. Each
 * row's state text, colour and icon then decide whether a tap starts opening, shows an explanation
 * or begins the close flow. Opening checks that the payment app is installed before asking the
 * presenter to start, and the presenter answers through openUrl or launchMiniProgram.
 */
package com.hikvision.park.user.vehicle.deduction.open.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.AppUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.PlateSwitchInfo;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.dialog.DoubtExplainDialog;
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class DeductionOpenListActivity extends BaseMvpActivity<DeductionOpenListPresenter>
        implements DeductionOpenListContract.View {

    @BindView(R.id.plate_list_recycler_view)
    RecyclerView mPlateListRecyclerView;
    @BindView(R.id.add_vehicle_layout)
    RelativeLayout mAddVehicleLayout;

    /**
     * Upper plate count: at this size the add-vehicle row is hidden.
     */
    private static final int MAX_PLATE_COUNT = 5;
    private int openType;
    /**
     * Created only for type 3. checkAppAndStart and showCloseDeductionDialog use it only on type-3
     * paths, and the presenter calls launchMiniProgram only for type 3.
     */
    private IWXAPI wxApi;

    @Override
    protected void initWxApi() {
        // Depends on openType already being set by createPresenter; with its default of 0 no API
        // object is made.
        if (openType == 3) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_deduction_open_list);
        ButterKnife.bind(this);
        setToolbarTitle(getDeductionTypeName());
        mPlateListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPlateListRecyclerView.addItemDecoration(new RecyclerViewDivider(this, 0, 0, 0));
        mPlateListRecyclerView.setHasFixedSize(true);
        // Stops the list from taking part in nested scrolling, so it does not scroll on its own
        // inside its parent.
        mPlateListRecyclerView.setNestedScrollingEnabled(false);
    }

    @OnClick(R.id.add_vehicle_layout)
    public void onAddVehicleLayoutClicked() {
        openPlateBinding();
    }

    private void openPlateBinding() {
        Intent intent = new Intent(this, PlateBindingActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onRetry() {
        mPresenter.loadPlates();
        // Reloads the plate list; the result arrives later through showPlateList.
        return true;
    }

    @Override
    public void showPlateList(final List<PlateSwitchInfo> list) {
        // Example: 3 plates show the add row; 0 hides it because the empty view offers its own add
        // link; 5 or more hides it.
        if (list.size() > 0 && list.size() < MAX_PLATE_COUNT) {
            mAddVehicleLayout.setVisibility(View.VISIBLE);
        } else { // 0 或者 5
            mAddVehicleLayout.setVisibility(View.GONE);
        }
        // The adapter is built once, on the list the presenter passes in. Later loads clear and
        // refill that same list, so notifying the existing adapter is enough to redraw.
        if (mPlateListRecyclerView.getAdapter() != null) {
            mPlateListRecyclerView.getAdapter().notifyDataSetChanged();
        } else {
            BaseQuickAdapter<PlateSwitchInfo, ViewHolder> adapter = new CommonAdapter<PlateSwitchInfo>(this,
                    R.layout.plate_deduction_info_list_item_layout, list) {
                @Override
                protected void convert(ViewHolder holder, final PlateSwitchInfo plate, int position) {
                    holder.setText(R.id.plate_num_tv, plate.getPlateNo());
                    @StringRes int stringResId;
                    // Status 0 means not opened and 1 means opened; for status 0, supportOpen
                    // decides between "to open" and "not open yet".
                    if (plate.getStatus() == 0) {
                        stringResId = plate.getSupportOpen() == 1 ? R.string.to_open : R.string.not_open_yet;
                    } else { // 1
                        stringResId = R.string.has_opened;
                    }
                    holder.setText(R.id.open_state_tv, getString(stringResId));
                    // Only an openable row (status 0 and supportOpen 1) uses the accent colour;
                    // every other row uses the form title colour.
                    holder.setTextColor(R.id.open_state_tv, getResources().getColor(
                            (plate.getStatus() == 0 && plate.getSupportOpen() == 1) ? R.color.colorAccent :
                                    R.color.form_title_text_color));
                    final TextView tv = holder.getView(R.id.open_state_tv);
                    int drawableResId;
                    // Example: status 1 with supportClose 0 gets an arrow only for type 3. For
                    // type 2 it gets the doubt icon if it has a close explanation, and is plain
                    // text otherwise.
                    if ((plate.getStatus() == 0 && plate.getSupportOpen() == 1) || // 开通已支持
                            ((plate.getStatus() == 1 && plate.getSupportClose() == 1)) || // 取消开通已支持
                            openType == 3) { // 小程序取消需要跳转
                        drawableResId = R.drawable.ic_next;
                        tv.setClickable(true);
                    } else if ((plate.getStatus() == 0 && plate.getSupportOpen() == 0 && // 开通待支持
                            !TextUtils.isEmpty(plate.getOpenExplain())) || (plate.getStatus() == 1 && // 取消开通但交易未支持
                            plate.getSupportClose() == 0 && !TextUtils.isEmpty(plate.getCloseExplain()))) {
                        // 有说明
                        drawableResId = R.drawable.ic_doubt;
                        tv.setClickable(true);
                    } else { // 仅显示状态
                        tv.setClickable(false);
                        drawableResId = 0;
                    }
                    // Places the chosen icon on the right side of the state text; 0 shows no icon.
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResId, 0);
                    // Only clickable rows get a listener, so a plain status row reacts to nothing.
                    if (tv.isClickable()) {
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Status 1 rows go to the close flow, a row with the doubt icon shows
                                // its opening explanation, every other clickable row goes to the
                                // opening flow.
                                if (plate.getStatus() == 1) {
                                    showCloseDeductionDialog(plate.getCloseExplain());
                                } else if (drawableResId == R.drawable.ic_doubt) { // 开通待支持，显示说明
                                    showDoubtExplainDialog(plate.getOpenExplain());
                                } else { // 开始开通
                                    checkAppAndStart(plate.getPlateNo());
                                }

                            }
                        });
                    }
                }
            };
            // Inflated without attaching to the recycler; the adapter shows it when the plate list
            // is empty, and its link opens plate binding.
            View emptyView = LayoutInflater.from(this).inflate(R.layout.vehicle_deduction_info_list_empty_view,
                    mPlateListRecyclerView, false);
            emptyView.findViewById(R.id.add_vehicle_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPlateBinding();
                }
            });
            adapter.setEmptyView(emptyView);

            mPlateListRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Type 3 asks for confirmation, then opens the mini program with an empty path, which is its
     * home page. Type 2 shows the close explanation instead. Other types do nothing.
     */
    private void showCloseDeductionDialog(String content) {
        if (openType == 3) {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setMessage(getString(R.string.confirm_to_close_wx_deduction));
            dialog.setButtonText(getString(R.string.cancel), getString(R.string.to_close));
            dialog.setOnConfirmListener(isPositiveBtnClicked -> {
                if (isPositiveBtnClicked) {
                    launchMiniProgram(DeductionOpenListPresenter.MINI_PROGRAM_ID, "");
                }
            });
            dialog.show(getSupportFragmentManager(), null);
        } else if (openType == 2) {
            showDoubtExplainDialog(content);
        }
    }

    /**
     * If the needed app is missing, a toast names it and no request is made. Any type other than 2
     * or 3 skips the check and goes straight to the presenter.
     */
    private void checkAppAndStart(String plate) {
        if (openType == 3) {
            if (!wxApi.isWXAppInstalled()) {
                ToastUtils.showShortToast(this, getString(R.string.app_not_installed_format,
                        getString(R.string.wxchat)), false);
                return;
            }
        } else if (openType == 2) {
            boolean aliPayInstalled = AppUtils.isAppInstalled(this, "com.eg.android.AlipayGphone");
            if (!aliPayInstalled) {
                ToastUtils.showShortToast(this, getString(R.string.app_not_installed_format,
                        getString(R.string.alipay)), false);
                return;
            }
        }
        mPresenter.startDeduction(plate);
    }

    private String getDeductionTypeName() {
        int titleRes;
        switch (openType) {
            case 3:
                titleRes = R.string.wx_deduction;
                break;
            case 2:
                titleRes = R.string.alipay_deduction;
                break;
            // Only types 2 and 3 have a title resource; any other type reaches getString with 0.
            default:
                titleRes = 0;
        }
        return getString(titleRes);
    }

    private void showDoubtExplainDialog(String explain) {
        DoubtExplainDialog dialog = new DoubtExplainDialog();
        Bundle bundle = new Bundle();
        String typeName = getDeductionTypeName();
        // Dialog title joins the deduction type name with the unbind text.
        bundle.putString("title", typeName + getString(R.string.unbind));
        bundle.putString("content", explain);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public DeductionOpenListPresenter createPresenter() {
        Intent intent = getIntent();
        // Stored in openType here, so title, WeChat setup and click handling all use the type
        // passed by DeductionOpenActivity; -1 if the extra is absent.
        openType = intent.getIntExtra(INTENT_KEY_OPEN_TYPE, -1);
        String openId = intent.getStringExtra(INTENT_KEY_OPEN_ID);
        intent.getStringExtra(INTENT_KEY_ACCESS_TOKEN);
        // The open id is null for type 2, because DeductionOpenActivity adds "open_id" only after
        // the type-3 authorization.
        return new DeductionOpenListPresenter(openType, openId);
    }

    @Override
    public void openUrl(String url) {
        // Receives the URL the presenter built for type 2 and hands it to the system to open.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void launchMiniProgram(String id, String path) {
        // The id names the mini program and the path picks its page; for opening, the path comes
        // from the server's sign result.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id; // 小程序的原始ID
        req.path = path; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
        wxApi.sendReq(req);
    }

    /**
     * These keys match the extras DeductionOpenActivity puts on the intent.
     */
    private static final String INTENT_KEY_OPEN_ID = "open_id";
    private static final String INTENT_KEY_ACCESS_TOKEN = "access_token";
    private static final String INTENT_KEY_OPEN_TYPE = "open_type";
}
