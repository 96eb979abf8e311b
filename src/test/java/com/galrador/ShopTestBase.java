package com.galrador;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Starts the shop stand-in on the loopback ports the build's settings name, and drives the app's
 * activities as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    protected static ShopServer server;
    protected static final Map<String, String> codes = new HashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = ShopServer.start(18080, 16001);
            server.setSmsSender(codes::put);
        }
    }

    /** Runs the main looper, with its clock, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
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

    /** Waits for the activity to start another one, then creates, starts and resumes that one. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(intent[0].getComponent());
        if (!intent[0].getComponent().getClassName().equals(expected.getName()))
            fail("started " + intent[0].getComponent().getClassName() + ", expected " + expected.getName());
        return Robolectric.buildActivity(expected, intent[0]).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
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
}
