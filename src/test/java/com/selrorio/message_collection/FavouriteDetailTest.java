/*
 * Drives the favourites screen in Robolectric while the local server from AppTest answers its
 * requests, checking the rows, counts, sharing and the empty view.
 */
package com.selrorio.message_collection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.selrorio.message_collection.model.Post;
import com.selrorio.message_collection.util.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileReader;
import java.io.Reader;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavouriteDetailTest extends AppTest {

    /**
     * The favourites are saved before setup because FavouriteDetail reads them only in onCreate.
     * The first and third posts of the file, "Hello there" and "HELP is near", become rows 0 and
     * 1.
     */
    private FavouriteDetail openWithTwoFavourites() throws Exception {
        try (Reader reader = new FileReader("src/test/resources/posts.json")) {
            Post[] posts = new Gson().fromJson(reader, Post[].class);
            new SharedPreference().addFavorite(RuntimeEnvironment.getApplication(), posts[0]);
            new SharedPreference().addFavorite(RuntimeEnvironment.getApplication(), posts[2]);
        }
        return Robolectric.buildActivity(FavouriteDetail.class).setup().get();
    }

    private static List<View> rows(FavouriteDetail screen) throws InterruptedException {
        return rows((RecyclerView) screen.findViewById(R.id.recyclerView));
    }

    @Test
    public void likeOnAFavouriteCountsAndIsSent() throws Exception {
        FavouriteDetail screen = openWithTwoFavourites();
        List<View> rows = rows(screen);
        assertEquals(2, rows.size());
        assertEquals("Hello there", text(rows.get(0), R.id.message));
        click(rows.get(0), R.id.btnLike);
        // Post 1 starts with 4 likes, so one tap shows 5, and the server is asked to store 5.
        assertEquals("5", text(rows.get(0), R.id.txtLike));
        assertServed("1", "like", "5");

        // The search rebinds the liked row's view to the unrated post 3.
        ((EditText) screen.findViewById(R.id.search)).setText("HELP");
        // The search only notifies the adapter, so the rows are measured and laid out again to
        // read the rebound view.
        rows = rows(screen);
        assertEquals("HELP is near", text(rows.get(0), R.id.message));
        assertEquals(R.drawable.btn_like_normal, background(rows.get(0), R.id.btnLike));
    }

    @Test
    public void shareSendsTheMessage() throws Exception {
        FavouriteDetail screen = openWithTwoFavourites();
        click(rows(screen).get(0), R.id.btnShare);
        // Item 0 of the share choice sends the message as it stands.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertSent(screen, "Hello there");
    }

    @Test
    public void unfavouritingTheLastRowShowsTheEmptyView() throws Exception {
        FavouriteDetail screen = openWithTwoFavourites();
        // The view is kept so that the second tap below lands on the row that is already being
        // removed.
        View removed = rows(screen).get(0);
        click(removed, R.id.btnFavourite);
        click(removed, R.id.btnFavourite); // a second tap while the row goes is ignored
        // The list is still shown because one favourite is left.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recyclerView).getVisibility());
        List<View> rows = rows(screen);
        assertEquals(1, rows.size());
        click(rows.get(0), R.id.btnFavourite);
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());
        // The size is zero rather than null because removeFavorite saves the list even when it
        // ends empty.
        assertEquals(0, new SharedPreference().getFavorites(screen).size());
    }

    @Test
    public void opensOnTheEmptyViewWithoutFavourites() {
        // Nothing was saved in this test, so getFavorites gives null and the screen opens on the
        // empty view.
        FavouriteDetail screen = Robolectric.buildActivity(FavouriteDetail.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());
    }
}
