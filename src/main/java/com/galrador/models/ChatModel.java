/*
 * Holds one message of an order's chat, plus two fields of view state. type and body correspond to
 * the text fields that getMessageParams sends, while isPlaying and progress sit beside them as
 * state that can change.
 */
package com.galrador.models;

public class ChatModel {

    private int id;

    private boolean isByCustomer;

    private String type;

    private String body;

    private String date;

    private String userImageUrl;

    private boolean isPlaying;

    /**
     * An int with no range enforced here, so callers decide its scale. It starts at 0.
     */
    private int progress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isByCustomer() {
        return isByCustomer;
    }

    public void setByCustomer(boolean byCustomer) {
        isByCustomer = byCustomer;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
