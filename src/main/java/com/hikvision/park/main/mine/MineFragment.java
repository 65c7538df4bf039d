/*
 * Renders the personal-center screen: a user header, an unread-message dot, and three grids (main
 * business, count info, service items) whose item lists come from MinePresenter. loadData, which
 * pull-to-refresh also calls, updates the header and the dot. It asks the presenter to build each
 * grid only while that grid's RecyclerView has no adapter, and it refreshes user data when the
 * user is logged in. The presenter then calls a show method to install an adapter and notify
 * methods to redraw it, so every notify call needs the matching show call first. Item clicks
 * dispatch on the MineTypes codes to open screens or web pages. A broadcast receiver, alive from
 * onCreate to onDestroy, switches the message dot on.
 */
package com.hikvision.park.main.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.R;
import com.hikvision.park.adbanner.cityservice.CityServiceAdBannerFragment;
import com.hikvision.park.admininvoice.AdminInvoiceActivity;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.MultiItemTypeAdapter;
import com.hikvision.park.common.adapter.base.ItemViewDelegate;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.parking.ParkingFeeInfo;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.base.SwipeRefreshView;
import com.hikvision.park.common.config.CouponUtils;
import com.hikvision.park.common.dialog.ShareDialog;
import com.hikvision.park.common.share.SocialShareHelper;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.util.AppPrefs;
import com.hikvision.park.common.util.CacheCleaner;
import com.hikvision.park.common.util.WebPageHelper;
import com.hikvision.park.customerservice.CustomerServiceActivity;
import com.hikvision.park.loginregister.login.LoginActivity;
import com.hikvision.park.recharge.RechargeActivity;
import com.hikvision.park.setting.SettingActivity;
import com.hikvision.park.user.bag.UserBagListActivity;
import com.hikvision.park.user.collection.UserCollectionListActivity;
import com.hikvision.park.user.coupon.UserCouponListActivity;
import com.hikvision.park.user.message.UserMessageListActivity;
import com.hikvision.park.user.park.pay.ParkingPayListActivity;
import com.hikvision.park.user.park.record.ParkingPayRecordListActivity;
import com.hikvision.park.user.userinfo.UserInfoActivity;
import com.hikvision.park.user.vehicle.deduction.open.DeductionOpenActivity;
import com.hikvision.park.user.vehicle.list.PlateListActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class MineFragment extends BaseMvpFragment<MinePresenter> implements MineContract.MineView,
        SwipeRefreshView {

    private final String TAG = MineFragment.class.getSimpleName();

    @BindView(R.id.ll_user_info)
    LinearLayout mLlUserInfo;

    @BindView(R.id.login_register_tv)
    TextView mLoginRegisterTv;

    @BindView(R.id.phone_num_tv)
    TextView mPhoneNumTv;

    @BindView(R.id.tv_nickname)
    TextView mTvNickname;

    @BindView(R.id.main_business_recycler_view)
    RecyclerView mMainBusinessRecyclerView;

    @BindView(R.id.various_count_info_recycler_view)
    RecyclerView mVariousCountInfoRecyclerView;

    @BindView(R.id.service_item_recycler_view)
    RecyclerView mServiceItemRecyclerView;

    @BindView(R.id.message_hint_view)
    View mMessageHintView;

    @BindView(R.id.smart_refresh_layout)
    SmartRefreshLayout mSmartRefreshLayout;

    @BindView(R.id.tv_sign_in)
    TextView mTvSignIn;

    /**
     * Inflated once and kept across view re-creation, so the RecyclerViews keep their adapters and
     * loadData does not rebuild the grids.
     */
    private View rootView;
    private Unbinder unbinder;
    /**
     * Lives from onCreate to onDestroy, longer than each view, so its callback can run while the
     * bound views are cleared.
     */
    private UpdateMessageReceiver updateReceiver;


    /**
     * While logged in, a set CacheCleaner.needRefresh flag triggers a reload through the
     * presenter. Otherwise the count cached in AppPrefs decides the dot. When logged out, the dot
     * is always hidden.
     */
    private void updateMessageHint() {
        if (userManager.isLoggedIn()) {
            if (CacheCleaner.needRefresh) {
                presenter.loadMessageCount();
                // The flag is cleared once the request is made, so later calls read the prefs
                // value that setUnreadMessageCount stores.
                CacheCleaner.needRefresh = false;

            } else {
                int unreadMessageCount = AppPrefs.getUnreadMessageCount(context);
                mMessageHintView.setVisibility(unreadMessageCount > 0 ? View.VISIBLE : View.GONE);
            }
        } else {
            mMessageHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the first three characters and those at indexes 7 to 10, with four asterisks in
     * between, so 12345678901 becomes 123****8901. The input needs at least 11 characters or
     * substring throws, and anything after index 10 is dropped.
     */
    private String maskPhoneNum(String phoneNum) {
        StringBuilder sb = new StringBuilder();
        sb.append(phoneNum.substring(0, 3));
        sb.append("****");
        sb.append(phoneNum.substring(7, 11));
        return sb.toString();
    }

    /**
     * Dispatches on BusinessType codes; any other code is ignored.
     */
    private void onMainBusinessItemClick(MineTypes.EntryItem item) {
        switch (item.getType()) {
            case MineTypes.BusinessType.PARKING_PAY:
                EventTracker.trackEventWithLabel(getActivity(), "bill_list", "我的界面入口");
                // For PARKING_PAY, data is cast to ParkingFeeInfo. Here it must be non-null, or
                // getArrearsOnly() throws.
                ParkingFeeInfo info = (ParkingFeeInfo) item.getData();
                Bundle bundle = new Bundle();
                // arrearsOnly 0 maps to initial_type 1, and any other value maps to 2.
                bundle.putInt("initial_type", info.getArrearsOnly().intValue() == 0 ? 1 : 2);

                startTargetActivityWithBundle(ParkingPayListActivity.class, bundle);

                break;
            case MineTypes.BusinessType.PARK_RECORD:
                EventTracker.trackEvent(getActivity(), "park_records");
                startTargetActivity(ParkingPayRecordListActivity.class);
                break;

            case MineTypes.BusinessType.BAG:
                EventTracker.trackEvent(getActivity(), "bag_list");
                startTargetActivity(UserBagListActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * Dispatches on ServiceType codes. DEDUCTION, MEMBERSHIP_POINT and CREDIT_SYSTEM run their
     * action through runAfterLogin, while the other entries act at once. A code without a case
     * does nothing.
     */
    private void onServiceItemClick(int type) {
        switch (type) {
            case MineTypes.ServiceType.BALANCE:
                EventTracker.trackEvent(getActivity(), "balance");
                startTargetActivity(RechargeActivity.class);
                break;

            case MineTypes.ServiceType.DEDUCTION:
                runAfterLogin(() -> {
                    // AUTH_TYPE defaults to 0 when it is absent, so a missing value also takes the
                    // removal step before the deduction screen opens.
                    if ((int) SPUtils.get(context, "AUTH_TYPE", 0) != 1) {
                        SocialShareHelper.removeAuthorization(requireActivity(), 1);
                    }
                    EventTracker.trackEvent(getActivity(), "withhold_list");
                    startActivity(new Intent(getActivity(), DeductionOpenActivity.class));
                });
                break;

            case MineTypes.ServiceType.INVOICE:
                EventTracker.trackEvent(getActivity(), "invoice_manager");
                startTargetActivity(AdminInvoiceActivity.class);
                break;

            case MineTypes.ServiceType.CUSTOMER_SERVICE:
                EventTracker.trackEvent(getActivity(), "customer_service");
                startTargetActivity(CustomerServiceActivity.class);
                break;

            case MineTypes.ServiceType.RECOMMEND:
                presenter.recommendToFriends();
                break;
            case MineTypes.ServiceType.SETTING:
                EventTracker.trackEvent(getActivity(), "set");
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;

            case MineTypes.ServiceType.MEMBERSHIP_POINT:
                runAfterLogin(() -> WebPageHelper.openWebPage(requireContext(), 1003));
                break;
            case MineTypes.ServiceType.CREDIT_SYSTEM:
                runAfterLogin(() -> WebPageHelper.openWebPage(requireContext(), 1004));
                break;
        }
    }

    /**
     * Dispatches on CountType codes; any other code is ignored.
     */
    private void onVariousCountItemClick(int type) {
        switch (type) {
            case MineTypes.CountType.PLATE:
                EventTracker.trackEvent(getActivity(), "plate_manager");
                startTargetActivity(PlateListActivity.class);
                break;
            case MineTypes.CountType.COLLECTION:
                EventTracker.trackEventWithLabel(getActivity(), "collection_list", "我的界面收藏入口");
                startTargetActivity(UserCollectionListActivity.class);
                break;
            case MineTypes.CountType.COUPON:
                EventTracker.trackEvent(getActivity(), "mine_coupon");
                startTargetActivity(UserCouponListActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Uses one column per item, up to four. So 3 items give 3 columns, and 6 items give 4 columns
     * over two rows. An empty list gives a span count of 0, which GridLayoutManager rejects with
     * an exception.
     */
    private void setGridSpanCount(RecyclerView recyclerView, int size) {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), size > 4 ? 4 : size));
    }

    /**
     * Shows either the login prompt or the user block. When logged in, the phone number from
     * AppPrefs goes through maskPhoneNum, so it must hold at least 11 characters.
     */
    private void updateUserInfo() {
        if (userManager.isLoggedIn()) {
            mLoginRegisterTv.setVisibility(View.GONE);
            mLlUserInfo.setVisibility(View.VISIBLE);
            mPhoneNumTv.setText(maskPhoneNum(AppPrefs.getPhoneNum(context)));
            mTvNickname.setText(userManager.getNickname());
        } else {
            mLoginRegisterTv.setVisibility(View.VISIBLE);
            mLlUserInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMainBusiness(List<MineTypes.EntryItem> items) {
        // Builds a new adapter on each call. The two delegates split items into PARKING_PAY and
        // every other type, so each item matches exactly one layout.
        setGridSpanCount(mMainBusinessRecyclerView, items.size());
        MultiItemTypeAdapter multiItemTypeAdapter = new MultiItemTypeAdapter<>(getActivity(), items);
        multiItemTypeAdapter.addItemViewDelegate(new ItemViewDelegate<MineTypes.EntryItem>() {

            @Override
            public void convert(ViewHolder holder, MineTypes.EntryItem item, int position) {
                // Reads from the captured list by position, the same list the click listener below
                // indexes.
                MineTypes.EntryItem entryItem = items.get(position);
                // A null payload counts as zero bills and hides the badge. A non-null payload must
                // be a ParkingFeeInfo.
                int feeNum = entryItem.getData() == null ? 0 : ((ParkingFeeInfo) entryItem.getData()).getParkingBillNum();
                if (feeNum == 0) {
                    holder.setVisible(R.id.parking_bill_num_tv, false);
                } else {
                    final TextView textView = holder.getView(R.id.parking_bill_num_tv);
                    ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                    // A one-digit count such as 7 gets a fixed 16dp width with no padding. A count
                    // of 10 or more, such as 12, wraps its text with 5dp side padding, so the
                    // badge widens.
                    if (feeNum < 10) {
                        layoutParams.width = DensityUtils.dp2px(getResources(), 16);
                        textView.setPadding(0, 0, 0, 0);
                    } else {
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        textView.setPadding(DensityUtils.dp2px(getResources(), 5), 0, DensityUtils.dp2px(
                                getResources(), 5), 0);
                    }
                    // Both branches set width and padding, so a recycled holder never keeps the
                    // other branch's values. Reassigning the params is what applies the new width
                    // to the view.
                    textView.setLayoutParams(layoutParams);
                    // Set again because a recycled holder may have been hidden by the zero-count
                    // branch.
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(String.valueOf(feeNum));
                }
            }

            @Override
            public boolean isForViewType(MineTypes.EntryItem item, int position) {
                return item.getType() == MineTypes.BusinessType.PARKING_PAY;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.mine_main_business_item_parking_pay_layout;
            }
        });
        multiItemTypeAdapter.addItemViewDelegate(new ItemViewDelegate<MineTypes.EntryItem>() {
            @Override
            public void convert(ViewHolder holder, MineTypes.EntryItem item, int position) {
                holder.setText(R.id.item_tv, getString(item.getTextResId()));
                TextView textView = holder.getView(R.id.item_tv);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconResId(), 0, 0);
            }

            @Override
            public boolean isForViewType(MineTypes.EntryItem item, int position) {
                return item.getType() != MineTypes.BusinessType.PARKING_PAY;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.mine_common_item_layout;
            }
        });

        multiItemTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onMainBusinessItemClick(items.get(position));
            }

        });

        mMainBusinessRecyclerView.setAdapter(multiItemTypeAdapter);
    }

    @Override
    public MinePresenter createPresenter() {
        return new MinePresenter();
    }

    @Override
    public void notifyMainBusinessItemChanged(int position) {
        // Relies on the adapter that showMainBusiness installed; before that, getAdapter() returns
        // null.
        mMainBusinessRecyclerView.getAdapter().notifyItemChanged(position);
    }

    @Override
    public void showVariousCountInfo(List<MineTypes.EntryItem> items) {
        // Each item's data must be a non-null Integer, because convert casts it to int.
        setGridSpanCount(mVariousCountInfoRecyclerView, items.size());
        BaseQuickAdapter<MineTypes.EntryItem, ViewHolder> countInfoAdapter = new CommonAdapter<MineTypes.EntryItem>(getActivity(), R
                .layout.mine_various_count_info_item_layout, items) {
            @Override
            protected void convert(ViewHolder holder, MineTypes.EntryItem item, int position) {
                holder.setText(R.id.item_name_tv, getString(item.getTextResId()));
                int count = (int) item.getData();
                // A count of -1 displays as 0, while 5 displays as 5.
                holder.setText(R.id.item_num_tv, String.valueOf(count == -1 ? 0 : count));
                // The add hint shows only for the plate entry of a logged-in user whose raw count
                // is exactly 0. A count of -1 also displays 0 but leaves the hint hidden.
                if (item.getType() == MineTypes.CountType.PLATE && userManager.isLoggedIn() && (int) item.getData() == 0) {
                    holder.setVisible(R.id.add_tv, true);
                } else {
                    holder.setVisible(R.id.add_tv, false);
                }
            }
        };
        countInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onVariousCountItemClick(items.get(position).getType());
            }
        });
        mVariousCountInfoRecyclerView.setAdapter(countInfoAdapter);
    }

    @Override
    public void notifyServiceItemDataChanged() {
        // Like the other notify methods, this needs the adapter from the matching show call.
        mServiceItemRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void notifyMainBusinessDataChanged() {
        mMainBusinessRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setUnreadMessageCount(int count) {
        // Shows the dot for positive counts only. It also stores the count in AppPrefs, the cache
        // that updateMessageHint reads when no refresh is flagged.
        mMessageHintView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        AppPrefs.setUnreadMessageCount(context, count);
    }

    @Override
    public void notifyVariousCountInfoDataChanged() {
        mVariousCountInfoRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public SmartRefreshLayout getRefreshLayout() {
        return mSmartRefreshLayout;
    }

    @Override
    public void showShareDialog(String shareUrl) {
        // Tracks the share event, then opens the dialog in the child fragment manager, passing
        // share type 2 and the URL as arguments.
        EventTracker.trackEvent(getActivity(), "share_app");
        ShareDialog dialog = new ShareDialog();
        Bundle args = new Bundle();
        args.putInt("share_type", 2);
        args.putString("share_url", shareUrl);
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The receiver is registered here, per fragment rather than per view, and unregistered in
        // onDestroy. A broadcast with this action switches the message dot on.
        super.onCreate(savedInstanceState);
        //注册一个广播监听
        updateReceiver = new UpdateMessageReceiver();
        context.registerReceiver(updateReceiver, new IntentFilter("com.hikvision.park.update_message_read_point"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only on the first call and reused afterwards.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        // A reused root may still be attached to the previous container. Detaching it avoids the
        // exception Android throws when a view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Binding runs on every call because onDestroyView unbinds, which clears the bound fields.
        unbinder = ButterKnife.bind(this, rootView);
        // Pull-to-refresh reruns loadData, which enables refresh only for logged-in users.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            loadData();
        });

        // The sign-in entry and the ad banner share one flag. A banner kept by the child fragment
        // manager (view re-created, state restored) is not added again.
        mTvSignIn.setVisibility(CouponUtils.isSignInEnabled() ? View.VISIBLE : View.GONE);
        if (CouponUtils.isSignInEnabled() && getChildFragmentManager().findFragmentById(R.id.fl_ad_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_ad_container, CityServiceAdBannerFragment.newInstance(0L, 23))
                    .commit();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消注册
        context.unregisterReceiver(updateReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, bound fields such as mMessageHintView stay null until the next onCreateView,
        // which is why the receiver checks for null.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.user_info_layout, R.id.message_btn, R.id.tv_sign_in})
    public void onViewClicked(View view) {
        // The user block opens login when logged out and the profile otherwise. The message button
        // opens the list directly. The sign-in entry opens its web page through runAfterLogin.
        switch (view.getId()) {
            case R.id.user_info_layout:
                if (!userManager.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    EventTracker.trackEvent(getActivity(), "user_info");
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                }
                break;
            case R.id.message_btn:
                EventTracker.trackEventWithLabel(getActivity(), "msg_list", "我的界面消息入口");
                startTargetActivity(UserMessageListActivity.class);
                break;
            case R.id.tv_sign_in:
                runAfterLogin(() -> WebPageHelper.openWebPage(requireContext(), 1006));

                break;
            default:
                break;
        }
    }

    @Override
    public void showServiceItems(List<MineTypes.EntryItem> items) {
        // As in showMainBusiness, the two delegates split items into BALANCE and every other
        // service type, so each item gets exactly one layout.
        setGridSpanCount(mServiceItemRecyclerView, items.size());
        MultiItemTypeAdapter multiItemTypeAdapter = new MultiItemTypeAdapter<>(getActivity(), items);
        multiItemTypeAdapter.addItemViewDelegate(new ItemViewDelegate<MineTypes.EntryItem>() {

            @Override
            public void convert(ViewHolder holder, MineTypes.EntryItem item, int position) {
                holder.setText(R.id.amount_tv, getString(item.getTextResId()));
                TextView textView = holder.getView(R.id.amount_tv);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconResId(), 0, 0);

                // The amount shows only when the user is logged in and the data is a positive
                // Integer in fen. It is widened to Long for AmountUtils.fen2yuan, so 1250 is
                // passed as 1250L. Null, zero or negative values hide it.
                if (userManager.isLoggedIn() && item.getData() != null && (int) item.getData() > 0) {
                    holder.setText(R.id.amount_value_tv, getString(R.string.rmb_sign_format, AmountUtils.fen2yuan(Long.valueOf((int)
                            item.getData()))));
                    holder.setVisible(R.id.amount_value_tv, true);
                } else {
                    holder.setVisible(R.id.amount_value_tv, false);
                }
            }

            @Override
            public boolean isForViewType(MineTypes.EntryItem item, int position) {
                return item.getType() == MineTypes.ServiceType.BALANCE;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.mine_service_item_account_balance_layout;
            }
        });
        multiItemTypeAdapter.addItemViewDelegate(new ItemViewDelegate<MineTypes.EntryItem>() {
            @Override
            public void convert(ViewHolder holder, MineTypes.EntryItem item, int position) {
                holder.setText(R.id.item_tv, getString(item.getTextResId()));
                TextView textView = holder.getView(R.id.item_tv);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconResId(), 0, 0);
            }

            @Override
            public boolean isForViewType(MineTypes.EntryItem item, int position) {
                return item.getType() != MineTypes.ServiceType.BALANCE;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.mine_common_item_layout;
            }
        });
        multiItemTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onServiceItemClick(items.get(position).getType());
            }
        });
        mServiceItemRecyclerView.setAdapter(multiItemTypeAdapter);
    }

    @Override
    public void notifyServiceItemChanged(int position) {
        mServiceItemRecyclerView.getAdapter().notifyItemChanged(position);
    }

    @Override
    public boolean loadData() {
        Log.d(TAG, "loadData: " + userManager.isLoggedIn());
        updateUserInfo();
        updateMessageHint();
        if (mVariousCountInfoRecyclerView.getAdapter() == null) {
            presenter.loadVariousCountInfo();
        }
        if (mMainBusinessRecyclerView.getAdapter() == null) {
            presenter.loadMainBusiness();
        }
        if (mServiceItemRecyclerView.getAdapter() == null) {
            presenter.loadServiceItems();
        }
        // User data is refreshed only when logged in, and pull-to-refresh is enabled only in that
        // case too.
        if (userManager.isLoggedIn()) {
            presenter.refreshUserData();
        }
        mSmartRefreshLayout.setEnableRefresh(userManager.isLoggedIn());
        return true;
    }

    //定义广播监听器
    class UpdateMessageReceiver extends BroadcastReceiver {
        /**
         * Only turns the dot on, never off, and does not store the count. The null check covers
         * broadcasts that arrive while the view is unbound.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //更新
            if (mMessageHintView != null) {
                if (mMessageHintView.getVisibility() == View.GONE) {
                    mMessageHintView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
