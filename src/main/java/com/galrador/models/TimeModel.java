/*
 * Serializable holder of an id, a name and a selection flag, so it can travel in an Intent extra
 * or Bundle; the flag starts false.
 */
package com.galrador.models;

import java.io.Serializable;

public class TimeModel implements Serializable {

    private int id;

    private String name;

    private boolean isSelected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
