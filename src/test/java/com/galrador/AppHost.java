package com.galrador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import shopserver.ShopServer;

/**
 * The host's part for a person at a console: starts the stand-in servers on loopback, lets Android
 * (Robolectric) create MyApplication and the manifest's launcher activity, prints what the screen
 * shows and takes the user's input. Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    private final Deque<Activity> screens = new ArrayDeque<>();
    private final List<View> shown = new ArrayList<>();

    @Test
    public void run() throws Exception {
        ShopServer server = ShopServer.start(HTTP_PORT, WS_PORT);
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.galrador");
        String launcherName = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        open(new Intent(launcher).setClassName("com.galrador", launcherName));
        System.out.println("Commands: click N | type N text | back | wait | quit   (the SMS code is printed by the server)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; !screens.isEmpty(); ) {
            settle();
            show();
            System.out.print("> ");
            if ((line = in.readLine()) == null || line.equals("quit")) break;
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "click" -> shown.get(Integer.parseInt(words[1])).performClick();
                    case "type" -> ((EditText) shown.get(Integer.parseInt(words[1]))).setText(words.length > 2 ? words[2] : "");
                    case "back" -> screens.peek().onBackPressed();
                    case "wait" -> { }
                    default -> System.out.println("?");
                }
            } catch (RuntimeException e) {
                System.out.println("Cannot do that: " + e);
            }
        }
        server.stop();
    }

    private void open(Intent intent) throws ClassNotFoundException {
        screens.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
    }

    /** Lets responses arrive and follows the screens the app opens and closes. */
    private void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = screens.isEmpty() ? null : shadowOf(screens.peek()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals("com.galrador")) {
                List<Activity> finishing = screens.stream().filter(Activity::isFinishing).toList();
                open(next);
                screens.removeAll(finishing);
            } else if (next != null) {
                System.out.println("Opens outside the app: " + next);
            }
            while (!screens.isEmpty() && screens.peek().isFinishing()) screens.pop();
        }
    }

    private void show() {
        Activity activity = screens.peek();
        if (activity == null) return;
        shown.clear();
        System.out.println("\n=== " + activity.getClass().getSimpleName() + " ===");
        List<View> roots = new ArrayList<>(List.of(activity.getWindow().getDecorView()));
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null)
                roots.add(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
        for (View root : roots) list(root);
        picture(activity.getWindow().getDecorView());
    }

    private void list(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) {
            shown.add(view);
            System.out.println("[" + (shown.size() - 1) + "] field: " + ((EditText) view).getText() + " (" + ((EditText) view).getHint() + ")");
        } else if (view.isClickable() && view.hasOnClickListeners()) {
            shown.add(view);
            System.out.println("[" + (shown.size() - 1) + "] button: " + String.join(" | ", ShopTestBase.texts(view)));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("    " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                list(((ViewGroup) view).getChildAt(i));
        }
    }

    /** A picture of the screen in target/screen.png, where Robolectric's graphics can draw it. */
    private void picture(View view) {
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception | LinkageError e) {
            System.out.println("(no picture: " + e + ")");
        }
    }
}
