/*
 * Shows parks near a chosen search location and routes a tap on one either to its detail screen
 * or, in bag mode (business type 1), to the bag-order flow. onCreate reads the location, city and
 * business type from the arguments, and onCreateView builds the search bar and the list. Each
 * onResume asks the presenter for the list, and the presenter answers through showParkingList,
 * which builds a fresh adapter over the returned parks. Business type 1 also switches the
 * empty-list tip and the query type sent to the presenter.
 */
package com.hikvision.park.search.result;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.DistanceConverter;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.BagOrderLauncher;
import com.hikvision.park.common.model.SearchLocation;
import com.hikvision.park.common.util.AppPrefs;
import com.hikvision.park.detail.ParkingDetailActivity;
import com.hikvision.park.search.SearchActivity;

import java.util.List;

public class SearchParkingResultFragment extends BaseMvpFragment<SearchParkingResultPresenter>
    implements SearchResultContract.SearchResultView {

    private RecyclerView parkingListView;
    /**
     * Location the nearby search is centred on; null means onCreate has already closed the screen.
     */
    private SearchLocation searchElement;
    /**
     * City handed back to the search screen when the user edits the query.
     */
    private String locateCity;
    /**
     * Read from the "business_type" argument with default 0; only the value 1 is treated specially
     * anywhere in this class.
     */
    private int businessType;

    /**
     * Picks the empty-list tip: 1 gives the no-bagable-parking text, any other value gives the
     * no-relative-parking text.
     */
    private int getEmptyTipResId() {
        return businessType == 1
            ? R.string.no_bagable_parking_nearby : R.string.no_relative_parking_nearby;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        searchElement = (SearchLocation) bundle.getSerializable("location_search");
        // A missing location cannot be searched, so the user is told and the host activity is
        // finished; the remaining fields are still read after this.
        if (searchElement == null) {
            PLog.e("SearchElement is null");
            ToastUtils.showShortToast(getActivity(), R.string.location_search_error, false);
            requireActivity().finish();
        }
        locateCity = (String) bundle.get("locate_city");
        // City falls back in order: argument, then the city stored in AppPrefs, then the Beijing
        // string resource, so locateCity is not left empty.
        if (TextUtils.isEmpty(locateCity)) {
            String storedCity = AppPrefs.getLocateCity(context);
            if (TextUtils.isEmpty(storedCity)) {
                locateCity = getString(R.string.beijing);
            } else {
                locateCity = storedCity;
            }
        }
        businessType = bundle.getInt("business_type", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // onCreate closed the screen for a missing search location: no view to fill.
        if (searchElement == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        TextView searchInputHintTv = view.findViewById(R.id.search_input_hint_tv);
        searchInputHintTv.setText(searchElement.getDestName());
        FrameLayout searchinputHintView = view.findViewById(R.id.search_input_hint_fl);
        searchinputHintView.setOnClickListener(new View.OnClickListener() {
            // Replaces this result screen with a new search, passing the current city and business
            // type so the search keeps the same mode; finishing here keeps the old results off the
            // back stack.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("locate_city", locateCity);
                intent.putExtra("business_type", businessType);
                startActivity(intent);
                requireActivity().finish();
            }
        });
        parkingListView = view.findViewById(R.id.parking_list_recycler_view);
        parkingListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        parkingListView.addItemDecoration(new RecyclerViewDivider(getActivity(),
            LinearLayoutManager.HORIZONTAL, 0, getResources().getColor(R.color.navigation_divider_line_color)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a detail or order screen reloads the list; the
        // loading indicator is shown until the presenter responds.
        showLoading();
        // Any business type other than 1 is sent as 0, e.g. 2 becomes 0 while 1 stays 1.
        presenter.loadParkingList(searchElement, businessType != 1 ? 0 : 1);
    }

    @Override
    public void showParkingList(final List<ParkInfo> parkingList) {
        // A new adapter is made for each delivered list, so the view shows the latest response
        // instead of merging it with earlier ones.
        CommonAdapter<ParkInfo> adapter = new CommonAdapter<ParkInfo>(getActivity(),
            R.layout.search_parking_result_list_item_layout, parkingList) {

            @Override
            protected void convert(ViewHolder holder, ParkInfo parkInfo, int position) {
                holder.setText(R.id.parking_name_tv, parkInfo.getParkName());
                // Hides the row divider under the last item only: with 3 parks, position 2 equals
                // size - 1 and gets no divider.
                holder.setVisible(R.id.divider_line_view, position != parkingList.size() - 1);
                // Parks with no distance hide the distance label instead of showing it empty;
                // otherwise the value is formatted through DistanceConverter.m2km.
                if (parkInfo.getDistance() != null) {
                    holder.setVisible(R.id.distance_tv, true);
                    String distance = DistanceConverter.m2km(SearchParkingResultFragment.this.getResources(),
                        parkInfo.getDistance());
                    holder.setText(R.id.distance_tv, distance);
                } else {
                    holder.setVisible(R.id.distance_tv, false);
                }
                holder.setText(R.id.parking_address_tv, parkInfo.getParkAddr());
            }
        };

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapterView, View view, int position) {
                ParkInfo parkInfo = parkingList.get(position);
                // In bag mode the park's id, name and address go to BagOrderLauncher with multiple
                // selection turned off; otherwise the park's detail screen opens.
                if (businessType == 1) {
                    ParkInfo parkingInfo = parkingList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putLong("park_id", parkingInfo.getParkId());
                    bundle.putString("park_name", parkingInfo.getParkName());
                    bundle.putString("park_addr", parkingInfo.getParkAddr());
                    bundle.putBoolean("is_support_multiple", false);
                    BagOrderLauncher launcher = new BagOrderLauncher(getActivity(), bundle);
                    launcher.start();
                } else {
                    navigateToDetail(parkInfo.getParkId());
                }
            }
        });

        // Shown by the adapter in place of rows when the list is empty; inflated against the list
        // view without attaching so its layout params suit the list.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, parkingListView, false);
        TextView emptyTipTv = emptyView.findViewById(R.id.empty_tip_tv);
        emptyTipTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.list_empty_no_parking, 0, 0);
        emptyTipTv.setText(getEmptyTipResId());
        adapter.setEmptyView(emptyView);
        parkingListView.setAdapter(adapter);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public SearchParkingResultPresenter createPresenter() {
        return new SearchParkingResultPresenter();
    }

    /**
     * Opens ParkingDetailActivity with the park id as the "park_id" extra.
     */
    private void navigateToDetail(Long parkId) {
        Intent intent = new Intent(getActivity(), ParkingDetailActivity.class);
        intent.putExtra("park_id", parkId);
        startActivity(intent);
    }
}
