// Stand-in for the app's Pusher-protocol realtime service (the chat's live channel): a WebSocket server speaking
// Pusher protocol JSON frames: connection_established, subscribe -> subscription_succeeded, ping -> pong, and
// channel events published by BackendServer.
package zmzm.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class Realtime extends WebSocketServer {
    private final Map<WebSocket, Set<String>> subscriptions = new ConcurrentHashMap<>();
    private final AtomicInteger sockets = new AtomicInteger();
    private volatile Exception failure;

    private Realtime(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
    }

    // Returns once the server accepts connections (port 0 = any free port; read it with getPort()).
    static Realtime open(int port) throws Exception {
        if (port != 0) new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1")).close();
        Realtime r = new Realtime(port);
        r.start();
        for (int i = 0; i < 200 && r.failure == null && !r.accepting(); i++) Thread.sleep(25);
        if (r.failure != null) throw r.failure;
        if (!r.accepting()) throw new IllegalStateException("realtime server did not start");
        return r;
    }

    private boolean accepting() {
        if (getPort() <= 0) return false;
        try (Socket probe = new Socket()) {
            probe.connect(new InetSocketAddress("127.0.0.1", getPort()), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    void publish(String channel, String event, String data) {
        String frame = frame(event, channel, data).toString();
        for (Map.Entry<WebSocket, Set<String>> e : subscriptions.entrySet())
            if (e.getValue().contains(channel) && e.getKey().isOpen()) e.getKey().send(frame);
    }

    private static JsonObject frame(String event, String channel, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("event", event);
        if (channel != null) o.addProperty("channel", channel);
        o.addProperty("data", data);
        return o;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        subscriptions.put(conn, ConcurrentHashMap.newKeySet());
        int n = sockets.incrementAndGet();
        // Socket ids count up from one ("1.1001", then "2.1002"), unlike the Pusher service, which
        // issues unpredictable ids.
        conn.send(frame("pusher:connection_established", null,
                "{\"socket_id\":\"" + n + "." + (1000 + n) + "\",\"activity_timeout\":120}").toString());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        subscriptions.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject o = JsonParser.parseString(message).getAsJsonObject();
        String event = o.has("event") ? o.get("event").getAsString() : "";
        JsonElement data = o.get("data");
        if (data != null && data.isJsonPrimitive()) data = JsonParser.parseString(data.getAsString());
        String channel = data != null && data.isJsonObject() && data.getAsJsonObject().has("channel")
                ? data.getAsJsonObject().get("channel").getAsString() : null;
        Set<String> subs = subscriptions.get(conn);
        if (event.equals("pusher:ping")) {
            conn.send(frame("pusher:pong", null, "{}").toString());
        } else if (event.equals("pusher:subscribe") && channel != null && subs != null) {
            // Any channel name is accepted without the auth signature that Pusher requires for
            // private- and presence- channels, and the success frame carries empty data even for
            // presence channels, where Pusher sends the member list.
            subs.add(channel);
            conn.send(frame("pusher_internal:subscription_succeeded", channel, "{}").toString());
        } else if (event.equals("pusher:unsubscribe") && channel != null && subs != null) {
            subs.remove(channel);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) failure = ex;
        else System.out.println("[realtime] " + ex);
    }
}
