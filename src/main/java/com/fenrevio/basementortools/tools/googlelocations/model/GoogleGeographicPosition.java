/*
 * Mutable result of an address lookup: the address as asked, a formatted address, a place id and a
 * GoogleLtLn coordinate, plus the dataLoaded flag. The setters do no validation, so readers check
 * isDataLoaded before trusting the other fields.
 */
package com.fenrevio.basementortools.tools.googlelocations.model;

/**
 * Where an address lies; dataLoaded stays false when nothing was found.
 */
public class GoogleGeographicPosition {

    /**
     * A boolean field starts false, so a freshly built position counts as not found until
     * setDataLoaded(true) is called.
     */
    private boolean dataLoaded;
    private String originalAddress;
    private String formattedAddress;
    private String placeID;
    private GoogleLtLn longLat;

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    public String getOriginalAddress() {
        return originalAddress;
    }

    public void setOriginalAddress(String originalAddress) {
        this.originalAddress = originalAddress;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getPlaceID() {
        return placeID;
    }

    public void setPlaceID(String placeID) {
        this.placeID = placeID;
    }

    public GoogleLtLn getLongLat() {
        return longLat;
    }

    public void setLongLat(GoogleLtLn longLat) {
        this.longLat = longLat;
    }

}
