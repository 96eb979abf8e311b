/*
 * Holds one address and also serves as the Room row of the addresses table. Serializable lets a
 * whole address travel as an Intent or Bundle extra.
 */
package com.galrador.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * Also the row of the local addresses table, keyed by the server's id.
 */
@Entity(tableName = "addresses")
public class AddressModel implements Serializable {

    @PrimaryKey
    private int id;

    /**
     * Latitude and longitude start at 0.0 until set, and that is itself a valid coordinate rather
     * than a marker for a missing one.
     */
    private double latitude;

    private double longitude;

    /**
     * Room writes booleans as 0 or 1, which is what the DAO's isCurrent = 1 query matches.
     */
    private boolean isCurrent;

    private boolean isServantArea;

    private String title;

    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public boolean isServantArea() {
        return isServantArea;
    }

    public void setServantArea(boolean servantArea) {
        isServantArea = servantArea;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
