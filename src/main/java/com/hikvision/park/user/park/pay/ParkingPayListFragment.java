/*
 * Shows a user's parking records in two tabs, ongoing parking and arrears, and lets them pay
 * checked arrears together. The presenter loads pages and reports back through the contract's view
 * methods. Each list's adapter is built on its first result, and load-more and check toggles are
 * forwarded to the presenter. Paying runs batchPay, then the pay method dialog, then the confirm
 * dialog with a PayResultCallback. A successful payment ends in startBillOrderCheck. An OK result
 * from any screen opened for result sets a flag, and onResume then reloads page 1 of the selected
 * tab.
 */
package com.hikvision.park.user.park.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.generic.ModifierData;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.SpanStringUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ChoosePayMethodDialog;
import com.hikvision.park.common.dialog.PayDialog;
import com.hikvision.park.common.pay.entity.PayBillInfo;
import com.hikvision.park.common.pay.entity.PayMethodConfig;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.park.ParkRecordDetailActivity;
import com.hikvision.park.park.checkorder.BillOrderCheckActivity;
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity;

import java.util.List;
import java.util.Objects;

/**
 * Fragment：支付停车缴费页面.
 */
public class ParkingPayListFragment extends BaseMvpFragment<ParkingPayListPresenter>
        implements ParkingPayListContract.View {

    /**
     * Shared by the record detail and order check screens; onActivityResult does not look at the
     * request code.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * Tab types are stored as tab tags and also sent to the detail screen as "bill_biz_type".
     */
    private static final int TYPE_ARREARS = 2;
    private static final int TYPE_PARKING = 1;
    /**
     * Read from the "initial_type" argument in onCreate; picks the tab selected and the list shown
     * when the view is created.
     */
    private int mInitialType = TYPE_PARKING;
    @BindView(R.id.swipe_refresh_layout)
    View mSwipeRefreshLayout;
    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.bill_list_rv)
    RecyclerView mParkingBillListRv;
    @BindView(R.id.arrears_list_rv)
    RecyclerView mArrearsListRv;
    @BindView(R.id.arrears_layout)
    LinearLayout mArrearsLayout;
    @BindView(R.id.all_chk_tv)
    TextView mAllChkTv;
    @BindView(R.id.all_chk)
    CheckBox mAllChk;
    @BindView(R.id.bill_count_tv)
    TextView mBillCountTv;
    @BindView(R.id.pay_amount_tv)
    TextView mPayAmountTv;
    @BindView(R.id.bottom_pay_layout)
    LinearLayout mBottomPayLayout;
    @BindView(R.id.batch_pay_btn)
    Button mBatchPayBtn;
    private CommonAdapter<ParkRecordInfo> mParkingBillAdapter;
    /**
     * Each entry's modifier is its checked state, passed to bindRecordItem as itemChecked.
     */
    private CommonAdapter<ModifierData<ParkRecordInfo, Boolean>> mArrearsAdapter;
    /**
     * Set by an OK activity result and cleared by onResume once the reload is requested, so each
     * result triggers one reload.
     */
    private boolean mNeedRefresh;
    private Unbinder mUnbinder;

    /**
     * Binds one record row for both lists; the parking list always passes itemChecked as false. A
     * park state of 1 hides the duration and leaves the check controls untouched. Any other state
     * shows either a checkbox or an icon, depending on whether the record allows batch payment.
     * Position is the adapter position handed to the presenter on toggle.
     */
    private void bindRecordItem(ViewHolder holder, final ParkRecordInfo record, boolean itemChecked,
                                final int position) {
        int status = record.getParkState();
        if (status == 1) {
            holder.setVisible(R.id.park_total_time_tv, false);
        } else {
            // Batch-payable rows show a checkbox that mirrors itemChecked. Tapping the check area
            // asks the presenter to toggle that position, and the presenter is expected to call
            // back with notifyArrearsItemChanged.
            if (record.isBatchPayable()) {
                holder.setVisible(R.id.item_chk, true);
                holder.setVisible(R.id.item_chk_iv, false);
                holder.setOnClickListener(R.id.item_check_layout, v -> mPresenter.toggleItemChecked(position));
                holder.setChecked(R.id.item_chk, itemChecked);
            } else {
                holder.setVisible(R.id.item_chk, false);
                holder.setVisible(R.id.item_chk_iv, true);
                // Rows that cannot be batch paid show an icon, and a tap only explains why. A
                // non-empty pay capacity list gives the "no batch pay" toast, while a null or
                // empty list gives the "not configured" toast.
                holder.setOnClickListener(R.id.item_check_layout, v -> {
                    if (record.getPayCapacities() != null && !record.getPayCapacities().isEmpty()) {
                        showBatchPayUnsupported(); // 支持，但不支持批量
                    } else {
                        ToastUtils.showShortToast(getContext(), getString(R.string.not_config_pay_capacities), false);
                    }
                });
            }

            holder.setVisible(R.id.park_total_time_tv, true);
            holder.setText(R.id.park_total_time_tv, getString(R.string.park_time_colon, record.getParkDuration()));
        }

        // 设置入场时间、车牌、停车场名字
        holder.setText(R.id.park_in_time_tv, record.getParkInTime());
        holder.setText(R.id.plate_num_tv, record.getPlateNo());
        holder.setText(R.id.park_name_tv, record.getParkName());
        // State 2 is shown as arrears with an amount. A null arrears amount still shows the label,
        // just with an empty amount.
        if (status == 2) {// 已欠费
            Integer arrearsAmount = record.getArrearsAmount();
            String text = arrearsAmount == null ? "" : getString(R.string.rmb_sign_format,
                    AmountUtils.fen2yuan(arrearsAmount));
            ((TextView) holder.getView(R.id.fee_tv)).setText(buildArrearageText(text));
            holder.setVisible(R.id.fee_tv, true);
            holder.setText(R.id.park_state_tv, getString(R.string.parking_arrears));
        } else {// 停车中
            holder.setVisible(R.id.fee_tv, false);
            holder.setText(R.id.park_state_tv, getString(R.string.ing));
        }
    }

    /**
     * Build arrearage amount string.
     */
    private SpannableString buildArrearageText(String rmbAmount) {
        // The text is built twice: once with the amount and once with an empty amount. The second
        // leaves only the label, and its length is used as the end of the styled span.
        String text = getString(R.string.arrearage_format, rmbAmount);
        String colorText = getString(R.string.arrearage_format, "");
        SpannableString spannableString = new SpannableString(text);
        // Colour and size 12 cover characters 0 up to the label length. For example, a 4-character
        // label styles the first 4 characters, and the amount after it keeps the row's default
        // style.
        SpanStringUtils.setColorSpan(spannableString, getResources().getColor(R.color.form_title_text_color),
                0, colorText.length());
        SpanStringUtils.setSizeSpan(spannableString, 12, 0, colorText.length());
        return spannableString;
    }

    /**
     * Build bill count string.
     */
    private SpannableString buildBillCountText(int count) {
        String text = getString(R.string.bill_count_format, count);
        SpannableString spannableString = new SpannableString(text);
        // The orange span starts at the first occurrence of the count's digits and runs to the end
        // of the text, so the number and any trailing text are coloured.
        int start = text.indexOf(String.valueOf(count));
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_red)), start,
                spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private int getSelectedTabType() {
        // The tab tag holds the type set in onCreateView. The null check fails fast if no tab sits
        // at the selected position.
        return (int) Objects.requireNonNull(mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition())).getTag();
    }

    /**
     * With a vehicle only a "no records" tip shows. Without one, the button opens plate binding,
     * since bills are only shown after a vehicle is added.
     */
    private View createEmptyView(ViewGroup parent, boolean haveVehicle) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_with_button, parent, false);
        TextView tvText = view.findViewById(R.id.empty_tip_tv);
        Button btn = view.findViewById(R.id.btn);
        if (haveVehicle) {
            tvText.setText(R.string.no_park_record);
            btn.setVisibility(View.GONE);
        } else {
            tvText.setText(R.string.check_bill_only_after_adding_vehicle);
            btn.setVisibility(View.VISIBLE);
            btn.setText(R.string.add_vehicle);
            btn.setOnClickListener(v -> {
                startActivity(new Intent(getActivity(), PlateBindingActivity.class));
            });
        }
        return view;
    }

    private SpannableString buildBatchPayAmountText(int totalAmount) {
        String text = getString(R.string.batch_pay_amount_format, AmountUtils.fen2yuan(totalAmount));
        SpannableString spannableString = new SpannableString(text);
        // Colouring starts at the currency sign, so the amount and anything after it are orange.
        int start = text.indexOf(getString(R.string.rmb_sign));
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_red)), start,
                spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Called through DelayedBillCheck after a successful payment. Opening for result lets the
     * check screen's OK result set mNeedRefresh.
     */
    final void startBillOrderCheck(String orderNo, int payAmount, long parkId) {
        Intent intent = new Intent(getActivity(), BillOrderCheckActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_no", orderNo);
        bundle.putInt("pay_amount", payAmount);
        bundle.putLong("park_id", parkId);
        bundle.putBoolean("is_batch_pay", true);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void showBatchPayUnsupported() {
        ToastUtils.showShortToast(mContext, R.string.not_support_batch_pay, false);
    }

    /**
     * The tab type tells the detail screen which kind of bill it is; an OK result from it also
     * triggers a refresh.
     */
    private void openParkRecordDetail(ParkRecordInfo record, int type) {
        Intent intent = new Intent(getActivity(), ParkRecordDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("unique_id", record.getUniqueId());
        bundle.putLong("park_id", record.getParkId());
        bundle.putInt("bill_biz_type", type);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Only one of the parking list and the arrears layout is visible at a time.
     */
    private void switchListVisibility(int type) {
        if (type == TYPE_PARKING) {
            mArrearsLayout.setVisibility(View.GONE);
            mParkingBillListRv.setVisibility(View.VISIBLE);
        } else {
            mParkingBillListRv.setVisibility(View.GONE);
            mArrearsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBillLoadMoreEnd() {
        mParkingBillAdapter.loadMoreEnd();
    }

    @Override
    public void setAllCheckVisible(boolean checkable) {
        // When arrears can be checked, the select-all box replaces the text and is reset to
        // unchecked. Otherwise the text is shown, and tapping it only explains that batch pay is
        // unsupported.
        if (checkable) {
            mAllChk.setVisibility(View.VISIBLE);
            mAllChkTv.setVisibility(View.GONE);
            if (mAllChk.isChecked()) {
                mAllChk.setChecked(false);
            }
        } else {
            mAllChk.setVisibility(View.GONE);
            mAllChkTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onArrearsLoadMoreEnd() {
        mArrearsAdapter.loadMoreEnd();
    }

    @Override
    public ParkingPayListPresenter createPresenter() {
        return new ParkingPayListPresenter();
    }

    @Override
    public void showCheckBatchPayTip() {
        ToastUtils.showShortToast(getActivity(), R.string.check_the_batch_pay_bills, false);
    }

    /**
     * The callback keeps the amount, park id and chosen method for analytics and for the later
     * order check.
     */
    public void showPayConfirmDialog(List<String> billNos, int payAmount, int payMethod, long parkId) {
        PayDialog.Builder builder = new PayDialog.Builder(getActivity());
        PayBillInfo billInfo = new PayBillInfo();
        billInfo.billNos = billNos;
        billInfo.amount = payAmount;
        builder.setBillInfo(billInfo);
        builder.setPayMethod(payMethod);
        builder.setPayCallback(new PayResultCallback(this, payAmount, parkId, payMethod));
        builder.build().showDialog();
    }

    @Override
    public void showBillList(boolean haveVehicle, final List<ParkRecordInfo> parkRecords) {
        // After the first call only notifications are sent, so the presenter must keep changing
        // the same list the adapter was built with. A different list passed later is only checked
        // for emptiness.
        if (mParkingBillAdapter != null) {
            if (parkRecords.isEmpty()) {
                mParkingBillAdapter.setEmptyView(createEmptyView(mParkingBillListRv, haveVehicle));
                mParkingBillAdapter.notifyDataSetChanged();
            } else {
                mParkingBillAdapter.notifyDataSetChanged();
                mParkingBillAdapter.loadMoreComplete();
            }
        } else {
            mParkingBillListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
            mParkingBillListRv.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
            // First call: sets up the layout, divider, row binding, item clicks, the empty view
            // and load-more paging, all tied to this record list.
            mParkingBillAdapter = new CommonAdapter<ParkRecordInfo>(getActivity(),
                    R.layout.park_record_list_item_layout, parkRecords) {
                @Override
                protected void convert(ViewHolder holder, ParkRecordInfo record, int position) {
                    bindRecordItem(holder, record, false, position);
                }
            };
            mParkingBillAdapter.setOnItemClickListener((adapter, view, position) -> {
                // Click positions index the captured list, which is the adapter's own data.
                ParkRecordInfo record = parkRecords.get(position);
                EventTracker.trackEvent(getActivity(), "bill_details_parking",
                        "\u505c\u8f66\u7f34\u8d39\uf99c\u8868\u5165\u53e3");
                openParkRecordDetail(record, TYPE_PARKING);
            });

            mParkingBillAdapter.setEmptyView(createEmptyView(mParkingBillListRv, haveVehicle));
            mParkingBillAdapter.setEnableLoadMore(true);
            mParkingBillAdapter.setOnLoadMoreListener(() -> {
                mPresenter.loadMoreBills();
            }, mParkingBillListRv);
            mParkingBillListRv.setAdapter(mParkingBillAdapter);
        }
    }

    @Override
    public void showBatchPayInfo(boolean allChecked, int billCount, int totalAmount) {
        // Only writes the box when the presenter's state differs from what is shown.
        if (mAllChk.isChecked() != allChecked) {
            mAllChk.setChecked(allChecked);
        }
        mBillCountTv.setText(buildBillCountText(billCount));
        mPayAmountTv.setText(buildBatchPayAmountText(totalAmount));
        mBottomPayLayout.setVisibility(View.VISIBLE);
        // One checked bill shows the plain pay label; two or more show the batch pay label.
        mBatchPayBtn.setText(billCount == 1 ? R.string.payment : R.string.batch_pay);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result marks the list stale, whichever screen returned it.
        if (resultCode == Activity.RESULT_OK) {
            mNeedRefresh = true;
        }
    }

    @OnClick(R.id.all_chk_tv)
    public void onAllChkTvClicked() {
        showBatchPayUnsupported();
    }

    @OnClick(R.id.batch_pay_btn)
    public void onBatchPayBtnClicked() {
        mPresenter.batchPay();
    }

    @OnClick(R.id.check_all_layout)
    public void onCheckAllLayoutClick() {
        // Reads the current state first, sends the opposite state to the presenter, then flips the
        // box to match.
        boolean checked = mAllChk.isChecked();
        mPresenter.setAllCheckedState(!checked);
        mAllChk.setChecked(!checked);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments or a missing key leave the parking tab as the start tab.
            mInitialType = args.getInt("initial_type", TYPE_PARKING);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parking_pay_list, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // 两个tab
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.parking).setTag(TYPE_PARKING),
                mInitialType == TYPE_PARKING);
        // Tabs are added and one is selected before the listener is registered, so the initial
        // selection does not reach onTabSelected.
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.pay_parking_arrears).setTag(TYPE_ARREARS),
                mInitialType == TYPE_ARREARS);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int type = (int) tab.getTag();
                switchListVisibility(type);
                if (type == TYPE_PARKING) {
                    // Each list loads page 1 only the first time its tab is shown, while it has no
                    // adapter. Switching back later reuses the existing data.
                    if (mParkingBillListRv.getAdapter() == null) {
                        mPresenter.loadParkingBills(1);
                    }
                } else {
                    if (mArrearsListRv.getAdapter() == null) {
                        mPresenter.loadArrearsList(1);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Matches the visible list to the tab selected above, since the listener did not run for
        // it.
        switchListVisibility(mInitialType);

        initSwipeRefreshLayout(mSwipeRefreshLayout);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView.
        mUnbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.pay_parking_fee));
        // Reloads page 1 of whichever tab is selected at resume, not necessarily the tab that
        // opened the screen.
        if (mNeedRefresh) {
            mNeedRefresh = false;
            if (getSelectedTabType() == TYPE_PARKING) {
                mPresenter.loadParkingBills(1);
            } else {
                mPresenter.loadArrearsList(1);
            }
        }
    }

    @Override
    public void hideBottomPayLayout() {
        mBottomPayLayout.setVisibility(View.GONE);
    }

    @Override
    public void showArrearsList(boolean haveVehicle, final List<ModifierData<ParkRecordInfo, Boolean>> items) {
        // Unlike the parking list, the arrears adapter and layout manager are rebuilt on every
        // call. The divider count check keeps only one divider on repeated calls.
        mArrearsListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (mArrearsListRv.getItemDecorationCount() == 0) {
            mArrearsListRv.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
        }
        mArrearsAdapter = new CommonAdapter<ModifierData<ParkRecordInfo, Boolean>>(getActivity(), R.layout
                .park_record_list_item_with_check_layout, items) {
            @Override
            protected void convert(ViewHolder holder, ModifierData<ParkRecordInfo, Boolean> data, int position) {
                bindRecordItem(holder, data.getData(), data.getMod(), position);
            }
        };
        mArrearsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the record out of the captured check-state pairs for the clicked position.
                ParkRecordInfo record = items.get(position).getData();
                EventTracker.trackEvent(getActivity(), "bill_details_parked",
                        "\u505c\u8f66\u7f34\u8d39\uf99c\u8868\u5165\u53e3");
                openParkRecordDetail(record, TYPE_ARREARS);
            }
        });
        mArrearsAdapter.setEmptyView(createEmptyView(mArrearsListRv, haveVehicle));
        mArrearsAdapter.setEnableLoadMore(true);
        mArrearsAdapter.setOnLoadMoreListener(() -> {
            mPresenter.loadMoreArrears();
        }, mArrearsListRv);
        mArrearsListRv.setAdapter(mArrearsAdapter);

    }

    @Override
    public void onArrearsLoadComplete() {
        // Used after further arrears pages are added to the adapter's list, followed by ending the
        // current load-more.
        mArrearsAdapter.notifyDataSetChanged();
        mArrearsAdapter.loadMoreComplete();
    }

    @Override
    public void showPayMethodDialog(List<String> billNos, int costAfterAmount, PayMethodConfig payOptions,
                                    long parkId) {
        // The amount and the enabled pay methods go to the dialog as arguments. The balance is
        // only added when balance pay is enabled. A chosen method opens the confirm dialog with
        // the same bills, amount and park id, and cancelling does nothing.
        ChoosePayMethodDialog dialog = new ChoosePayMethodDialog();
        dialog.setPayMethodListener(new ChoosePayMethodDialog.PayMethodListener() {
            @Override
            public void onMethodSelected(int method) {
                showPayConfirmDialog(billNos, costAfterAmount, method, parkId);
            }

            @Override
            public void onCancel() {
            }
        });
        Bundle args = new Bundle();
        args.putInt("cost", costAfterAmount);
        args.putBoolean("alipay_enable", payOptions.isAlipayEnabled());
        args.putBoolean("wxpay_enable", payOptions.isWxpayEnabled());
        args.putBoolean("balance_pay_enable", payOptions.isBalancePayEnabled());
        args.putBoolean("show_confirm_btn", true);
        if (payOptions.isBalancePayEnabled()) {
            args.putInt("balance", payOptions.getBalance());
        }
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), null);
    }

    @Override
    public boolean onBackPressed() {
        // Back always reloads page 1 of the selected tab. On the arrears tab the pay bar is hidden
        // first, so stale selection totals are not left on screen. The false return is handed back
        // to the hosting activity.
        if (getSelectedTabType() == TYPE_PARKING) {
            mPresenter.loadParkingBills(1);
        } else {
            if (mBottomPayLayout.getVisibility() == View.VISIBLE) {
                mBottomPayLayout.setVisibility(View.GONE);
            }
            mPresenter.loadArrearsList(1);
        }
        return false;
    }

    @Override
    public void notifyArrearsItemChanged(int position) {
        // Fails fast if the arrears list has no adapter yet.
        Objects.requireNonNull(mArrearsListRv.getAdapter()).notifyItemChanged(position);
    }
}
