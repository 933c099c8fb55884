/*
 * Gives each test its own empty database area, plus blocking helpers over the asynchronous
 * Firebase client. Before each test, port starts a local server on first use, and the per-test URL
 * is set for Database.url, which app and helpers both read. put and read turn callbacks into
 * waits: they store results in one-element arrays and poll waitFor, which also drives the
 * Robolectric main looper so the app's callbacks run.
 */
package com.galdevel.hilitari.maps2;

import static org.junit.Assert.assertTrue;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdevel.hilitari.maps2.Models.User;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Runs the local database (stubs/firebase-server) once for the whole run, and points each test at
 * a fresh, empty part of it through the system property firebase.url.
 */
public abstract class DatabaseTest {
    /**
     * Counts the fresh areas handed out in this JVM; its digits are appended to each URL.
     */
    private static int runs;

    @Before
    public void pointAtFreshDatabase() throws Exception {
        // nanoTime followed by the counter's digits keeps paths distinct even within one clock
        // tick, so /run5000000 and /run5000001 result for counters 0 and 1 at the same time.
        System.setProperty("firebase.url", "http://localhost:" + port() + "/run" + System.nanoTime() + (runs++));
        Firebase.setAndroidContext(RuntimeEnvironment.getApplication());
        // Undoes any goOffline that a previous test left in force.
        Firebase.goOnline();
    }

    /**
     * synchronized so that at most one server starts; a firebase.port set before the run makes it
     * use that server instead of starting one.
     */
    private static synchronized String port() throws Exception {
        String port = System.getProperty("firebase.port");
        if (port == null) {
            // Binding port 0 gets a free port from the system; the socket is closed so the server
            // can take that number.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = String.valueOf(socket.getLocalPort());
            }
            final Process server = new ProcessBuilder("node",
                    "stubs/firebase-server/node_modules/firebase-server/bin/firebase-server.js", "-p", port,
                    "-n", "localhost:" + port)
                    .redirectOutput(new File("target/firebase-server.log")).redirectErrorStream(true).start();
            // Stops the node process when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Retries a connect every 100 ms and rethrows the last failure once tries passes 100,
            // about ten seconds; the port is published only after a connect works.
            for (int tries = 0; ; tries++) {
                try (Socket ignored = new Socket("localhost", Integer.parseInt(port))) {
                    break;
                } catch (java.io.IOException e) {
                    if (tries > 100) throw e;
                    Thread.sleep(100);
                }
            }
            System.setProperty("firebase.port", port);
        }
        return port;
    }

    /** Runs the main looper, where the app's Firebase callbacks land, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked first, so a true one returns without sleeping; otherwise the
        // wait fails after 15 seconds, running pending main-looper work between 20 ms sleeps.
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        // Runs work queued by the callback that made the condition true, so views are updated
        // before asserts.
        ShadowLooper.idleMainLooper();
    }

    static Firebase ref(String path) {
        return new Firebase(Database.url() + "/" + path);
    }

    /** Writes test data and waits until the server has it. */
    static void put(String path, Object value) throws Exception {
        final boolean[] done = {false};
        // The flag is set on success and on error alike, so put only waits for the answer and does
        // not check it.
        ref(path).setValue(value, (error, firebase) -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /** Stores a user and remembers them as logged in at the given place, as registering and SwipeMenu do. */
    static void logIn(String username, String team, float latitude, float longitude) throws Exception {
        put("Users/" + username, new User(username, "hash", team));
        // Writes the same keys that SwipeMenu.storeLocation writes, plus loggedInUser; commit
        // makes them readable at once.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("loggedInUser", username).putFloat("currentLatitude", latitude)
                .putFloat("currentLongitude", longitude).commit();
    }

    /** Stores a post by brock made five minutes ago. */
    static void post(String id, String title, String content, double latitude, double longitude, boolean share)
            throws Exception {
        // A plain map is used because Post has no constructor taking values; time goes in as
        // milliseconds.
        Map<String, Object> post = new HashMap<>();
        post.put("id", id);
        post.put("title", title);
        post.put("content", content);
        post.put("user", "brock");
        post.put("time", System.currentTimeMillis() - 5 * 60000);
        post.put("latitude", latitude);
        post.put("longitude", longitude);
        post.put("shareLocation", share);
        put("Posts/" + id, post);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts of the views with this id in each row of a list. */
    static List<String> texts(View list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            // A row that itself carries the id is used directly, so lists of bare text views and
            // lists of row layouts both work.
            texts.add(((TextView) (row.getId() == id ? row : row.findViewById(id))).getText().toString());
        }
        return texts;
    }

    /** Reads what the server holds at a path. */
    static DataSnapshot read(String path) throws Exception {
        final DataSnapshot[] result = {null};
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(FirebaseError error) {
            }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }
}
