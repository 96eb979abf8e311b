package com.galrador.models;

/**
 * Read from the driver's node in the realtime database; the fields are filled by name.
 */
public class DriverLocationModel {

    private double latitude;

    private double longitude;

    public DriverLocationModel() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
