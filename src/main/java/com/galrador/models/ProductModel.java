/*
 * Holds one product: its id, name, texts, prices and pictures, plus a favourite flag and two
 * quantities. The price comes both as plain text and as priceWithCurrency text. Serializable lets
 * a whole product be passed to another screen.
 */
package com.galrador.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductModel implements Serializable {

    private int id;

    /**
     * cartQty and qty are independent counters: changing one leaves the other as it was, and a new
     * product starts with both at 0.
     */
    private int cartQty;

    private int qty;

    private boolean isFavorite;

    private String name;

    private String description;

    private String category;

    /**
     * price is text, so it must be parsed before any arithmetic. priceWithCurrency holds a
     * separate text form of it.
     */
    private String price;

    private String priceWithCurrency;

    private String unit;

    private String pictureUrl;

    /**
     * picturesList and descriptionsArrayList stay null until set and are stored by reference.
     * Serializing a product needs every element to be serializable: String is, and
     * DescriptionModel implements Serializable.
     */
    private ArrayList<String> picturesList;

    private ArrayList<DescriptionModel> descriptionsArrayList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCartQty() {
        return cartQty;
    }

    public void setCartQty(int cartQty) {
        this.cartQty = cartQty;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceWithCurrency() {
        return priceWithCurrency;
    }

    public void setPriceWithCurrency(String priceWithCurrency) {
        this.priceWithCurrency = priceWithCurrency;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public ArrayList<String> getPicturesList() {
        return picturesList;
    }

    public void setPicturesList(ArrayList<String> picturesList) {
        this.picturesList = picturesList;
    }

    public ArrayList<DescriptionModel> getDescriptionsArrayList() {
        return descriptionsArrayList;
    }

    public void setDescriptionsArrayList(ArrayList<DescriptionModel> descriptionsArrayList) {
        this.descriptionsArrayList = descriptionsArrayList;
    }
}
