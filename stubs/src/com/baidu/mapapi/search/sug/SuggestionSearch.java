/* Stand-in for the Baidu search SDK (not served by any registry): suggestions for a typed keyword, searched in the
   stand-in's place list (stubs/data/baidu_places.tsv) instead of Baidu's online service. */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Finds the listed places of the option's city whose name or address holds the keyword, and
 * hands them to the listener before {@link #requestSuggestion} returns.
 */
public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /**
     * Searches and delivers the matches, nearest to the option's location first (in list order
     * when it has none); an empty list when nothing matches. Returns false when no listener is set.
     */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (listener == null) {
            return false;
        }
        String keyword = option.keyword == null ? "" : option.keyword.trim().toLowerCase(Locale.ROOT);
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (PlaceList.Place place : PlaceList.all()) {
                if (PlaceList.inCity(place, option.city)
                        && (place.name.toLowerCase(Locale.ROOT).contains(keyword)
                        || place.address.toLowerCase(Locale.ROOT).contains(keyword))) {
                    found.add(new SuggestionResult.SuggestionInfo(place.name, place.city, place.district, place.location));
                }
            }
        }
        final LatLng from = option.location;
        if (from != null) {
            Collections.sort(found, new Comparator<SuggestionResult.SuggestionInfo>() {
                @Override
                public int compare(SuggestionResult.SuggestionInfo a, SuggestionResult.SuggestionInfo b) {
                    return Double.compare(DistanceUtil.getDistance(from, a.pt), DistanceUtil.getDistance(from, b.pt));
                }
            });
        }
        listener.onGetSuggestionResult(new SuggestionResult(found));
        return true;
    }
}
