package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/*
 * Stand-in for the keyword POI search of AMap's search SDK (com.amap.api.services), whose web
 * service cannot be reached here: the places are the small list in places.json beside this class
 * (places of the seeded cities with their points). A search finds the places of the query's city
 * whose name or address holds the keyword, in the list's order. Only the members the app calls.
 */
public class PoiSearch {

    /** AMap's result code of a search that ran. */
    private static final int CODE_SUCCESS = 1000;

    private static List<PoiItem> places;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String keyword;
        private final String city;

        /** category: AMap's POI type filter, not kept (the list has no types). */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    /** The listener hears on the main thread, after this call, in the order the searches were asked. */
    public void searchPOIAsyn() {
        // The search runs on the calling thread here, and so does the first read of places.json;
        // only the answer is posted. AMap runs the whole search away from the calling thread.
        PoiResult result = new PoiResult(search(query));
        main.post(() -> {
            if (listener != null) {
                listener.onPoiSearched(result, CODE_SUCCESS);
            }
        });
    }

    private static ArrayList<PoiItem> search(Query query) {
        String keyword = query.keyword.trim().toLowerCase(Locale.ROOT);
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem place : places()) {
            boolean inCity = query.city == null || query.city.isEmpty() || query.city.equals(place.getCityName());
            if (inCity && !keyword.isEmpty() && (place.getTitle().toLowerCase(Locale.ROOT).contains(keyword)
                    || place.getSnippet().toLowerCase(Locale.ROOT).contains(keyword))) {
                found.add(place);
            }
        }
        return found;
    }

    private static synchronized List<PoiItem> places() {
        if (places == null) {
            try (Reader reader = new InputStreamReader(PoiSearch.class.getResourceAsStream("places.json"),
                    StandardCharsets.UTF_8)) {
                places = Arrays.asList(new Gson().fromJson(reader, PoiItem[].class));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return places;
    }
}
