/*
 * Holds the fields of one card payment request along with the card data entered for it, all as
 * strings. It also has an id, a logo URL and an isSelected flag for picking one entry from
 * several. Serializable lets the whole set be passed between screens. No field is computed,
 * formatted or validated here, so every value arrives as whoever fills the model wrote it.
 */
package com.galrador.models;

import java.io.Serializable;

public class PaymentModel implements Serializable {

    private int id;

    private String logoUrl;

    private String itemId;

    private String messageId;

    private String transactionId;

    private String merchantId;

    /**
     * amount and quantity are text, so their format is whatever the caller puts in. Nothing here
     * parses or rounds them.
     */
    private String amount;

    private String currencyISOCode;

    private String quantity;

    private String channel;

    private String paymentMethod;

    private String language;

    private String responseBackURL;

    /**
     * Stored as given. Nothing in this class computes it from the other fields or checks it
     * against them.
     */
    private String secureHash;

    private String cardHolderName;

    private String cardNumber;

    /**
     * Month and year are separate strings, as in CardModel, so an expiry typed as "MM/YY" must be
     * split before it is stored here.
     */
    private String expiryDateMonth;

    private String expiryDateYear;

    private String securityCode;

    private String type;

    /**
     * Only a flag: setting it on one model does not clear it on the others.
     */
    private boolean isSelected;

    /**
     * Leaves every string null, id at 0 and isSelected false.
     */
    public PaymentModel() {
    }

    /**
     * Sets only id. Every other field keeps the defaults of the empty constructor.
     */
    public PaymentModel(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrencyISOCode() {
        return currencyISOCode;
    }

    public void setCurrencyISOCode(String currencyISOCode) {
        this.currencyISOCode = currencyISOCode;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getResponseBackURL() {
        return responseBackURL;
    }

    public void setResponseBackURL(String responseBackURL) {
        this.responseBackURL = responseBackURL;
    }

    public String getSecureHash() {
        return secureHash;
    }

    public void setSecureHash(String secureHash) {
        this.secureHash = secureHash;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getExpiryDateMonth() {
        return expiryDateMonth;
    }

    public void setExpiryDateMonth(String expiryDateMonth) {
        this.expiryDateMonth = expiryDateMonth;
    }

    public String getExpiryDateYear() {
        return expiryDateYear;
    }

    public void setExpiryDateYear(String expiryDateYear) {
        this.expiryDateYear = expiryDateYear;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
