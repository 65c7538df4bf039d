/*
 * Shows the user's bags as a paged list, one card per bag, with colours that depend on its state
 * and buttons for detail, cancel, renew, vehicle management and rebagging. The presenter loads a
 * page and calls showBagList, which builds the adapter on the first call and afterwards only
 * refreshes it. Scrolling to the end asks the presenter for the next page. Buttons that open
 * another screen set needRefresh, so page 1 is fetched again when the fragment resumes. Cancelling
 * goes through a server preview, then a confirmation dialog, then the cancel request.
 */
package com.hikvision.park.user.bag;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.PlateNoGridView;
import com.hikvision.park.R;
import com.hikvision.park.bag.PlateNumAdapter;
import com.hikvision.park.bag.renew.RenewActivity;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.BagCancelPreview;
import com.hikvision.park.common.api.bean.BagInfo;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.BagOrderLauncher;
import com.hikvision.park.common.dialog.OrderCancelPreviewDialog;
import com.hikvision.park.user.bag.adminvehicle.AdminBagVehicleActivity;
import com.hikvision.park.user.bag.detail.BagDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户套餐列表界面
 */

public class UserBagListFragment
        extends BaseMvpFragment<UserBagListPresenter>
        implements UserBagListContract.View {

    private RecyclerView recyclerView;
    private CommonAdapter<BagInfo> adapter;
    //从下单界面回来需要刷新界面
    private boolean needRefresh;

    @Override
    public UserBagListPresenter createPresenter() {
        return new UserBagListPresenter();
    }

    /**
     * Called by the host activity when it gets a new intent; the reload itself waits until
     * onResume.
     */
    public void requestRefresh() {
        this.needRefresh = true;
    }

    @Override
    public boolean loadData() {
        presenter.loadBags(1);
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_bag_list, container, false);
        recyclerView = view.findViewById(R.id.bag_month_list_recycler_view);
        initStateLayout(recyclerView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.bag_manage));
        // Set by requestRefresh or by a card button that opened another screen, and cleared when a
        // list arrives in showBagList.
        if (needRefresh) {
            presenter.loadBags(1);
        }
    }

    @Override
    public void showBagList(List<BagInfo> bagInfos) {
        // Cleared whenever a list is delivered, so each flag causes one reload.
        needRefresh = false;
        // Once built, the adapter keeps the list given on the first call. Later calls only notify
        // it and close the load-more footer, and the rows still come from that first list, not
        // from the argument of later calls.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.loadMoreComplete();
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
        adapter = new CommonAdapter<BagInfo>(getActivity(),
                R.layout.parking_bag_list_item_layout, bagInfos) {
            @Override
            protected void convert(ViewHolder viewHolder, BagInfo bagInfo, int position) {
                bindItem(viewHolder, bagInfo);
            }
        };
        // Clicks look up the bag by adapter position in the first call's list, which is the list
        // the adapter displays.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openDetail(bagInfos.get(position));
            }
        });
        adapter.setEmptyView(R.layout.empty_view_for_bag_month_card_list, recyclerView);
        adapter.setEnableLoadMore(true);
        // Reaching the end calls presenter.loadMore, which either fetches the next page or calls
        // showLoadMoreEnd. Because this listener exists only once the adapter is built,
        // showLoadMoreEnd always finds a non-null adapter.
        adapter.setOnLoadMoreListener(() -> presenter.loadMore(), recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private void bindItem(ViewHolder holder, BagInfo bagInfo) {
        // Bag states 1 and 2 count as in use. Any other value, for example 3, gives the expired
        // background, plate chips and colours, and hides the vehicle button.
        boolean isUsing = bagInfo.getBagState() == 1 || bagInfo.getBagState() == 2;
        holder.setBackgroundRes(R.id.root_layout,isUsing ? R.drawable.bg_bag_list_usable : R.drawable.bg_bag_list_expire);
        PlateNoGridView gridView = holder.getView(R.id.plate_num_gv);
        List<String> plateNos = new ArrayList<>();
        for (PlateInfo plateInfo : bagInfo.getPlateInfos()) {
            plateNos.add(plateInfo.getPlateNo());
        }
        //已结束：bg_bag_expire_list_plate_no_list_item
        //未结束：bg_bag_useful_list_plate_no_list_item
        gridView.setAdapter(new PlateNumAdapter(getActivity(), plateNos,
                R.layout.plate_no_bg_white_list_item, PlateNumAdapter.MODE_PLAIN, 3,
                isUsing ? R.drawable.bg_bag_useful_list_plate_no_list_item : R.drawable.bg_bag_expire_list_plate_no_list_item,
                Color.WHITE));
        // With more than one park the card shows a pointer to the detail screen instead of a name.
        // With a single park its name is shown, so the park list must hold at least one entry.
        holder.setText(R.id.parking_name_tv, bagInfo.getParkInfos().size() > 1 ?
                getString(R.string.see_parkings_in_detail) :
                bagInfo.getParkInfos().get(0).getParkName());
        holder.setText(R.id.berth_count_tv,
                getString(R.string.berth_count_format, bagInfo.getBerthCount()));
        // A berth count of 1 or less hides the count line.
        holder.setVisible(R.id.berth_count_tv, bagInfo.getBerthCount() > 1);
        holder.setText(R.id.effective_date_tv,
                getString(R.string.effective_date, bagInfo.getValidTime()));
        holder.setText(R.id.bag_describe_tv, buildDescribe(bagInfo));
        holder.setTextColor(R.id.bag_describe_tv, isUsing?getResources().getColor(R.color.bag_state_describe):getResources().getColor(R.color.shallow_black));
        // The RecyclerView reuses rows, so every optional button is explicitly shown or hidden for
        // each bag, never only shown when needed.
        if (bagInfo.isCancelable()) {
            holder.setVisible(R.id.cancel_btn, true);
            holder.setTextColor(R.id.cancel_btn, Color.WHITE);
            // Cancelling begins with a server preview, and the result comes back through
            // showCancelPreview or showCancelFailed.
            holder.setOnClickListener(R.id.cancel_btn,
                    v -> presenter.cancelBag(bagInfo));
        } else {
            holder.setVisible(R.id.cancel_btn, false);
        }
        if (bagInfo.isRenewable()) {
            holder.setVisible(R.id.renew_btn, true);
            holder.setTextColor(R.id.renew_btn, Color.WHITE);
            holder.setOnClickListener(R.id.renew_btn, v -> {
                Intent intent = new Intent(activity, RenewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bag_order_info", bagInfo);
                intent.putExtra("bundle", bundle);
                activity.startActivity(intent);
                // Set after launching, so the list reloads from page 1 when this fragment resumes
                // after the renewal screen.
                needRefresh = true;
            });
        } else {
            holder.setVisible(R.id.renew_btn, false);
        }
        // A bag in use opens its plates (bag_id as a String, the first park).
        holder.setVisible(R.id.admin_vehicle_btn, isUsing);
        // The listener is set even when the button is hidden; a hidden view takes no clicks, so
        // only in-use bags can trigger it.
        holder.setOnClickListener(R.id.admin_vehicle_btn, v -> {
            startActivity(new Intent(activity, AdminBagVehicleActivity.class)
                    .putExtra("bag_id", String.valueOf(bagInfo.getBagId()))
                    .putExtra("park_id", bagInfo.getParkInfos().get(0).getParkId()));
            needRefresh = true;
        });
        holder.setVisible(R.id.detail_btn, true);
        holder.setBackgroundRes(R.id.detail_btn, isUsing ? R.drawable.white_hollow_button_for_useful_bag_list : R.drawable.white_hollow_button_for_expire_bag_list);
        //未结束：text white
        //已结束：text renew_color
        holder.setTextColor(R.id.detail_btn, isUsing ? Color.WHITE : getResources().getColor(R.color.renew_color));
        holder.setOnClickListener(R.id.detail_btn, v -> {
            openDetail(bagInfo);
        });
        // Rebagging opens the order flow for the bag's first park, passing its id, name and
        // address.
        if (bagInfo.isRebagable()) {
            holder.setVisible(R.id.rebag_btn, true);
            holder.setBackgroundRes(R.id.rebag_btn, R.drawable.white_hollow_button_for_expire_bag_list);
            holder.setTextColor(R.id.rebag_btn, getResources().getColor(R.color.renew_color));
            holder.setOnClickListener(R.id.rebag_btn, v -> {
                Bundle bundle = new Bundle();
                ParkInfo parkInfo = bagInfo.getParkInfos().get(0);
                bundle.putLong("park_id", parkInfo.getParkId());
                bundle.putString("park_name", parkInfo.getParkName());
                bundle.putString("park_addr", parkInfo.getParkAddr());
                new BagOrderLauncher(activity, bundle).start();
                needRefresh = true;
            });
        } else {
            holder.setVisible(R.id.rebag_btn, false);
        }
    }

    /**
     * Joins the extra info and the coming-due label with " · " only when both are present. Extra
     * info "A" with isComingDue 1 gives "A · " followed by the label. Empty extra info gives the
     * label alone. isComingDue 0 gives just the extra info, or an empty string.
     */
    private String buildDescribe(BagInfo bagInfo) {
        String describe = TextUtils.isEmpty(bagInfo.getExtraInfo()) ?
                "" : bagInfo.getExtraInfo();
        if (!TextUtils.isEmpty(describe) && bagInfo.getIsComingDue() == 1) {
            describe += " · ";
        }
        describe += bagInfo.getIsComingDue() == 1 ?
                getString(R.string.coming_due) : "";
        return describe;
    }

    private void openDetail(BagInfo bagInfo) {
        Intent intent = new Intent(getActivity(), BagDetailActivity.class);
        Bundle bundle = new Bundle();
        // Only the bag id is passed, inside a nested bundle stored under the key "bundle".
        bundle.putLong("bagId", bagInfo.getBagId());
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    public void showCancelPreview(BagCancelPreview preview, BagInfo bagInfo) {
        OrderCancelPreviewDialog dialog = new OrderCancelPreviewDialog();
        Bundle bundle = new Bundle();
        // The dialog gets the refundable deposit and the explanation text, while the order id
        // stays in the preview captured by the listener.
        bundle.putInt("refundable_deposit", preview.getRefundableDeposit());
        bundle.putString("explain", preview.getExplain());
        dialog.setArguments(bundle);
        dialog.setOnConfirmListener(new OrderCancelPreviewDialog.OnConfirmListener() {
            @Override
            public void onConfirm(boolean confirmed) {
                // Declining does nothing. Confirming sends the bag id with the preview's order id,
                // and on success the presenter reloads page 1.
                if (confirmed) {
                    presenter.cancelBagOrder(bagInfo.getBagId(), preview.getOrderId());
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void showCancelFailed() {
        ToastUtils.showShortToast(getActivity(), R.string.order_can_not_be_canceled, false);
    }

    @Override
    public void onCancelSuccess() {
        ToastUtils.showShortToast(getActivity(), R.string.request_cancel_bag_order_success, true);
    }

    @Override
    public void showLoadMoreEnd() {
        adapter.loadMoreEnd();
    }

    @Override
    public void showBagNotConfigured() {
        ToastUtils.showShortToast(getActivity(), R.string.bag_package_not_config, false);
    }
}
