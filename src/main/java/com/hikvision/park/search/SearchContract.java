/*
 * Declares the two sides of the search screen: the presenter loads history, keyword suggestions
 * and the city list, and the view is handed those lists or told to refresh the ones it already
 * shows.
 */
package com.hikvision.park.search;

import com.hikvision.park.common.base.BaseView;
import com.hikvision.park.common.model.SearchLocation;

import java.util.List;

public class SearchContract {

    interface Presenter {
        void loadHistory();
        /**
         * 根据关键词搜索
         */
        void searchPoi(String city, String inputText);

        void loadCities();

        void saveHistory(SearchLocation location);

        void clearHistory();
    }

    interface View extends BaseView {

        void setCityName(String cityName);

        void refreshSuggestions();

        void showSuggestions(List<SearchLocation> locationList);

        void refreshHistory();

        void showCityList(List<CityListItem> items);

        void showHistory(List<SearchLocation> history);
    }
}
