/*
 * Converts org.json arrays into typed ArrayLists, with one static method per model type. Each
 * method creates an empty list, walks the array by index, and hands each element to the matching
 * ModelsHelper factory. Where a method has a Functions, MyActivity or selected id argument, it
 * passes that along too. Results are appended in array order. A JSONException stops the loop and
 * is printed, and the list built so far is returned, so callers get a possibly short list rather
 * than an exception. Only the address method touches shared state: it first clears a stored
 * address through the activity's Room database.
 */
package com.galrador.helpers;

import com.galrador.MyActivity;
import com.galrador.functions.Functions;
import com.galrador.models.AddressModel;
import com.galrador.models.CardModel;
import com.galrador.models.CategoryModel;
import com.galrador.models.ChatModel;
import com.galrador.models.CountryModel;
import com.galrador.models.DateModel;
import com.galrador.models.DescriptionModel;
import com.galrador.models.HomeModel;
import com.galrador.models.NotificationModel;
import com.galrador.models.OrderLogModel;
import com.galrador.models.OrderModel;
import com.galrador.models.PaymentModel;
import com.galrador.models.ProductModel;
import com.galrador.models.ShoppingModel;
import com.galrador.models.SliderModel;
import com.galrador.models.TimeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so it keeps no state between calls. Every call builds and returns its own new
 * list.
 */
public class ArraysHelper {

    // Get a list of countries
    public static ArrayList<CountryModel> getCountriesArrayList(JSONArray countries) {

        // Created before the try so it can still be returned when parsing fails. An empty input
        // array leaves this list empty.
        ArrayList<CountryModel> countriesArrayList = new ArrayList<>();

        // The try wraps the whole loop rather than each element, so one bad element ends
        // processing of every element after it.
        try {

            // A null array is not guarded here. Calling length() on it would throw a
            // NullPointerException, which the JSONException catch does not handle.
            for (int i = 0; i < countries.length(); i++) {

                // getJSONObject throws JSONException when the element is not an object. With three
                // elements where index 1 is a plain string, only the model for index 0 ends up in
                // the list.
                JSONObject country = countries.getJSONObject(i);

                // Each converted element is appended at the end, so a list index matches its JSON
                // index up to the first failure.
                countriesArrayList.add(ModelsHelper.getCountryModel(country));

            }

        } catch (JSONException e) {
            // The failure is only printed to the stack trace. Nothing tells the caller that the
            // returned list may be incomplete.
            e.printStackTrace();
        }

        return countriesArrayList;

    }

    // Get a list of addresses
    public static ArrayList<AddressModel> getAddressesArrayList(MyActivity activity, JSONArray addresses) {

        ArrayList<AddressModel> addressesArrayList = new ArrayList<>();

        try {

            // Runs before any element is parsed, even when the array is empty, so every call
            // removes the stored current address. Because it comes first, the deletion has already
            // happened if a later element fails to parse.
            activity.roomDB.getAddressesDao().deleteCurrentAddress();

            for (int i = 0; i < addresses.length(); i++) {

                JSONObject address = addresses.getJSONObject(i);

                // The same activity and a constant false are passed for every element; what the
                // flag changes is decided inside ModelsHelper.
                addressesArrayList.add(ModelsHelper.getAddressModel(activity, address, false));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return addressesArrayList;

    }

    // Get a list of shopping
    public static ArrayList<ShoppingModel> getShoppingArrayList(JSONArray shopping) {

        ArrayList<ShoppingModel> shoppingArrayList = new ArrayList<>();

        try {

            for (int i = 0; i < shopping.length(); i++) {

                JSONObject shop = shopping.getJSONObject(i);

                shoppingArrayList.add(ModelsHelper.getShoppingModel(shop));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return shoppingArrayList;

    }

    // Get a list of home items
    public static ArrayList<HomeModel> getHomeArrayList(Functions functions, JSONArray homes) {

        ArrayList<HomeModel> homeArrayList = new ArrayList<>();

        try {

            for (int i = 0; i < homes.length(); i++) {

                JSONObject home = homes.getJSONObject(i);

                // One shared Functions instance is forwarded to every element's factory call
                // rather than a new one per element.
                homeArrayList.add(ModelsHelper.getHomeModel(functions, home));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return homeArrayList;

    }

    // Get a list of products
    public static ArrayList<ProductModel> getProductsArrayList(Functions functions, JSONArray products) {

        ArrayList<ProductModel> productsArrayList = new ArrayList<>();

        try {

            for (int i = 0; i < products.length(); i++) {

                JSONObject product = products.getJSONObject(i);

                // Products receive the same Functions instance for each element, and the list
                // keeps the array's order.
                productsArrayList.add(ModelsHelper.getProductModel(functions, product));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return productsArrayList;

    }

    // Get a list of descriptions
    public static ArrayList<DescriptionModel> getDescriptionsArrayList(JSONArray descriptions) {

        ArrayList<DescriptionModel> descriptionsArrayList = new ArrayList<>();

        try {

            for (int i = 0; i < descriptions.length(); i++) {

                JSONObject description = descriptions.getJSONObject(i);

                descriptionsArrayList.add(ModelsHelper.getDescriptionModel(description));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return descriptionsArrayList;

    }

    // Get a list of products categories
    public static ArrayList<CategoryModel> getCategoriesArrayList(JSONArray categories, int selectedId) {

        ArrayList<CategoryModel> categoriesArrayList = new ArrayList<>();

        try {

            for (int i = 0; i < categories.length(); i++) {

                JSONObject category = categories.getJSONObject(i);

                // selectedId is forwarded unchanged with every category. The loop itself neither
                // filters nor reorders, so every parsed category is kept.
                categoriesArrayList.add(ModelsHelper.getCategoryModel(category, selectedId));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return categoriesArrayList;

    }

    // Get a list of sliders
    public static ArrayList<SliderModel> getSlidersArrayList(JSONArray sliders) {

        ArrayList<SliderModel> slidersArrayList = new ArrayList<>();

        try {

            for (int i = 0; i < sliders.length(); i++) {

                JSONObject slider = sliders.getJSONObject(i);

                slidersArrayList.add(ModelsHelper.getSliderModel(slider));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return slidersArrayList;

    }

    // Get a list of notifications
    public static ArrayList<NotificationModel> getNotificationsArrayList(Functions functions, JSONArray notifications) {

        ArrayList<NotificationModel> notificationsArrayList = new ArrayList<>();

        try {

            for (int i = 0; i < notifications.length(); i++) {

                JSONObject notification = notifications.getJSONObject(i);

                // Notifications, like home items, products and order logs, take the caller's
                // Functions instance for each element.
                notificationsArrayList.add(ModelsHelper.getNotificationModel(functions, notification));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return notificationsArrayList;

    }

    // Get a list of orders
    public static ArrayList<OrderModel> getOrdersArrayList(MyActivity activity, JSONArray orders) {

        ArrayList<OrderModel> ordersArrayList = new ArrayList<>();

        try {

            for (int i = 0; i < orders.length(); i++) {

                JSONObject order = orders.getJSONObject(i);

                // Orders receive the whole activity rather than Functions, giving the order
                // factory the same access the address factory gets.
                ordersArrayList.add(ModelsHelper.getOrderModel(activity, order));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ordersArrayList;

    }

    // Get a list of order logs
    public static ArrayList<OrderLogModel> getOrderLogsArrayList(Functions functions, JSONArray logs) {

        ArrayList<OrderLogModel> logsArrayList = new ArrayList<>();

        try {

            for (int i = 0; i < logs.length(); i++) {

                JSONObject log = logs.getJSONObject(i);

                logsArrayList.add(ModelsHelper.getOrderLogModel(functions, log));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return logsArrayList;

    }

    // Get a list of chat messages
    public static ArrayList<ChatModel> getChatArrayList(JSONArray chat) {

        ArrayList<ChatModel> chatArrayList = new ArrayList<>();

        try {

            for (int i = 0; i < chat.length(); i++) {

                JSONObject message = chat.getJSONObject(i);

                // Messages are appended in the order the array lists them; this method does no
                // sorting.
                chatArrayList.add(ModelsHelper.getChatModel(message));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return chatArrayList;

    }

    // Get a list of cards
    public static ArrayList<CardModel> getCardsArrayList(JSONArray cards) {

        ArrayList<CardModel> cardsArrayList = new ArrayList<>();

        try {

            for (int i = 0; i < cards.length(); i++) {

                JSONObject card = cards.getJSONObject(i);

                cardsArrayList.add(ModelsHelper.getCardModel(card));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cardsArrayList;

    }

    // Get a list of dates
    public static ArrayList<DateModel> getDatesArrayList(JSONArray dates, int selectedId) {

        ArrayList<DateModel> datesArrayList = new ArrayList<>();

        try {

            for (int i = 0; i < dates.length(); i++) {

                JSONObject date = dates.getJSONObject(i);

                // The same selectedId goes with every date, so a caller that needs a different
                // selection must rebuild the list.
                datesArrayList.add(ModelsHelper.getDateModel(date, selectedId));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return datesArrayList;

    }

    // Get a list of times
    public static ArrayList<TimeModel> getTimesArrayList(JSONArray times, int selectedId) {

        ArrayList<TimeModel> timesArrayList = new ArrayList<>();

        try {

            for (int i = 0; i < times.length(); i++) {

                JSONObject time = times.getJSONObject(i);

                // Times follow the same pattern as dates: one fixed selectedId for every element,
                // and the array's order is kept.
                timesArrayList.add(ModelsHelper.getTimeModel(time, selectedId));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return timesArrayList;

    }

    // Get a list of payments
    public static ArrayList<PaymentModel> getPaymentsArrayList(JSONArray payments, int selectedId) {

        ArrayList<PaymentModel> paymentsArrayList = new ArrayList<>();

        try {

            for (int i = 0; i < payments.length(); i++) {

                JSONObject payment = payments.getJSONObject(i);

                // Payments also receive the caller's selectedId unchanged for each element.
                paymentsArrayList.add(ModelsHelper.getPaymentModel(payment, selectedId));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return paymentsArrayList;

    }

    // Get a list of strings
    public static ArrayList<String> getStringArrayList(JSONArray strings) {

        ArrayList<String> stringsArrayList = new ArrayList<>();

        try {

            for (int i = 0; i < strings.length(); i++) {

                // getString reads element i as text. An element it cannot return as a string
                // raises JSONException and ends the loop, keeping the strings read so far.
                String string = strings.getString(i);

                stringsArrayList.add(string);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // No model conversion happens here: strings are added as read, so the list mirrors the
        // array up to any failure.
        return stringsArrayList;

    }

}
