/*
 * Drives the app under Robolectric like a user would. startServer launches the backend once per
 * JVM behind a local relay and publishes the relay URL in the zmzm.api property, which
 * RetrofitClient.getClient reads. Each driver keeps a stack of activity controllers alongside a
 * matching stack of the intents that started them. After every click or back, settle runs the main
 * looper until no OkHttp call is running, then follow pushes any newly started activity or pops a
 * finishing one and hands back its result. Views are found by id name, looking in a showing dialog
 * before the current activity.
 */
package panorama.zmzm_user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.RetrofitClient;
import zmzm.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would under Robolectric: starts the backend stand-in, launches
 * activities, follows the activities they start and finish, clicks and types by view id, and
 * reads back what the screen shows.
 */
public class AppDriver {
    /**
     * Static, so every driver and test in the JVM shares one backend; it stays null until
     * startServer runs.
     */
    public static BackendServer server;
    /** While set, the relay that stands between the app and the backend stand-in answers every request with HTTP 503. */
    public static volatile boolean down;
    /**
     * The top is the current activity; it is pushed and popped in step with started.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Each entry keeps the intent and request code for the controller at the same depth, which
     * follow needs to deliver results.
     */
    private final Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();
    private Dialog seenDialog;

    public static void startServer() throws Exception {
        // Guards against starting a second backend, and pointing the app elsewhere, on later
        // tests.
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("zmzm.api", relay(server.baseUrl()));
            System.setProperty("zmzm.realtime", server.realtimeHostPort());
        }
        // Runs on every call so each test's application has the Picasso provider registered.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static String relay(String target) throws IOException {
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relay.createContext("/", ex -> {
            // These defaults answer 503 with no body while down is set.
            int code = 503;
            byte[] out = new byte[0];
            if (!down) {
                // substring(5) drops the leading "/api/" of the relay path, e.g. "/api/login?x=1"
                // becomes "login?x=1" appended to the backend base URL.
                HttpURLConnection c = (HttpURLConnection) new URL(target + ex.getRequestURI().toString().substring(5)).openConnection();
                c.setRequestMethod(ex.getRequestMethod());
                // Only the first value of each request header is copied.
                ex.getRequestHeaders().forEach((k, v) -> c.setRequestProperty(k, v.get(0)));
                byte[] body = ex.getRequestBody().readAllBytes();
                if (body.length > 0) {
                    c.setDoOutput(true);
                    c.getOutputStream().write(body);
                }
                code = c.getResponseCode();
                ex.getResponseHeaders().set("Content-Type", c.getContentType());
                // Status codes of 400 and above are read from the error stream so refusals keep
                // their body for the app to show.
                out = (code < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
            }
            // A length of -1 tells HttpServer there is no body, which the empty 503 answer relies
            // on.
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        relay.start();
        // The returned base ends in /api/, so every request path the app sends starts with the
        // prefix stripped above.
        return "http://127.0.0.1:" + relay.getAddress().getPort() + "/api/";
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume before it is pushed.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.push(controller);
        // Request code -1 marks a plain launch, so finishing this activity delivers no result.
        started.push(new ShadowActivity.IntentForResult(intent, -1, null));
        settle();
        return controller.get();
    }

    public Activity current() {
        return stack.peek().get();
    }

    /** Runs the main looper while the network answers, then follows started and finished activities. */
    public void settle() {
        // Uses the cached Retrofit for the same URL and reads the dispatcher of its OkHttpClient
        // to see calls in flight.
        Dispatcher calls = ((OkHttpClient) RetrofitClient.getClient(ApiUtlis.Base_Url).callFactory()).dispatcher();
        // At most ten activity transitions are followed per settle.
        for (int round = 0; round < 10; round++) {
            // Each round waits at most ten seconds for the network to go quiet.
            long deadline = System.currentTimeMillis() + 10000;
            int quiet = 0;
            // Three quiet checks in a row, about 90 ms, are required; a call started by a posted
            // callback resets the count.
            while (quiet < 3 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = calls.runningCallsCount() == 0 ? quiet + 1 : 0;
                sleep(30);
            }
            // One more idle runs callbacks posted after the last check, before navigation is
            // inspected.
            shadowOf(Looper.getMainLooper()).idle();
            // Stops as soon as a round brings no activity change.
            if (!follow()) return;
        }
    }

    private boolean follow() {
        ShadowActivity shadow = shadowOf(current());
        // Takes the next started intent from Robolectric's record, so each one is followed once.
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        // Intents without an explicit component are not followed.
        if (next != null && next.intent.getComponent() != null) {
            try {
                Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next.intent);
                // The covered activity is paused and stopped but kept, as on a real back stack.
                stack.peek().pause().stop();
                stack.push(controller.setup());
                started.push(next);
                return true;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // The last activity is never popped, so current always has an element.
        if (current().isFinishing() && stack.size() > 1) {
            ActivityController<? extends Activity> done = stack.pop();
            ShadowActivity.IntentForResult request = started.pop();
            ShadowActivity doneShadow = shadowOf(done.get());
            done.pause().stop().destroy();
            // Only activities started for a result, with a request code of 0 or more, hand their
            // result code and intent back.
            if (request.requestCode >= 0) {
                shadowOf(current()).receiveResult(request.intent, doneShadow.getResultCode(), doneShadow.getResultIntent());
            }
            // The exposed activity goes through restart and resume, as it would when returning to
            // the foreground.
            stack.peek().restart().resume();
            return true;
        }
        return false;
    }

    /** The current screen goes to the background and comes back, as when a dialog or another app covers it. */
    public void pauseAndResume() {
        // Pauses only, without stopping, then lets pending work finish before resuming after a
        // one-second wait.
        stack.peek().pause();
        settle();
        sleep(1000);
        stack.peek().resume();
        settle();
    }

    public View view(String idName) {
        // Resolves the id name within the app package; an unknown name gives 0.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "panorama.zmzm_user");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first, so an id found there hides the same id in the
        // activity.
        View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return v != null ? v : current().findViewById(id);
    }

    public AppDriver click(String idName) {
        // Settles after the click so the network answers and any navigation are done when the
        // caller continues.
        view(idName).performClick();
        settle();
        return this;
    }

    /**
     * Does not settle, so it chains with a following click.
     */
    public AppDriver type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        return this;
    }

    public AppDriver back() {
        // Settling afterwards lets follow pop the activity if it finished.
        current().onBackPressed();
        settle();
        return this;
    }

    /** The texts the screen shows: the showing dialog's, else the activity's. */
    public String screenText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : current().getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return String.join("\n", texts);
    }

    private static void collect(View v, List<String> texts) {
        // Hidden views and everything under them are skipped.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty field falls back to its hint in brackets; an empty field hinted "Phone"
            // gives "[Phone]".
            if (t.getText().length() > 0) texts.add(t.getText().toString());
            else if (t.getHint() != null) texts.add("[" + t.getHint() + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    public static String lastToast() {
        // Returns null when no toast has been shown, which the tests use to check that none
        // appeared.
        return ShadowToast.getTextOfLatestToast();
    }

    public void screenshot(String file) throws Exception {
        View root = current().getWindow().getDecorView();
        // The size is at least 1 by 1 because createBitmap rejects zero sizes before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
