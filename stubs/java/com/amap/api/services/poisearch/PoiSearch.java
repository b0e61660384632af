package com.amap.api.services.poisearch;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlacesFile;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Stand-in for the AMap search SDK's PoiSearch: searches the places file (see PlacesFile) for
 * places whose name or type holds the keyword, within the bound or else in the query's city, and
 * posts the page asked for, or a place's details, to the listener on the main thread. rCode 0 is
 * success; 27 means the places file could not be read, as an unreachable service answers.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail result, int rCode);
    }

    /** Keyword, type and city of a search, with the page (counted from 0) and its size. */
    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum;
        private boolean limitDiscount;
        private boolean limitGroupbuy;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        /**
         * Only kept and copied into the result's query; unlike the SDK, where it limits results to
         * places with discounts, it filters nothing here.
         */
        public void setLimitDiscount(boolean limitDiscount) {
            this.limitDiscount = limitDiscount;
        }

        /**
         * Only kept and copied into the result's query; unlike the SDK, where it limits results to
         * places with group-buys, it filters nothing here.
         */
        public void setLimitGroupbuy(boolean limitGroupbuy) {
            this.limitGroupbuy = limitGroupbuy;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) {
                return false;
            }
            Query q = (Query) o;
            return Objects.equals(keyword, q.keyword) && Objects.equals(type, q.type)
                    && Objects.equals(city, q.city) && pageSize == q.pageSize
                    && pageNum == q.pageNum && limitDiscount == q.limitDiscount
                    && limitGroupbuy == q.limitGroupbuy;
        }

        @Override
        public int hashCode() {
            return Objects.hash(keyword, type, city, pageSize, pageNum, limitDiscount,
                    limitGroupbuy);
        }
    }

    /** A circle of radius metres around a centre; distanceSort puts the nearest first. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
            this.center = center;
            this.radius = radius;
            this.distanceSort = distanceSort;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * The search runs on the calling thread and only the answer is posted, whereas the SDK
     * searches in the background.
     */
    public void searchPOIAsyn() {
        try {
            PoiResult result = search();
            PlacesFile.post(() -> listener.onPoiSearched(result, 0));
        } catch (IOException e) {
            PlacesFile.post(() -> listener.onPoiSearched(null, 27));
        }
    }

    /**
     * The places file is read on the calling thread and only the answer is posted, whereas the SDK
     * looks the place up in the background.
     */
    public void searchPOIDetailAsyn(String id) {
        try {
            PoiItemDetail detail = null;
            for (String[] place : PlacesFile.read()) {
                if (place[PlacesFile.ID].equals(id)) {
                    detail = new PoiItemDetail(place);
                    break;
                }
            }
            PoiItemDetail result = detail;
            PlacesFile.post(() -> listener.onPoiItemDetailSearched(result, 0));
        } catch (IOException e) {
            PlacesFile.post(() -> listener.onPoiItemDetailSearched(null, 27));
        }
    }

    private PoiResult search() throws IOException {
        List<PoiItem> found = new ArrayList<>();
        Set<String> otherCities = new LinkedHashSet<>();
        for (String[] place : PlacesFile.read()) {
            boolean keywordMatches = place[PlacesFile.NAME].contains(query.keyword)
                    || place[PlacesFile.TYPE].contains(query.keyword);
            if (!keywordMatches || !(TextUtils.isEmpty(query.type)
                    || place[PlacesFile.TYPE].contains(query.type))) {
                continue;
            }
            PoiItem item = new PoiItem(place);
            boolean inCity = item.getCityName().startsWith(query.city);
            if (!inCity) {
                otherCities.add(item.getCityName());
            }
            if (bound != null) {
                item.setDistance(PlacesFile.distance(bound.center, item.getLatLonPoint()));
                if (item.getDistance() <= bound.radius) {
                    found.add(item);
                }
            } else if (inCity) {
                found.add(item);
            }
        }
        if (bound != null && bound.distanceSort) {
            Collections.sort(found, Comparator.comparingInt(PoiItem::getDistance));
        }
        List<SuggestionCity> suggestions = new ArrayList<>();
        if (found.isEmpty()) {
            for (String city : otherCities) {
                suggestions.add(new SuggestionCity(city));
            }
        }
        Query searched = new Query(query.keyword, query.type, query.city);
        searched.pageSize = query.pageSize;
        searched.pageNum = query.pageNum;
        searched.limitDiscount = query.limitDiscount;
        searched.limitGroupbuy = query.limitGroupbuy;
        int from = Math.min(found.size(), query.pageNum * query.pageSize);
        List<PoiItem> page = new ArrayList<>(found.subList(from,
                Math.min(found.size(), from + query.pageSize)));
        return new PoiResult(searched, (found.size() + query.pageSize - 1) / query.pageSize, page,
                suggestions);
    }
}
