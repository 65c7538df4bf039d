/*
 * Shows the user's coupons under three tabs, usable, used and expired, each with its own
 * RecyclerView and adapter, and only the selected one visible. Selecting a tab shows its list and
 * asks UserCouponPresenter to load it. A first page arrives through the matching show*List call,
 * which builds a new adapter, and later pages through on*LoadMoreComplete, which redraws it.
 * needRefresh, set by the activity, makes the next onResume reload the selected tab. All three
 * lists bind rows through bindCouponItem, which dims rows outside tab 0 and lets a long
 * parking-scope line expand and collapse.
 */
package com.hikvision.park.user.coupon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.common.widget.AutoScalingTextView;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.Coupon;
import com.hikvision.park.common.base.BaseMvpFragment;

import java.util.List;

public class UserCouponListFragment extends BaseMvpFragment<UserCouponPresenter> implements UserCouponContract.CouponView {

    private RecyclerView usableRecycler;
    private RecyclerView usedRecycler;
    private RecyclerView expiredRecycler;
    private TabLayout tabLayout;
    private CommonAdapter<Coupon> usableAdapter;
    private CommonAdapter<Coupon> usedAdapter;
    private CommonAdapter<Coupon> expiredAdapter;

    /**
     * Set from the activity's onNewIntent and cleared in onResume, so one new intent causes one
     * reload.
     */
    private boolean needRefresh;

    @Override
    public void showUsableLoadMoreEnd() {
        // Called when the usable PageLoader reports no further page, so the adapter stops asking
        // for more.
        usableAdapter.loadMoreEnd();
    }

    @Override
    public void showUsableList(List<Coupon> list) {
        // Same pattern as the other two lists: a new adapter over the page list, an empty view,
        // and load-more routed to the presenter for this tab only.
        setupRecyclerView(usableRecycler);
        usableAdapter = new CommonAdapter<Coupon>(getActivity(), R.layout.user_coupon_list_item_layout, list) {
            @Override
            protected void convert(ViewHolder holder, Coupon coupon, int position) {
                bindCouponItem(holder, coupon);
            }
        };
        usableAdapter.setEmptyView(R.layout.empty_view_for_user_coupon_list, usableRecycler);
        usableAdapter.setEnableLoadMore(true);
        usableAdapter.setOnLoadMoreListener(() -> presenter.onUsableLoadMore(), usableRecycler);
        usableRecycler.setAdapter(usableAdapter);
    }

    @Override
    public UserCouponPresenter createPresenter() {
        return new UserCouponPresenter();
    }

    @Override
    public void selectUsableTab() {
        // Index 0 is the usable tab because it is added first in onCreateView; used is 1 and
        // expired is 2.
        tabLayout.getTabAt(0).select();
    }

    @Override
    public void showExpiredLoadMoreEnd() {
        expiredAdapter.loadMoreEnd();
    }

    @Override
    public void onUsedLoadMoreComplete() {
        // The whole list is redrawn before the adapter is told that load-more finished.
        usedAdapter.notifyDataSetChanged();
        usedAdapter.loadMoreComplete();
    }

    public void markNeedRefresh() {
        needRefresh = true;
    }

    @Override
    public void onExpiredLoadMoreComplete() {
        expiredAdapter.notifyDataSetChanged();
        expiredAdapter.loadMoreComplete();
    }

    @Override
    public void onUsableLoadMoreComplete() {
        usableAdapter.notifyDataSetChanged();
        usableAdapter.loadMoreComplete();
    }

    @Override
    public void showExpiredList(List<Coupon> list) {
        setupRecyclerView(expiredRecycler);
        expiredAdapter = new CommonAdapter<Coupon>(getActivity(), R.layout.user_coupon_list_item_layout, list) {
            @Override
            protected void convert(ViewHolder holder, Coupon coupon, int position) {
                bindCouponItem(holder, coupon);
            }
        };
        expiredAdapter.setEmptyView(R.layout.empty_view_for_user_coupon_list, expiredRecycler);
        expiredAdapter.setEnableLoadMore(true);
        expiredAdapter.setOnLoadMoreListener(() ->
                presenter.onExpiredLoadMore(), expiredRecycler);
        expiredRecycler.setAdapter(expiredAdapter);
    }

    @Override
    public void selectUsedTab() {
        tabLayout.getTabAt(1).select();
    }

    @Override
    public void showUsedList(List<Coupon> list) {
        setupRecyclerView(usedRecycler);
        usedAdapter = new CommonAdapter<Coupon>(getActivity(), R.layout.user_coupon_list_item_layout, list) {
            @Override
            protected void convert(ViewHolder holder, Coupon coupon, int position) {
                bindCouponItem(holder, coupon);
            }
        };
        usedAdapter.setEmptyView(R.layout.empty_view_for_user_coupon_list, usedRecycler);
        usedAdapter.setEnableLoadMore(true);
        usedAdapter.setOnLoadMoreListener(() ->
                presenter.onUsedLoadMore(), usedRecycler);
        usedRecycler.setAdapter(usedAdapter);
    }

    @Override
    public void showUsedLoadMoreEnd() {
        usedAdapter.loadMoreEnd();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_coupon_list, container, false);
        tabLayout = view.findViewById(R.id.tabs);
        // Tabs are added before the listener is attached, so TabLayout's automatic selection of
        // the first added tab does not trigger a load.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.unused));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.used));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.expired));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    usableRecycler.setVisibility(View.VISIBLE);
                    usedRecycler.setVisibility(View.GONE);
                    expiredRecycler.setVisibility(View.GONE);
                    // Each selection calls the presenter, which requests the page that this tab's
                    // PageLoader reports as next.
                    presenter.loadUsable();
                } else if (tab.getPosition() == 1) {
                    usableRecycler.setVisibility(View.GONE);
                    usedRecycler.setVisibility(View.VISIBLE);
                    expiredRecycler.setVisibility(View.GONE);
                    presenter.loadUsed();
                } else if (tab.getPosition() == 2) {
                    usableRecycler.setVisibility(View.GONE);
                    usedRecycler.setVisibility(View.GONE);
                    expiredRecycler.setVisibility(View.VISIBLE);
                    presenter.loadExpired();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The listener reads these fields only when a tab is selected later, and by then they are
        // set.
        usableRecycler = view.findViewById(R.id.usable_coupon_list_recycler_view);
        usedRecycler = view.findViewById(R.id.used_coupon_list_recycler_view);
        expiredRecycler = view.findViewById(R.id.expired_list_recycler_view);

        initStateLayout(view.findViewById(R.id.swipe_refresh_layout));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.my_coupon));
        // The flag is cleared before reloading so that the reload does not repeat on later
        // resumes.
        if (needRefresh) {
            needRefresh = false;
            reloadCurrentTab();
        }
    }

    @Override
    public void selectExpiredTab() {
        tabLayout.getTabAt(2).select();
    }

    @Override
    public boolean onReloadRequested() {
        // Reload targets only the selected tab; the other lists keep their current data.
        reloadCurrentTab();
        return false;
    }

    private void reloadCurrentTab() {
        // getSelectedTabPosition returns -1 when no tab is selected, which matches no branch and
        // loads nothing.
        int currentTab = tabLayout.getSelectedTabPosition();
        if (currentTab == 0) {
            presenter.loadUsable();
        } else if (currentTab == 1) {
            presenter.loadUsed();
        } else if (currentTab == 2) {
            presenter.loadExpired();
        }
    }

    private void bindCouponItem(ViewHolder holder, Coupon coupon) {
        // The alpha comes from the tab selected at bind time: 1 for tab 0 and 0.5 for any other.
        float alpha = tabLayout.getSelectedTabPosition() == 0 ? 1f : 0.5f;
        // 优惠券背景
        holder.setBackgroundRes(R.id.coupon_item_rl, getCouponBackground(coupon.getCouponType()));
        holder.setAlpha(R.id.coupon_item_rl, alpha);
        holder.setAlpha(R.id.parking_scope_layout, alpha);
        // 优惠券数值
        ((AutoScalingTextView) holder.getView(R.id.coupon_value_tv)).setScalingText(coupon.getCouponValue());
        // 优惠券名称
        holder.setText(R.id.coupon_name_tv, coupon.getCouponName());
        // 适用车辆
        if (TextUtils.isEmpty(coupon.getSpecifiedPlate())) {
            // Rows without a specified plate hide the line, and rows with one show it again,
            // because recycled rows may carry either state.
            holder.setVisible(R.id.specified_plate_tv, false);
        } else {
            holder.setVisible(R.id.specified_plate_tv, true);
            holder.setText(R.id.specified_plate_tv, coupon.getSpecifiedPlate());
        }
        // 到期日期
        holder.setText(R.id.due_date_tv, coupon.getDueDate());
        // 备注
        holder.setText(R.id.remark_tv, coupon.getRemark());
        // 是否即将过期
        holder.setVisible(R.id.coming_due_img, coupon.getComingDue() == 1);
        // 适用范围
        holder.setText(R.id.parking_scope_tv, coupon.getParkingScope());
        // textWidth is the pixel width the whole scope text needs on one line with the view's
        // paint.
        final float textWidth = measureTextWidth(holder.getView(R.id.parking_scope_tv), coupon.getParkingScope());
        final TextView scopeText = holder.getView(R.id.parking_scope_tv);
        // A recycled row starts collapsed again.
        scopeText.setSingleLine(true);
        holder.setImageResource(R.id.arrow_img, R.drawable.arrow_down_black);
        // Widths can be compared only after the view is laid out, which has happened by the
        // pre-draw pass.
        scopeText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the check runs once per bind and listeners
                // do not pile up as rows are recycled.
                scopeText.getViewTreeObserver().removeOnPreDrawListener(this);
                // A view at least as wide as the text, for example 300px for 250px of text, never
                // truncates, so the arrow is hidden and taps do nothing. At 200px wide the arrow
                // appears and the row toggles.
                if (scopeText.getMeasuredWidth() >= textWidth) {
                    holder.setVisible(R.id.arrow_img, false);
                    holder.getView(R.id.parking_scope_layout).setClickable(false);
                } else {
                    holder.setVisible(R.id.arrow_img, true);
                    holder.getView(R.id.parking_scope_layout).setClickable(true);
                    holder.setOnClickListener(R.id.parking_scope_layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // One line means collapsed, so a tap expands the text with an up
                            // arrow; otherwise the tap collapses it back with a down arrow.
                            if (scopeText.getLayout().getLineCount() == 1) {
                                scopeText.setSingleLine(false);
                                holder.setImageResource(R.id.arrow_img, R.drawable.arrow_up_black);
                            } else {
                                scopeText.setSingleLine(true);
                                holder.setImageResource(R.id.arrow_img, R.drawable.arrow_down_black);
                            }
                        }
                    });
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
    }

    private int getCouponBackground(Integer couponType) {
        // Types 1 to 4 each pick their own background; any other value falls back to the type 1
        // deduction background.
        switch (couponType) {
            case 1: // 抵扣券
                return R.drawable.bg_coupon_deduction;
            case 2: // 折扣券
                return R.drawable.bg_coupon_discount;
            case 3: // 免费券
                return R.drawable.bg_coupon_free;
            case 4: // 减免时间
                return R.drawable.bg_coupon_reduce_time;
            default:
                return R.drawable.bg_coupon_deduction;
        }
    }

    private float measureTextWidth(TextView textView, String text) {
        // Measures the full string as a single line, ignoring padding and wrapping.
        return textView.getPaint().measureText(text);
    }

    private void setupRecyclerView(RecyclerView recycler) {
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // There is a 12dp gap between coupon cards; a page 1 that comes again keeps the one gap.
        if (recycler.getItemDecorationCount() == 0) {
            recycler.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, DensityUtils.dp2px(getResources(), 12.0F), 0));
        }
    }
}
