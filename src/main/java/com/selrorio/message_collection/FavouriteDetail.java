/*
 * Shows the favourites saved through SharedPreference, which are read once when the screen is
 * created and handed to the favourite list adapter along with this activity. The search box
 * filters the adapter's rows on every keystroke, and setEmptyView swaps the list for a
 * placeholder.
 */
package com.selrorio.message_collection;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.selrorio.message_collection.adapter.MyRecyclerPostFavouriteAdapter;
import com.selrorio.message_collection.model.Post;
import com.selrorio.message_collection.util.SharedPreference;

import java.util.ArrayList;

/**
 * The favourites screen: lists the saved favourites, or its empty view when there are none.
 */
public class FavouriteDetail extends AppCompatActivity {
    RecyclerView recyclerView;
    View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_detail);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ArrayList<Post> posts = new SharedPreference().getFavorites(this);
        // Favourites that were never saved come back as null, and an empty list lets the adapter
        // and the isEmpty check below treat that case like any other.
        if (posts == null) {
            posts = new ArrayList<Post>();
        }
        final MyRecyclerPostFavouriteAdapter adapter = new MyRecyclerPostFavouriteAdapter(posts, getTitle().toString(), this, this, getFragmentManager(), coordinatorLayout, this);
        // arraylist is static, so it belongs to the adapter class and is shared by its instances
        // rather than owned by this adapter.
        MyRecyclerPostFavouriteAdapter.arraylist.addAll(posts);
        recyclerView.setAdapter(adapter);
        // Only the state at creation is checked here; a list that empties later needs setEmptyView
        // to be called again.
        if (posts.isEmpty()) {
            setEmptyView();
        }

        ((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // filter is static, so the notify call is what makes this adapter rebind its rows.
                MyRecyclerPostFavouriteAdapter.filter(s.toString());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Hides the list rather than clearing it, and nothing here shows it again.
     */
    public void setEmptyView() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
}
