/*
 * Holds a driver's id, name, phone, avatar URL and rate. The rate is an int here, while OrderModel
 * keeps its rate as a String, so moving a value between the two needs an explicit conversion.
 */
package com.galrador.models;

public class DriverModel {

    private int id;

    private int rate;

    private String name;

    private String avatarUrl;

    private String phone;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
