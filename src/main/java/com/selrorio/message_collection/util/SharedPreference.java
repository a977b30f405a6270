/*
 * Each change reads the whole saved list back through Gson, edits it in memory and writes the full
 * list again under one key. addFavorite appends without checking, so saving a post twice keeps two
 * copies, while removeFavorite drops every copy with that message.
 */
package com.selrorio.message_collection.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selrorio.message_collection.model.Post;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the favourite posts as one JSON list in the app's preferences.
 */
public class SharedPreference {
    public static final String PREFS_NAME = "POST_APP";
    public static final String FAVORITES = "Post_Favorite";

    public void addFavorite(Context context, Post post) {
        List<Post> favorites = getFavorites(context);
        if (favorites == null) {
            favorites = new ArrayList<Post>();
        }
        favorites.add(post);
        saveFavorites(context, favorites);
    }

    /**
     * Removes the saved posts with the same message text, as checkFavourite matches them.
     */
    public void removeFavorite(Context context, Post post) {
        List<Post> favorites = getFavorites(context);
        // If nothing was ever saved, nothing is removed and nothing is written, so getFavorites
        // stays null.
        if (favorites != null) {
            for (Iterator<Post> it = favorites.iterator(); it.hasNext(); ) {
                if (it.next().getMessage().equals(post.getMessage())) {
                    it.remove();
                }
            }
            // Written even when it ends empty, so from then on getFavorites returns an empty list
            // rather than null.
            saveFavorites(context, favorites);
        }
    }

    /**
     * Null while nothing was ever saved.
     */
    public ArrayList<Post> getFavorites(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = settings.getString(FAVORITES, null);
        if (json == null) {
            return null;
        }
        // Parsing as an array avoids a type token for the generic list, and the copy can be
        // modified by add and remove.
        return new ArrayList<Post>(Arrays.asList(new Gson().fromJson(json, Post[].class)));
    }

    private void saveFavorites(Context context, List<Post> favorites) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(FAVORITES, new Gson().toJson(favorites));
        // commit blocks until the write finishes, on whichever thread calls it.
        editor.commit();
    }
}
