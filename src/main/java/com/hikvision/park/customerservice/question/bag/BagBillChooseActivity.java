/*
 * Lists the user's bag bills page by page and returns the tapped one to the caller. loadData asks
 * the presenter for page 1, and each loaded page arrives through showBills, which builds the
 * adapter on the first call and afterwards only refreshes it. Scrolling to the end calls
 * presenter.loadMoreBills, which loads the next page or reports the end through showLoadMoreEnd. A
 * tap puts the bill id, plate text, valid time and park names into the result Intent under the
 * keys QuestionAskActivity reads, then finishes.
 */
package com.hikvision.park.customerservice.question.bag;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.BagInfo;
import com.hikvision.park.common.base.BaseMvpActivity;

import java.util.List;

/**
 * 月卡账单选择Activity
 */
public class BagBillChooseActivity extends BaseMvpActivity<BagBillChoosePresenter>
        implements BagBillChooseContract.View {

    @BindView(R.id.rv_bag_bill_choose)    RecyclerView mRvBagBillChoose;
    /**
     * Created on the first showBills call and null until then; showLoadMoreEnd dereferences it
     * directly.
     */
    public CommonAdapter<BagInfo> billAdapter;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bag_bill_choose);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.choose_bill));
        setStateView(mRvBagBillChoose);
    }

    @Override
    protected boolean loadData() {
        // 加载第一页账单
        presenter.loadBillPage(1);
        return false;
    }

    @Override
    protected void onInitFinished() {
    }

    @Override
    public BagBillChoosePresenter createPresenter() {
        return new BagBillChoosePresenter();
    }

    @Override
    public void showBills(List<BagInfo> billInfos) {
        // billInfos is the presenter's list of every page loaded so far, so a later page only
        // refreshes the adapter and ends its load-more.
        if (billAdapter != null) {
            billAdapter.notifyDataSetChanged();
            billAdapter.loadMoreComplete();
            return;
        }
        mRvBagBillChoose.setLayoutManager(new LinearLayoutManager(this));
        // The adapter and the click handler both use billInfos, so a tapped position indexes the
        // same list the row was drawn from.
        billAdapter = new CommonAdapter<BagInfo>(R.layout.item_bag_bill_choose_list, billInfos) {
            @Override
            protected void convert(ViewHolder holder, BagInfo item, int position) {
                holder.setText(R.id.tv_bag_plate, presenter.joinPlateNumbers(item.getPlateInfos()));
                holder.setText(R.id.tv_bag_time, item.getValidTime());
                holder.setText(R.id.tv_bag_park, presenter.joinParkNames(item.getParkInfos()));
                // The state label is hidden when extra info is empty and shown with that text
                // otherwise, so recycled rows never keep an old label.
                if (TextUtils.isEmpty(item.getExtraInfo())) {
                    holder.setVisible(R.id.tv_bag_state, false);
                } else {
                    holder.setVisible(R.id.tv_bag_state, true);
                    holder.setText(R.id.tv_bag_state, item.getExtraInfo());
                }
            }
        };

        billAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            Intent intent = new Intent();
            // These extra keys must match the ones QuestionAskActivity.onActivityResult reads;
            // RESULT_OK with this Intent is the only way a choice reaches the caller.
            intent.putExtra("bagId", billInfos.get(position).getBagId());
            intent.putExtra("bag_plate_no", presenter.joinPlateNumbers(billInfos.get(position).getPlateInfos()));
            intent.putExtra("bag_time", billInfos.get(position).getValidTime());
            intent.putExtra("bag_park", presenter.joinParkNames(billInfos.get(position).getParkInfos()));
            setResult(RESULT_OK, intent);
            finish();
        });
        billAdapter.setEnableLoadMore(true);
        // Reaching the end of the list asks the presenter for more, which answers with showBills
        // for a new page or showLoadMoreEnd.
        billAdapter.setOnLoadMoreListener(() -> presenter.loadMoreBills(), mRvBagBillChoose);
        // Shown by the adapter when the bill list is empty.
        billAdapter.setEmptyView(R.layout.empty_view_for_bag_month_card_list, mRvBagBillChoose);
        mRvBagBillChoose.setAdapter(billAdapter);
    }

    @Override
    public void showLoadMoreEnd() {
        billAdapter.loadMoreEnd();
    }
}
