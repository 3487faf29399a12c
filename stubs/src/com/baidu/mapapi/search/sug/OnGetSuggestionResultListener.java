/* Stand-in for the Baidu search SDK (not served by any registry): hears the answer of a suggestion search. */
package com.baidu.mapapi.search.sug;

/**
 * Receives the places that match a typed keyword.
 */
public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
