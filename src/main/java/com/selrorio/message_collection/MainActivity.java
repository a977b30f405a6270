/*
 * Shows the posts from the server. onCreate wires the list, the favourites button and the search
 * box, then loadPosts fetches the JSON on a worker thread and hands the parsed posts back to the
 * main thread, where showPosts creates the adapter. Until then the list has no adapter, which the
 * search listener checks for. A load that fails with an IOException shows a snackbar and is not
 * retried.
 */
package com.selrorio.message_collection;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.selrorio.message_collection.adapter.MyRecyclerPostAdapter;
import com.selrorio.message_collection.model.Post;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The launcher screen: loads the posts from the server and lists them.
 */
public class MainActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.btnFavourites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favourites screen reads the saved favourites itself, so the intent carries
                // nothing.
                startActivity(new Intent(MainActivity.this, FavouriteDetail.class));
            }
        });
        ((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only once the posts have arrived; text typed before that is
                // dropped and is not applied when they appear.
                if (recyclerView.getAdapter() != null) {
                    MyRecyclerPostAdapter.filter(s.toString());
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        loadPosts();
    }

    private void loadPosts() {
        final String url = getString(R.string.server_url) + "/posts";
        // Android does not allow network access on the main thread, so the fetch runs here and any
        // view work goes back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the stream whether parsing succeeds or throws.
                try (Reader reader = new InputStreamReader(new URL(url).openStream(), "UTF-8")) {
                    // Arrays.asList gives a fixed-size view, so the parsed array is copied into an
                    // ArrayList that can grow and shrink.
                    final ArrayList<Post> posts = new ArrayList<Post>(Arrays.asList(new Gson().fromJson(reader, Post[].class)));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPosts(posts);
                        }
                    });
                } catch (IOException e) {
                    // A refused connection and an error status from the server both raise
                    // IOException and are shown as a lost connection.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void showPosts(ArrayList<Post> posts) {
        MyRecyclerPostAdapter adapter = new MyRecyclerPostAdapter(posts, getTitle().toString(), this, this, getSupportFragmentManager(), coordinatorLayout);
        // The static list gets the same posts, separately from the list passed to the constructor.
        MyRecyclerPostAdapter.arraylist.addAll(posts);
        recyclerView.setAdapter(adapter);
    }
}
