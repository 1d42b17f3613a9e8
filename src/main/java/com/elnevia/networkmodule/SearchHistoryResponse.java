/*
 * Gson model for one page of a user's search history, with the same paging keys as the
 * saved-places page. The "searches" array fills the list of SearchHistoryItem, and the getters and
 * setters just read and write the fields.
 */
package com.elnevia.networkmodule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elnevia.networkmodule.model.SearchHistoryItem;

import java.util.List;

public class SearchHistoryResponse {

    /**
     * The paging ints read "page", "per_page" and "total" of the searches list, whatever their
     * field names say; a missing key leaves 0.
     */
    @SerializedName("page")
    @Expose
    private int pageNumber;

    @SerializedName("per_page")
    @Expose
    private int numberOfPlacesPerPage;

    @SerializedName("total")
    @Expose
    private int totalNumberOfPlaces;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Null when the body has no "searches" key, not an empty list.
     */
    @SerializedName("searches")
    @Expose
    private List<SearchHistoryItem> searchHistoryItems;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getNumberOfPlacesPerPage() {
        return numberOfPlacesPerPage;
    }

    public void setNumberOfPlacesPerPage(int numberOfPlacesPerPage) {
        this.numberOfPlacesPerPage = numberOfPlacesPerPage;
    }

    public int getTotalNumberOfPlaces() {
        return totalNumberOfPlaces;
    }

    public void setTotalNumberOfPlaces(int totalNumberOfPlaces) {
        this.totalNumberOfPlaces = totalNumberOfPlaces;
    }

    public List<SearchHistoryItem> getSearchHistoryItems() {
        return searchHistoryItems;
    }

    public void setSearchHistoryItems(List<SearchHistoryItem> searchHistoryItems) {
        this.searchHistoryItems = searchHistoryItems;
    }
}
