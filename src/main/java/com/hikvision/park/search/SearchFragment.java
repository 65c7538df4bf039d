/*
 * Runs the search screen UI, which switches between search history, keyword suggestions and a city
 * picker in the same space. The mode field records which list the user should see, and each
 * asynchronous result from SearchPresenter (showHistory, showSuggestions, showCityList,
 * refreshHistory, refreshSuggestions) makes its list visible only when mode still matches, so a
 * late result cannot cover the list the user switched to. Typing triggers a search in the current
 * city, and a picked location is either returned to the caller or opened in the parking result
 * page, depending on businessType.
 */
package com.hikvision.park.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.common.base.RecyclerViewAdapter;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.KeyBoardUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.common.widget.MyTrackView;
import com.hikvision.common.widget.titlerecyclerview.StickyHeaderDecoration;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.base.Validatable;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.model.SearchLocation;
import com.hikvision.park.common.util.DebugPrefs;
import com.hikvision.park.search.result.SearchParkingResultActivity;

import java.util.List;

public class SearchFragment extends BaseMvpFragment<SearchPresenter> implements SearchContract.View, Validatable {
    private static final int MODE_CLEARED = 0;
    private static final int MODE_HISTORY = 1;
    private static final int MODE_SUGGESTION = 2;
    private static final int MODE_CITY = 3;

    private RecyclerView searchHistoryRecycler;
    private RecyclerView suggestionRecycler;
    private RecyclerView cityRecycler;
    private AdvancedEditText searchEditText;
    private TextView citySetView;
    private FrameLayout cityListLayout;

    private String locateCity;
    private String mapCity;
    private int businessType;
    /**
     * Starts in history mode so the first loaded history is shown as soon as it arrives.
     */
    private int mode = MODE_HISTORY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            locateCity = (String) args.get("locate_city");
            mapCity = (String) args.get("map_city");
            businessType = (int) args.get("business_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        searchHistoryRecycler = rootView.findViewById(R.id.search_history_recycler_view);
        searchHistoryRecycler.setLayoutManager(new LinearLayoutManager(requireActivity()));

        searchHistoryRecycler.addItemDecoration(new RecyclerViewDivider(
                requireActivity(), LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.navigation_divider_line_color)));

        suggestionRecycler = rootView.findViewById(R.id.suggestion_recycler_view);
        suggestionRecycler.setLayoutManager(new LinearLayoutManager(requireActivity()));

        suggestionRecycler.addItemDecoration(new RecyclerViewDivider(
                requireActivity(), LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.navigation_divider_line_color)));

        citySetView = rootView.findViewById(R.id.city_set_tv);
        cityListLayout = rootView.findViewById(R.id.city_list_layout);
        // The city picker is set up only when both the fixed city string literal and the debug
        // city are empty; otherwise the city label stays hidden and getCurrentCity never reads it.
        if (TextUtils.isEmpty("\u5170\u5dde\u5e02")
                && TextUtils.isEmpty(DebugPrefs.getDebugCity(requireContext()))) {
            citySetView.setVisibility(View.VISIBLE);
            citySetView.setOnClickListener(v -> {
                // Entering city mode hides both result lists and the keyboard; showCityList later
                // shows the list only while this mode holds.
                mode = MODE_CITY;
                cityListLayout.setVisibility(View.VISIBLE);
                suggestionRecycler.setVisibility(View.GONE);
                searchHistoryRecycler.setVisibility(View.GONE);
                KeyBoardUtils.closeKeyboard(searchEditText);
            });
            // The label starts at the map city and falls back to the locate city when the map city
            // is empty.
            citySetView.setText(TextUtils.isEmpty(mapCity) ? locateCity : mapCity);
            cityRecycler = rootView.findViewById(R.id.city_recycler_view);
            cityRecycler.setLayoutManager(new LinearLayoutManager(requireActivity()));
            MyTrackView trackView = rootView.findViewById(R.id.track_view);
            trackView.setTrackListener(letter -> {
                CityListStickyAdapter adapter = (CityListStickyAdapter) cityRecycler.getAdapter();
                if (adapter != null) {
                    int index = adapter.getPositionForLetter(letter);
                    // A negative index means no city starts with that letter, so the list is left
                    // where it is.
                    if (index >= 0) {
                        cityRecycler.scrollToPosition(index);
                    }
                }
            });
            TextView locateCityTv = rootView.findViewById(R.id.locate_city_tv);
            locateCityTv.setText(getString(R.string.locate_city_format, locateCity));
            locateCityTv.setOnClickListener(v -> onCityChosen(locateCity));
        } else {
            citySetView.setVisibility(View.GONE);
        }

        TextView cancelTv = rootView.findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(v -> {
            KeyBoardUtils.closeKeyboard(searchEditText);
            requireActivity().setResult(Activity.RESULT_CANCELED);
            requireActivity().finish();
        });
        searchEditText = rootView.findViewById(R.id.search_et);
        // Tapping the field closes the city picker and returns to suggestions or history depending
        // on whether text is present, without starting a new search.
        searchEditText.setOnClickListener(v -> {
            cityListLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                //如果存在文字，表示正在搜索
                searchHistoryRecycler.setVisibility(View.GONE);
                suggestionRecycler.setVisibility(View.VISIBLE);
                mode = MODE_SUGGESTION;
            } else {
                //文字为空，表示正在浏览搜索历史记录列表
                suggestionRecycler.setVisibility(View.GONE);
                refreshHistoryVisibility();
                mode = MODE_HISTORY;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    //如果text为空，表示正在浏览搜索历史记录列表
                    suggestionRecycler.setVisibility(View.GONE);
                    refreshHistoryVisibility();
                    mode = MODE_HISTORY;
                } else {
                    //如果存在文字，表示正在搜索
                    suggestionRecycler.setVisibility(View.VISIBLE);
                    searchHistoryRecycler.setVisibility(View.GONE);
                    mode = MODE_SUGGESTION;
                    // Every non-empty edit starts a new search; results come back through
                    // showSuggestions or refreshSuggestions.
                    presenter.searchPoi(getCurrentCity(), s.toString());
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page data is reloaded on every resume, so history saved elsewhere is picked up when the
        // user returns.
        loadData();
    }

    /**
     * The item count includes the history footer, so more than one item means at least one real
     * entry. An empty history never becomes visible here, nor one not loaded yet (a restored text
     * reaches here before onResume loads it).
     */
    private void refreshHistoryVisibility() {
        if (searchHistoryRecycler.getAdapter() != null && searchHistoryRecycler.getAdapter().getItemCount() > 1) {
            searchHistoryRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showHistory(@NonNull final List<SearchLocation> history) {
        // A fresh adapter is built on each call, bound to the list object passed in; the presenter
        // later clears or refreshes that same list, which is why refreshHistory only needs
        // notifyDataSetChanged.
        BaseQuickAdapter<SearchLocation, ViewHolder> adapter = new CommonAdapter<SearchLocation>(
                requireActivity(), R.layout.search_history_suggestion_list_item_layout, history) {
            @Override
            protected void convert(ViewHolder holder, SearchLocation data, int position) {
                holder.setText(R.id.dest_name, data.getDestName());
                holder.setText(R.id.address, data.getAddress());
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The footer is not part of the item data, so the position indexes the history
                // list directly.
                SearchLocation searchLocation = history.get(position);
                //最近一次点击的放在列表第一个
                presenter.saveHistory(searchLocation);
                onLocationPicked(searchLocation);
            }
        });
        LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footer = inflater.inflate(R.layout.search_history_list_footer, null);
        footer.findViewById(R.id.delete_tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.setMessage(getString(R.string.confirm_delete_search_history_or_not));
                confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(boolean confirm) {
                        if (confirm) {
                            // Leaving history mode before clearing makes the following
                            // refreshHistory hide the list instead of showing only the footer.
                            mode = MODE_CLEARED;
                            presenter.clearHistory();
                        }
                    }
                });
                confirmDialog.show(getChildFragmentManager(), null);
            }
        });
        adapter.addFooterView(footer);
        searchHistoryRecycler.setAdapter(adapter);
        // The history list is shown only when it has entries and the user is still in history
        // mode; in any other case it is hidden.
        if (history.size() > 0 && mode == MODE_HISTORY) {
            suggestionRecycler.setVisibility(View.GONE);
            cityListLayout.setVisibility(View.GONE);
            searchHistoryRecycler.setVisibility(View.VISIBLE);
        } else {
            searchHistoryRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSuggestions(@NonNull final List<SearchLocation> sugList) {
        // The presenter passes its own suggestion list here only for its first result; later
        // results refill that list and call refreshSuggestions, so this adapter keeps showing
        // current data.
        BaseQuickAdapter<SearchLocation, ViewHolder> adapter = new CommonAdapter<SearchLocation>(
                requireActivity(), R.layout.search_history_suggestion_list_item_layout, sugList) {
            @Override
            protected void convert(ViewHolder holder, SearchLocation data, int position) {
                holder.setText(R.id.dest_name, data.getDestName());
                holder.setText(R.id.address, data.getAddress());
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchLocation searchLocation = sugList.get(position);
                presenter.saveHistory(searchLocation);
                onLocationPicked(searchLocation);
            }
        });
        suggestionRecycler.setAdapter(adapter);
        if (sugList.size() > 0 && mode == MODE_SUGGESTION) {
            searchHistoryRecycler.setVisibility(View.GONE);
            cityListLayout.setVisibility(View.GONE);
            suggestionRecycler.setVisibility(View.VISIBLE);
        } else {
            suggestionRecycler.setVisibility(View.GONE);
        }
    }

    private void onLocationPicked(SearchLocation searchLocation) {
        // businessType 0 means the caller wants the location back; any other value continues to
        // the parking result page.
        if (businessType == 0) {
            //点击某个搜索记录后自动返回到上一层
            returnResult(searchLocation);
        } else {
            openResultPage(searchLocation);
        }
    }

    @Override
    public void showCityList(@NonNull List<CityListItem> items) {
        final CityListStickyAdapter adapter = new CityListStickyAdapter(items,
                R.layout.search_city_list_item_layout, R.layout.search_city_list_header_city_first_letter, 2);
        cityRecycler.setAdapter(adapter);
        cityRecycler.addItemDecoration(new StickyHeaderDecoration(adapter));
        adapter.setItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewDataBinding binding, int position) {
                // Picking a city applies it to the label and redoes any pending search in that
                // city.
                onCityChosen(items.get(position).cityName.get());
            }

            @Override
            public void onLongItemClick(ViewDataBinding binding, int position) {
            }
        });
        if (items.size() > 0 && mode == MODE_CITY) {
            searchHistoryRecycler.setVisibility(View.GONE);
            suggestionRecycler.setVisibility(View.GONE);
            cityListLayout.setVisibility(View.VISIBLE);
        } else {
            cityListLayout.setVisibility(View.GONE);
        }
    }

    private void onCityChosen(String city) {
        citySetView.setText(city);
        cityListLayout.setVisibility(View.GONE);
        // With no text, the view goes back to history; otherwise the current text is searched
        // again using the chosen city directly.
        if (searchEditText.length() == 0) {
            refreshHistoryVisibility();
            mode = MODE_HISTORY;
        } else {
            suggestionRecycler.setVisibility(View.VISIBLE);
            mode = MODE_SUGGESTION;
            presenter.searchPoi(city, searchEditText.getText().toString());
        }
    }

    private String getCurrentCity() {
        // Precedence: a debug city overrides everything, then the fixed city literal; only when
        // that literal is empty is the label chosen in the picker used.
        String city = DebugPrefs.getDebugCity(requireContext());
        if (TextUtils.isEmpty(city)) {
            city = "\u5170\u5dde\u5e02";
            if (TextUtils.isEmpty("\u5170\u5dde\u5e02")) {
                city = citySetView.getText().toString();
            }
        }
        return city;
    }

    @Override
    public void refreshSuggestions() {
        // Relies on showSuggestions having set the adapter; the presenter calls showSuggestions
        // for its first result and this method only afterwards.
        suggestionRecycler.getAdapter().notifyDataSetChanged();
        if (mode == MODE_SUGGESTION) {
            suggestionRecycler.setVisibility(View.VISIBLE);
        } else{
            suggestionRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshHistory() {
        // Called after the presenter clears history in place; with only the footer left,
        // refreshHistoryVisibility keeps the list hidden.
        searchHistoryRecycler.getAdapter().notifyDataSetChanged();
        if (mode == MODE_HISTORY) {
            refreshHistoryVisibility();
        } else {
            searchHistoryRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * 结果返回上层页面（用于单个请求搜索的界面）
     *
     * @param element 搜索到的元素
     */
    private void returnResult(SearchLocation element) {
        Intent intent = new Intent();
        intent.putExtra("search_element", element);
        // The caller receives the picked location under "search_element" with RESULT_OK.
        requireActivity().setResult(Activity.RESULT_OK, intent);
        KeyBoardUtils.closeKeyboard(searchEditText);
        requireActivity().finish();
    }

    /**
     * 打开停车场搜索结果页面
     *
     * @param element 搜索到的元素
     */
    private void openResultPage(SearchLocation element) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The result page gets its arguments inside a nested bundle under the key "bundle".
        bundle.putSerializable("location_search", element);
        bundle.putString("locate_city", locateCity);
        bundle.putInt("business_type", businessType);
        intent.putExtra("bundle", bundle);
        intent.setClass(requireActivity(), SearchParkingResultActivity.class);
        startActivity(intent);
        // The search page is finished so going back from the result page skips it.
        requireActivity().finish();
    }

    @Override
    public SearchPresenter createPresenter() {
        // The activity is passed as the context for the presenter's POI search client.
        return new SearchPresenter(getActivity());
    }

    @Override
    public boolean consumeBackPress() {
        // Back ends the page with RESULT_CANCELED, the same as the cancel button, and returns
        // true.
        requireActivity().setResult(Activity.RESULT_CANCELED, null);
        requireActivity().finish();
        return true;
    }

    @Override
    public boolean onCityPageShow() {
        // The city list is loaded under the same condition that set up the city picker in
        // onCreateView; history is loaded in every case.
        if (TextUtils.isEmpty("\u5170\u5dde\u5e02")
                && TextUtils.isEmpty(DebugPrefs.getDebugCity(requireContext()))) {
            presenter.loadCities();
        }
        presenter.loadHistory();
        return true;
    }

    @Override
    public void setCityName(String cityName) {
        citySetView.setText(cityName);
    }
}
