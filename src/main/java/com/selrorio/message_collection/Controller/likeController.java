/*
 * Each of the three public methods posts a post's new count to its own path under the configured
 * server address. Every call starts its own thread, so callers never wait and nothing orders two
 * requests sent close together. The result is only logged, never returned.
 */
package com.selrorio.message_collection.Controller;

import android.content.Context;
import android.util.Log;

import com.selrorio.message_collection.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a post's new like, dislike or favourite count to the server, off the main thread.
 */
public class likeController {
    private static String LOG_TAG = "likeController";
    private final String serverUrl;

    public likeController(Context context) {
        // The address is read once here and kept for this object's lifetime.
        serverUrl = context.getString(R.string.server_url);
    }

    public void likeMsg(int count, int id) {
        send("like", count, id);
    }

    public void dislikeMsg(int count, int id) {
        send("dis_like", count, id);
    }

    public void favouriteMsg(int count, int id) {
        send("favourite", count, id);
    }

    private void send(final String field, final int count, final int id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/" + field).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    // The count is the post's new total, not a change: likeMsg(5, 1) posts
                    // id=1&count=5 to the server's /like path.
                    out.write(("id=" + id + "&count=" + count).getBytes("UTF-8"));
                    out.close();
                    // Reading the response code waits for the server's answer; an error status is
                    // only logged, not retried or reported.
                    Log.i(LOG_TAG, field + " " + id + ": " + connection.getResponseCode());
                    connection.disconnect();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Could not send " + field + " of " + id, e);
                }
            }
        }).start();
    }
}
