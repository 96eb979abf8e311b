package com.galrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;

import com.galrador.activities.MainActivity;
import com.galrador.activities.SplashActivity;
import com.galrador.common.Constants;
import com.galrador.database.AppDatabase;
import com.galrador.models.AppModel;
import com.galrador.singletons.Connection;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Starts the shop stand-in on the loopback ports that the build's settings name, and drives the
 * app's activities as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    protected static ShopServer server;
    protected static final Map<String, String> codes = new HashMap<>();
    private static final AtomicInteger phones = new AtomicInteger(500000000);
    /** The lifecycle of each screen that next() opened: to pause, resume, recreate or close it. */
    protected static final Map<Activity, ActivityController<?>> lifecycles = new HashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = ShopServer.start(URI.create(Constants.API_URL).getPort(),
                    Integer.parseInt(Constants.PUSHER_HOST.split(":")[1]));
            server.setSmsSender(codes::put);
        }
    }

    /**
     * Each test is a new install: the app's database is opened anew in its data folder, and the
     * manifest's content provider is created as Android does at start. The last test's requests
     * are cancelled, so that no late reply reaches this one.
     */
    @Before
    public void newInstall() throws Exception {
        Connection.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(request -> true);
        lifecycles.clear();
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) ((AppDatabase) instance.get(null)).close();
        instance.set(null, null);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs the main looper, with its clock, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Runs the main looper until every request that the app sent has had its reply handled. */
    protected static void waitForRequests() {
        Set<Request<?>> inFlight = ReflectionHelpers.getField(
                Connection.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue(), "mCurrentRequests");
        waitUntil(() -> {
            synchronized (inFlight) {
                return inFlight.stream().allMatch(Request::isCanceled); // the last tests' are cancelled
            }
        });
    }

    /** Waits for the activity to start another one, then creates, starts and resumes that one. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(intent[0].getComponent());
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        ActivityController<T> lifecycle = Robolectric.buildActivity(expected, intent[0]).setup();
        lifecycles.put(lifecycle.get(), lifecycle);
        return lifecycle.get();
    }

    /** The texts of the shown text views under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    protected static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static void waitForText(Activity activity, String text) {
        waitUntil(() -> screen(activity).stream().anyMatch(t -> t.contains(text)));
    }

    /**
     * Calls the shop's API as the app does (a form POST) and returns its JSON answer; an endpoint
     * that starts with "/" is outside the customer API, e.g. the driver's side.
     */
    protected static JSONObject post(String endpoint, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2)
            body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) URI.create(Constants.API_URL).resolve(endpoint).toURL().openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A new phone number of the first country, unique in this run. */
    protected static String newPhone() {
        return "+966" + phones.incrementAndGet();
    }

    /**
     * Makes a registered user with a current address on the server and keeps the session as the
     * login screens leave it; returns the user's token.
     */
    protected static String signIn() throws Exception {
        String phone = newPhone();
        post("register", "phone", phone);
        String token = post("check_phone_code", "phone", phone, "code", codes.get(phone))
                .getJSONObject("user_info").getString("api_token");
        post("add_extra_user_info", "api_token", token, "name", "Sara Test", "email", "sara@example.com");
        addHome("api_token", token);
        AppModel appModel = AppModel.getInstance();
        appModel.setFirstLaunch(false);
        appModel.setUserLoggedIn(true);
        appModel.setUserNew(false);
        appModel.setUserToken(token);
        appModel.setUserFullName("Sara Test");
        appModel.setUserMobile(phone);
        appModel.setUserEmail("sara@example.com");
        return token;
    }

    private static void addHome(String owner, String id) throws Exception {
        post("add_location", owner, id, "lat", "24.7136", "lng", "46.6753", "title", "Home",
                "user_extra_info", "Street 1", "is_current", "1");
    }

    /** Opens the app, past onboarding, as a guest whose device holds a current address. */
    protected static MainActivity startAsGuest() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        addHome("mobile_id", AppModel.getInstance().getUserMobileId());
        AppModel.getInstance().setFirstLaunch(false);
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    /** The laid-out row of the list at the position, once the list holds it. */
    protected static View row(RecyclerView list, int position) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static View row(Activity activity, int recyclerId, int position) {
        waitUntil(() -> activity.findViewById(recyclerId) instanceof RecyclerView
                && ((RecyclerView) activity.findViewById(recyclerId)).getAdapter().getItemCount() > position);
        return row((RecyclerView) activity.findViewById(recyclerId), position);
    }

    /**
     * Puts the picture in the device's picture store, or with null empties it; returns the address
     * a picker hands back.
     */
    protected static Uri storedPicture(File picture) {
        Pictures.picture = picture;
        Robolectric.setupContentProvider(Pictures.class, "media");
        return Uri.parse("content://media/external/images/media/1");
    }

    /** The device's picture store (Android's media provider), holding the one picture the user picks. */
    public static class Pictures extends ContentProvider {
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (picture != null) cursor.addRow(new Object[]{picture.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Signs a user in and opens the app from its launcher screen to the main screen. */
    protected static MainActivity startSignedIn() throws Exception {
        signIn();
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }
}
