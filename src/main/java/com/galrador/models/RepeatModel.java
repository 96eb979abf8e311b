/*
 * Holds a repeat setting: whether repeating is on and a count of weeks, false and 0 until set. It
 * is Serializable because CartModel, which is serializable, holds one.
 */
package com.galrador.models;

import java.io.Serializable;

public class RepeatModel implements Serializable {

    private boolean isOn;
    private int weeks;

    public int getWeeks() {
        return weeks;
    }

    public void setWeeks(int weeks) {
        this.weeks = weeks;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }
}
