package com.selrorio.message_collection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts the server stand-in in stubs/ with src/test/resources/posts.json on the port of the
 * app's server address setting, and reads the app's screens.
 */
public abstract class AppTest {
    private Process server;
    protected String url;

    @Before
    public void startServer() throws Exception {
        url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        // The port comes from the app's server_url setting, so the app and the test server agree
        // on it.
        int port = new URL(url).getPort();
        server = new ProcessBuilder("python3", "stubs/server.py", "src/test/resources/posts.json", "" + port)
                .redirectErrorStream(true).redirectOutput(new File("target/stand-in.log")).start();
        // Polls until the port accepts connections: up to 101 tries 50 ms apart, about 5 seconds.
        // After that the last connection error fails the test.
        for (int i = 0; ; i++) {
            try {
                new Socket("localhost", port).close();
                return;
            } catch (Exception e) {
                if (i == 100) throw e;
                Thread.sleep(50);
            }
        }
    }

    @After
    public void stopServer() throws Exception {
        server.destroy();
        // Waiting for the exit releases the port before the next test starts another server.
        server.waitFor();
    }

    /** Waits until the stand-in serves the expected value in that field of the post. */
    protected void assertServed(String id, String field, String expected) throws Exception {
        String value = null;
        // Sends are fire-and-forget on their own thread, so this polls: up to 100 reads 50 ms
        // apart, about 5 seconds, until the value matches.
        for (int i = 0; i < 100 && !expected.equals(value); i++) {
            Thread.sleep(50);
            try (Reader reader = new InputStreamReader(new URL(url + "/posts").openStream(), "UTF-8")) {
                for (Map<?, ?> post : new Gson().fromJson(reader, Map[].class)) {
                    // Ids and counts are compared as the strings the JSON serves.
                    if (id.equals(post.get("id"))) value = (String) post.get(field);
                }
            }
        }
        assertEquals(expected, value);
    }

    /** Waits for the list's adapter (the posts load off the main thread) and lays the rows out. */
    protected static List<View> rows(RecyclerView list) throws InterruptedException {
        // Up to 200 waits of 25 ms, about 5 seconds. The main looper is idled each time so the
        // runOnUiThread that sets the adapter can run.
        for (int i = 0; list.getAdapter() == null && i < 200; i++) {
            Thread.sleep(25);
            idle();
        }
        // An explicit measure and layout at 1080 by 4000 pixels makes the RecyclerView create a
        // child for each row that fits. Rows past that height would not be returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** Asserts that the activity's next started intent shares this text as text/plain. */
    protected static void assertSent(Activity activity, String text) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals(text, intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The drawable resource that the view's background was made from. */
    protected static int background(View row, int id) {
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    protected static void click(View row, int id) {
        row.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        // Runs the main looper's pending tasks, such as posted callbacks, before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a TextView under root shows exactly this text, as a Snackbar's does. */
    protected static boolean shows(View root, String text) {
        // Depth-first search over the whole view tree, matching the full text exactly.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
