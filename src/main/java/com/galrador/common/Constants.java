/*
 * Central store of fixed strings and numbers used across the app: keys for stored preferences,
 * JSON field names, server endpoint paths, realtime channel settings, request, action and result
 * codes, and fragment indices. Apart from the two SharedPreferences fields, every field is static
 * final; all but three hold literals, and those three come from JVM system properties, two of them
 * with a default. At runtime only the values count, not the constant names, so constants with
 * equal values cannot be told apart by a comparison, and changing a value changes the key, path or
 * code it matches.
 */
package com.galrador.common;

import android.content.SharedPreferences;

public class Constants {

    /*Shared Prefreerce Variables*/
    public static SharedPreferences PREFERENCES;
    /**
     * Both fields are shared static references; nothing in this class assigns them, so they read
     * as null until other code sets them, and edits made through the editor reach storage only
     * after apply() or commit().
     */
    public static SharedPreferences.Editor PREFERENCES_EDITOR;
    /**
     * A key must keep its value from one release to the next: a value saved under the old string
     * is not found under a new one.
     */
    public static final String USER_LANGUAGE = "user_language";
    public static final String USER_IS_FIRST_LAUNCH = "user_first_launch";
    public static final String USER_IS_LOGGED_IN = "user_logged_in";
    public static final String USER_INFO = "user_info";
    public static final String USER_EXTRA_INFO = "user_extra_info";
    public static final String USER_MOBILE = "user_mobile";
    public static final String USER_PICTURE = "user_picture";
    public static final String USER_TOKEN = "user_token";
    public static final String USER_IS_NEW = "user_new";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_ID = "user_id";
    public static final String USER_MOBILE_ID = "user_mobile_id";
    public static final String USER_FULL_NAME = "user_full_name";
    public static final String FCM_TOKEN = "fcm_token";
    public static final String CART_QTY = "cart_qty";

    /*Pusher Variables*/
    public static final String PUSHER_KEY = "YOUR_PUSHER_KEY";
    /**
     * PUSHER_HOST, MAPS_URL and API_URL below call System.getProperty once, while the class
     * initializes; setting a property after Constants is first used has no effect on them, and
     * PUSHER_HOST is null when its property is absent.
     */
    public static final String PUSHER_CLUSTER = "eu";
    /**
     * The "galrador.pusher_host" setting ("host:port", plain WebSocket) points the client at another
     * realtime server; unset, the cluster's is used.
     */
    public static final String PUSHER_HOST = System.getProperty("galrador.pusher_host");
    /**
     * Base URL of the Directions service, set by "galrador.maps_url".
     */
    public static final String MAPS_URL = System.getProperty("galrador.maps_url", "https://maps.googleapis.com");
    /**
     * Format pattern for a per-order channel name: String.format(PUSHER_CHANNEL, 42) gives
     * "order.42"; %d takes only integral arguments such as int or long, and passing a String
     * throws IllegalFormatConversionException.
     */
    public static final String PUSHER_CHANNEL = "order.%d";
    /**
     * Each doubled backslash in the source is one backslash at runtime, so the value has single
     * backslashes between App, Events and DeliveredMessageEvent, and only that exact text equals
     * it.
     */
    public static final String PUSHER_EVENT = "App\\Events\\DeliveredMessageEvent";

    /*API Url Variables*/
        // ENDPOINTS: the base is read from the "galrador.api_url" setting, this URL by default
    public static final String API_URL = System.getProperty("galrador.api_url", "https://shop.example/api/customer/v1/");
        // GET & POST Log in
    public static final String API_URL_LOGIN = "register";
    /**
     * Endpoint names carry no leading slash while the default API_URL ends with one, so joining
     * base and name as text gives one separator, e.g. the base followed by "check_phone_code"; a
     * base set through the property needs the same trailing slash, and MAPS_URL's default has
     * none, so paths appended to it must bring their own.
     */
    public static final String API_URL_ACTIVATION = "check_phone_code";
    public static final String API_URL_REGISTRATION = "add_extra_user_info";
    public static final String API_URL_USER_INFO = "get_common_info_wih_check_version";
    public static final String API_URL_CATEGORIES = "get_categories";
    public static final String API_URL_COUNTRIES = "get_countries";
    /**
     * Names and values do not always line up: API_URL_SHOPPING is "get_banners", API_URL_CART is
     * "scan_the_order" and API_URL_USER_INFO is "get_common_info_wih_check_version"; the value,
     * spelled exactly as written, is the path that gets requested.
     */
    public static final String API_URL_SHOPPING = "get_banners";
    public static final String API_URL_ACCOUNT = "account_info";
    public static final String API_URL_ACCOUNT_UPDATE = "update_account_name_avatar";
    public static final String API_URL_HOME = "get_home_data";
    public static final String API_URL_FAVORITE = "get_favorite_product";
    public static final String API_URL_CART = "scan_the_order";
    public static final String API_URL_CART_ADD = "add_to_cart";
    public static final String API_URL_CART_DELETE = "delete_from_cart";
    public static final String API_URL_CART_SUBTRACT = "sub_from_cart";
    public static final String API_URL_ORDER_DETAILS = "get_order_details";
    public static final String API_URL_ORDERS = "get_orders";
    public static final String API_URL_CARDS_GET = "get_user_cards";
    public static final String API_URL_CARDS_INSERT = "insert_user_card";
    public static final String API_URL_CARDS_UPDATE = "update_user_card";
    public static final String API_URL_CARDS_DELETE = "delete_user_card";
    public static final String API_URL_CHECKOUT_DATE = "select_date_and_time";
    public static final String API_URL_CHECKOUT_CASH = "complete_when_recieving";
    public static final String API_URL_CHECKOUT_CARD = "make_visa_master_payment";
    public static final String API_URL_CHECKOUT_TRANSACTION = "check_e_payment_pay_transaction_id";
    public static final String API_URL_PAYMENT_METHODS = "get_payment_methods";
    public static final String API_URL_SHIPPING_TIMES = "get_shipping_schedulings";
    public static final String API_URL_ADDRESSES = "get_locations";
    public static final String API_URL_PRODUCTS = "get_products";
    public static final String API_URL_PRODUCT_DETAILS = "get_product_info";
    public static final String API_URL_PRODUCT_FAVORITE = "favorite";
    public static final String API_URL_ORDER_LOGS = "get_order_logs";
    /**
     * The chat and notification-settings paths contain a slash, so they point below a "chat" or
     * "notifications_settings" segment rather than straight under the base.
     */
    public static final String API_URL_CHAT_GET = "chat/get";
    public static final String API_URL_CHAT_SEND = "chat/send";
    public static final String API_URL_ORDER_RATE = "set_order_rate";
    public static final String API_URL_NOTIFICATION_SETTINGS = "notifications_settings/get";
    public static final String API_URL_NOTIFICATION_SETTINGS_UPDATE = "notifications_settings/update";
    public static final String API_URL_ADDRESS_ADD = "add_location";
    public static final String API_URL_ADDRESS_EDIT = "update_location";
    public static final String API_URL_ADDRESS_DELETE = "delete_location";
    public static final String API_URL_ADDRESS_SET_CURRENT = "set_location_as_current";

    /*SharedPrefreerance Variables*/
    public static final String API_TOKEN = "api_token";
    public static final String COUNTRIES = "countries";
    public static final String LOCATIONS = "locations";
    public static final String LOCATION = "location";
    public static final String PAYMENT_METHODS = "payment_methods";
    public static final String DATES = "dates";
    public static final String CURRENT_LOCATION = "current_location";
    public static final String IS_DEFAULT = "is_default";
    public static final String ORDER_LOCATION = "order_location";
    /**
     * ORDER_LATITUDE and ORDER_LONGITUDE hold "lat" and "lng", the same strings as LAT and LNG
     * further down, so both pairs name the same fields.
     */
    public static final String ORDER_LATITUDE = "lat";
    public static final String ORDER_LONGITUDE = "lng";

    public static final String CARDS = "cards";

    public static final String HOME_PAGE_DATA = "home_page_data";
    public static final String HOME_TYPE_SLIDERS = "sliders";
    /**
     * HOME_TYPE_CATEGORIES and HOME_TYPE_PRODUCTS are plural ("categories", "products") and differ
     * from CATEGORY and PRODUCT further down.
     */
    public static final String HOME_TYPE_CATEGORIES = "categories";
    public static final String HOME_TYPE_PRODUCTS = "products";
    public static final String ALL_IMAGES = "all_images";
    public static final String SUB_TITLE = "sub_title";

    public static final String BODY = "body";
    public static final String TOTAL = "total";
    public static final String INDEX = "index";
    public static final String PARMS = "parms";

    /*Home JSON Parse*/
    public static final String NAME = "name";
    /**
     * The bare "id" differs from the compound keys in the ID_ constants below, such as ID_ORDER
     * ("order_id") and ID_CARD ("card_id"), so they are not interchangeable.
     */
    public static final String ID = "id";
    public static final String PRICE = "price";
    public static final String IS_FAVORITE = "is_favorite";
    public static final String IMAGE = "image";
    public static final String STATUS = "status";
    public static final String DESCRIPTION = "description";
    public static final String BANNERS = "banners";
    public static final String TITLE = "title";
    public static final String BACKGROUND_COLOR = "background_color";
    public static final String WIDTH = "width";
    public static final String PRODUCT = "product";

    /*Parsing Json Variables*/
    public static final String PHONE = "phone";
    /**
     * The value is "prefex"; keys match character for character, so the spelling in this string,
     * not in the constant name, is the one that counts.
     */
    public static final String PREFIX = "prefex";
    public static final String COUPON_CODE = "coupon_code";
    public static final String FLAG = "flag";
    public static final String EMAIL = "email";
    public static final String AVATAR = "avatar";
    public static final String CUSTOMER = "customer";
    public static final String CODE = "code";
    public static final String KEY = "key";
    public static final String DATA = "data";
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String APARTMENT_NUMBER = "apartment_number";
    public static final String NUMBER = "number";
    public static final String MESSAGE = "message";
    public static final String CATEGORY = "category";
    public static final String TYPE = "type";
    public static final String TIME = "time";
    /**
     * PRICE_CURRENCY names the "price_string" field, a key separate from PRICE ("price").
     */
    public static final String PRICE_CURRENCY = "price_string";
    public static final String STATUS_COLOR = "status_color";
    public static final String DESCRIPTION_ARRAY = "description_array";
    public static final String HOLDER = "holder";
    public static final String PLACE_HOLDER = "placeholder";
    public static final String WEIGHT = "weight";
    public static final String RATE = "rate";
    public static final String NOTIFICATION_SETTINGS = "notifications_settings";

    public static final String ORDER = "order";
    public static final String DATE = "date";
    public static final String YEAR = "year";
    public static final String MONTH = "month";
    /**
     * QTY ("qty"), CART_QTY ("cart_qty") and QUANTITY ("Quantity") are three distinct keys; the
     * last one is capitalized and would not match "quantity".
     */
    public static final String QTY = "qty";
    public static final String ITEMS_COUNTER = "items_counter";
    public static final String DISCOUNT = "discount";
    /**
     * SUBTOTAL holds "cart_total", not "subtotal", and differs from TOTAL ("total").
     */
    public static final String SUBTOTAL = "cart_total";
    public static final String SHIPPING_FARE = "shipping_fare";
    public static final String VAT = "vat";
    /**
     * The value starts with a capital A, so it matches "Amount" but not "amount".
     */
    public static final String AMOUNT = "Amount";
    public static final String MOBILE_ID = "mobile_id";
    public static final String MADA = "mada";
    public static final String VISA = "visa";
    public static final String MASTERCARD = "mastercard";
    public static final String ID_CARD = "card_id";
    public static final String CARD_NUMBER = "card_number";
    public static final String CARD_NAME = "card_holder_name";
    public static final String CARD_MONTH = "expiry_date_month";
    public static final String CARD_YEAR = "expiry_date_year";
    public static final String SECURITY_CODE = "security_code";
    public static final String SAVE_CARD = "save_card";
    public static final String REPEAT_WEEKS = "repeat_weeks";
    public static final String REPEAT_WEEKS_MAX_NUMBER = "repeat_weeks_max_number";
    public static final String ID_TRANSACTION = "transaction_id";
    /**
     * PAYMENT_METHOD ("PaymentMethod") and PAYMENT_METHODS ("payment_methods") differ in case and
     * form and name separate fields.
     */
    public static final String PAYMENT_METHOD = "PaymentMethod";
    public static final String PAYMENT_STATUS = "payment_status";
    public static final String PAYMENT_WHEN_RECIEVING = "payment_when_recieving";
    public static final String SUBMIT_URL = "submit_url";
    public static final String SHIPPINGS = "shippings";
    public static final String ID_ORDER = "order_id";
    public static final String SHIPPING_STRING = "shipping_string";
    public static final String ID_DATE = "date_id";
    public static final String ID_SHIPPING = "shipping_id";
    public static final String ID_PRODUCT = "product_id";
    public static final String IS_SERVANT_AREA = "is_servant_area";
    public static final String QUERY = "query";
    public static final String ID_CATEGORY = "category_id";

        // ORDER LOGS
    public static final String ORDERS = "orders";
    public static final String ID_STATUS = "status_id";
    public static final String IS_PAID = "is_paid";
    public static final String IS_ORDER = "is_order";
    public static final String RELATION_ID = "relation_id";
    public static final String MODEL = "model";
    public static final String RELATION_TYPE = "relation_type";
    public static final String LOGS = "logs";
    public static final String CART_ITEMS_COUNTER = "cart_items_counter";
    public static final String DRIVER_INFO = "driver_info";
    public static final String IS_CURRENT = "is_current";
    public static final String ITEMS = "items";
    public static final String BY = "by";
    public static final String CREATE_AT = "created_at";
    public static final String EXTRA_TEXT = "extra_text";
        // HASH
    public static final String MERCHANT_ID = "MerchantID";
    public static final String SECURE_HASH = "SecureHash";
    public static final String LANGUAGE = "Language";
    public static final String MESSAGE_ID = "MessageID";
    public static final String RESPONSE_BACK_URL = "ResponseBackURL";
    public static final String QUANTITY = "Quantity";
    public static final String TRANSACTION_ID = "TransactionID";
    public static final String ITEM_ID = "ItemID";
    public static final String CARD_HOLDER_NAME = "CardHolderName";
    public static final String CARD_NUMBER_PAYMENT = "CardNumber";
    public static final String EXPIRY_DATE_MONTH = "ExpiryDateMonth";
    public static final String EXPIRY_DATE_YEAR = "ExpiryDateYear";
    public static final String SECURITY_CODE_PAYMENT = "SecurityCode";
    public static final String CHANNEL = "Channel";
    public static final String CURRENCY_ISO_CODE = "CurrencyISOCode";
        // PARSING PUSHER DATA
    public static final String CONDUCTOR_NOTE = "conductor_notes";
    /**
     * CHAT_MESSAGES and CHAT_MESSAGE differ only by the final s and name separate keys.
     */
    public static final String CHAT_MESSAGES = "chat_messages";
    public static final String CHAT_MESSAGE = "chat_message";

    /*Pusher Chat Message Types*/
    public static final String CHAT_TYPE_MESSAGE = "m";
    /**
     * Message type tags are single lowercase letters, "m", "i" and "a"; comparisons with equals
     * must use the exact letter, and any other tag matches none of the three.
     */
    public static final String CHAT_TYPE_IMAGE   = "i";
    public static final String CHAT_TYPE_AUDIO   = "a";

    /*NotificationChannel*/
    public static final String NOTIFICATION_ID_NORMAL = "1";
    /**
     * Channel ids are the strings "1" and "2", not ints; they must differ, since a notification
     * channel is identified by its id.
     */
    public static final String NOTIFICATION_ID_CHAT = "2";
    public static final String NOTIFICATION_NAME_NORMAL = "Miscellaneous";
    public static final String NOTIFICATION_NAME_CHAT = "Chat messages";
    public static final String NOTIFICATION_DESCRIPTION_NORMAL = "";
    public static final String NOTIFICATION_DESCRIPTION_CHAT = "Chat messages from Driver";

    /*Addresses & Checkout Actions*/
    public static final int REQUEST_CODE_LOCATION = 1;
    public static final int ADDRESSES_CURRENT = 0;
    /**
     * ADDRESSES_LIST shares the value 1 with REQUEST_CODE_LOCATION and ACTION_LIST, so these
     * groups can be told apart only by where a value is used, not by the value.
     */
    public static final int ADDRESSES_LIST = 1;
    public static final int ADDRESSES_ONBOARDING = 2;
    public static final String IS_ACTIVE = "is_active";
    public static final String VALUE = "value";
    /**
     * ACTION_ADDRESS_CURRENT through ACTION_CHECKOUT_SUBMIT_CARD_ORDER_DETAILS run 20 to 24, clear
     * of the ACTION_ values 1 to 6 below, so both sets can share one int without a clash.
     */
    public static final int ACTION_ADDRESS_CURRENT = 20;
    public static final int ACTION_CHECKOUT_SET_DATE = 21;
    public static final int ACTION_CHECKOUT_SUBMIT_CASH = 22;
    public static final int ACTION_CHECKOUT_SUBMIT_CARD = 23;
    public static final int ACTION_CHECKOUT_SUBMIT_CARD_ORDER_DETAILS = 24;

    /*Controllers*/
    public static final int CONTROLLER_HOME = 0;
    /**
     * CONTROLLER_HOME and CONTROLLER_CART equal FRAGMENT_HOME and FRAGMENT_CART, but
     * CONTROLLER_PRODUCTS is 1 while FRAGMENT_PRODUCTS is 8, so a controller value cannot serve as
     * a main fragment index.
     */
    public static final int CONTROLLER_PRODUCTS = 1;
    public static final int CONTROLLER_CART = 2;

    /*Permissions*/
    public static final int RECORD_PERMISSION_CODE = 4;

    /*Click & Action Variables*/
    public static final String CLICK_PRODUCT = "product";
    /**
     * CLICK_PRODUCT and CLICK_CATEGORY hold the same strings as PRODUCT and CATEGORY, so a string
     * comparison cannot tell a click tag from those field names.
     */
    public static final String CLICK_CATEGORY = "category";
    public static final int ACTION_LIST = 1;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_UPDATE = 3;
    public static final int ACTION_LIST_CATEGORY = 4;
    public static final int ACTION_FAVORITE = 5;
    public static final int ACTION_COUPON = 6;

    /*Widget Variables*/
    public static final String WIDTH_FULL = "full_space";

    /*Transaction Result Variables*/
    public static final int REQUEST_RESULT_CARD = 111;
    /**
     * The two result codes must stay distinct from each other, or an online payment's result would
     * look like a card result.
     */
    public static final int REQUEST_RESULT_ONLINE_PAYMENT = 112;

    /*Language*/
    public static final String LANGUAGE_ARABIC = "ar";

    /*Update Status*/
    public static final String UPDATE_SAME = "same_version";

    /*Version Check Variables*/
    public static final String PLATFORM = "platform";
    public static final String VERSION = "version";
    public static final String VERSION_STATUS = "version_status";
    /**
     * IS_NEW is "is_new", a different key from USER_IS_NEW, whose value is "user_new".
     */
    public static final String IS_NEW = "is_new";

    /*Utilities Variables*/
    public static final String ARRAY = "array";
    public static final String URL_TERMS = "http://shop.example/terms";
    public static final String URL_TORIOM = "http://developer.example";
    public static final String URL_PRIVACY = "http://shop.example/privacy";

    /*Checkout Fragment*/
    public static final int FRAGMENT_TIME = 0;
    /**
     * These indices overlap the Main Fragment set. FRAGMENT_TIME and FRAGMENT_HOME are both 0,
     * so the two sets must not be mixed.
     */
    public static final int FRAGMENT_PAYMENT = 1;
    /**
     * The checkout indices run 0 to 2 with no gap or repeat.
     */
    public static final int FRAGMENT_SUMMARY = 2;

    /*Main Fragment*/
    public static final int FRAGMENT_HOME = 0;
    public static final int FRAGMENT_SHOPPING = 1;
    public static final int FRAGMENT_CART = 2;
    public static final int FRAGMENT_ORDERS = 3;
    public static final int FRAGMENT_PROFILE = 4;
    public static final int FRAGMENT_ABOUT = 5;
    public static final int FRAGMENT_HELP = 6;
    public static final int FRAGMENT_FAVORITE = 7;
    /**
     * The main indices run 0 to 8 with no gap or repeat, nine distinct values in all.
     */
    public static final int FRAGMENT_PRODUCTS = 8;

}
