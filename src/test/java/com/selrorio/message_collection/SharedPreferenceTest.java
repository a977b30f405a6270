/*
 * Checks SharedPreference on its own in Robolectric: the null result before any save, the empty
 * list left after the last removal, and removal by message text rather than by id.
 */
package com.selrorio.message_collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.Gson;
import com.selrorio.message_collection.model.Post;
import com.selrorio.message_collection.util.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreference favourites = new SharedPreference();

    private static Post post(String id, String message) {
        // Post has no setters for id or message, so Gson builds it from JSON. The message is
        // inserted unescaped and must contain no quotes or backslashes.
        return new Gson().fromJson("{\"id\": \"" + id + "\", \"message\": \"" + message + "\"}", Post.class);
    }

    @Test
    public void nothingSavedIsNullAndTheLastRemovalLeavesAnEmptyList() {
        assertNull(favourites.getFavorites(context));
        favourites.addFavorite(context, post("1", "Hello"));
        favourites.removeFavorite(context, post("1", "Hello"));
        assertEquals(0, favourites.getFavorites(context).size());
    }

    @Test
    public void removalMatchesTheMessageText() {
        favourites.addFavorite(context, post("1", "Hello"));
        favourites.addFavorite(context, post("2", "Goodbye"));
        // Id 7 matches nothing that was saved, yet the post with the message "Hello" is removed,
        // leaving only post 2.
        favourites.removeFavorite(context, post("7", "Hello"));
        List<Post> left = favourites.getFavorites(context);
        assertEquals(1, left.size());
        assertEquals("2", left.get(0).getId());
    }
}
