/*
 * Shows the user's collected parking lots in a RecyclerView and forwards row taps, cancel-button
 * taps and load-more events to UserCollectionPresenter. The presenter's first page arrives through
 * showList, which builds a fresh adapter over the given list. Later pages and removals arrive as
 * onLoadMoreComplete, which redraws the whole list. Opening a lot starts the detail screen for a
 * result carrying the row position, and an OK result with that position makes the presenter drop
 * the row. Each row's look depends on whether the lot is deleted and whether getIsOnline is 1.
 */
package com.hikvision.park.user.collection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.CollectedParking;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.detail.ParkingDetailActivity;

import java.util.List;

public class UserCollectionListFragment extends
        BaseMvpFragment<UserCollectionPresenter> implements UserCollectionContract.CollectionView {

    /**
     * Matched in onActivityResult so that only results from the detail screen lead to a row
     * removal.
     */
    private static final int REQUEST_CODE_DETAIL = 256;

    /**
     * Created anew on each showList call; the other view methods use it, so they need showList to
     * have run first.
     */
    private CommonAdapter<CollectedParking> adapter;
    private RecyclerView recyclerView;

    @Override
    public void onLoadMoreComplete() {
        adapter.notifyDataSetChanged(); // 必须notifyDataSet是因为有可能从详情页回来要移除项
        adapter.loadMoreComplete();
    }

    @Override
    public UserCollectionPresenter createPresenter() {
        return new UserCollectionPresenter();
    }

    @Override
    public void navigateToDetail(int positionInList, Long parkingId) {
        // list_pos goes out here and is read back from the returned intent in onActivityResult.
        Intent intent = new Intent(getActivity(), ParkingDetailActivity.class);
        intent.putExtra("list_pos", positionInList);
        intent.putExtra("park_id", parkingId);
        startActivityForResult(intent, REQUEST_CODE_DETAIL);
    }

    @Override
    public void showDeleteSuccess() {
        ToastUtils.showShortToast(getActivity(), R.string.delete_success, true);
    }

    @Override
    public void showParkingDeleted() {
        ToastUtils.showShortToast(getActivity(), R.string.parking_delete, false);
    }

    @Override
    public void showLoadMoreEnd() {
        adapter.loadMoreEnd();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_DETAIL) {
                // A missing list_pos reads as -1 and is ignored, so no row is removed without a
                // valid position.
                int position = data.getIntExtra("list_pos", -1);
                if (position < 0) {
                    return;
                }
                presenter.removeItemAt(position);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_collection_list, container, false);
        recyclerView = view.findViewById(R.id.collection_list_recycler_view);
        initStateLayout(recyclerView);
        return view;
    }

    @Override
    public void onResume() {
        setToolbarTitle(getString(R.string.collection));
        super.onResume();
    }

    @Override
    public boolean onReloadRequested() {
        // A reload always restarts from page 1, which reaches showList and replaces the adapter.
        presenter.loadPage(1);
        return false;
    }

    @Override
    public void showList(List<CollectedParking> list) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
        // The adapter is built over the list handed in by the presenter, and convert below binds
        // one row of it.
        adapter = new CommonAdapter<CollectedParking>(getActivity(), R.layout.parking_collection_list_item_layout, list) {
            @Override
            protected void convert(ViewHolder holder, final CollectedParking item, int position) {
                holder.setText(R.id.parking_name_tv, item.getParkName());
                holder.setText(R.id.parking_addr_tv, item.getParkAddr());
                // A deleted lot hides the free-space and charging-rule block; the later branches
                // still set its attribute text and gray colors.
                if (item.isDeleted()) { // 已删除
                    holder.setVisible(R.id.left_parking_space_charging_rule_layout, false);
                } else {
                    holder.setVisible(R.id.left_parking_space_charging_rule_layout, true);
                    // 剩余车位
                    if (item.getIsOnline() == 1) {
                        // Only an online lot, getIsOnline 1, shows a space count; any other value
                        // shows the offline text.
                        holder.setText(R.id.left_parking_space_num_tv,
                                getString(R.string.left_parking_space_num_format, item.getLeftParkSpaceNum()));
                    } else {
                        holder.setText(R.id.left_parking_space_num_tv, getString(R.string.offline_state));
                    }
                    // 计费规则
                    String chargingRule = item.getChargingRule();
                    // An empty or null rule clears the text so that a recycled row does not keep
                    // an earlier lot's rule.
                    if (TextUtils.isEmpty(chargingRule)) {
                        holder.setText(R.id.charging_rule_tv, "");
                    } else {
                        // \u00b7 : 点
                        holder.setText(R.id.charging_rule_tv, "\u00b7" + chargingRule);
                    }
                }

                // 属性
                if (item.getIsOnline() == 1 && !item.isDeleted()) {
                    // Entries are joined with a middle dot only between them. A lot supporting
                    // both gives attr_bagable·attr_rechargeable, and one supporting only charging
                    // gives attr_rechargeable with no leading dot.
                    StringBuilder builder = new StringBuilder();
                    if (item.supportsBag()) {
                        // \u00b7 : 点
                        if (builder.length() > 0) builder.append("\u00b7");
                        builder.append(getString(R.string.attr_bagable));
                    }
                    if (item.getSupportCharge() == 1) {
                        if (builder.length() > 0) builder.append("\u00b7");
                        builder.append(getString(R.string.attr_rechargeable));
                    }
                    if (builder.length() > 0) {
                        holder.setText(R.id.parking_attrs_tv, builder.toString());
                        holder.setVisible(R.id.parking_attrs_tv, true);
                    } else {
                        // With no attribute the line is hidden rather than left blank.
                        holder.setVisible(R.id.parking_attrs_tv, false);
                    }
                } else if (item.isDeleted()) {
                    // Deleted lots reuse this line to show the deleted notice.
                    holder.setText(R.id.parking_attrs_tv, getString(R.string.parking_delete));
                    holder.setVisible(R.id.parking_attrs_tv, true);
                } else {
                    holder.setVisible(R.id.parking_attrs_tv, false);
                }

                // 颜色
                holder.setTextColor(R.id.parking_name_tv, getResources().getColor(item.getIsOnline() == 1 && !item.isDeleted() ?
                        android.R.color.black : R.color.form_light_gray));
                // Name and address turn black, and the other two texts the title color, only for
                // an online, undeleted lot; otherwise all four turn light gray.
                holder.setTextColor(R.id.parking_addr_tv, getResources().getColor(item.getIsOnline() == 1 && !item.isDeleted() ?
                        android.R.color.black : R.color.form_light_gray));
                holder.setTextColor(R.id.left_parking_space_num_tv, getResources().getColor(item.getIsOnline() == 1 && !item.isDeleted() ?
                        R.color.form_title_text_color : R.color.form_light_gray));
                holder.setTextColor(R.id.charging_rule_tv, getResources().getColor(item.getIsOnline() == 1 && !item.isDeleted() ?
                        R.color.form_title_text_color : R.color.form_light_gray));

                // 删除
                holder.setVisible(R.id.cancel_btn, item.isDeleted());
                // The cancel button is visible only on deleted lots, and its taps reach the
                // child-click listener set in showList.
                holder.addOnClickListener(R.id.cancel_btn);

                // 下划线
                holder.getView(R.id.divider_line_view).setVisibility(position ==
                        list.size() - 1 ? View.INVISIBLE : View.VISIBLE);
            }
        };
        // Row taps are tracked as an analytics event before the presenter chooses between opening
        // the detail and showing the deleted notice.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            EventTracker.trackEvent(getActivity(), "park_details", "收藏停车场详情入口");
            presenter.onItemClick(position);
        });
        // Child clicks come from views registered with addOnClickListener in convert, which here
        // is just the cancel button.
        adapter.setOnItemChildClickListener((adapter, view, position) -> presenter.cancelCollection(position));
        adapter.setEmptyView(R.layout.empty_view_for_collection_list, recyclerView);
        adapter.setEnableLoadMore(true);
        // Reaching the list end calls presenter.loadMore, which either fetches the next page or
        // ends load-more.
        adapter.setOnLoadMoreListener(() -> presenter.loadMore(), recyclerView);
        recyclerView.setAdapter(adapter);
    }
}
