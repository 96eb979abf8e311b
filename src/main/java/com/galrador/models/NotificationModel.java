/*
 * Holds one notification setting. getUpdateNotificationsParams uses key as the parameter name and
 * isActive as 1 or 0, so keys must be unique within one update.
 */
package com.galrador.models;

public class NotificationModel {

    private boolean isActive;

    private String key;

    private String title;

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
