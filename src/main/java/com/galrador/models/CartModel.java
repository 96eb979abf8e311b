/*
 * Holds an order while it is being built: its products, a card, a delivery date and time, a
 * payment choice, a repeat setting, a cash-on-delivery flag, price figures and notes. The price
 * figures are kept as strings exactly as set, and no arithmetic is done on them here. The getters
 * for date, time, payment and products never return null. When one of those is unset, the getter
 * returns a new object that is not stored, so changes made to it are lost unless it is passed back
 * through the matching setter. The card and repeat getters return null until they are set.
 */
package com.galrador.models;

import java.io.Serializable;
import java.util.ArrayList;

public class CartModel implements Serializable {

    private ArrayList<ProductModel> productsArrayList;

    private CardModel cardModel;

    private DateModel dateModel;

    private TimeModel timeModel;

    private PaymentModel paymentModel;

    private RepeatModel repeatModel;

    private boolean isCashOnDelivery;

    /**
     * Amounts are strings, so any formatting or rounding comes from whoever sets them, and the
     * total is not derived from the other four.
     */
    private String subtotal, tax, shipping, discount, total;

    private String conductorNotes;

    public boolean isCashOnDelivery() {
        return isCashOnDelivery;
    }

    public void setCashOnDelivery(boolean cashOnDelivery) {
        isCashOnDelivery = cashOnDelivery;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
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

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getConductorNotes() {
        return conductorNotes;
    }

    public void setConductorNotes(String conductorNotes) {
        this.conductorNotes = conductorNotes;
    }

    public CardModel getCardModel() {
        return cardModel;
    }

    public void setCardModel(CardModel cardModel) {
        this.cardModel = cardModel;
    }

    /**
     * When no date has been set, each call returns a different new DateModel. Setting a field on
     * one result and then calling the getter again shows the field unset.
     */
    public DateModel getDateModel() {
        return dateModel == null ? new DateModel() : dateModel;
    }

    public void setDateModel(DateModel dateModel) {
        this.dateModel = dateModel;
    }

    public TimeModel getTimeModel() {
        return timeModel == null ? new TimeModel() : timeModel;
    }

    public void setTimeModel(TimeModel timeModel) {
        this.timeModel = timeModel;
    }

    public PaymentModel getPaymentModel() {
        return paymentModel == null ? new PaymentModel() : paymentModel;
    }

    public void setPaymentModel(PaymentModel paymentModel) {
        this.paymentModel = paymentModel;
    }

    /**
     * Unlike the date, time and payment getters, this one returns null when nothing is set, so
     * callers must check for null.
     */
    public RepeatModel getRepeatModel() {
        return repeatModel;
    }

    public void setRepeatModel(RepeatModel repeatModel) {
        this.repeatModel = repeatModel;
    }

    public ArrayList<ProductModel> getProductsArrayList() {
        // When no list has been set, items added to the returned empty list do not reach the cart
        // until setProductsArrayList is called with that list.
        return productsArrayList == null ? new ArrayList<>() : productsArrayList;
    }

    public void setProductsArrayList(ArrayList<ProductModel> productsArrayList) {
        this.productsArrayList = productsArrayList;
    }
}
