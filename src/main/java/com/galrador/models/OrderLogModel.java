/*
 * Holds one log entry of an order: an index, an isActive flag, and extraText and time as text. A
 * new instance starts at index 0, inactive, with null strings.
 */
package com.galrador.models;

public class OrderLogModel {

    private int index;

    private boolean isActive;

    private String extraText;

    private String time;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
