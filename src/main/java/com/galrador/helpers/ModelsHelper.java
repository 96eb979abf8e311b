/*
 * Turns JSON objects from server responses into the app's model objects, with one static builder
 * per model, while setUserInfo writes login data into activity.appModel and handleMessage pulls
 * out a message string. Each builder creates an empty model and copies only the keys that are
 * present. It returns the model even after a JSONException, so a failure keeps the fields set
 * before it and skips the rest. Nested lists go through ArraysHelper, and an order's location
 * comes back into getAddressModel. Several builders take a Functions instance or the MyActivity so
 * that integer flags go through functions.getBoolean. getAddressModel also writes a current
 * address to activity.roomDB, but not when it is parsing an order's location.
 */
package com.galrador.helpers;

import com.galrador.MyActivity;
import com.galrador.functions.Functions;
import com.galrador.models.AddressModel;
import com.galrador.models.CardModel;
import com.galrador.models.CartModel;
import com.galrador.models.CategoryModel;
import com.galrador.models.ChatModel;
import com.galrador.models.CountryModel;
import com.galrador.models.DateModel;
import com.galrador.models.DescriptionModel;
import com.galrador.models.DriverModel;
import com.galrador.models.HomeModel;
import com.galrador.models.NotificationModel;
import com.galrador.models.OrderLocationModel;
import com.galrador.models.OrderLogModel;
import com.galrador.models.OrderModel;
import com.galrador.models.PaymentModel;
import com.galrador.models.ProductModel;
import com.galrador.models.SettingModel;
import com.galrador.models.ShoppingModel;
import com.galrador.models.SliderModel;
import com.galrador.models.TimeModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class holds no fields; every method is static and works only on its arguments and, where one
 * is passed, the activity.
 */
public class ModelsHelper {

    /**
     * The dialling prefix comes from the key "prefex" and the hint text from "placeholder".
     * is_default is read first with getBoolean, which accepts a JSON boolean or the text
     * "true"/"false". Any other value throws, so none of the later keys are read and the model
     * comes back empty.
     */
    public static CountryModel getCountryModel(JSONObject response) {

        CountryModel countryModel = new CountryModel();
        try {

            if (response.has("is_default")) {
                countryModel.setDefault(response.getBoolean("is_default"));
            }
            if (response.has("placeholder")) {
                countryModel.setHintText(response.getString("placeholder"));
            }
            if (response.has("prefex")) {
                countryModel.setPrefix(response.getString("prefex"));
            }
            if (response.has("code")) {
                countryModel.setCode(response.getString("code"));
            }
            if (response.has("name")) {
                countryModel.setName(response.getString("name"));
            }
            if (response.has("flag")) {
                countryModel.setFlagUrl(response.getString("flag"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return countryModel;
    }

    /**
     * orderAddress separates a user's saved address from the location embedded in an order.
     * getOrderModel passes true, so only a standalone address marked current reaches the addresses
     * DAO.
     */
    public static AddressModel getAddressModel(MyActivity activity, JSONObject response, boolean orderAddress) {

        AddressModel addressModel = new AddressModel();
        try {

            // The id and the coordinates are read as text and then parsed, so "12" becomes 12.
            // Text that is not a number throws NumberFormatException, which the JSONException
            // handler below does not catch, so it reaches the caller.
            if (response.has("id")) {
                addressModel.setId(Integer.parseInt(response.getString("id")));
            }
            if (response.has("lat")) {
                addressModel.setLatitude(Double.parseDouble(response.getString("lat")));
            }
            if (response.has("lng")) {
                addressModel.setLongitude(Double.parseDouble(response.getString("lng")));
            }
            // The is_current and is_servant_area flags arrive as integers in text form and are
            // parsed before going to functions.getBoolean; for example, "1" becomes getBoolean(1).
            if (response.has("is_current")) {
                addressModel.setCurrent(activity.functions.getBoolean(Integer.parseInt(response.getString("is_current"))));
            }
            if (response.has("is_servant_area")) {
                addressModel.setServantArea(activity.functions.getBoolean(Integer.parseInt(response.getString("is_servant_area"))));
            }
            if (response.has("title")) {
                addressModel.setTitle(response.getString("title"));
            }
            if (response.has("user_extra_info")) {
                addressModel.setDescription(response.getString("user_extra_info"));
            }

            // This check runs only after every field has been read, so the inserted record carries
            // the parsed id, coordinates, title and description. If any read throws, control jumps
            // to the catch and the insert is skipped.
            if (addressModel.isCurrent() && !orderAddress) {
                activity.roomDB.getAddressesDao().insert(addressModel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addressModel;
    }

    /**
     * Only the cart counter is read, and getInt accepts a JSON number or numeric text. For
     * example, {"items_counter": 3} sets 3, while {"cart_items_counter": 1, "items_counter": 3}
     * sets 1.
     */
    public static SettingModel getSettingModel(JSONObject response) {

        SettingModel settingModel = new SettingModel();
        try {

            // "cart_items_counter" takes priority, and "items_counter" is used only when the first
            // key is absent.
            if (response.has("cart_items_counter") || response.has("items_counter")) {
                settingModel.setCartItemsCounter(response.getInt(response.has("cart_items_counter") ? "cart_items_counter" : "items_counter"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return settingModel;
    }

    /**
     * Builds a tile that can point to another screen through relation_type and relation_id, plus
     * its display text, image and background colour, all kept as the strings sent.
     */
    public static ShoppingModel getShoppingModel(JSONObject response) {

        ShoppingModel shoppingModel = new ShoppingModel();
        try {

            if (response.has("relation_id")) {
                // relation_id is read as text and parsed. As in getSliderModel, the text "null"
                // is skipped so that parseInt is not called on it.
                if (!response.getString("relation_id").contentEquals("null")) {
                    shoppingModel.setActionId(Integer.parseInt(response.getString("relation_id")));
                }
            }
            // Only the exact text "full_space" sets full width; any other width value, such as
            // "half", sets it to false.
            if (response.has("width")) {
                shoppingModel.setFullWidth(response.getString("width").contentEquals("full_space"));
            }
            if (response.has("relation_type")) {
                shoppingModel.setActionType(response.getString("relation_type"));
            }
            if (response.has("title")) {
                shoppingModel.setTitle(response.getString("title"));
            }
            if (response.has("sub_title")) {
                shoppingModel.setSubTitle(response.getString("sub_title"));
            }
            if (response.has("image")) {
                shoppingModel.setIconUrl(response.getString("image"));
            }
            if (response.has("background_color")) {
                shoppingModel.setBackgroundColor(response.getString("background_color"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shoppingModel;
    }

    /**
     * id, cart_qty, qty and is_favorite use getInt, so numeric text also works; is_favorite then
     * goes through functions.getBoolean. price stays text next to price_string, and the weight key
     * feeds setUnit.
     */
    public static ProductModel getProductModel(Functions functions, JSONObject response) {

        ProductModel productModel = new ProductModel();
        try {

            if (response.has("id")) {
                productModel.setId(response.getInt("id"));
            }
            if (response.has("cart_qty")) {
                productModel.setCartQty(response.getInt("cart_qty"));
            }
            if (response.has("qty")) {
                productModel.setQty(response.getInt("qty"));
            }
            if (response.has("is_favorite")) {
                productModel.setFavorite(functions.getBoolean(response.getInt("is_favorite")));
            }
            if (response.has("name")) {
                productModel.setName(response.getString("name"));
            }
            if (response.has("description")) {
                productModel.setDescription(response.getString("description"));
            }
            if (response.has("category")) {
                productModel.setCategory(response.getString("category"));
            }
            if (response.has("price")) {
                productModel.setPrice(response.getString("price"));
            }
            if (response.has("price_string")) {
                productModel.setPriceWithCurrency(response.getString("price_string"));
            }
            if (response.has("weight")) {
                productModel.setUnit(response.getString("weight"));
            }
            if (response.has("image")) {
                productModel.setPictureUrl(response.getString("image"));
            }

            // The two arrays are read last and handed to ArraysHelper. If an earlier field throws,
            // neither list is parsed and both keep the model's defaults.
            if (response.has("all_images")) {
                productModel.setPicturesList(ArraysHelper.getStringArrayList(response.getJSONArray("all_images")));
            }
            if (response.has("description_array")) {
                productModel.setDescriptionsArrayList(ArraysHelper.getDescriptionsArrayList(response.getJSONArray("description_array")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return productModel;
    }

    /**
     * Copies one key/value pair; either side stays at its default when its key is absent.
     */
    public static DescriptionModel getDescriptionModel(JSONObject response) {

        DescriptionModel descriptionModel = new DescriptionModel();
        try {

            if (response.has("key")) {
                descriptionModel.setKey(response.getString("key"));
            }
            if (response.has("value")) {
                descriptionModel.setValue(response.getString("value"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return descriptionModel;
    }

    /**
     * The "key" value becomes the section type, which decides which list "data" fills. "title" and
     * "query" are stored as text for the section header and its more link.
     */
    public static HomeModel getHomeModel(Functions functions, JSONObject response) {

        HomeModel homeModel = new HomeModel();
        try {

            if (response.has("key")) {
                homeModel.setType(response.getString("key"));
            }
            if (response.has("title")) {
                homeModel.setTitle(response.getString("title"));
            }
            if (response.has("query")) {
                homeModel.setMoreQuery(response.getString("query"));
            }

            if (response.has("data")) {
                JSONArray dataArray = response.getJSONArray("data");
                // The three checks are separate ifs, but one type string can equal only one of the
                // literals, so at most one list is filled. Any other type, such as "banners",
                // leaves "data" unread.
                if (homeModel.getType().contentEquals("sliders")) {

                    homeModel.setSlidersArrayList(ArraysHelper.getSlidersArrayList(dataArray));
                }
                if (homeModel.getType().contentEquals("categories")) {

                    // The categories for a home section are built with 0 as the selected id.
                    homeModel.setCategoriesArrayList(ArraysHelper.getCategoriesArrayList(dataArray , 0));
                }
                if (homeModel.getType().contentEquals("products")) {

                    homeModel.setProductsArrayList(ArraysHelper.getProductsArrayList(functions, dataArray));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return homeModel;
    }

    /**
     * Handles relation_id the same way getShoppingModel does: an absent key and one sent as null
     * both leave the action id at its default.
     */
    public static SliderModel getSliderModel(JSONObject response) {

        SliderModel sliderModel = new SliderModel();
        try {

            if (response.has("relation_id")) {
                if (!response.getString("relation_id").contentEquals("null")) {
                    sliderModel.setActionId(Integer.parseInt(response.getString("relation_id")));
                }
            }
            if (response.has("relation_type")) {
                sliderModel.setActionType(response.getString("relation_type"));
            }
            if (response.has("image")) {
                sliderModel.setImageUrl(response.getString("image"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sliderModel;
    }

    /**
     * Selection is decided after the id is read. With selectedId 5, a category with id 5 is
     * selected and one with id 7 is not. If "id" is missing, the comparison uses whatever id the
     * model starts with.
     */
    public static CategoryModel getCategoryModel(JSONObject response, int selectedId) {

        CategoryModel categoryModel = new CategoryModel();
        try {

            if (response.has("id")) {
                categoryModel.setId(response.getInt("id"));
            }
            if (response.has("name")) {
                categoryModel.setName(response.getString("name"));
            }
            if (response.has("image")) {
                categoryModel.setIconUrl(response.getString("image"));
            }

            // This line sits inside the try block, so a JSONException from an earlier read skips
            // it and selected keeps its default.
            categoryModel.setSelected(categoryModel.getId() == selectedId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categoryModel;
    }

    /**
     * "value" is read as an integer and passed to functions.getBoolean to set the active flag;
     * "key" and "title" are stored as text.
     */
    public static NotificationModel getNotificationModel(Functions functions, JSONObject response) {

        NotificationModel notificationModel = new NotificationModel();
        try {

            if (response.has("value")) {
                notificationModel.setActive(functions.getBoolean(response.getInt("value")));
            }
            if (response.has("key")) {
                notificationModel.setKey(response.getString("key"));
            }
            if (response.has("title")) {
                notificationModel.setTitle(response.getString("title"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return notificationModel;
    }

    /**
     * Subtotal, shipping, tax, discount and total stay as the strings the server sends and no
     * arithmetic is done on them. The items array goes through the same product list parsing used
     * for home sections and orders.
     */
    public static CartModel getCartModel(Functions functions, JSONObject response) {

        CartModel cartModel = new CartModel();
        try {

            if (response.has("cart_total")) {
                cartModel.setSubtotal(response.getString("cart_total"));
            }
            if (response.has("shipping_fare")) {
                cartModel.setShipping(response.getString("shipping_fare"));
            }
            if (response.has("vat")) {
                cartModel.setTax(response.getString("vat"));
            }
            if (response.has("discount")) {
                cartModel.setDiscount(response.getString("discount"));
            }
            if (response.has("total")) {
                cartModel.setTotal(response.getString("total"));
            }
            if (response.has("items")) {
                cartModel.setProductsArrayList(ArraysHelper.getProductsArrayList(functions, response.getJSONArray("items")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cartModel;
    }

    /**
     * id and status_id use getInt, but is_paid is read as text and parsed like the address flags,
     * so "0" or "1" become 0 or 1 before functions.getBoolean. A non-numeric is_paid throws
     * NumberFormatException past this handler.
     */
    public static OrderModel getOrderModel(MyActivity activity, JSONObject response) {

        OrderModel orderModel = new OrderModel();
        try {

            if (response.has("id")) {
                orderModel.setId(response.getInt("id"));
            }
            if (response.has("status_id")) {
                orderModel.setStatusId(response.getInt("status_id"));
            }
            if (response.has("is_paid")) {
                orderModel.setPaid(activity.functions.getBoolean(Integer.parseInt(response.getString("is_paid"))));
            }
            if (response.has("time")) {
                orderModel.setTime(response.getString("time"));
            }
            if (response.has("total")) {
                orderModel.setTotal(response.getString("total"));
            }
            if (response.has("vat")) {
                orderModel.setTax(response.getString("vat"));
            }
            if (response.has("shipping_string")) {
                orderModel.setShipping(response.getString("shipping_string"));
            }
            if (response.has("date")) {
                orderModel.setDate(response.getString("date"));
            }
            if (response.has("status")) {
                orderModel.setStatus(response.getString("status"));
            }
            if (response.has("status_color")) {
                orderModel.setStatusBackgroundColor(response.getString("status_color"));
            }
            if (response.has("conductor_notes")) {
                orderModel.setConductorNote(response.getString("conductor_notes"));
            }
            if (response.has("rate")) {
                orderModel.setRate(response.getString("rate"));
            }
            // The nested location goes through getAddressModel with orderAddress true, so it is
            // never written to the addresses DAO, even when it is flagged current.
            if (response.has("location")) {
                orderModel.setAddressModel(ModelsHelper.getAddressModel(activity, response.getJSONObject("location"), true));
            }

            // Logs and items are parsed last through ArraysHelper with activity.functions. A
            // failure in any earlier field leaves both lists at their defaults.
            if (response.has("logs")) {
                orderModel.setLogsArrayList(ArraysHelper.getOrderLogsArrayList(activity.functions, response.getJSONArray("logs")));
            }
            if (response.has("items")) {
                orderModel.setProductsArrayList(ArraysHelper.getProductsArrayList(activity.functions, response.getJSONArray("items")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderModel;
    }

    /**
     * "index" and "is_active" are read with getInt, and is_active goes through
     * functions.getBoolean. "extra_text" and "time" are kept as text.
     */
    public static OrderLogModel getOrderLogModel(Functions functions, JSONObject response) {

        OrderLogModel orderLogModel = new OrderLogModel();
        try {

            if (response.has("index")) {
                orderLogModel.setIndex(response.getInt("index"));
            }
            if (response.has("is_active")) {
                orderLogModel.setActive(functions.getBoolean(response.getInt("is_active")));
            }
            if (response.has("extra_text")) {
                orderLogModel.setExtraText(response.getString("extra_text"));
            }
            if (response.has("time")) {
                orderLogModel.setTime(response.getString("time"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderLogModel;
    }

    /**
     * A message counts as the customer's only when "by" is exactly "customer"; "driver" or
     * "Customer" both give false.
     */
    public static ChatModel getChatModel(JSONObject response) {

        ChatModel chatModel = new ChatModel();
        try {

            if (response.has("id")) {
                chatModel.setId(response.getInt("id"));
            }
            if (response.has("by")) {
                chatModel.setByCustomer(response.getString("by").contentEquals("customer"));
            }
            if (response.has("type")) {
                chatModel.setType(response.getString("type"));
            }
            if (response.has("body")) {
                chatModel.setBody(response.getString("body"));
            }
            if (response.has("created_at")) {
                chatModel.setDate(response.getString("created_at"));
            }
            if (response.has("avatar")) {
                chatModel.setUserImageUrl(response.getString("avatar"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chatModel;
    }

    /**
     * id uses optInt with no has check, so a missing or non-numeric id gives 0 and never throws.
     * rate uses getInt, so a non-numeric rate throws and leaves name, avatar and phone unset.
     */
    public static DriverModel getDriverModel(JSONObject response) {

        DriverModel driverModel = new DriverModel();
        try {
            driverModel.setId(response.optInt("id"));
            if (response.has("rate")) {
                driverModel.setRate(response.getInt("rate"));
            }
            if (response.has("name")) {
                driverModel.setName(response.getString("name"));
            }
            if (response.has("avatar")) {
                driverModel.setAvatarUrl(response.getString("avatar"));
            }
            if (response.has("phone")) {
                driverModel.setPhone(response.getString("phone"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return driverModel;
    }

    /**
     * Reads only the coordinates, using the same text-then-parse steps as getAddressModel.
     * Anything that is not a number throws NumberFormatException rather than JSONException.
     */
    public static OrderLocationModel getOrderLocation(JSONObject response) {

        OrderLocationModel orderLocationModel = new OrderLocationModel();
        try {
            if (response.has("lat")) {
                orderLocationModel.setLatitude(Double.parseDouble(response.getString("lat")));
            }
            if (response.has("lng")) {
                orderLocationModel.setLongitude(Double.parseDouble(response.getString("lng")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderLocationModel;
    }

    /**
     * Everything except id is kept as text, so a month sent as "05" keeps its leading zero.
     */
    public static CardModel getCardModel(JSONObject response) {
        CardModel cardModel = new CardModel();
        try {

            if (response.has("id")) {
                cardModel.setId(response.getInt("id"));
            }
            if (response.has("type")) {
                cardModel.setType(response.getString("type"));
            }

            if (response.has("number")) {
                cardModel.setNumber(response.getString("number"));
            }
            if (response.has("holder")) {
                cardModel.setHolderName(response.getString("holder"));
            }
            if (response.has("month")) {
                cardModel.setMonth(response.getString("month"));
            }
            if (response.has("year")) {
                cardModel.setYear(response.getString("year"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cardModel;
    }

    /**
     * "name" feeds setDay. Selection is decided the same way as in getCategoryModel, after the id
     * has been read.
     */
    public static DateModel getDateModel(JSONObject response, int selectedId) {

        DateModel dateModel = new DateModel();
        try {

            if (response.has("id")) {
                dateModel.setId(response.getInt("id"));
            }
            if (response.has("name")) {
                dateModel.setDay(response.getString("name"));
            }
            if (response.has("month")) {
                dateModel.setMonth(response.getString("month"));
            }

            dateModel.setSelected(dateModel.getId() == selectedId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dateModel;
    }

    /**
     * optInt and optString never throw JSONException, so no try block is needed. The has checks
     * keep the model's default id and name when keys are missing. A non-numeric id still becomes
     * 0, so such an entry is selected only when selectedId is 0.
     */
    public static TimeModel getTimeModel(JSONObject response, int selectedId) {

        TimeModel timeModel = new TimeModel();

        if (response.has("id")) {
            timeModel.setId(response.optInt("id"));
        }
        if (response.has("name")) {
            timeModel.setName(response.optString("name"));
        }

        timeModel.setSelected(timeModel.getId() == selectedId);

        return timeModel;
    }

    /**
     * The lower-case keys id, image and type describe a selectable option. The capitalised keys
     * carry payment-request fields, and each of those is copied as text without any change.
     */
    public static PaymentModel getPaymentModel(JSONObject response, int selectedId) {
        PaymentModel paymentModel = new PaymentModel();
        try {

            if (response.has("id")) {
                paymentModel.setId(response.getInt("id"));
            }
            if (response.has("image")) {
                paymentModel.setLogoUrl(response.getString("image"));
            }

            if (response.has("ItemID")) {
                paymentModel.setItemId(response.getString("ItemID"));
            }
            if (response.has("MessageID")) {
                paymentModel.setMessageId(response.getString("MessageID"));
            }

            if (response.has("TransactionID")) {
                paymentModel.setTransactionId(response.getString("TransactionID"));
            }
            if (response.has("MerchantID")) {
                paymentModel.setMerchantId(response.getString("MerchantID"));
            }

            if (response.has("Amount")) {
                paymentModel.setAmount(response.getString("Amount"));
            }
            if (response.has("CurrencyISOCode")) {
                paymentModel.setCurrencyISOCode(response.getString("CurrencyISOCode"));
            }
            if (response.has("Quantity")) {
                paymentModel.setQuantity(response.getString("Quantity"));
            }

            if (response.has("Channel")) {
                paymentModel.setChannel(response.getString("Channel"));
            }
            if (response.has("PaymentMethod")) {
                paymentModel.setPaymentMethod(response.getString("PaymentMethod"));
            }
            if (response.has("Language")) {
                paymentModel.setLanguage(response.getString("Language"));
            }

            if (response.has("ResponseBackURL")) {
                paymentModel.setResponseBackURL(response.getString("ResponseBackURL"));
            }
            if (response.has("SecureHash")) {
                paymentModel.setSecureHash(response.getString("SecureHash"));
            }

            if (response.has("CardHolderName")) {
                paymentModel.setCardHolderName(response.getString("CardHolderName"));
            }
            if (response.has("CardNumber")) {
                paymentModel.setCardNumber(response.getString("CardNumber"));
            }
            if (response.has("ExpiryDateMonth")) {
                paymentModel.setExpiryDateMonth(response.getString("ExpiryDateMonth"));
            }
            if (response.has("ExpiryDateYear")) {
                paymentModel.setExpiryDateYear(response.getString("ExpiryDateYear"));
            }
            if (response.has("SecurityCode")) {
                paymentModel.setSecurityCode(response.getString("SecurityCode"));
            }

            if (response.has("type")) {
                paymentModel.setType(response.getString("type"));
            }

            // Selection is decided after every field has been read. A JSONException from any
            // earlier read skips this line, and selected keeps its default.
            paymentModel.setSelected(paymentModel.getId() == selectedId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paymentModel;
    }

    /**
     * "user_info" is required: getJSONObject throws when it is absent, so nothing changes in
     * appModel, not even the logged-in flag. "is_new" is read from the outer response, while every
     * other field comes from the nested user_info object.
     */
    public static void setUserInfo(MyActivity activity, JSONObject response) {

        JSONObject userInfoObject;

        try {
            userInfoObject = response.getJSONObject("user_info");

            // The user is marked logged in before the optional fields are read. A throw in a later
            // read leaves the user logged in with only the fields set before it.
            activity.appModel.setUserLoggedIn(true);

            if (response.has("is_new")) {
                activity.appModel.setUserNew(activity.functions.getBoolean(response.getInt("is_new")));
            }

            if (userInfoObject.has("api_token")) {
                activity.appModel.setUserToken(userInfoObject.getString("api_token"));
            }

            if (userInfoObject.has("name")) {
                activity.appModel.setUserFullName(userInfoObject.getString("name"));
            }
            if (userInfoObject.has("phone")) {
                activity.appModel.setUserMobile(userInfoObject.getString("phone"));
            }

            if (userInfoObject.has("email")) {
                activity.appModel.setUserEmail(userInfoObject.getString("email"));
            }
            if (userInfoObject.has("avatar")) {
                activity.appModel.setUserPicture(userInfoObject.getString("avatar"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the response's "message" text. If the key is missing, getString throws, the
     * exception is caught, and the method returns the initial value set below.
     */
    public static String handleMessage(JSONObject response) {

        String message = "";
        try {

            message = response.getString("message");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }
}
