/*
 * Shows one park's details and passes the host's menu actions to ParkingDetailPresenter. onCreate
 * reads the arguments, onCreateView inflates the layout and wires the location button, and
 * loadData asks the presenter for the park. The presenter answers through showParkInfo or
 * showLoadFailed, which fill the views and notify the optional listener. The loaded ParkInfo is
 * kept, and the menu, share and location actions do nothing until it is set. A collect toggle
 * comes back through showCollected, which also sets the activity result carrying list_pos.
 */
package com.hikvision.park.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ShareDialog;

/**
 * 停车场详情：名称、地址、车位、收费标准、营业时间；收藏/取消收藏、分享（菜单），查看位置。
 * Arguments: list_pos (handed back with RESULT_OK when the park ends uncollected), park_id,
 * from_map (opened from the map: no location button).
 */
public class ParkingDetailFragment extends BaseMvpFragment<ParkingDetailPresenter>
        implements ParkingDetailPresenter.DetailView {

    /**
     * Callbacks to the hosting screen about the collect state and the load outcome. Every call
     * site checks for null, so setting a listener is optional.
     */
    public interface OnDetailEventListener {

        void onFavoriteChanged(boolean collected);

        void onDataLoaded(boolean success);
    }

    private OnDetailEventListener listener;
    private int listPos;
    private long parkId;
    private boolean fromMap;
    /**
     * Set only by showParkInfo. While it is null, menu items and the location button are ignored.
     */
    private ParkInfo parkInfo;
    private View rootView;

    public void setOnDetailEventListener(OnDetailEventListener listener) {
        this.listener = listener;
    }

    @Override
    public ParkingDetailPresenter createPresenter() {
        return new ParkingDetailPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Defaults to -1 when absent. It is returned unchanged in the result intent of
        // showCollected.
        listPos = args.getInt("list_pos", -1);
        // Defaults to 0 when absent and is passed to the presenter without a check.
        parkId = args.getLong("park_id", 0);
        fromMap = args.getBoolean("from_map", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_parking_detail, container, false);
        View locationBtn = rootView.findViewById(R.id.location_btn);
        // Opened from the map, the button is gone. Otherwise it opens DisplayLocationActivity once
        // the park has loaded.
        locationBtn.setVisibility(fromMap ? View.GONE : View.VISIBLE);
        locationBtn.setOnClickListener(v -> showLocation());
        return rootView;
    }

    @Override
    public boolean loadData() {
        presenter.loadParkInfo(parkId);
        // Only starts the request. The result arrives later through showParkInfo or
        // showLoadFailed.
        return false;
    }

    /**
     * The menu of the hosting screen: collect (or uncollect, after login) and share. Nothing
     * happens before the details have loaded.
     */
    public void handleMenuItem(int itemId) {
        // Both items need the loaded park: collect toggles its state and share reads its name and
        // URL, so they are ignored before a successful load.
        if (parkInfo == null) {
            return;
        }
        if (itemId == R.id.collect) {
            // The toggle works on the presenter's own stored park, not on this fragment's field.
            runAfterLogin(presenter::toggleCollection);
        } else if (itemId == R.id.share) {
            ShareDialog dialog = new ShareDialog();
            Bundle args = new Bundle();
            args.putInt("share_type", 1);
            args.putString("park_name", parkInfo.getParkName());
            args.putString("share_url", parkInfo.getShareUrl());
            dialog.setArguments(args);
            dialog.show(getChildFragmentManager(), null);
        }
    }

    @Override
    public void showParkInfo(ParkInfo parkInfo) {
        // Stored before the views are filled, so handleMenuItem and showLocation can act on it
        // from here on.
        this.parkInfo = parkInfo;
        setText(R.id.parking_name_tv, parkInfo.getParkName());
        setText(R.id.parking_addr_tv, parkInfo.getParkAddr());
        // getIsOnline is an Integer, and comparing through Integer.valueOf(1).equals never unboxes
        // a null. Any value other than 1, null included, shows the offline text instead of the
        // free-space count.
        setText(R.id.left_parking_space_num_tv, Integer.valueOf(1).equals(parkInfo.getIsOnline())
                ? getString(R.string.left_parking_space_num_format, parkInfo.getLeftParkSpaceNum())
                : getString(R.string.offline_state));
        setText(R.id.total_parking_space_num_tv,
                getString(R.string.total_parking_space_num_format, parkInfo.getTotalParkSpaceNum()));
        setText(R.id.charging_rule_tv, getString(R.string.charging_rule_format, parkInfo.getChargingRule()));
        setText(R.id.business_time_tv, getString(R.string.business_time_format, parkInfo.getBusinessTime()));
        if (listener != null) {
            // The presenter stored this same park before calling here, so isCollected already
            // reflects the fresh answer.
            listener.onFavoriteChanged(presenter.isCollected());
            listener.onDataLoaded(true);
        }
    }

    @Override
    public void showLoadFailed() {
        if (listener != null) {
            listener.onDataLoaded(false);
        }
    }

    @Override
    public void showCollected(boolean collected) {
        showToast(getString(collected ? R.string.collect_success : R.string.uncollect_success));
        if (listener != null) {
            listener.onFavoriteChanged(collected);
        }
        // Uncollecting gives RESULT_OK and collecting gives RESULT_CANCELED, both carrying
        // list_pos. Only the last toggle before the screen closes counts, so collecting again
        // after uncollecting turns the result back to cancelled.
        requireActivity().setResult(collected ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().putExtra("list_pos", listPos));
    }

    private void showLocation() {
        if (parkInfo == null) {
            return;
        }
        Intent intent = new Intent(requireContext(), DisplayLocationActivity.class);
        // Coordinates arrive as strings. Double.parseDouble throws on null or non-numeric values.
        intent.putExtra("latitude", Double.parseDouble(parkInfo.getLatitude()));
        intent.putExtra("longitude", Double.parseDouble(parkInfo.getLongitude()));
        intent.putExtra("park_name", parkInfo.getParkName());
        startActivity(intent);
    }

    /**
     * Looks the view up in rootView on every call, so it can only be used after onCreateView.
     */
    private void setText(int viewId, String text) {
        ((TextView) rootView.findViewById(viewId)).setText(text);
    }
}
