/*
 * Holds one section of home content: a type, a title, a more-query string, and lists of sliders,
 * categories and products. Every getter returns the field exactly as set. Unlike CartModel, the
 * list getters return null for any list that was never set, so callers must check before
 * iterating. It is not Serializable.
 */
package com.galrador.models;

import java.util.ArrayList;

public class HomeModel {

    /**
     * All three strings are stored as given and are never checked against each other.
     */
    private String type, title, moreQuery;

    private ArrayList<SliderModel> slidersArrayList;

    private ArrayList<CategoryModel> categoriesArrayList;

    private ArrayList<ProductModel> productsArrayList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoreQuery() {
        return moreQuery;
    }

    public void setMoreQuery(String moreQuery) {
        this.moreQuery = moreQuery;
    }

    /**
     * Returns null, not an empty list, when no sliders were set; the categories and products
     * getters behave the same way.
     */
    public ArrayList<SliderModel> getSlidersArrayList() {
        return slidersArrayList;
    }

    public void setSlidersArrayList(ArrayList<SliderModel> slidersArrayList) {
        this.slidersArrayList = slidersArrayList;
    }

    public ArrayList<CategoryModel> getCategoriesArrayList() {
        return categoriesArrayList;
    }

    public void setCategoriesArrayList(ArrayList<CategoryModel> categoriesArrayList) {
        this.categoriesArrayList = categoriesArrayList;
    }

    public ArrayList<ProductModel> getProductsArrayList() {
        return productsArrayList;
    }

    public void setProductsArrayList(ArrayList<ProductModel> productsArrayList) {
        this.productsArrayList = productsArrayList;
    }
}
