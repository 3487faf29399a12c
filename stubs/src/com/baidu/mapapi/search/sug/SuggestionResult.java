/* Stand-in for the Baidu search SDK (not served by any registry): the places suggested for a keyword. */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * The suggestions, nearest first when the search gave a point.
 */
public class SuggestionResult {
    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    /**
     * One suggested place: its name (key), city, district and position.
     */
    public static class SuggestionInfo {
        public final String key;
        public final String city;
        public final String district;
        public final LatLng pt;

        SuggestionInfo(String key, String city, String district, LatLng pt) {
            this.key = key;
            this.city = city;
            this.district = district;
            this.pt = pt;
        }
    }
}
