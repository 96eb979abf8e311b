/*
 * Holds one order for display. Amounts, dates, status and rate are kept as text, while id,
 * statusId and isPaid are typed values that code can test directly. It nests the address, the log
 * entries and the products as their own models. Getters return the stored lists themselves, so
 * changing a returned list changes the order.
 */
package com.galrador.models;

import java.util.ArrayList;

public class OrderModel {

    private int id;

    private int statusId;

    private boolean isPaid;

    private String time;

    /**
     * total, tax and shipping are Strings, so they must be parsed before any arithmetic. A new
     * order holds null in all three.
     */
    private String total;

    private String tax;

    private String shipping;

    private String date;

    private String status;

    /**
     * Held as text, and any parsing is left to the caller. A null or malformed value is not
     * checked here.
     */
    private String statusBackgroundColor;

    private String conductorNote;

    /**
     * Text here, unlike DriverModel's int rate.
     */
    private String rate;

    private AddressModel addressModel;

    /**
     * Null until set, and the getters never create an empty list, so callers must check for null
     * before iterating.
     */
    private ArrayList<OrderLogModel> logsArrayList;

    private ArrayList<ProductModel> productsArrayList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getShipping() {
        return shipping;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusBackgroundColor() {
        return statusBackgroundColor;
    }

    public void setStatusBackgroundColor(String statusBackgroundColor) {
        this.statusBackgroundColor = statusBackgroundColor;
    }

    public void setConductorNote(String conductorNote) {
        this.conductorNote = conductorNote;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public AddressModel getAddressModel() {
        return addressModel;
    }

    public void setAddressModel(AddressModel addressModel) {
        this.addressModel = addressModel;
    }

    public ArrayList<OrderLogModel> getLogsArrayList() {
        return logsArrayList;
    }

    public void setLogsArrayList(ArrayList<OrderLogModel> logsArrayList) {
        this.logsArrayList = logsArrayList;
    }

    public ArrayList<ProductModel> getProductsArrayList() {
        return productsArrayList;
    }

    public void setProductsArrayList(ArrayList<ProductModel> productsArrayList) {
        this.productsArrayList = productsArrayList;
    }
}
