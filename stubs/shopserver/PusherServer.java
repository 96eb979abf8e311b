// Stand-in for the realtime (Pusher) service: a WebSocket server speaking the client protocol that
// pusher-java-client uses (connection established, subscribe, ping, events on public channels).
package shopserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class PusherServer extends WebSocketServer {

    private final CountDownLatch started = new CountDownLatch(1);
    private final AtomicInteger socketIds = new AtomicInteger();

    public PusherServer(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
    }

    /**
     * Starts the server and waits until it listens, so getPort() gives the bound port.
     */
    public void startAndWait() throws InterruptedException {
        start();
        started.await();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(ConcurrentHashMap.newKeySet());
        JsonObject data = new JsonObject();
        data.addProperty("socket_id", socketIds.incrementAndGet() + "." + System.nanoTime() % 1000000);
        data.addProperty("activity_timeout", 120);
        conn.send(message("pusher:connection_established", null, data.toString()));
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        String event = message.get("event").getAsString();
        Set<String> channels = conn.getAttachment();
        if (event.equals("pusher:ping")) {
            conn.send(message("pusher:pong", null, "{}"));
        } else if (event.equals("pusher:subscribe") || event.equals("pusher:unsubscribe")) {
            // The client sends data as an object; a string holding the object is read too.
            JsonObject data = message.get("data").isJsonObject() ? message.getAsJsonObject("data")
                    : JsonParser.parseString(message.get("data").getAsString()).getAsJsonObject();
            String channel = data.get("channel").getAsString();
            if (event.equals("pusher:unsubscribe")) {
                channels.remove(channel);
            } else {
                channels.add(channel);
                conn.send(message("pusher_internal:subscription_succeeded", channel, "{}"));
            }
        }
    }

    /**
     * Sends the event with its data (a JSON text) to every connection subscribed to the channel.
     */
    public void publish(String channel, String event, String data) {
        for (WebSocket conn : getConnections()) {
            Set<String> channels = conn.getAttachment();
            if (channels != null && channels.contains(channel) && conn.isOpen()) {
                conn.send(message(event, channel, data));
            }
        }
    }

    private static String message(String event, String channel, String data) {
        JsonObject message = new JsonObject();
        message.addProperty("event", event);
        if (channel != null) {
            message.addProperty("channel", channel);
        }
        message.addProperty("data", data);
        return message.toString();
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
        // An error without a connection is a failed start; startAndWait must not wait forever.
        if (conn == null) {
            started.countDown();
        }
    }
}
