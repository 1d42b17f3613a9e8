/*
 * Gson model for one page of a user's saved places. The keys named in @SerializedName fill the
 * private fields, and the plain getters and setters expose them. Besides the message and the list,
 * "page", "per_page" and "total" say where this page sits in the full set of places.
 */
package com.elnevia.networkmodule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elnevia.networkmodule.model.Location;

import java.util.List;

public class SavedLocationsResponse {

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Stays null when the body has no "places" key, so an absent list and an empty one differ.
     */
    @SerializedName("places")
    @Expose
    private List<Location> savedPlaces;

    /**
     * A missing numeric key leaves its int at 0, so 0 can mean either absent or a real zero.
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Location> getSavedPlaces() {
        return savedPlaces;
    }

    public void setSavedPlaces(List<Location> places) {
        this.savedPlaces = places;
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

}
