/*
 * Lists the plate numbers attached to a bag and lets the user add or remove them. onCreate reads
 * the bag id, bag type and park id from the arguments. Tapping the add row opens PlateListActivity
 * in choose mode, and its result is only stored. A back press then either sends the stored
 * selection to the presenter or asks it to load the bag's plates. Removal goes from a confirm
 * dialog to the presenter by row position, and the presenter answers through showVehicles and the
 * success toasts.
 */
package com.hikvision.park.user.bag.adminvehicle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.util.PlateNumUtils;
import com.hikvision.park.user.vehicle.list.PlateListActivity;

import java.util.ArrayList;
import java.util.List;

public class AdminVehicleFragment extends BaseMvpFragment<AdminVehiclePresenter>
        implements AdminVehicleContract.AdminVehicleView {

    private static final int PLATE_LIST_REQUEST_CODE = 256;

    Unbinder unbinder;
    @BindView(R.id.bag_vehicle_list_recycler_view)
    RecyclerView mBagVehicleListRecyclerView;
    @BindView(R.id.root_layout)
    LinearLayout mRootLayout;
    @BindView(R.id.add_vehicle_layout)
    LinearLayout mAddVehicleLayout;

    /**
     * Null when the fragment has no arguments; a back press with nothing selected passes it to the
     * presenter.
     */
    private Long bagId;

    private int bagType;
    private long parkId;
    /**
     * Plates chosen in PlateListActivity, kept until the next back press sends them.
     */
    private ArrayList<PlateInfo> selectedPlates;

    @Override
    public AdminVehiclePresenter createPresenter() {
        return new AdminVehiclePresenter();
    }

    @Override
    public void showAddSuccess() {
        ToastUtils.showShortToast(getContext(), R.string.add_bag_vehicle_success, true);
    }

    @Override
    public void showDeleteSuccess() {
        ToastUtils.showShortToast(getContext(), R.string.delete_bag_vehicle_success, true);
    }

    @Override
    public void showVehicles(final List<String> plateNos) {
        mRootLayout.setVisibility(View.VISIBLE);
        // More than five plates hides the add row: with six it is gone, with five it stays.
        mAddVehicleLayout.setVisibility(plateNos.size() > 5 ? View.GONE : View.VISIBLE);
        // Later calls only redraw the list the adapter was first built with, and their argument is
        // not looked at, so each call has to pass that same list instance.
        if (mBagVehicleListRecyclerView.getAdapter() != null) {
            mBagVehicleListRecyclerView.getAdapter().notifyDataSetChanged();
            return;
        }
        BaseQuickAdapter<String, ViewHolder> adapter = new CommonAdapter<String>(getActivity(),
                R.layout.bag_vehicle_list_item_layout, plateNos) {
            @Override
            protected void convert(ViewHolder holder, String plateNo, int position) {
                holder.setText(R.id.plate_no_tv, PlateNumUtils.formatPlateNo(getResources(), plateNo));
                // The last row gets no divider: with three plates, row 2 hides it.
                holder.setVisible(R.id.divider_line_view, position != plateNos.size() - 1);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setMessage(getString(R.string.confirm_delete_bag_vehicle));
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(boolean confirmed) {
                        if (confirmed) {
                            // The presenter indexes its own plate list by this position and does
                            // nothing when the position is out of range.
                            mPresenter.removeVehicle(position);
                        }
                    }
                });
                dialog.show(getChildFragmentManager(), null);
            }
        });
        mBagVehicleListRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == PLATE_LIST_REQUEST_CODE) {
                // A later result replaces an earlier selection rather than adding to it.
                selectedPlates = (ArrayList<PlateInfo>) data
                        .getSerializableExtra("plate_infos");
            }
        }
    }

    @OnClick(R.id.add_vehicle_layout)
    public void onAddVehicleLayoutClick() {
        Bundle bundle = new Bundle();
        // The picker gets its options in a nested Bundle under the "bundle" extra, with
        // multi-select on and the bag type and park id from this fragment's arguments.
        bundle.putBoolean("choose_mode", true);
        bundle.putBoolean("is_support_multiple", true);
        bundle.putInt("busi_type", 1);
        bundle.putInt("bag_type", bagType);
        bundle.putLong("park_id", parkId);

        Intent intent = new Intent(getActivity(), PlateListActivity.class);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, PLATE_LIST_REQUEST_CODE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments the fields keep their defaults: bagId stays null, and bagType and
        // parkId stay 0.
        if (args != null) {
            // Keys that are missing read as 0; the bag id comes as a String.
            bagId = Long.valueOf(args.getString("bag_id", "0"));
            bagType = args.getInt("bag_type", 0);
            parkId = args.getLong("park_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_admin_bag_vehicle, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        mBagVehicleListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBagVehicleListRecyclerView.addItemDecoration(new RecyclerViewDivider(
                getActivity(), 0, 0, 0
        ));
        // Stays hidden until the first showVehicles call makes it visible.
        mRootLayout.setVisibility(View.GONE);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.admin_bag_vehicle));
    }

    @Override
    public boolean onBackPressed() {
        if (selectedPlates != null && !selectedPlates.isEmpty()) {
            // Clearing the selection stops a second back press from sending the same plates again,
            // so the next press reloads by bag id instead.
            mPresenter.addVehicles(selectedPlates);
            selectedPlates = null;
        } else {
            mPresenter.setBagId(bagId);
        }
        return true;
    }
}
