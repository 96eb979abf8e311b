package com.galrador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.galrador.singletons.Connection;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shopserver.ShopServer;

/**
 * The host's part for a person at a console: starts the stand-in servers on loopback, lets Android
 * (Robolectric) create MyApplication and the manifest's launcher activity, keeps each screen's
 * lifecycle as Android does, prints what the screen shows once it has settled and takes the user's
 * input. Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1200dp", shadows = {AppHost.Microphone.class, AppHost.Browser.class}) // tall enough for every row of the drawer and lists
public class AppHost {

    private static final int HTTP_PORT = 8080, WS_PORT = 6001;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("galrador.api_url", "http://127.0.0.1:" + HTTP_PORT + "/api/customer/v1/");
        System.setProperty("galrador.maps_url", "http://127.0.0.1:" + HTTP_PORT);
        System.setProperty("galrador.pusher_host", "127.0.0.1:" + WS_PORT);
        JUnitCore.runClasses(AppHost.class).getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(0);
    }

    /** An open screen and the request code that its opener asked for a result with (-1: none). */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Screen> screens = new ArrayDeque<>();
    private final List<View> shown = new ArrayList<>();
    private final AtomicInteger requests = new AtomicInteger();
    private Activity asker;
    private ShadowActivity.IntentForResult pick;
    private final Set<View> banners = new LinkedHashSet<>();
    private Bitmap frame;

    @Test
    public void run() throws Exception {
        ShopServer server = ShopServer.start(HTTP_PORT, WS_PORT);
        Robolectric.setupContentProvider(PicassoProvider.class);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0)); // the speaker: 2 s of silence
        Connection.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) requests.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) requests.decrementAndGet();
        });
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.galrador");
        String launcherName = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        open(new Intent(launcher).setClassName("com.galrador", launcherName), -1);
        System.out.println("Commands: click N | type N text | enter N | swipe N dx dy | back | allow | deny | pick FILE | wait | quit"
                + "   (the SMS code is printed by the server)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; !screens.isEmpty(); ) {
            settle();
            show();
            System.out.print("> ");
            if ((line = in.readLine()) == null || line.equals("quit")) break;
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "click" -> view(words[1]).performClick();
                    case "type" -> ((EditText) view(words[1])).setText(words.length > 2 ? words[2] : "");
                    case "enter" -> {
                        TextView field = (TextView) view(words[1]);
                        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                    }
                    case "swipe" -> swipe(view(words[1]), words[2].split(" "));
                    case "back" -> back();
                    case "allow", "deny" -> answerPermission(words[0].equals("allow"));
                    case "pick" -> answerPick(new File(words[1]));
                    case "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    default -> System.out.println("?");
                }
            } catch (RuntimeException e) {
                System.out.println("Cannot do that: " + e);
            }
        }
        server.stop();
    }

    private View view(String number) {
        return shown.get(Integer.parseInt(number));
    }

    /** Opens the screen over the top one, which is paused, then stopped, as Android does. */
    private void open(Intent intent, int requestCode) throws ClassNotFoundException {
        Screen opener = screens.peek();
        if (opener != null) opener.controller.pause();
        screens.push(new Screen(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup(), requestCode));
        if (opener != null) opener.controller.stop();
    }

    /**
     * Closes a finished screen; a top one hands its result to the screen beneath, which comes back
     * to the front.
     */
    private void close(Screen screen) {
        boolean top = screen == screens.peek();
        if (top) screen.controller.pause().stop();
        screen.controller.destroy();
        screens.remove(screen);
        Screen under = screens.peek();
        if (!top || under == null) return;
        under.controller.restart();
        ShadowActivity finished = shadowOf(screen.controller.get());
        if (screen.requestCode >= 0)
            shadowOf(under.controller.get()).callOnActivityResult(screen.requestCode, finished.getResultCode(), finished.getResultIntent());
        under.controller.resume().topActivityResumed(true);
    }

    /**
     * Runs Android, drawing a frame every 100 ms of its time, until 1.5 s have passed since the
     * last answer to the app's requests or the last screen change, so that animations have ended;
     * follows the screens the app opens and closes, and keeps the banners it shows.
     */
    private void settle() throws Exception {
        for (long tick = 0, end = SystemClock.uptimeMillis() + 1500; SystemClock.uptimeMillis() < end && tick < 300 && !screens.isEmpty(); tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            draw(roots());
            Activity top = screens.peek().controller.get();
            ViewGroup content = top.findViewById(android.R.id.content);
            for (int i = 1; i < content.getChildCount(); i++) banners.add(content.getChildAt(i));
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null && next.intent.getComponent().getPackageName().equals("com.galrador")) {
                open(next.intent, next.requestCode);
            } else if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                asker = top;
                System.out.println("Asks for " + Arrays.toString(shadowOf(top).getLastRequestedPermission().requestedPermissions) + ": allow | deny");
            } else if (next != null) {
                if (next.requestCode >= 0) pick = next;
                Intent outside = Intent.ACTION_CHOOSER.equals(next.intent.getAction()) ? next.intent.getParcelableExtra(Intent.EXTRA_INTENT) : next.intent;
                System.out.println("Opens outside the app: " + outside.getAction() + " " + outside.getDataString()
                        + (next.requestCode >= 0 ? "   (answer: pick FILE)" : ""));
            }
            for (Screen screen : new ArrayList<>(screens)) if (screen.controller.get().isFinishing()) close(screen);
            if (next != null || requests.get() > 0 || top != (screens.isEmpty() ? null : screens.peek().controller.get()))
                end = SystemClock.uptimeMillis() + 1500;
        }
    }

    /** The top screen's window and every dialog or sheet showing over it, back to front. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (screens.isEmpty()) return roots;
        roots.add(screens.peek().controller.get().getWindow().getDecorView());
        for (Dialog dialog : showingDialogs()) roots.add(dialog.getWindow().getDecorView());
        return roots;
    }

    private static List<Dialog> showingDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).toList();
    }

    /** The back key goes to the front window: a showing sheet or dialog, else the screen. */
    private void back() {
        List<Dialog> dialogs = showingDialogs();
        if (dialogs.isEmpty()) screens.peek().controller.get().onBackPressed();
        else dialogs.get(dialogs.size() - 1).onBackPressed();
    }

    /** Answers the pending permission request as the system dialog would. */
    private void answerPermission(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(asker).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        else Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        asker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Hands the picture back to the pending picker through the device's picture store. */
    private void answerPick(File picture) {
        if (!picture.isFile()) throw new IllegalArgumentException("no file " + picture);
        shadowOf(screens.peek().controller.get()).callOnActivityResult(pick.requestCode, Activity.RESULT_OK,
                new Intent().setData(ShopTestBase.storedPicture(picture)));
    }

    /** A finger drags across the view by dx, dy pixels, as the window hands the touches on. */
    private void swipe(View view, String[] by) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(start, start + step * 20L, action,
                    x + Float.parseFloat(by[0]) * step / 10, y + Float.parseFloat(by[1]) * step / 10, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Robolectric runs a view's animation without telling the view that it ended; a pulled
        // list's spinner waits for that to start the refresh.
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent())
            if (parent instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) parent).isRefreshing())
                ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(parent, "mCircleView"), "onAnimationEnd");
    }

    private void show() {
        if (screens.isEmpty()) return;
        shown.clear();
        System.out.println("\n=== " + screens.peek().controller.get().getClass().getSimpleName() + " ===");
        for (View root : roots()) list(root, false);
        for (View banner : banners) {
            List<String> texts = ShopTestBase.texts(banner);
            if (!banner.isAttachedToWindow() && !texts.isEmpty()) System.out.println("    (banner, gone) " + String.join(" | ", texts));
        }
        banners.clear();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            draw(roots()).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception | LinkageError e) {
            System.out.println("(no picture: " + e + ")");
        }
    }

    /**
     * Numbers each field, switch, tappable view (also inside a tappable one), list and map, and
     * prints the texts that no tappable view holds.
     */
    private void list(View view, boolean inButton) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        String number = "[" + shown.size() + "] ";
        if (banners.contains(view)) System.out.println("    (banner)");
        if (view instanceof EditText) {
            shown.add(view);
            EditText field = (EditText) view;
            System.out.println(number + "field: " + field.getText() + " (" + field.getHint() + ")" + (field.getError() != null ? "  ! " + field.getError() : ""));
            return;
        } else if (view instanceof Checkable && view.isClickable()) {
            shown.add(view);
            System.out.println(number + "switch: " + String.join(" | ", ShopTestBase.texts(view)) + (((Checkable) view).isChecked() ? " (on)" : " (off)"));
        } else if (view.isClickable() && view.hasOnClickListeners()) {
            shown.add(view);
            List<String> texts = ShopTestBase.texts(view);
            System.out.println(number + "button: " + (!texts.isEmpty() ? String.join(" | ", texts) : view.getContentDescription() != null
                    ? view.getContentDescription() : view.getId() != View.NO_ID ? "(" + view.getResources().getResourceEntryName(view.getId()) + ")" : ""));
            inButton = true;
        } else if (view instanceof RecyclerView || view.getClass().getName().equals("com.google.android.gms.maps.MapSurface")) {
            shown.add(view);
            System.out.println(number + (view instanceof RecyclerView ? "list (swipe)" : view.getContentDescription()));
        } else if (!inButton && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("    " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                list(((ViewGroup) view).getChildAt(i), inButton);
    }

    /** The device's microphone: Robolectric's recorder writes nothing, so stopping leaves a soundless clip. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                Files.write(Path.of(getOutputPath()), new byte[]{0, 0, 0, 24});
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * The browser behind a WebView: Robolectric's loads nothing, so a posted form goes to its address,
     * redirects are followed, the page client hears the address reached, and the page's body answers
     * a script that reads it, JSON-quoted as a browser hands it back.
     */
    @Implements(WebView.class)
    public static class Browser extends ShadowWebView {
        @RealObject
        private WebView webView;
        private String body = "";

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(postData);
                    }
                    String html = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                    Matcher page = Pattern.compile("(?s)<body[^>]*>(.*)</body>").matcher(html);
                    body = page.find() ? page.group(1) : html;
                    getWebViewClient().onPageFinished(webView, connection.getURL().toString());
                } catch (IOException e) {
                    e.printStackTrace(); // a browser shows its error page
                }
            });
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            if (script.equals("document.body.innerHTML"))
                new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(JSONObject.quote(body)));
        }
    }

    /** Draws the windows as a frame on a phone would, which also runs scrolls and view animations. */
    private Bitmap draw(List<View> roots) {
        int width = Math.max(roots.get(0).getWidth(), 1), height = Math.max(roots.get(0).getHeight(), 1);
        if (frame == null || frame.getWidth() != width || frame.getHeight() != height)
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0);
        Canvas canvas = new Canvas(frame);
        for (View root : roots) {
            if (root != roots.get(0)) canvas.drawColor(Color.argb(96, 0, 0, 0)); // the dim behind a dialog
            root.draw(canvas);
        }
        return frame;
    }
}
