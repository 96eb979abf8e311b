/*
 * Maps each server call of the app to an endpoint name, a request code and a loading style, and
 * runs it through one FetchData bound to the current MyActivity. Callers attach a view and an
 * APIResponseListener first. Each request method then sets loading flags and calls execute, which
 * configures FetchData and starts it. Because a new activity gets a new FetchData, setup done in
 * one activity does not carry into the next.
 */
package com.galrador.handlers;

import android.view.View;

import com.galrador.MyActivity;
import com.galrador.common.Constants;
import com.galrador.helpers.RequestsHelper;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.network.FetchData;

import java.util.HashMap;

public class RequestsHandler {

    private static RequestsHandler instance;

    private MyActivity activity;
    private FetchData fetchData;

    /**
     * A new activity gets a new instance and FetchData bound to it, so requests work on the views
     * of the activity that asks.
     */
    public static RequestsHandler getInstance(MyActivity activity) {
        if (instance == null || instance.activity != activity)
            instance = new RequestsHandler(activity);
        return instance;
    }

    /**
     * Public, so code can also build an unshared instance with its own FetchData, outside the
     * static one.
     */
    public RequestsHandler(MyActivity activity) {
        this.activity = activity;
        fetchData = new FetchData(activity);
    }

    /**
     * Gives direct access for FetchData settings this class does not wrap.
     */
    public FetchData getFetchData() {
        return fetchData;
    }

    public void setView(View view) {
        fetchData.setView(view);
    }

    public void setResponseListener(APIResponseListener responseListener) {
        fetchData.setResponseListener(responseListener);
    }

    public void showLoading(boolean showLoading) {
        fetchData.showLoading(showLoading);
    }

    public void hideErrorLayout() {
        fetchData.setHideErrorLayout(true);
    }

    /**
     * Shows the placeholder view first, then fills it with resource ids for the image, title and
     * description.
     */
    public void showOtherViewLayout(int image, int title, int description) {
        fetchData.showOtherView();
        fetchData.setOtherViewImage(image);
        fetchData.setOtherViewTitle(title);
        fetchData.setOtherViewDescription(description);
    }

    public void hideOtherView() {
        fetchData.hideOtherView();
    }

    public void userInfoRequest() {
        // Sets both flags before execute so they are in place when the request starts. This call
        // uses request code 0.
        showLoading(false);
        hideErrorLayout();
        execute(0, false, "get_common_info_wih_check_version", RequestsHelper.getUserInfoParams());
    }

    public void countriesRequest(int requestCode) {
        execute(requestCode, true, "get_countries", null);
    }

    public void loginRequest(int requestCode, HashMap<String, String> hashMap) {
        execute(requestCode, true, "register", hashMap);
    }

    public void activationRequest(HashMap<String, String> hashMap) {
        execute(0, true, "check_phone_code", hashMap);
    }

    public void registrationRequest(HashMap<String, String> hashMap) {
        execute(0, true, "add_extra_user_info", hashMap);
    }

    public void addressesRequest(boolean showLoadingBackground) {
        execute(Constants.ACTION_LIST, showLoadingBackground, "get_locations", null);
    }

    public void cardsRequest(boolean showLoadingBackground) {
        // Some requests switch showLoading on and others off before running. Calls that do neither
        // keep whatever the last call left in this shared FetchData.
        showLoading(true);
        execute(Constants.ACTION_LIST, showLoadingBackground, "get_user_cards", null);
    }

    /**
     * url is the caller's endpoint and is sent as it is.
     */
    public void cardUpdateRequest(String url, HashMap<String, String> hashMap) {
        // The caller chooses the endpoint, so one method serves every card change the caller
        // names, all under ACTION_UPDATE.
        execute(Constants.ACTION_UPDATE, true, url, hashMap);
    }

    public void shoppingRequest(boolean showLoadingBackground) {
        execute(Constants.ACTION_LIST, showLoadingBackground, "get_banners", null);
    }

    public void ordersRequest(boolean showLoadingBackground) {
        execute(Constants.ACTION_LIST, showLoadingBackground, "get_orders", null);
    }

    public void orderDetailsRequest(HashMap<String, String> hashMap) {
        execute(Constants.ACTION_LIST, false, "get_order_details", hashMap);
    }

    public void orderLogsRequest(HashMap<String, String> hashMap) {
        execute(Constants.ACTION_LIST, false, "get_order_logs", hashMap);
    }

    public void chatRequest(HashMap<String, String> hashMap) {
        showLoading(true);
        execute(Constants.ACTION_LIST, false, "chat/get", hashMap);
    }

    public void updateChatRequest(HashMap<String, String> hashMap) {
        showLoading(false);
        execute(Constants.ACTION_UPDATE, false, "chat/send", hashMap);
    }

    public void homeRequest(boolean showLoadingBackground) {
        execute(Constants.ACTION_LIST, showLoadingBackground, "get_home_data", null);
    }

    public void categoriesRequest() {
        execute(Constants.ACTION_LIST_CATEGORY, false, "get_categories", null);
    }

    public void productsRequest(boolean showLoadingBackground, HashMap<String, String> hashMap) {
        showLoading(true);
        execute(Constants.ACTION_LIST, showLoadingBackground, "get_products", hashMap);
    }

    public void favoriteProductsRequest(boolean showLoadingBackground) {
        showLoading(true);
        execute(Constants.ACTION_LIST, showLoadingBackground, "get_favorite_product", null);
    }

    public void notificationsRequestHandler() {
        execute(Constants.ACTION_LIST, false, "notifications_settings/get", null);
    }

    public void notificationUpdateRequestHandler(HashMap<String, String> params) {
        execute(Constants.ACTION_UPDATE, true, "notifications_settings/update", params);
    }

    public void accountRequestHandler() {
        execute(0, true, "account_info", null);
    }

    public void accountUpdateRequestHandler(HashMap<String, String> params) {
        execute(Constants.ACTION_UPDATE, true, "update_account_name_avatar", params);
    }

    public void addEditAddressRequest(HashMap<String, String> hashMap, boolean isNewAddress) {
        // One method covers both cases: isNewAddress picks add_location or update_location, both
        // with request code 0.
        execute(0, true, isNewAddress ? "add_location" : "update_location", hashMap);
    }

    public void deleteCurrentAddressRequest(int requestCode, HashMap<String, String> hashMap) {
        // The code picks the endpoint: ACTION_DELETE sends delete_location and any other code
        // sends set_location_as_current. The code is then passed on unchanged.
        execute(requestCode, true, requestCode == Constants.ACTION_DELETE ? "delete_location" : "set_location_as_current", hashMap);
    }

    public void productDetailsRequest(HashMap<String, String> hashMap) {
        showLoading(true);
        execute(Constants.ACTION_LIST, true, "get_product_info", hashMap);
    }

    public void updateCartRequest(String url, HashMap<String, String> hashMap) {
        showLoading(true);
        // As with cards, the caller supplies the endpoint for each cart change, and loading is
        // switched on first.
        execute(Constants.ACTION_UPDATE, true, url, hashMap);
    }

    public void cartRequest(boolean showLoadingBackground, HashMap<String, String> hashMap) {
        showLoading(true);
        execute(Constants.ACTION_LIST, showLoadingBackground, "scan_the_order", hashMap);
    }

    public void favoriteRequest(HashMap<String, String> hashMap) {
        showLoading(false);
        execute(Constants.ACTION_FAVORITE, true, "favorite", hashMap);
    }

    public void timesRequest() {
        showLoading(true);
        execute(Constants.ACTION_LIST, true, "get_shipping_schedulings", null);
    }

    public void paymentsRequest() {
        showLoading(true);
        execute(Constants.ACTION_LIST, true, "get_payment_methods", null);
    }

    public void checkoutSetDateRequest(HashMap<String, String> hashMap) {
        showLoading(true);
        execute(Constants.ACTION_CHECKOUT_SET_DATE, true, "select_date_and_time", hashMap);
    }

    public void checkoutSubmitCashRequest() {
        showLoading(true);
        execute(Constants.ACTION_CHECKOUT_SUBMIT_CASH, true, "complete_when_recieving", null);
    }

    public void checkoutSubmitCardRequest(HashMap<String, String> hashMap) {
        showLoading(true);
        execute(Constants.ACTION_CHECKOUT_SUBMIT_CARD, true, "make_visa_master_payment", hashMap);
    }

    public void checkoutTransactionRequest(HashMap<String, String> hashMap) {
        showLoading(true);
        execute(24, true, "check_e_payment_pay_transaction_id", hashMap);
    }

    public void rateOrderRequest(HashMap<String, String> hashMap) {
        execute(Constants.ACTION_UPDATE, true, "set_order_rate", hashMap);
    }

    /**
     * URL and code are set first, then params, then the optional loading background, and only then
     * does the request start.
     */
    private void execute(int requestCode, boolean showLoadingBackground, String endpoint, HashMap<String, String> params) {
        fetchData.setupURL(endpoint, requestCode);
        // When params is null, setupParams is skipped, so endpoints called without a map send no
        // params from this call.
        if (params != null) {
            fetchData.setupParams(params);
        }
        if (showLoadingBackground) {
            fetchData.showLoadingBackground();
        }
        fetchData.execute();
    }

}
