package com.elnevia.mapsearch.ui.search;

import com.elnevia.sdkwrapper.model.SearchResult;

import java.util.List;

/**
 * Receives the suggestions a {@link SearchTask} found for the typed text.
 */
public interface SearchResultCallback {
    void onSearchResult(List<SearchResult> suggestions);
}
