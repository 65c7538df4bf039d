/*
 * Shows one bag's parks followed by its monthly bills in a single list with two row layouts,
 * chosen by whether an entry is a ParkInfo or a BagBill. onCreate reads the bag id from the
 * arguments, and onBackPressed sends it to the presenter's loadBagDetail. The presenter answers
 * with showBagDetails, which builds a fresh adapter on each call. Each row sets its section title
 * and divider from its neighbours, so this depends on the parks coming before the bills.
 */
package com.hikvision.park.user.bag.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cloud.api.bean.BaseBean;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.MultiItemTypeAdapter;
import com.hikvision.park.common.adapter.base.ItemViewDelegate;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.BagBill;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.detail.ParkingDetailActivity;

import java.util.List;

/**
 * 包详情 Fragment
 */

public class BagDetailFragment extends BaseMvpFragment<BagDetailPresenter>
        implements BagDetailContract.BagDetailView {

    private RecyclerView recyclerView;

    /**
     * Set to -1 when the arguments lack the "bagId" key, and left null when there are no
     * arguments.
     */
    private Long bagId;

    @Override
    public BagDetailPresenter createPresenter() {
        return new BagDetailPresenter();
    }

    @Override
    public void showBagDetails(final List<BaseBean> bagDetails) {
        recyclerView.setVisibility(View.VISIBLE);
        // A new adapter is built on each call, so an earlier list is dropped rather than updated.
        MultiItemTypeAdapter adapter = new MultiItemTypeAdapter(getActivity(), bagDetails);
        adapter.addItemViewDelegate(new ItemViewDelegate<BaseBean>() {
            @Override
            public void convert(ViewHolder holder, BaseBean baseBean, int position) {
                // Only the first row carries the park section title.
                holder.setVisible(R.id.title_tv, position == 0);
                // The divider is hidden above the first bill: for [park, park, bill], row 0 shows
                // it and row 1 hides it.
                if (position + 1 < bagDetails.size() && bagDetails.get(position + 1)
                        instanceof BagBill) {
                    holder.setVisible(R.id.divider_line, false);
                } else {
                    holder.setVisible(R.id.divider_line, true);
                }
                // The cast holds because isForViewType sends only ParkInfo entries to this
                // delegate.
                ParkInfo parkInfo = (ParkInfo) baseBean;
                holder.setText(R.id.parking_name_tv, parkInfo.getParkName());
                holder.setText(R.id.parking_addr_tv, parkInfo.getParkAddr());
            }

            @Override
            public boolean isForViewType(BaseBean baseBean, int position) {
                return baseBean instanceof ParkInfo;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.parking_info_simple_list_item_layout;
            }
        });
        adapter.addItemViewDelegate(new ItemViewDelegate<BaseBean>() {
            @Override
            public void convert(ViewHolder holder, BaseBean baseBean, int position) {
                BagBill bagBill = (BagBill) baseBean;
                // Only a bill directly after a park shows the title, which is the first bill; with
                // no parks before it, a bill at row 0 shows none.
                holder.setVisible(R.id.title_tv,
                        position - 1 >= 0 && bagDetails.get(position - 1) instanceof ParkInfo);
                holder.setText(R.id.title_tv, getString(R.string.bag_month_order));
                // An entry with a null or empty order number shows only the tip text and hides the
                // order fields.
                if (TextUtils.isEmpty(bagBill.getOrderNo())) {
                    holder.setVisible(R.id.private_order_tip_tv, true);
                    holder.setVisible(R.id.root_layout, false);
                } else {
                    holder.setVisible(R.id.private_order_tip_tv, false);
                    holder.setVisible(R.id.root_layout, true);
                    holder.setText(R.id.bag_time_tv, bagBill.getBagTime());
                    // Each value is placed into its format string; the bag time and the
                    // money-and-state text are set raw.
                    holder.setText(R.id.berth_count_tv,
                            getString(R.string.berth_count_format, bagBill.getBerthCount()));
                    holder.setText(R.id.effective_date_tv,
                            getString(R.string.effective_date, bagBill.getEffectiveDate()));
                    holder.setText(R.id.pay_method_tv,
                            getString(R.string.pay_type_colon, bagBill.getPayType()));
                    holder.setText(R.id.order_no_tv,
                            getString(R.string.order_no_format, bagBill.getOrderNo()));
                    holder.setText(R.id.pay_money_and_bag_state_tv, bagBill.getPayMoneyAndState());
                }
            }

            @Override
            public boolean isForViewType(BaseBean baseBean, int position) {
                return baseBean instanceof BagBill;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.user_bag_detail_list_item_layout;
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Bill rows ignore taps; park rows open the park's detail screen with its id under
                // "park_id".
                if (bagDetails.get(position) instanceof ParkInfo) {
                    ParkInfo parkInfo = (ParkInfo) bagDetails.get(position);
                    Intent intent = new Intent(getActivity(), ParkingDetailActivity.class);
                    intent.putExtra("park_id", parkInfo.getParkId());
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bagId = getArguments().getLong("bagId", -1L);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_bag_detail, container, false);
        recyclerView = contentView.findViewById(R.id.bag_detail_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, so the title comes back when the screen returns to the front.
        setToolbarTitle(getString(R.string.detail));
    }

    @Override
    public boolean onBackPressed() {
        // Each back press starts a fresh load for the stored bag id, which may be null or -1 as
        // read in onCreate.
        mPresenter.loadBagDetail(bagId);
        return false;
    }
}
