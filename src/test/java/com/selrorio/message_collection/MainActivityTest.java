/*
 * Runs MainActivity against the local server from AppTest, which serves three posts. Post 1,
 * "Hello there", has 4 likes. Post 2, "Say hello back", has 0 likes, 5 dislikes and 0 favourites.
 * Post 3, "HELP is near", has 3 favourites. Each test taps row buttons and checks the counts
 * shown, the values the server then serves, the snackbars and the saved favourites.
 */
package com.selrorio.message_collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.selrorio.message_collection.model.Post;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import com.selrorio.message_collection.util.SharedPreference;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {
    MainActivity activity;
    RecyclerView list;
    List<View> rows;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // rows waits for the adapter that the loaded posts bring on the main thread, then lays out
        // all three rows.
        rows = rows(list);
    }

    private boolean shows(String text) {
        return shows(activity.findViewById(R.id.coordinatorLayout), text);
    }

    @Test
    public void browseShowsThePostsFromTheServer() {
        assertEquals(3, rows.size());
        View row = rows.get(1);
        assertEquals("Say hello back", text(row, R.id.message));
        assertEquals("0", text(row, R.id.txtLike));
        assertEquals("5", text(row, R.id.txtdisLike));
        assertEquals("0", text(row, R.id.txtFavourite));
        // txtMsgID shows the id, two spaces and the category name.
        assertEquals("1  Greetings", text(rows.get(0), R.id.txtMsgID));
        assertEquals("2  Replies", text(row, R.id.txtMsgID));
    }

    @Test
    public void likeCountsOnceAndIsSent() throws Exception {
        click(rows.get(0), R.id.btnLike);
        assertEquals("5", text(rows.get(0), R.id.txtLike));
        // assertServed polls because the request goes out on its own thread.
        assertServed("1", "like", "5");
        click(rows.get(0), R.id.btnLike);
        // A second rating of the same post is refused with a snackbar, and the count stays as it
        // was.
        assertTrue(shows("Already Rated"));
        assertEquals("5", text(rows.get(0), R.id.txtLike));

        // The search rebinds the liked row's view to the unrated post 2.
        ((EditText) activity.findViewById(R.id.search)).setText("Say");
        View row = rows(list).get(0);
        assertEquals("Say hello back", text(row, R.id.message));
        assertEquals(R.drawable.btn_like_normal, background(row, R.id.btnLike));
    }

    @Test
    public void dislikeCountsAndRatesThePost() throws Exception {
        click(rows.get(1), R.id.btndisLike);
        // Post 2's dislikes go from 5 to 6, and the server gets 6 in its dis_like field.
        assertEquals("6", text(rows.get(1), R.id.txtdisLike));
        assertServed("2", "dis_like", "6");
        // A dislike also marks the post as rated, so a later like is refused and the likes stay at
        // 0.
        click(rows.get(1), R.id.btnLike);
        assertTrue(shows("Already Rated"));
        assertEquals("0", text(rows.get(1), R.id.txtLike));
    }

    @Test
    public void favouriteTogglesTheSavedFavourite() throws Exception {
        click(rows.get(2), R.id.btnFavourite);
        assertEquals("4", text(rows.get(2), R.id.txtFavourite));
        assertServed("3", "favourite", "4");
        // The saved copy carries the new count, 4, not the 3 that was loaded.
        List<Post> favourites = new SharedPreference().getFavorites(activity);
        assertEquals("HELP is near", favourites.get(0).getMessage());
        assertEquals("4", favourites.get(0).getFavourite());
        assertTrue(shows("Added to favourites"));
        click(rows.get(2), R.id.btnFavourite);
        assertTrue(shows("Removed from favourites"));
        // The list is empty rather than null after the removal, because the emptied list is still
        // written.
        assertTrue(new SharedPreference().getFavorites(activity).isEmpty());
    }

    @Test
    public void shareSendsTheMessageOrTheEditedOne() {
        click(rows.get(0), R.id.btnShare);
        // Item 0 of the share choice sends the message unchanged, as text/plain.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertSent(activity, "Hello there");

        click(rows.get(0), R.id.btnShare);
        // Item 1 opens an editor dialog filled with the message; its share button sends the edited
        // text and closes the dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Dialog editor = ShadowDialog.getLatestDialog();
        EditText message = (EditText) editor.findViewById(R.id.d_msg);
        assertEquals("Hello there", message.getText().toString());
        message.setText("Hello there, friend");
        editor.findViewById(R.id.btnShare).performClick();
        assertSent(activity, "Hello there, friend");
        assertFalse(editor.isShowing());

        click(rows.get(0), R.id.btnShare);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        editor = ShadowDialog.getLatestDialog();
        editor.findViewById(R.id.btnCancel).performClick();
        assertFalse(editor.isShowing());
        // getNextStartedActivity takes each intent off the queue as it returns it, so null here
        // means the cancel started nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchKeepsThePostsStartingWithTheText() throws Exception {
        EditText search = (EditText) activity.findViewById(R.id.search);
        search.setText("hEl");
        rows = rows(list);
        // "hEl" matches "Hello there" and "HELP is near" regardless of case, but not "Say hello
        // back", where the text is not at the start.
        assertEquals(2, rows.size());
        assertEquals("Hello there", text(rows.get(0), R.id.message));
        assertEquals("HELP is near", text(rows.get(1), R.id.message));
        search.setText("");
        assertEquals(3, rows(list).size());
    }

    @Test
    public void favouritesButtonOpensTheSavedFavourites() throws Exception {
        click(rows.get(1), R.id.btnFavourite);
        activity.findViewById(R.id.btnFavourites).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FavouriteDetail favourites = Robolectric.buildActivity(FavouriteDetail.class, intent).setup().get();
        List<View> shown = rows((RecyclerView) favourites.findViewById(R.id.recyclerView));
        assertEquals(1, shown.size());
        assertEquals("Say hello back", text(shown.get(0), R.id.message));
        // Favouriting post 2 took its count from 0 to 1, and the favourites screen shows the saved
        // 1.
        assertEquals("1", text(shown.get(0), R.id.txtFavourite));
    }

    @Test
    public void likeWithoutNetworkIsRefusedAndNotRated() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The real network info is kept for restoring below. Without an active network,
        // getActiveNetworkInfo returns null, which ConnectionDetector reports as not connected.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(rows.get(0), R.id.btnLike);
        assertTrue(shows("No internet connection"));
        assertEquals("4", text(rows.get(0), R.id.txtLike));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        click(rows.get(0), R.id.btnLike);
        // The refused tap did not mark the post as rated: once the network is back, the like
        // counts and 4 goes to 5.
        assertEquals("5", text(rows.get(0), R.id.txtLike));
    }
}
