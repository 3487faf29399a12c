/* Stand-in for the Baidu search SDK (not served by any registry): what a suggestion search asks for. */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

/**
 * The typed keyword, the city to search in and the point to rank the matches from.
 */
public class SuggestionSearchOption {
    String keyword;
    String city;
    LatLng location;

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public SuggestionSearchOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
