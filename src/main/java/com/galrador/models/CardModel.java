/*
 * Holds a payment card's fields as plain strings, which keeps leading zeros such as month "08".
 * getCheckoutCardParams copies every field except type into the checkout parameters.
 */
package com.galrador.models;

import java.io.Serializable;

public class CardModel implements Serializable {

    private int id;

    private String type;

    private String number;

    private String holderName;

    private String month;

    private String year;

    /**
     * Sent as given under SECURITY_CODE at checkout. Nothing in this class checks its length or
     * format.
     */
    private String cvv;

    /**
     * Sent as a number after Functions.getInt, and false on a new instance.
     */
    private boolean isSave;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }
}
