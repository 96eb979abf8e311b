/*
 * Holds one selectable date: id identifies it, day and month are its text, and isSelected marks
 * the chosen one. A single selection is not enforced here.
 */
package com.galrador.models;

import java.io.Serializable;

public class DateModel implements Serializable {

    private int id;

    private String day;

    private String month;

    private boolean isSelected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
