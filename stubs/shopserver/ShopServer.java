// Stand-in for the shop's customer API server, with the driver's side of an order (chat message,
// order status, position), the card payment pages and the Directions web service. A small working server on
// loopback that keeps its state in memory per user token; the catalogue comes from catalogue.json.
// Run: java shopserver.ShopServer [httpPort] [wsPort]   (defaults 8080 and 6001)
package shopserver;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Amounts (all from catalogue.json):
 * cart_total = sum of price x quantity, times the deliveries (1, plus the repeat weeks once a
 * checkout date is chosen); discount = cart_total x the coupon's percent (coupons); shipping_fare
 * = shipping_fare per delivery, 0 for an empty cart; vat = vat_percent of (cart_total - discount
 * + shipping_fare); total = cart_total - discount + shipping_fare + vat; items_counter = sum of
 * quantities. Each amount is rounded to cents.
 */
public class ShopServer {

    /**
     * Receives each login code; the default prints it on the console in place of an SMS.
     */
    public interface SmsSender {
        void send(String phone, String code);
    }

    /**
     * The card billing side, asked once per payment; the default declines every charge.
     */
    public interface CardGateway {
        boolean charge(String cardNumber, String holderName, String month, String year, String securityCode, String amount);
    }

    public static final String PUSHER_EVENT = "App\\Events\\DeliveredMessageEvent";

    private static final String API = "/api/customer/v1/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm a", Locale.ENGLISH);

    private final JsonObject catalogue;
    private final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> guests = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<String, Payment> payments = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final String secret = Long.toHexString(random.nextLong());
    private int ids;
    private String version;
    private SmsSender smsSender = (phone, code) -> System.out.println("SMS to " + phone + ": your code is " + code);
    private CardGateway cardGateway = (number, holderName, month, year, securityCode, amount) -> false;
    private HttpServer httpServer;
    private PusherServer pusherServer;

    private ShopServer() throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("catalogue.json");
        if (in == null) {
            in = new FileInputStream("stubs/shopserver/catalogue.json");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            catalogue = JsonParser.parseReader(reader).getAsJsonObject();
        }
        version = catalogue.get("version").getAsString();
        for (JsonElement product : catalogue.getAsJsonArray("products")) {
            products.put(product.getAsJsonObject().get("id").getAsInt(), product.getAsJsonObject());
        }
        // Each catalogue picture is a plain square of its colour.
        for (Map.Entry<String, JsonElement> picture : catalogue.getAsJsonObject("pictures").entrySet()) {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = Integer.parseInt(picture.getValue().getAsString().substring(1), 16);
            for (int i = 0; i < 96 * 96; i++) {
                image.setRGB(i % 96, i / 96, rgb);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            files.put(picture.getKey(), new StoredFile(picture.getKey(), "image/png", out.toByteArray()));
        }
    }

    /**
     * Starts the HTTP server and the Pusher WebSocket server on loopback; port 0 picks a free one.
     */
    public static ShopServer start(int httpPort, int wsPort) throws IOException, InterruptedException {
        ShopServer server = new ShopServer();
        server.pusherServer = new PusherServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), wsPort));
        server.pusherServer.startAndWait();
        server.httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        server.httpServer.createContext("/", server::handle);
        server.httpServer.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 6001);
        System.out.println("Shop server: http://127.0.0.1:" + server.getHttpPort() + API
                + "  Pusher: ws://127.0.0.1:" + server.getWsPort());
    }

    public int getHttpPort() {
        return httpServer.getAddress().getPort();
    }

    public int getWsPort() {
        return pusherServer.getPort();
    }

    public void stop() throws InterruptedException {
        httpServer.stop(0);
        pusherServer.stop();
    }

    public synchronized void setSmsSender(SmsSender smsSender) {
        this.smsSender = smsSender;
    }

    public synchronized void setCardGateway(CardGateway cardGateway) {
        this.cardGateway = cardGateway;
    }

    /**
     * The app version the server takes as current (catalogue's "version" at start).
     */
    public synchronized void setVersion(String version) {
        this.version = version;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Req r = parse(exchange);
            synchronized (this) {
                if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                    StoredFile file = files.get(path.substring(7));
                    send(exchange, 200, file.type(), file.bytes());
                } else if (path.equals("/payment/submit")) {
                    exchange.getResponseHeaders().set("Location", submitPayment(r));
                    send(exchange, 303, "text/plain", new byte[0]);
                } else if (path.equals("/payment/result")) {
                    send(exchange, 200, "text/html; charset=utf-8", paymentResult(r).getBytes(StandardCharsets.UTF_8));
                } else if (path.equals("/maps/api/directions/json")) {
                    sendJson(exchange, directions(r));
                } else if (path.startsWith(API) || path.startsWith("/driver/")) {
                    JsonObject response;
                    try {
                        response = path.startsWith(API) ? api(r, path.substring(API.length())) : driver(r, path);
                    } catch (Fail fail) {
                        response = new JsonObject();
                        response.addProperty("status", false);
                        response.addProperty("message", fail.getMessage());
                    }
                    sendJson(exchange, response);
                } else {
                    sendJson(exchange, null);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject api(Req r, String name) {
        return switch (name) {
            case "get_common_info_wih_check_version" -> commonInfo(r);
            case "register" -> register(r);
            case "check_phone_code" -> checkPhoneCode(r);
            case "add_extra_user_info" -> addExtraUserInfo(r);
            case "account_info" -> userInfo(r, user(r));
            case "update_account_name_avatar" -> updateAccount(r);
            case "get_countries" -> ok("countries", resolve(r, catalogue.getAsJsonArray("countries")));
            case "get_categories" -> ok("categories", resolve(r, catalogue.getAsJsonArray("categories")));
            case "get_home_data" -> homeData(r);
            case "get_banners" -> ok("banners", resolve(r, catalogue.getAsJsonArray("banners")));
            case "get_products" -> searchProducts(r);
            case "get_favorite_product" -> favoriteProducts(r);
            case "get_product_info" -> ok("product", product(r, usersByToken.get(r.get("api_token")), catalogueProduct(r.num("product_id"))));
            case "favorite" -> favorite(r);
            case "get_locations" -> ok("locations", addressOwner(r).locations);
            case "add_location", "update_location" -> saveLocation(r, name.equals("add_location"));
            case "delete_location" -> deleteLocation(r);
            case "set_location_as_current" -> setCurrentLocation(r);
            case "add_to_cart", "sub_from_cart", "delete_from_cart" -> updateCart(r, name);
            case "scan_the_order" -> scanOrder(r);
            case "get_shipping_schedulings" -> shippingSchedulings(r);
            case "select_date_and_time" -> selectDateAndTime(r);
            case "get_payment_methods" -> paymentMethods(r);
            case "complete_when_recieving" -> completeWhenReceiving(r);
            case "make_visa_master_payment" -> makeCardPayment(r);
            case "check_e_payment_pay_transaction_id" -> checkTransaction(r);
            case "get_user_cards" -> ok("cards", user(r).cards);
            case "insert_user_card", "update_user_card" -> saveCard(r, name.equals("insert_user_card"));
            case "delete_user_card" -> deleteCard(r);
            case "get_orders" -> getOrders(r);
            case "get_order_details", "get_order_logs" -> ok("order", orderJson(order(r, user(r))));
            case "set_order_rate" -> rateOrder(r);
            case "chat/get" -> getChat(r);
            case "chat/send" -> sendChat(r);
            case "notifications_settings/get" -> ok("notifications_settings", notifications(user(r)));
            case "notifications_settings/update" -> updateNotifications(r);
            default -> null;
        };
    }

    // Account

    private JsonObject commonInfo(Req r) {
        User user = r.get("api_token").isEmpty() ? guests.get(r.get("mobile_id")) : usersByToken.get(r.get("api_token"));
        boolean same = r.get("version").equals(version);
        JsonObject response = ok();
        response.addProperty("version_status", same ? "same_version" : "new_version");
        response.addProperty("message", same ? "" : "Version " + version + " is available, please update the app");
        response.addProperty("cart_items_counter", user == null ? 0 : itemsCounter(user));
        response.add("current_location", user == null ? null : currentLocation(user));
        return response;
    }

    private JsonObject register(Req r) {
        String phone = r.get("phone");
        if (!validPhone(phone)) {
            throw new Fail("Enter a valid mobile number");
        }
        String code = String.format(Locale.ENGLISH, "%04d", random.nextInt(10000));
        codes.put(phone, code);
        smsSender.send(phone, code);
        JsonObject response = ok();
        response.addProperty("message", "A code was sent to " + phone);
        return response;
    }

    /**
     * A phone is a country's prefix followed by as many digits as its placeholder has characters.
     */
    private boolean validPhone(String phone) {
        for (JsonElement element : catalogue.getAsJsonArray("countries")) {
            JsonObject country = element.getAsJsonObject();
            String prefix = country.get("prefex").getAsString();
            if (phone.startsWith(prefix) && phone.substring(prefix.length()).matches("\\d{" + country.get("placeholder").getAsString().length() + "}")) {
                return true;
            }
        }
        return false;
    }

    private JsonObject checkPhoneCode(Req r) {
        String phone = r.get("phone");
        if (!r.get("code").equals(codes.get(phone))) {
            throw new Fail("The code is not correct");
        }
        codes.remove(phone);
        User user = usersByPhone.get(phone);
        if (user == null) {
            user = new User(nextId(), Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()), phone);
            for (JsonElement setting : catalogue.getAsJsonArray("notifications_settings")) {
                user.notifications.put(setting.getAsJsonObject().get("key").getAsString(), 1);
            }
            usersByPhone.put(phone, user);
            usersByToken.put(user.token, user);
        }
        JsonObject response = userInfo(r, user);
        response.addProperty("is_new", user.name.isEmpty() ? 1 : 0);
        return response;
    }

    private JsonObject addExtraUserInfo(Req r) {
        User user = user(r);
        if (r.get("name").isBlank()) {
            throw new Fail("Enter your name");
        }
        if (!r.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail("Enter a valid email");
        }
        user.name = r.get("name").trim();
        user.email = r.get("email").trim();
        JsonObject response = userInfo(r, user);
        response.addProperty("is_new", 0);
        return response;
    }

    private JsonObject updateAccount(Req r) {
        User user = user(r);
        if (r.get("name").isBlank()) {
            throw new Fail("Enter your name");
        }
        user.name = r.get("name").trim();
        if (r.uploads.containsKey("avatar")) {
            user.avatar = store(r.uploads.get("avatar"));
        }
        return userInfo(r, user);
    }

    private JsonObject userInfo(Req r, User user) {
        JsonObject info = new JsonObject();
        info.addProperty("id", user.id);
        info.addProperty("name", user.name);
        info.addProperty("phone", user.phone);
        info.addProperty("email", user.email);
        info.addProperty("avatar", url(r, user.avatar));
        info.addProperty("api_token", user.token);
        JsonObject response = ok("user_info", info);
        response.add("current_location", currentLocation(user));
        return response;
    }

    // Catalogue

    private JsonObject homeData(Req r) {
        User user = usersByToken.get(r.get("api_token"));
        JsonArray homeProducts = new JsonArray();
        for (JsonElement id : catalogue.getAsJsonArray("home_products")) {
            homeProducts.add(product(r, user, products.get(id.getAsInt())));
        }
        JsonArray sections = new JsonArray();
        sections.add(homeSection("sliders", "", resolve(r, catalogue.getAsJsonArray("sliders"))));
        sections.add(homeSection("categories", "Categories", resolve(r, catalogue.getAsJsonArray("categories"))));
        sections.add(homeSection("products", "Fresh picks", homeProducts));
        return ok("home_page_data", sections);
    }

    private static JsonObject homeSection(String key, String title, JsonArray data) {
        JsonObject section = new JsonObject();
        section.addProperty("key", key);
        section.addProperty("title", title);
        section.add("data", data);
        return section;
    }

    /**
     * Category 0 means every category; the search text matches names and descriptions.
     */
    private JsonObject searchProducts(Req r) {
        User user = usersByToken.get(r.get("api_token"));
        int categoryId = r.get("category_id").isEmpty() ? 0 : r.num("category_id");
        String text = r.get("name").trim().toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (JsonObject product : products.values()) {
            if ((categoryId == 0 || product.get("category_id").getAsInt() == categoryId)
                    && (product.get("name").getAsString().toLowerCase(Locale.ROOT).contains(text)
                    || product.get("description").getAsString().toLowerCase(Locale.ROOT).contains(text))) {
                list.add(product(r, user, product));
            }
        }
        return ok("products", list);
    }

    private JsonObject favoriteProducts(Req r) {
        User user = user(r);
        JsonArray list = new JsonArray();
        for (int id : user.favorites) {
            list.add(product(r, user, products.get(id)));
        }
        return ok("products", list);
    }

    private JsonObject favorite(Req r) {
        User user = user(r);
        int id = catalogueProduct(r.num("product_id")).get("id").getAsInt();
        boolean favorite = user.favorites.add(id) || !user.favorites.remove(id);
        JsonObject response = ok();
        response.addProperty("is_favorite", favorite ? 1 : 0);
        response.addProperty("message", favorite ? "Added to favourites" : "Removed from favourites");
        return response;
    }

    private JsonObject catalogueProduct(int id) {
        if (!products.containsKey(id)) {
            throw new Fail("Product not found");
        }
        return products.get(id);
    }

    private JsonObject product(Req r, User user, JsonObject product) {
        int id = product.get("id").getAsInt();
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        for (String key : new String[]{"name", "description", "price", "weight"}) {
            json.add(key, product.get(key));
        }
        for (JsonElement category : catalogue.getAsJsonArray("categories")) {
            if (category.getAsJsonObject().get("id").equals(product.get("category_id"))) {
                json.add("category", category.getAsJsonObject().get("name"));
            }
        }
        json.addProperty("price_string", money(product.get("price").getAsDouble()));
        JsonArray images = new JsonArray();
        for (JsonElement image : product.getAsJsonArray("images")) {
            images.add(url(r, image.getAsString()));
        }
        json.addProperty("image", images.isEmpty() ? "" : images.get(0).getAsString());
        json.add("all_images", images);
        json.add("description_array", product.get("description_array").deepCopy());
        json.addProperty("is_favorite", user != null && user.favorites.contains(id) ? 1 : 0);
        json.addProperty("cart_qty", user == null ? 0 : user.cart.getOrDefault(id, 0));
        return json;
    }

    // Addresses

    private JsonObject saveLocation(Req r, boolean isNew) {
        User user = addressOwner(r);
        JsonObject location = isNew ? new JsonObject() : find(user.locations, r.num("id"), "Address not found");
        double lat, lng;
        try {
            lat = Double.parseDouble(r.get("lat"));
            lng = Double.parseDouble(r.get("lng"));
        } catch (NumberFormatException e) {
            throw new Fail("Choose the place on the map");
        }
        if (r.get("title").isBlank() || r.get("user_extra_info").isBlank()) {
            throw new Fail("Enter the address title and description");
        }
        if (isNew) {
            location.addProperty("id", nextId());
            location.addProperty("is_current", 0);
            user.locations.add(location);
        }
        location.addProperty("lat", lat);
        location.addProperty("lng", lng);
        location.addProperty("title", r.get("title").trim());
        location.addProperty("user_extra_info", r.get("user_extra_info").trim());
        location.addProperty("is_servant_area", inServiceArea(lat, lng) ? 1 : 0);
        if (r.get("is_current").equals("1") || currentLocation(user) == null) {
            makeCurrent(user, location);
        }
        return ok("location", location);
    }

    /**
     * An address is served when it lies within radius_km of the service area's centre.
     */
    private boolean inServiceArea(double lat, double lng) {
        JsonObject area = catalogue.getAsJsonObject("service_area");
        double dLat = Math.toRadians(lat - area.get("lat").getAsDouble());
        double dLng = Math.toRadians(lng - area.get("lng").getAsDouble());
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(area.get("lat").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a)) <= area.get("radius_km").getAsDouble();
    }

    private JsonObject deleteLocation(Req r) {
        User user = addressOwner(r);
        user.locations.remove(find(user.locations, r.num("id"), "Address not found"));
        return ok("locations", user.locations);
    }

    private JsonObject setCurrentLocation(Req r) {
        User user = addressOwner(r);
        makeCurrent(user, find(user.locations, r.num("id"), "Address not found"));
        return ok("locations", user.locations);
    }

    private static void makeCurrent(User user, JsonObject current) {
        for (JsonElement location : user.locations) {
            location.getAsJsonObject().addProperty("is_current", location == current ? 1 : 0);
        }
    }

    private static JsonObject currentLocation(User user) {
        for (JsonElement location : user.locations) {
            if (location.getAsJsonObject().get("is_current").getAsInt() == 1) {
                return location.getAsJsonObject();
            }
        }
        return null;
    }

    // Cart

    private JsonObject updateCart(Req r, String action) {
        User user = user(r);
        int id = catalogueProduct(r.num("product_id")).get("id").getAsInt();
        if (action.equals("add_to_cart")) {
            user.cart.merge(id, 1, Integer::sum);
        } else if (!user.cart.containsKey(id)) {
            throw new Fail("This product is not in your cart");
        } else if (action.equals("delete_from_cart") || user.cart.get(id) == 1) {
            user.cart.remove(id);
        } else {
            user.cart.merge(id, -1, Integer::sum);
        }
        return cart(r, user, 1);
    }

    private JsonObject scanOrder(Req r) {
        User user = user(r);
        String coupon = r.get("coupon_code").trim().toUpperCase(Locale.ROOT);
        if (!coupon.isEmpty() && !catalogue.getAsJsonObject("coupons").has(coupon)) {
            throw new Fail("This coupon code is not valid");
        }
        user.coupon = coupon.isEmpty() ? null : coupon;
        return cart(r, user, 1);
    }

    private JsonObject cart(Req r, User user, int deliveries) {
        JsonArray items = new JsonArray();
        for (int id : user.cart.keySet()) {
            items.add(product(r, user, products.get(id)));
        }
        JsonObject response = ok("items", items);
        double[] amounts = amounts(user, deliveries);
        response.addProperty("cart_total", money(amounts[0]));
        response.addProperty("discount", amounts[1] > 0 ? money(amounts[1]) : "");
        response.addProperty("shipping_fare", money(amounts[2]));
        response.addProperty("vat", money(amounts[3]));
        response.addProperty("total", money(amounts[4]));
        response.addProperty("items_counter", itemsCounter(user));
        response.addProperty("cart_items_counter", itemsCounter(user));
        return response;
    }

    /**
     * Cart total, discount, shipping fare, VAT and total, by the rules at the top of this class.
     */
    private double[] amounts(User user, int deliveries) {
        double cartTotal = 0;
        for (Map.Entry<Integer, Integer> item : user.cart.entrySet()) {
            cartTotal += products.get(item.getKey()).get("price").getAsDouble() * item.getValue();
        }
        cartTotal = cents(cartTotal * deliveries);
        double discount = user.coupon == null ? 0 : cents(cartTotal * catalogue.getAsJsonObject("coupons").get(user.coupon).getAsDouble() / 100);
        double shipping = user.cart.isEmpty() ? 0 : cents(catalogue.get("shipping_fare").getAsDouble() * deliveries);
        double vat = cents((cartTotal - discount + shipping) * catalogue.get("vat_percent").getAsDouble() / 100);
        return new double[]{cartTotal, discount, shipping, vat, cents(cartTotal - discount + shipping + vat)};
    }

    private static int itemsCounter(User user) {
        return user.cart.values().stream().mapToInt(Integer::intValue).sum();
    }

    // Checkout

    private JsonObject shippingSchedulings(Req r) {
        user(r);
        JsonArray dates = new JsonArray();
        for (LocalDate day : deliveryDays()) {
            JsonObject date = new JsonObject();
            date.addProperty("id", Integer.parseInt(day.format(DateTimeFormatter.BASIC_ISO_DATE)));
            date.addProperty("name", day.format(DateTimeFormatter.ofPattern("EEE d", Locale.ENGLISH)));
            date.addProperty("month", day.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH)));
            dates.add(date);
        }
        JsonObject response = ok("dates", dates);
        response.add("shippings", catalogue.getAsJsonArray("shippings"));
        response.add("repeat_weeks_max_number", catalogue.get("repeat_weeks_max_number"));
        return response;
    }

    /**
     * Deliveries can be booked for the next seven days; a date's id is its yyyyMMdd number.
     */
    private static List<LocalDate> deliveryDays() {
        List<LocalDate> days = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            days.add(LocalDate.now().plusDays(i));
        }
        return days;
    }

    private JsonObject selectDateAndTime(Req r) {
        User user = user(r);
        if (user.cart.isEmpty()) {
            throw new Fail("Your cart is empty");
        }
        try {
            if (!deliveryDays().contains(LocalDate.parse(r.get("date_id"), DateTimeFormatter.BASIC_ISO_DATE))) {
                throw new Fail("Choose one of the delivery days");
            }
        } catch (DateTimeParseException e) {
            throw new Fail("Choose one of the delivery days");
        }
        int repeatWeeks = r.get("repeat_weeks").isEmpty() ? 0 : r.num("repeat_weeks");
        if (repeatWeeks < 0 || repeatWeeks > catalogue.get("repeat_weeks_max_number").getAsInt()) {
            throw new Fail("Choose how many weeks to repeat the order");
        }
        user.shipping = find(catalogue.getAsJsonArray("shippings"), r.num("shipping_id"), "Choose one of the delivery times");
        user.date = r.get("date_id");
        user.repeatWeeks = repeatWeeks;
        user.notes = r.get("conductor_notes");
        return cart(r, user, 1 + repeatWeeks);
    }

    private JsonObject paymentMethods(Req r) {
        user(r);
        JsonObject response = ok("payment_methods", resolve(r, catalogue.getAsJsonArray("payment_methods")));
        response.addProperty("payment_when_recieving", true);
        return response;
    }

    private JsonObject completeWhenReceiving(Req r) {
        Order order = newOrder(r, user(r));
        placeOrder(order);
        JsonObject response = ok();
        response.addProperty("order_id", order.id);
        response.addProperty("message", "Your order was placed");
        return response;
    }

    /**
     * The order the user's cart and checkout choices make, not placed yet (its id stays 0).
     */
    private Order newOrder(Req r, User user) {
        if (user.cart.isEmpty()) {
            throw new Fail("Your cart is empty");
        }
        if (currentLocation(user) == null) {
            throw new Fail("Choose a delivery address first");
        }
        if (user.date == null) {
            throw new Fail("Choose the delivery date and time first");
        }
        Order order = new Order();
        order.user = user;
        order.amounts = amounts(user, 1 + user.repeatWeeks);
        order.location = currentLocation(user).deepCopy();
        order.date = LocalDate.parse(user.date, DateTimeFormatter.BASIC_ISO_DATE).toString();
        order.time = user.shipping.get("name").getAsString();
        order.notes = user.notes;
        for (Map.Entry<Integer, Integer> item : user.cart.entrySet()) {
            JsonObject product = product(r, user, products.get(item.getKey()));
            product.addProperty("qty", item.getValue());
            order.items.add(product);
        }
        return order;
    }

    /**
     * Gives the order its id and a driver, and empties the cart and the checkout choices.
     */
    private void placeOrder(Order order) {
        order.id = nextId();
        JsonArray drivers = catalogue.getAsJsonArray("drivers");
        order.driver = drivers.get(order.id % drivers.size()).getAsJsonObject();
        order.logTimes[1] = LocalDateTime.now().format(TIME);
        orders.put(order.id, order);
        User user = order.user;
        user.cart.clear();
        user.coupon = null;
        user.date = null;
        user.shipping = null;
        user.repeatWeeks = 0;
    }

    /**
     * Order id 0 pays for the cart's order, which is placed once the payment is approved; another
     * id pays for that unpaid order. The answer holds the form PaymentOnlineActivity posts to
     * /payment/submit.
     */
    private JsonObject makeCardPayment(Req r) {
        User user = user(r);
        Order order;
        if (r.num("order_id") == 0) {
            order = newOrder(r, user);
        } else {
            order = order(r, user);
            if (order.paid) {
                throw new Fail("This order is already paid");
            }
        }
        validCard(r);
        if (!r.get("security_code").matches("\\d{3}")) {
            throw new Fail("Check the card details");
        }
        if (r.get("save_card").equals("1") && !hasCard(user, r.get("card_number"))) {
            saveCard(r, true);
        }
        Payment payment = new Payment(Long.toHexString(random.nextLong()), user, order,
                String.valueOf(Math.round(order.amounts[4] * 100)));
        payments.put(payment.id, payment);
        JsonObject form = new JsonObject();
        form.addProperty("ItemID", "1");
        form.addProperty("MessageID", "1");
        form.addProperty("TransactionID", payment.id);
        form.addProperty("MerchantID", "stand-in-merchant");
        form.addProperty("Amount", payment.amount);
        form.addProperty("CurrencyISOCode", "682");
        form.addProperty("Quantity", "1");
        form.addProperty("Channel", "0");
        form.addProperty("PaymentMethod", "1");
        form.addProperty("Language", "en");
        form.addProperty("ResponseBackURL", r.base + "/payment/result");
        form.addProperty("SecureHash", hash(payment));
        form.addProperty("CardHolderName", r.get("card_holder_name"));
        form.addProperty("CardNumber", r.get("card_number"));
        form.addProperty("ExpiryDateMonth", r.get("expiry_date_month"));
        form.addProperty("ExpiryDateYear", r.get("expiry_date_year"));
        form.addProperty("SecurityCode", r.get("security_code"));
        JsonObject response = ok("parms", form);
        response.addProperty("submit_url", r.base + "/payment/submit");
        return response;
    }

    /**
     * The posted form is charged through the card gateway once; then the browser goes on to the
     * result page.
     */
    private String submitPayment(Req r) {
        Payment payment = payments.get(r.get("TransactionID"));
        if (payment != null && !payment.approved && hash(payment).equals(r.get("SecureHash"))) {
            payment.approved = cardGateway.charge(r.get("CardNumber"), r.get("CardHolderName"), r.get("ExpiryDateMonth"),
                    r.get("ExpiryDateYear"), r.get("SecurityCode"), payment.amount);
        }
        return r.base + "/payment/result?TransactionID=" + URLEncoder.encode(r.get("TransactionID"), StandardCharsets.UTF_8);
    }

    private String paymentResult(Req r) {
        Payment payment = payments.get(r.get("TransactionID"));
        JsonObject result = new JsonObject();
        result.addProperty("status", payment != null && payment.approved);
        result.addProperty("message", payment != null && payment.approved ? "The payment was approved" : "The payment was declined");
        return "<html><body><pre>" + result + "</pre></body></html>";
    }

    private JsonObject checkTransaction(Req r) {
        User user = user(r);
        Payment payment = payments.get(r.get("transaction_id"));
        if (payment == null || payment.user != user) {
            throw new Fail("Transaction not found");
        }
        if (!payment.approved) {
            throw new Fail("The payment was not completed");
        }
        if (payment.order.id == 0) {
            placeOrder(payment.order);
        }
        payment.order.paid = true;
        JsonObject response = ok();
        response.addProperty("order_id", payment.order.id);
        return response;
    }

    private String hash(Payment payment) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((secret + payment.id + payment.amount).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // Cards

    private JsonObject saveCard(Req r, boolean isNew) {
        User user = user(r);
        JsonObject card = isNew ? new JsonObject() : find(user.cards, r.num("card_id"), "Card not found");
        validCard(r);
        String number = r.get("card_number");
        if (isNew) {
            card.addProperty("id", nextId());
            user.cards.add(card);
        }
        card.addProperty("type", number.startsWith("4") ? "visa" : number.matches("[25].*") ? "mastercard" : "mada");
        card.addProperty("number", number);
        card.addProperty("holder", r.get("card_holder_name").trim());
        card.addProperty("month", r.get("expiry_date_month"));
        card.addProperty("year", r.get("expiry_date_year"));
        return ok("card", card);
    }

    private static void validCard(Req r) {
        if (r.get("card_holder_name").isBlank() || !r.get("card_number").matches("\\d{16}")
                || !r.get("expiry_date_month").matches("0?[1-9]|1[0-2]") || !r.get("expiry_date_year").matches("\\d{2}")) {
            throw new Fail("Check the card details");
        }
    }

    private static boolean hasCard(User user, String number) {
        for (JsonElement card : user.cards) {
            if (card.getAsJsonObject().get("number").getAsString().equals(number)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject deleteCard(Req r) {
        User user = user(r);
        user.cards.remove(find(user.cards, r.num("card_id"), "Card not found"));
        return ok("cards", user.cards);
    }

    // Orders

    private JsonObject getOrders(Req r) {
        User user = user(r);
        JsonArray list = new JsonArray();
        for (Order order : orders.values()) {
            if (order.user == user) {
                list.add(orderJson(order));
            }
        }
        // Newest first
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            newestFirst.add(list.get(i));
        }
        return ok("orders", newestFirst);
    }

    private JsonObject orderJson(Order order) {
        JsonObject status = find(catalogue.getAsJsonArray("order_statuses"), order.statusId, "");
        JsonObject json = new JsonObject();
        json.addProperty("id", order.id);
        json.addProperty("status_id", order.statusId);
        json.add("status", status.get("name"));
        json.add("status_color", status.get("color"));
        json.addProperty("is_paid", order.paid ? 1 : 0);
        json.addProperty("date", order.date);
        json.addProperty("time", order.time);
        json.addProperty("total", money(order.amounts[4]));
        json.addProperty("vat", money(order.amounts[3]));
        json.addProperty("shipping_string", money(order.amounts[2]));
        json.addProperty("conductor_notes", order.notes);
        json.addProperty("rate", order.rate == 0 ? null : String.valueOf(order.rate));
        json.add("location", order.location);
        // One log step per status; a step is active once the order has reached it.
        JsonArray logs = new JsonArray();
        for (int index = 1; index < order.logTimes.length; index++) {
            JsonObject log = new JsonObject();
            log.addProperty("index", index);
            log.addProperty("is_active", order.statusId >= index ? 1 : 0);
            log.addProperty("time", order.logTimes[index] == null ? "" : order.logTimes[index]);
            log.addProperty("extra_text", index == 3 && order.statusId >= 3 ? order.driver.get("name").getAsString() : "");
            logs.add(log);
        }
        json.add("logs", logs);
        json.add("items", order.items);
        return json;
    }

    private JsonObject rateOrder(Req r) {
        Order order = order(r, user(r));
        if (order.statusId != 4) {
            throw new Fail("An order can be rated once it is delivered");
        }
        if (order.rate != 0) {
            throw new Fail("This order is already rated");
        }
        int rate = r.num("rate");
        if (rate < 1 || rate > 5) {
            throw new Fail("Choose a rate from 1 to 5");
        }
        order.rate = rate;
        JsonObject response = ok();
        response.addProperty("message", "Thank you for your rating");
        return response;
    }

    // Chat

    private JsonObject getChat(Req r) {
        Order order = order(r, user(r));
        JsonObject driver = new JsonObject();
        for (String key : new String[]{"id", "name", "phone", "rate"}) {
            driver.add(key, order.driver.get(key));
        }
        driver.addProperty("avatar", url(r, order.driver.get("avatar").getAsString()));
        JsonObject location = new JsonObject();
        location.add("lat", order.location.get("lat"));
        location.add("lng", order.location.get("lng"));
        JsonObject response = ok("chat_messages", order.chat);
        response.add("driver_info", driver);
        response.add("order_location", location);
        response.addProperty("payment_status", order.paid ? "Paid" : "Payment on delivery");
        return response;
    }

    /**
     * Type "m" carries the text in body; "i" (image) and "a" (audio) upload the file as body and
     * the message holds its URL.
     */
    private JsonObject sendChat(Req r) {
        User user = user(r);
        Order order = order(r, user);
        String type = r.get("type");
        String body = r.uploads.containsKey("body") ? url(r, store(r.uploads.get("body"))) : r.get("body");
        if (!type.matches("[mia]") || body.isBlank() || (!type.equals("m") && !r.uploads.containsKey("body"))) {
            throw new Fail("The message is empty");
        }
        return ok("chat_message", chatMessage(order, "customer", type, body, url(r, user.avatar)));
    }

    private JsonObject chatMessage(Order order, String by, String type, String body, String avatar) {
        JsonObject message = new JsonObject();
        message.addProperty("id", nextId());
        message.addProperty("by", by);
        message.addProperty("type", type);
        message.addProperty("body", body);
        message.addProperty("created_at", LocalDateTime.now().format(TIME));
        message.addProperty("avatar", avatar);
        order.chat.add(message);
        return message;
    }

    // Driver's side: POST /driver/chat/send (order_id, message), /driver/order/status (order_id, status_id),
    // /driver/location (order_id, latitude, longitude)

    private JsonObject driver(Req r, String path) {
        Order order = orders.get(r.num("order_id"));
        if (order == null) {
            throw new Fail("Order not found");
        }
        if (path.equals("/driver/chat/send")) {
            if (r.get("message").isBlank()) {
                throw new Fail("The message is empty");
            }
            JsonObject message = chatMessage(order, "driver", "m", r.get("message"), url(r, order.driver.get("avatar").getAsString()));
            pusherServer.publish("order." + order.id, PUSHER_EVENT, message.toString());
            return ok("chat_message", message);
        } else if (path.equals("/driver/order/status")) {
            int statusId = r.num("status_id");
            if (statusId < order.statusId || statusId >= order.logTimes.length) {
                throw new Fail("Invalid status");
            }
            for (int index = order.statusId + 1; index <= statusId; index++) {
                order.logTimes[index] = LocalDateTime.now().format(TIME);
            }
            order.statusId = statusId;
            return ok("order", orderJson(order));
        } else if (path.equals("/driver/location")) {
            // The position goes where the chat reads it: the realtime database, under the driver's id.
            double latitude, longitude;
            try {
                latitude = Double.parseDouble(r.get("latitude"));
                longitude = Double.parseDouble(r.get("longitude"));
            } catch (NumberFormatException e) {
                throw new Fail("Invalid position");
            }
            FirebaseDatabase.getInstance().getReference().child(order.driver.get("id").getAsString())
                    .setValue(Map.of("latitude", latitude, "longitude", longitude));
            return ok();
        }
        return null;
    }

    // Notifications

    private JsonArray notifications(User user) {
        JsonArray list = new JsonArray();
        for (JsonElement setting : catalogue.getAsJsonArray("notifications_settings")) {
            JsonObject json = setting.getAsJsonObject().deepCopy();
            json.addProperty("value", user.notifications.get(json.get("key").getAsString()));
            list.add(json);
        }
        return list;
    }

    private JsonObject updateNotifications(Req r) {
        User user = user(r);
        for (String key : user.notifications.keySet()) {
            if (r.params.containsKey(key)) {
                user.notifications.put(key, r.get(key).equals("1") ? 1 : 0);
            }
        }
        JsonObject response = ok("notifications_settings", notifications(user));
        response.addProperty("message", "Settings saved");
        return response;
    }

    // Directions: a straight line from origin to destination, cut into four equal steps

    private static JsonObject directions(Req r) {
        // Unlike the Directions web service, which also takes addresses or place IDs and answers
        // only with a valid API key, this answers only "lat,lng" pairs for origin and destination,
        // reads no key parameter, and never looks at roads.
        JsonObject response = new JsonObject();
        double[] from, to;
        try {
            from = latLng(r.get("origin"));
            to = latLng(r.get("destination"));
        } catch (RuntimeException e) {
            response.addProperty("status", "INVALID_REQUEST");
            response.addProperty("error_message", "origin and destination must be lat,lng");
            return response;
        }
        StringBuilder points = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        // Where the real service traces a road route, this always gives five points, the origin
        // and then four equal steps in a straight line to the destination, so the drawn route is a
        // single straight segment.
        for (int i = 0; i <= 4; i++) {
            long lat = Math.round((from[0] + (to[0] - from[0]) * i / 4) * 1e5);
            long lng = Math.round((from[1] + (to[1] - from[1]) * i / 4) * 1e5);
            encodePolylineValue(lat - lastLat, points);
            encodePolylineValue(lng - lastLng, points);
            lastLat = lat;
            lastLng = lng;
        }
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", points.toString());
        JsonObject route = new JsonObject();
        // The real service fills summary with the route's main roads and gives legs with
        // distances, durations and turn-by-turn steps; here summary is empty and legs is an empty
        // array, so a reader of leg distance or time finds nothing.
        route.addProperty("summary", "");
        route.add("overview_polyline", polyline);
        route.add("legs", new JsonArray());
        JsonArray routes = new JsonArray();
        routes.add(route);
        response.addProperty("status", "OK");
        response.add("routes", routes);
        return response;
    }

    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /**
     * The encoded polyline algorithm: the value shifted left with its sign folded in, in 5-bit
     * chunks from the lowest, each plus 63 and all but the last marked with 0x20.
     */
    private static void encodePolylineValue(long value, StringBuilder out) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            out.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        out.append((char) (value + 63));
    }

    // Helpers

    private int nextId() {
        return ++ids;
    }

    /**
     * A guest, who has no token yet, keeps addresses under the device's mobile id.
     */
    private User addressOwner(Req r) {
        return r.get("api_token").isEmpty() ? guests.computeIfAbsent(r.get("mobile_id"), id -> new User(nextId(), "", "")) : user(r);
    }

    private User user(Req r) {
        User user = usersByToken.get(r.get("api_token"));
        if (user == null) {
            throw new Fail("Please log in first");
        }
        return user;
    }

    private Order order(Req r, User user) {
        Order order = orders.get(r.num("order_id"));
        if (order == null || order.user != user) {
            throw new Fail("Order not found");
        }
        return order;
    }

    private static JsonObject find(JsonArray list, int id, String message) {
        for (JsonElement element : list) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        throw new Fail(message);
    }

    /**
     * Keeps an uploaded file and gives its path under /files/.
     */
    private String store(StoredFile file) {
        String name = nextId() + "-" + file.name().replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, file);
        return "/files/" + name;
    }

    private static String url(Req r, String path) {
        return path.startsWith("/") ? r.base + path : path;
    }

    /**
     * Copies catalogue entries with their picture paths turned into URLs on this server.
     */
    private static JsonArray resolve(Req r, JsonArray list) {
        JsonArray resolved = new JsonArray();
        for (JsonElement element : list) {
            JsonObject json = element.getAsJsonObject().deepCopy();
            for (String key : new String[]{"image", "flag"}) {
                if (json.has(key)) {
                    json.addProperty(key, url(r, json.get(key).getAsString()));
                }
            }
            resolved.add(json);
        }
        return resolved;
    }

    private String money(double amount) {
        return String.format(Locale.ENGLISH, "%.2f %s", amount, catalogue.get("currency").getAsString());
    }

    private static double cents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static JsonObject ok() {
        JsonObject response = new JsonObject();
        response.addProperty("status", true);
        return response;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject response = ok();
        response.add(key, value);
        return response;
    }

    // HTTP

    private Req parse(HttpExchange exchange) throws IOException {
        Req r = new Req();
        String host = exchange.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + getHttpPort());
        decodeForm(exchange.getRequestURI().getRawQuery(), r.params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), r);
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void decodeForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Splits the body on the boundary; parts with a filename become uploads, the others params.
     * ISO-8859-1 keeps each byte as one char, so file bytes come back unchanged.
     */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String headers = part.substring(0, split);
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher contentType = Pattern.compile("(?i)content-type: *([^\\s;]+)").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (fileName.find()) {
                r.uploads.put(name.group(1), new StoredFile(fileName.group(1),
                        contentType.find() ? contentType.group(1) : "application/octet-stream", content));
            } else {
                r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        if (json == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, StoredFile> uploads = new HashMap<>();
        String base;

        String get(String key) {
            return params.getOrDefault(key, "");
        }

        int num(String key) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                throw new Fail("Invalid " + key);
            }
        }
    }

    private record StoredFile(String name, String type, byte[] bytes) {
    }

    private static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private static class User {
        final int id;
        final String token, phone;
        final Map<Integer, Integer> cart = new LinkedHashMap<>();
        final Set<Integer> favorites = new HashSet<>();
        final JsonArray locations = new JsonArray(), cards = new JsonArray();
        final Map<String, Integer> notifications = new LinkedHashMap<>();
        String name = "", email = "", avatar = "", coupon, date, notes;
        JsonObject shipping;
        int repeatWeeks;

        User(int id, String token, String phone) {
            this.id = id;
            this.token = token;
            this.phone = phone;
        }
    }

    private static class Order {
        final JsonArray items = new JsonArray(), chat = new JsonArray();
        final String[] logTimes = new String[5];
        int id, statusId = 1, rate;
        boolean paid;
        User user;
        double[] amounts;
        String date, time, notes;
        JsonObject location, driver;
    }

    private static class Payment {
        final String id, amount;
        final User user;
        final Order order;
        boolean approved;

        Payment(String id, User user, Order order, String amount) {
            this.id = id;
            this.user = user;
            this.order = order;
            this.amount = amount;
        }
    }
}
