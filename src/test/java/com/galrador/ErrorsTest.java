package com.galrador;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.galrador.activities.MainActivity;
import com.galrador.activities.SplashActivity;
import com.galrador.common.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class ErrorsTest extends ShopTestBase {

    @Test
    public void noConnectionShowsTheWarningBanner() throws Exception {
        // The network drops every connection to the shop.
        ServerSocket gateway = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread dropper = new Thread(() -> {
            while (true) {
                try (Socket socket = gateway.accept()) {
                    socket.setSoLinger(true, 0);
                } catch (IOException e) {
                    return;
                }
            }
        });
        dropper.start();
        try (Network ignored = new Network(gateway.getLocalSocketAddress())) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitForText(splash, "No internet connection");
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            gateway.close();
        }
    }

    @Test
    public void anotherFailureShowsTheOtherViewOrAToast() throws Exception {
        MainActivity main = startSignedIn();
        // The network answers every request to the shop with a server error page.
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", exchange -> {
            byte[] page = "<html>Bad gateway</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        gateway.start();
        try (Network ignored = new Network(gateway.getAddress())) {
            ((ViewGroup) main.findViewById(R.id.activity_main_bottom_navigation)).getChildAt(3).performClick();
            waitForText(main, "No internet connection");
            assertTrue(screen(main).contains("Something went wrong, please try again"));

            // The start screen hides the error view: a toast tells instead.
            ShadowToast.reset();
            Robolectric.buildActivity(SplashActivity.class).setup();
            waitUntil(() -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            gateway.stop(0);
        }
    }

    /** The device's network: requests to the shop go through the given gateway until closed. */
    private static final class Network extends ProxySelector implements AutoCloseable {

        private final ProxySelector previous = ProxySelector.getDefault();
        private final Proxy gateway;

        Network(SocketAddress gateway) {
            this.gateway = new Proxy(Proxy.Type.HTTP, gateway);
            ProxySelector.setDefault(this);
        }

        @Override
        public List<Proxy> select(URI uri) {
            return "http".equals(uri.getScheme()) && uri.getPort() == URI.create(Constants.API_URL).getPort()
                    ? List.of(gateway) : previous.select(uri);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }

        @Override
        public void close() {
            ProxySelector.setDefault(previous);
        }
    }
}
