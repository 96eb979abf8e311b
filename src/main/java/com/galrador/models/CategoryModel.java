/*
 * Holds one category's id, name and icon URL, plus an isSelected flag that marks the chosen entry.
 * Nothing here stops two categories being selected at once.
 */
package com.galrador.models;

public class CategoryModel {

    private int id;

    private String name;

    private String iconUrl;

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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
