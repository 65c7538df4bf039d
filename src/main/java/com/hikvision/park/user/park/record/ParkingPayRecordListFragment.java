/*
 * Shows paid parking records as a scrolling list with load-more paging, and opens a detail screen
 * when a record is tapped. The presenter from createPresenter drives the list. A first-page result
 * reaches showRecords, which builds the adapter and wires the load-more listener back to
 * loadNextPage. Later pages reach onLoadComplete, and running out of pages reaches showLoadEnd.
 * Both of those use adapter, which stays null until showRecords has run at least once.
 */
package com.hikvision.park.user.park.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.park.ParkRecordDetailActivity;

import java.util.List;

public class ParkingPayRecordListFragment extends BaseMvpFragment<ParkingPayRecordPresenter>
        implements ParkingPayRecordContract.View {

    private CommonAdapter<ParkRecordInfo> adapter;
    Unbinder unbinder;

    @BindView(R.id.parking_record_list_rv)
    RecyclerView mParkingRecordListRv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parking_pay_record_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        initStateLayout(mParkingRecordListRv);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views bound in onCreateView are released here, so mParkingRecordListRv must not be
        // touched after this point.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.park_record));
    }

    @Override
    public void onLoadComplete() {
        // The records list is not re-read here. The adapter's current data is redrawn, and the
        // load-more spinner is cleared so that scrolling can ask for the next page again.
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();
    }

    /**
     * 展示停车记录.
     */
    @Override
    public void showRecords(final List<ParkRecordInfo> records) {
        // Runs for every page-1 result. It sets a new layout manager, adds a divider and builds a
        // new adapter around the list it was given, replacing the previous adapter.
        mParkingRecordListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mParkingRecordListRv.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
        (adapter = new CommonAdapter<ParkRecordInfo>(getActivity(), R.layout.park_record_list_item_layout, records) {
            @Override
            protected void convert(ViewHolder holder, ParkRecordInfo item, int position) {
                bindRecordItem(holder, item);
            }
        }).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the records list captured by this call directly, not the
                // adapter's own data.
                openRecordDetail(records.get(position));
            }
        });
        adapter.setEmptyView(R.layout.empty_view_for_park_record_list, mParkingRecordListRv);
        adapter.setEnableLoadMore(true);
        // Scrolling to the end of the list calls loadNextPage. The presenter then either loads
        // another page or calls showLoadEnd.
        adapter.setOnLoadMoreListener(() -> mPresenter.loadNextPage(), mParkingRecordListRv);
        mParkingRecordListRv.setAdapter(adapter);
    }

    /**
     * 填充停车记录数据.
     *
     * @param holder 控件持有者.
     * @param record 停车记录.
     */
    private void bindRecordItem(ViewHolder holder, ParkRecordInfo record) {
        holder.setText(R.id.park_in_time_tv, record.getParkInTime());
        holder.setText(R.id.plate_num_tv, record.getPlateNo());
        holder.setText(R.id.park_name_tv, record.getParkName());
        holder.setText(R.id.park_total_time_tv, getString(R.string.park_time_colon, record.getParkDuration()));
        // 设置费用.
        Integer parkFee = record.getTotalFee();
        // A null fee shows nothing, and a fee of 0 shows the free label. Any other value shows the
        // currency-sign string followed by AmountUtils.fen2yuan of the fee.
        String parkFeeStr = parkFee == null ? "" : ((parkFee == 0) ? getString(R.string.free)
                : (getString(R.string.rmb_sign) + AmountUtils.fen2yuan(parkFee)));
        holder.setText(R.id.fee_tv, parkFeeStr);
        // 停车信息.
        holder.setText(R.id.park_state_tv, getString(R.string.finished));
    }

    /**
     * 停车记录条目点击.
     *
     * @param record 该条目对应的停车记录.
     */
    public void openRecordDetail(ParkRecordInfo record) {
        Intent intent = new Intent(getActivity(), ParkRecordDetailActivity.class);
        Bundle bundle = new Bundle();
        // ParkRecordDetailActivity reads these keys from the nested Bundle stored under the
        // "bundle" extra, not from the top-level extras.
        bundle.putString("unique_id", record.getUniqueId());
        bundle.putLong("park_id", record.getParkId());
        // Only a parkState of 1 counts as finished. The list row shows the finished label no
        // matter what this value is.
        boolean isFinished = record.getParkState() == 1;
        bundle.putBoolean("is_finished", isFinished);
        bundle.putBoolean("is_from_pay_record", true);
        intent.putExtra("bundle", bundle);
        requireActivity().startActivity(intent);
    }

    @Override
    public boolean onBackPressed() {
        // Asks for page 1 again. The presenter's callback sends page 1 to showRecords, which
        // rebuilds the list from that result.
        mPresenter.loadPage(1);
        return false;
    }

    @Override
    public void showLoadEnd() {
        // Tells the adapter that no more pages exist, so scrolling no longer fires the load-more
        // listener.
        adapter.loadMoreEnd();
    }

    @Override
    public ParkingPayRecordPresenter createPresenter() {
        return new ParkingPayRecordPresenter();
    }
}
