/*
 * Turns screen input and model objects into string-to-string maps used as request bodies. Each
 * static method makes a new HashMap, fills it under Constants keys and returns it, and none of
 * them touch shared state. Numbers are written with String.valueOf, and booleans are first turned
 * into numbers through Functions.getInt. Nothing is validated here: null arguments are stored as
 * given, and the entry order is whatever HashMap produces.
 */
package com.galrador.helpers;

import com.galrador.BuildConfig;
import com.galrador.MyActivity;
import com.galrador.common.Constants;
import com.galrador.functions.Functions;
import com.galrador.models.AddressModel;
import com.galrador.models.CardModel;
import com.galrador.models.CartModel;
import com.galrador.models.NotificationModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the parameters of each request. FetchData adds mobile_id, api_token and platform to all
 * of them.
 */
public class RequestsHelper {

    // Version check
    public static HashMap<String, String> getUserInfoParams() {
        HashMap<String, String> params = new HashMap<>();
        // BuildConfig.VERSION_NAME is the build's versionName, so this value follows each release
        // without any code change.
        params.put(Constants.VERSION, BuildConfig.VERSION_NAME);
        return params;
    }

    public static HashMap<String, String> getLoginParams(String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.PHONE, phone);
        return params;
    }

    public static HashMap<String, String> getActivationParams(String phone, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.PHONE, phone);
        params.put(Constants.CODE, code);
        return params;
    }

    public static HashMap<String, String> getRegistrationParams(String name, String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.NAME, name);
        params.put(Constants.EMAIL, email);
        return params;
    }

    public static HashMap<String, String> getAccountUpdateParams(String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.NAME, name);
        return params;
    }

    // Add or edit an address; isCurrent is 1 or 0
    public static HashMap<String, String> getAddEditAddressParams(AddressModel addressModel, int isCurrent) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.ID, String.valueOf(addressModel.getId()));
        // String.valueOf on a double gives Java's shortest form. For example, 24.5 becomes "24.5",
        // but 0.0001 becomes "1.0E-4".
        params.put(Constants.LAT, String.valueOf(addressModel.getLatitude()));
        params.put(Constants.LNG, String.valueOf(addressModel.getLongitude()));
        params.put(Constants.TITLE, addressModel.getTitle());
        params.put(Constants.USER_EXTRA_INFO, addressModel.getDescription());
        // The isCurrent argument is sent, not addressModel.isCurrent(), so the caller's value wins
        // even when the two differ.
        params.put(Constants.IS_CURRENT, String.valueOf(isCurrent));
        return params;
    }

    // Delete an address, or set it as current
    public static HashMap<String, String> getDeleteCurrentAddressParams(int id) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.ID, String.valueOf(id));
        return params;
    }

    // Order details, order logs and chat messages of one order
    public static HashMap<String, String> getOrderLogsParams(int orderId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.ID_ORDER, String.valueOf(orderId));
        return params;
    }

    public static HashMap<String, String> getMessageParams(int orderId, String type, String body) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.ID_ORDER, String.valueOf(orderId));
        params.put(Constants.TYPE, type);
        params.put(Constants.BODY, body);
        return params;
    }

    public static HashMap<String, String> getRateOrderParams(int orderId, int rate) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.ID_ORDER, String.valueOf(orderId));
        params.put(Constants.RATE, String.valueOf(rate));
        return params;
    }

    // Each notification's key with 1 or 0
    public static HashMap<String, String> getUpdateNotificationsParams(Functions functions, ArrayList<NotificationModel> notificationsArrayList) {
        HashMap<String, String> params = new HashMap<>();
        for (NotificationModel notificationModel : notificationsArrayList) {
            // Two notifications with the same key overwrite each other, so the later one in the
            // list decides. An empty list gives an empty map.
            params.put(notificationModel.getKey(), String.valueOf(functions.getInt(notificationModel.isActive())));
        }
        return params;
    }

    // Category 0 means all products; query is the home section's "more" query, when there is one
    public static HashMap<String, String> getProductsParams(int categoryId, String query, String search) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.ID_CATEGORY, String.valueOf(categoryId));
        // A null query leaves the QUERY key out entirely. A null search, however, is still stored
        // under NAME with a null value.
        if (query != null) {
            params.put(Constants.QUERY, query);
        }
        params.put(Constants.NAME, search);
        return params;
    }

    public static HashMap<String, String> getProductDetailsParams(int productId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.ID_PRODUCT, String.valueOf(productId));
        return params;
    }

    // Add to, subtract from or delete from the cart, and favourite
    public static HashMap<String, String> getUpdateCartParams(int productId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.ID_PRODUCT, String.valueOf(productId));
        return params;
    }

    public static HashMap<String, String> getCartParams(String couponCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.COUPON_CODE, couponCode);
        return params;
    }

    /**
     * A delete sends the card id alone. Otherwise expires is the text of the expiry field, "MM/YY":
     * the month comes before the slash and the year after it.
     */
    public static HashMap<String, String> getUpdateCardParams(int cardId, boolean isDelete, String holderName, String number, String expires) {
        HashMap<String, String> params = new HashMap<>();
        // The card id is put in before the branch, so a delete sends only this one entry.
        params.put(Constants.ID_CARD, String.valueOf(cardId));
        if (!isDelete) {
            // Splitting "08/27" gives ["08", "27"]. Text with no slash gives a one-element array,
            // and reading expiry[1] then throws ArrayIndexOutOfBoundsException.
            String[] expiry = expires.split("/");
            params.put(Constants.CARD_NAME, holderName);
            params.put(Constants.CARD_NUMBER, number);
            params.put(Constants.CARD_MONTH, expiry[0]);
            params.put(Constants.CARD_YEAR, expiry[1]);
        }
        return params;
    }

    // Delivery day, time, repeat weeks (0 when repeat is off) and the note for the driver
    public static HashMap<String, String> getCheckoutDateParams(CartModel cartModel) {
        HashMap<String, String> params = new HashMap<>();
        // The date and time models are read without a null check, unlike the repeat model below,
        // so both must be set before checkout.
        params.put(Constants.ID_DATE, String.valueOf(cartModel.getDateModel().getId()));
        params.put(Constants.ID_SHIPPING, String.valueOf(cartModel.getTimeModel().getId()));
        // Weeks are sent only when a repeat model exists and is switched on. For example, on with
        // 2 weeks sends "2", while off or missing sends "0".
        params.put(Constants.REPEAT_WEEKS, String.valueOf(cartModel.getRepeatModel() != null && cartModel.getRepeatModel().isOn()
                ? cartModel.getRepeatModel().getWeeks() : 0));
        params.put(Constants.CONDUCTOR_NOTE, cartModel.getConductorNotes());
        return params;
    }

    // Order id 0 pays for the cart, any other id pays for that order
    public static HashMap<String, String> getCheckoutCardParams(MyActivity activity, CardModel cardModel, int orderId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.ID_ORDER, String.valueOf(orderId));
        params.put(Constants.ID_CARD, String.valueOf(cardModel.getId()));
        params.put(Constants.CARD_NAME, cardModel.getHolderName());
        params.put(Constants.CARD_NUMBER, cardModel.getNumber());
        params.put(Constants.CARD_MONTH, cardModel.getMonth());
        params.put(Constants.CARD_YEAR, cardModel.getYear());
        params.put(Constants.SECURITY_CODE, cardModel.getCvv());
        // The activity is used only for its Functions instance, which turns isSave into the number
        // that is sent.
        params.put(Constants.SAVE_CARD, String.valueOf(activity.functions.getInt(cardModel.isSave())));
        return params;
    }

    public static HashMap<String, String> getTransactionParams(String transactionId) {
        HashMap<String, String> params = new HashMap<>();
        // The transaction id is passed through as text, without parsing.
        params.put(Constants.ID_TRANSACTION, transactionId);
        return params;
    }
}
