/*
 * Plain data holder for one slider item: an image address plus an action id and type, which stay 0
 * and null until their setters run.
 */
package com.galrador.models;

public class SliderModel {

    private int actionId;

    private String actionType;

    private String imageUrl;

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
