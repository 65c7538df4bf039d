/*
 * Supplies the search screen's data from three sources: a POI keyword search whose results arrive
 * asynchronously in onPoiSearched, a recent-location history kept as JSON in shared preferences
 * under "SEARCH_HISTORY", and a city list fetched once from the API and sorted with
 * PinyinComparator. The history and suggestion lists are the same objects the view's adapters
 * hold, so they are changed in place and the view is only told to refresh. Every result is pushed
 * to the view through the contract methods.
 */
package com.hikvision.park.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cloud.api.request.ApiRequests;
import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.Cn2Spell;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.api.bean.City;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.model.SearchLocation;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchPresenter extends BasePresenter<SearchContract.View> implements SearchContract.Presenter,
        PoiSearch.OnPoiSearchListener {
    private PoiSearch poiSearch;
    private List<SearchLocation> historyList = new ArrayList<>();
    private List<SearchLocation> suggestionList = new ArrayList<>();
    private List<City> cityList = new ArrayList<>();
    /**
     * The first successful search installs the suggestion adapter through showSuggestions; later
     * ones only refresh it.
     */
    private boolean firstSearch = true;
    private int maxHistorySize = 10;

    SearchPresenter(Context context) {
        // The client starts with no query; searchPoi sets one before each search.
        poiSearch = new PoiSearch(context, null);
        poiSearch.setOnPoiSearchListener(this);
    }

    @Override
    public void clearHistory() {
        SPUtils.remove(getContext(), "SEARCH_HISTORY");
        // The list is cleared in place so the adapter holding it becomes empty before
        // refreshHistory.
        historyList.clear();
        getView().refreshHistory();
    }

    @Override
    public void loadHistory() {
        String json = (String) SPUtils.get(getContext(), "SEARCH_HISTORY", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                List<SearchLocation> data = new Gson().fromJson(json, new TypeToken<List<SearchLocation>>() {
                }.getType());
                // Missing, malformed or empty stored JSON keeps the current list; showHistory is
                // called in every case.
                if (data != null && !data.isEmpty()) {
                    historyList = data;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        getView().showHistory(historyList);
    }

    @Override
    public void searchPoi(String city, String inputText) {
        // Each call replaces the previous query.
        PoiSearch.Query searchQuery = new PoiSearch.Query(inputText, "", city);
        poiSearch.setQuery(searchQuery);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void loadCities() {
        // The list is fetched only once per presenter; later calls return early without showing it
        // again.
        if (cityList.size() > 0) {
            PLog.i("City list has loaded");
            return;
        }
        subscribeWithLoading(ApiRequests.getCityList(), false, response -> {
            cityList.addAll(response.getList());
            if (cityList.size() > 0) {
                for (City city : cityList) {
                    // Each city gets the uppercased pinyin initial of its name plus the char code
                    // of that initial, for the sort and the letter headers.
                    String pinyin = Cn2Spell.getPinYinFirstLetter(city.getCityName()).toUpperCase();
                    city.setFirstLetter(pinyin);
                    city.setFirstLetterCode(pinyin.charAt(0));
                }
                Collections.sort(cityList, new PinyinComparator());
            }
            List<CityListItem> result = new ArrayList<>();
            for (City city : cityList) {
                CityListItem item = new CityListItem();
                item.cityName.set(city.getCityName());
                item.firstLetter.set(city.getFirstLetter());
                item.cityCode.set(city.getCityCode());
                result.add(item);
            }
            getView().showCityList(result);
        });
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // Only result code 1000 rebuilds the suggestions; any other code logs a warning and keeps
        // the previous list on screen.
        if (rCode == 1000) {
            Log.d("onPoiSearched", "onPoiSearched: " + poiResult.getPois().size());
            suggestionList.clear();
            for (PoiItem item : poiResult.getPois()) {
                SearchLocation location = new SearchLocation();
                location.setDestName(item.getTitle());
                // The address shown is the city name followed directly by the POI snippet.
                location.setAddress(item.getCityName() + item.getSnippet());
                location.setLongitude(String.valueOf(item.getLatLonPoint().getLongitude()));
                location.setLatitude(String.valueOf(item.getLatLonPoint().getLatitude()));
                location.setCity(item.getCityName());
                suggestionList.add(location);
            }
            if (firstSearch) {
                firstSearch = false;
                getView().showSuggestions(suggestionList);
            } else {
                getView().refreshSuggestions();
            }
        } else {
            PLog.w("Not get any suggestion result");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    public void saveHistory(SearchLocation location) {
        // An entry already present (by equals) moves to the front. A new entry is added at the
        // front, and past 10 the last one is dropped: 10 entries plus one new gives 11, then the
        // oldest is removed, leaving 10. The whole list is then rewritten as JSON.
        if (historyList.contains(location)) {
            historyList.remove(location);
            historyList.add(0, location);
        } else {
            historyList.add(0, location);
            if (historyList.size() > maxHistorySize) {
                historyList.remove(historyList.size() - 1);
            }
        }
        SPUtils.put(getContext(), "SEARCH_HISTORY", new Gson().toJson(historyList));
    }
}
