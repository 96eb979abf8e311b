/*
 * Places a fake device network between the app and the test shop: Network, a proxy selector, sends
 * the shop's HTTP requests to a local gateway that either resets every connection or answers with
 * a given status and body. The tests check which error each screen shows for a lost connection, a
 * server error and a foreign page, and that the shop's banner list copes with a reply that has no
 * banners. Each gateway is stopped in finally, and closing Network puts back the previous
 * selector, so later requests reach the shop directly again.
 */
package com.galrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import java.util.function.Supplier;

public class ErrorsTest extends ShopTestBase {

    @Test
    public void noConnectionShowsTheWarningBanner() throws Exception {
        // The network drops every connection to the shop.
        ServerSocket gateway = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Accepts each connection and closes it with SO_LINGER set to zero, which resets it
        // instead of closing it normally, so the app sees a dropped connection.
        Thread dropper = new Thread(() -> {
            while (true) {
                try (Socket socket = gateway.accept()) {
                    socket.setSoLinger(true, 0);
                } catch (IOException e) {
                    // accept fails once the server socket is closed in finally, and that ends the
                    // thread.
                    return;
                }
            }
        });
        dropper.start();
        try (Network ignored = new Network(gateway.getLocalSocketAddress())) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitForText(splash, "No internet connection");
            // With the connection lost, the splash screen stays and starts nothing.
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            gateway.close();
        }
    }

    @Test
    public void anotherFailureShowsTheOtherViewOrAToast() throws Exception {
        MainActivity main = startSignedIn();
        // The network answers every request to the shop with a server error page.
        HttpServer gateway = gateway(500, () -> "<html>Bad gateway</html>");
        try (Network ignored = new Network(gateway.getAddress())) {
            ((ViewGroup) main.findViewById(R.id.activity_main_bottom_navigation)).getChildAt(3).performClick();
            // The orders tab shows the error view, and its texts include both messages checked
            // here.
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

    @Test
    public void aPageThatIsNotTheShopsReplyShowsTheOtherView() throws Exception {
        MainActivity main = startSignedIn();
        // A network that signs its users in first answers with its own page.
        HttpServer gateway = gateway(200, () -> "<html>Sign in to use this network</html>");
        try (Network ignored = new Network(gateway.getAddress())) {
            ((ViewGroup) main.findViewById(R.id.activity_main_bottom_navigation)).getChildAt(3).performClick();
            // A 200 reply that is not the shop's JSON is handled like a failure and shows the same
            // error view.
            waitForText(main, "No internet connection");
        } finally {
            gateway.stop(0);
        }
    }

    @Test
    public void shopBannersTakeAnEmptyRelationAndSurviveAReplyWithoutBanners() throws Exception {
        MainActivity main = startSignedIn();
        ((ViewGroup) main.findViewById(R.id.activity_main_bottom_navigation)).getChildAt(1).performClick();
        waitForText(main, "Fresh fruits");
        // The shop fragment is found by the tag 1 and refreshed through its listener directly,
        // with no swipe.
        SwipeRefreshLayout.OnRefreshListener shop = (SwipeRefreshLayout.OnRefreshListener)
                main.getSupportFragmentManager().findFragmentByTag("1");
        // Kept in a one-element array so the gateway's supplier, which is read on every request,
        // serves whatever the test puts there later.
        String[] reply = {"{\"status\":true,\"banners\":[{\"title\":\"Weekly offers\",\"background_color\":\"#fff3e0\","
                + "\"width\":\"full_space\",\"relation_type\":\"none\",\"relation_id\":null}]}"};
        HttpServer gateway = gateway(200, () -> reply[0]);
        try (Network ignored = new Network(gateway.getAddress())) {
            shop.onRefresh();
            waitForText(main, "Weekly offers");
            // The second reply has a status but no banners key; once it is handled, the list must
            // still show the earlier banner.
            reply[0] = "{\"status\":true}";
            shop.onRefresh();
            waitForRequests();
            RecyclerView banners = main.findViewById(R.id.fragment_recycler_list_recycler);
            assertEquals(List.of("Weekly offers"), texts(row(banners, 0)));
        } finally {
            gateway.stop(0);
        }
    }

    /** A server that answers every request with the status and the body that it is given then. */
    private static HttpServer gateway(int status, Supplier<String> body) throws IOException {
        // Port 0 lets the system pick a free port, which callers read back through getAddress.
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", exchange -> {
            byte[] page = body.get().getBytes(StandardCharsets.UTF_8);
            // The body's byte count is sent as its length, so the client reads exactly that many
            // bytes.
            exchange.sendResponseHeaders(status, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        gateway.start();
        return gateway;
    }

    /** The device's network: requests to the shop go through the given gateway until closed. */
    private static final class Network extends ProxySelector implements AutoCloseable {

        /**
         * Captured when the Network is made, before it installs itself, so close can put it back.
         */
        private final ProxySelector previous = ProxySelector.getDefault();
        private final Proxy gateway;

        Network(SocketAddress gateway) {
            this.gateway = new Proxy(Proxy.Type.HTTP, gateway);
            // Installed at once, so the routing holds from construction until close, which fits a
            // try-with-resources block.
            ProxySelector.setDefault(this);
        }

        @Override
        public List<Proxy> select(URI uri) {
            // Only plain http requests to the port of Constants.API_URL go through the gateway;
            // every other request is left to the previous selector.
            return "http".equals(uri.getScheme()) && uri.getPort() == URI.create(Constants.API_URL).getPort()
                    ? List.of(gateway) : previous.select(uri);
        }

        /**
         * Failed connections are neither retried nor recorded here.
         */
        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }

        @Override
        public void close() {
            ProxySelector.setDefault(previous);
        }
    }
}
