/*
 * Plain data holder for one shopping entry: an action id and type, display texts, an icon address,
 * a background colour string and a full-width flag, each reached through a getter and setter.
 */
package com.galrador.models;

public class ShoppingModel {

    /**
     * Unset fields keep Java defaults, so actionId is 0, the flag false and every string null, and
     * no setter checks its argument.
     */
    private int actionId;

    private boolean isFullWidth;

    private String actionType;

    private String title;

    private String subTitle;

    private String iconUrl;

    private String backgroundColor;

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public boolean isFullWidth() {
        return isFullWidth;
    }

    public void setFullWidth(boolean fullWidth) {
        isFullWidth = fullWidth;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
