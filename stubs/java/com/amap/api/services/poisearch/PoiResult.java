package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's PoiResult: one page of a PoiSearch, the query it answers and
 * the number of pages; when nothing matched, the other cities that have matches.
 */
public class PoiResult {
    private final PoiSearch.Query query;
    private final int pageCount;
    private final List<PoiItem> pois;
    private final List<SuggestionCity> suggestionCitys;

    PoiResult(PoiSearch.Query query, int pageCount, List<PoiItem> pois,
            List<SuggestionCity> suggestionCitys) {
        this.query = query;
        this.pageCount = pageCount;
        this.pois = pois;
        this.suggestionCitys = suggestionCitys;
    }

    public PoiSearch.Query getQuery() {
        return query;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    public List<SuggestionCity> getSearchSuggestionCitys() {
        return suggestionCitys;
    }
}
