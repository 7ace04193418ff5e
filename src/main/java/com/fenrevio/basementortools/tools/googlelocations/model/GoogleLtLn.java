/*
 * Immutable coordinate pair: both values are final and set only by the constructor, so an instance
 * can be shared without copying.
 */
package com.fenrevio.basementortools.tools.googlelocations.model;

/**
 * A coordinate in decimal degrees, latitude first.
 */
public class GoogleLtLn {

    private final double latitude;
    private final double longitude;

    public GoogleLtLn(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

}
