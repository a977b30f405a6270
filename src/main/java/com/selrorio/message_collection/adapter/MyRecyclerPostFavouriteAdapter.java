/*
 * Shows the stored favourite posts as a RecyclerView of cards and handles each card's like,
 * dislike, share and favourite buttons. The constructor puts the list, context, activity, fragment
 * manager and snackbar host into static fields, so the holder listeners, the static filter and
 * checkFavourite all work on that same state, shared by every instance. Each new holder re-creates
 * the preference helpers and the likeController that onBindViewHolder and the listeners then use.
 * Likes and dislikes are remembered per post id in the "MyPrefs" preferences, and favourites
 * through SharedPreference, matched by message text. Sharing goes through AlertDFragmentShare and
 * CustomDialogMessage.
 */
package com.selrorio.message_collection.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selrorio.message_collection.Controller.likeController;
import com.selrorio.message_collection.FavouriteDetail;
import com.selrorio.message_collection.R;
import com.selrorio.message_collection.model.Post;
import com.selrorio.message_collection.util.SharedPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyRecyclerPostFavouriteAdapter extends RecyclerView.Adapter<MyRecyclerPostFavouriteAdapter.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerPostAdapter";
    /**
     * The dataset is static so that filter and checkFavourite can read it. The constructor stores
     * the caller's list itself, so addItem, deleteItem and filter change that list too.
     */
    private static ArrayList<Post> mDataset;
    static Context context;
    static Activity activity;
    private static MyClickListener myClickListener;
    public static FragmentManager fm;
    /**
     * Order matters: index 0 is a direct share and index 1 the edit-then-share dialog, matching
     * the which values handled in AlertDFragmentShare.
     */
    public static String[] share = {"Share", "Edit & Share"};
    String name;
    /**
     * count is added to each row number in onBindViewHolder. canAddItem keeps the last result of
     * checkFavourite, 1 when the post is a favourite and 0 otherwise.
     */
    public static int count, canAddItem = 0;
    static likeController lc;
    public static CoordinatorLayout coordinatorLayout;
    public static ArrayList<Post> arraylist;
    /**
     * mID, lk and dlk are scratch values shared by all rows, and each listener and bind overwrites
     * them before use.
     */
    static int dlk, lk, mID;
    static SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    public static SharedPreference sharedpreference, sharedpreference1;
    public static List<Post> favourite;
    public static SharedPreferences sharePrefs;
    FavouriteDetail ob;

    /**
     * Holds one card's views and wires its buttons. The like and dislike listeners read the post
     * id and counts back from the card's own TextViews, while the favourite button goes by the
     * adapter position.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView txtPostID, txtMsg, txtMsgID, tLike, tdisLike, tFavourite;
        ImageButton btnLike, btndislike, btnShare, btnFavourite;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txtPostID = (TextView) itemView.findViewById(R.id.txtCategory);
            txtMsgID = (TextView) itemView.findViewById(R.id.txtMsgID);
            txtMsg = (TextView) itemView.findViewById(R.id.message);
            tLike = (TextView) itemView.findViewById(R.id.txtLike);
            tdisLike = (TextView) itemView.findViewById(R.id.txtdisLike);
            tFavourite = (TextView) itemView.findViewById(R.id.txtFavourite);
            btnLike = (ImageButton) itemView.findViewById(R.id.btnLike);
            btndislike = (ImageButton) itemView.findViewById(R.id.btndisLike);
            btnShare = (ImageButton) itemView.findViewById(R.id.btnShare);
            btnFavourite = (ImageButton) itemView.findViewById(R.id.btnFavourite);
            // These helpers are static, so every new holder replaces the ones made by earlier
            // holders. sharedpreference1 is the one checkFavourite reads.
            sharedpreference = new SharedPreference();
            sharedpreference1 = new SharedPreference();
            Log.i(LOG_TAG, "Adding Listener");
            itemView.setOnClickListener(this);

            lc = new likeController(context);
            // Set here because onBindViewHolder reads these preferences, and RecyclerView creates
            // a holder before it first binds it.
            sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

            btnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // txtPostID holds the post id as text, set in onBindViewHolder. Parsing
                    // throws if that text is not an integer.
                    mID = Integer.parseInt(txtPostID.getText().toString());
                    // A post can be rated once. A stored like or dislike, under keys such as
                    // "42like" or "42dislike" for post 42, blocks both buttons. The stored value
                    // is the id itself, so any non-zero value counts as rated.
                    if ((sharedpreferences.getInt(mID + "like", 0) == 0 && sharedpreferences.getInt(mID + "dislike", 0) == 0)) {
                        // The new count comes from the shown text: "7" becomes 8, which is
                        // displayed and passed with the id to likeController.
                        lk = Integer.parseInt(tLike.getText().toString());
                        tLike.setText(++lk + "");
                        lc.likeMsg(lk, mID);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt(mID + "like", mID);
                        // commit writes synchronously, so the next tap on this or another card
                        // already sees the rating.
                        editor.commit();
                        btnLike.setBackgroundResource(R.drawable.btn_like_hover);
                        tLike.setEnabled(false);
                    } else {
                        Snackbar snackbar = Snackbar
                                .make(coordinatorLayout, "Already Rated", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                }
            });
            btndislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mID = Integer.parseInt(txtPostID.getText().toString());

                    if ((sharedpreferences.getInt(mID + "like", 0) == 0 && sharedpreferences.getInt(mID + "dislike", 0) == 0)) {
                        // Mirrors the like path: the shown dislike count is incremented, sent to
                        // likeController and saved under the post's dislike key.
                        dlk = Integer.parseInt(tdisLike.getText().toString());
                        tdisLike.setText(++dlk + "");
                        lc.dislikeMsg(dlk, mID);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt(mID + "dislike", mID);
                        editor.commit();
                        btndislike.setBackgroundResource(R.drawable.btn_hate_hover);
                        tdisLike.setEnabled(false);

                    } else {
                        Snackbar snackbar = Snackbar
                                .make(coordinatorLayout, "Already Rated", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                }
            });
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = txtMsg.getText().toString();
                    AlertDFragmentShare alertShare = new AlertDFragmentShare(activity, msg);
                    alertShare.show(fm, "Alert Dialog Fragment");
                }
            });

            btnFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkFavourite returns 1 when a post with the same message text is already
                    // stored. That makes this button a toggle. A row that is being removed has no
                    // position any more, and a tap on it is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    canAddItem = checkFavourite(getAdapterPosition());
                    if (canAddItem == 0) {
                        btnFavourite.setBackgroundResource(R.drawable.btn_favorite_hover);
                        sharedpreference.addFavorite(context, mDataset.get(getAdapterPosition()));
                        Snackbar snackbar = Snackbar
                                .make(coordinatorLayout, "Added to favourites", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    } else {
                        btnFavourite.setBackgroundResource(R.drawable.btn_favorite_normal);
                        // The favourite is removed while the row is still in mDataset, because
                        // deleteItem then takes it out and the position would point at another
                        // post.
                        sharedpreference.removeFavorite(context, mDataset.get(getAdapterPosition()));
                        deleteItem(getAdapterPosition());
                        Snackbar snackbar = Snackbar
                                .make(coordinatorLayout, "Removed from favourites", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                    // Reloads the stored favourites after the change. The loop only logs their
                    // ids.
                    favourite = sharedpreference.getFavorites(context);
                    for (Post p : favourite) {
                        Log.d("post", p.getId());
                    }

                }
            });
        }

        @Override
        public void onClick(View v) {

        }
    }


    /**
     * Every argument except name and ob lands in a static field, so creating another adapter
     * replaces them for this one as well. arraylist starts empty and is what filter copies from.
     */
    public MyRecyclerPostFavouriteAdapter(ArrayList<Post> myDataset, String name, Context context, Activity activity, FragmentManager fm, CoordinatorLayout coordinatorLayout, FavouriteDetail ob) {
        this.mDataset = myDataset;
        this.context = context;
        this.activity = activity;
        this.fm = fm;
        this.name = name;
        this.arraylist = new ArrayList<Post>();
        this.coordinatorLayout = coordinatorLayout;
        this.ob = ob;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself. The parent is still
        // passed so the card's layout parameters are applied.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.post_cardview, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        holder.txtPostID.setText(mDataset.get(position).getId());
        holder.txtMsg.setText(mDataset.get(position).getMessage());
        holder.tLike.setText(mDataset.get(position).getLike());
        holder.tdisLike.setText(mDataset.get(position).getDis_like());
        holder.tFavourite.setText(mDataset.get(position).getFavourite());
        // The row label is the running number plus the category: count 0 and position 2 give "3  "
        // followed by the category name.
        holder.txtMsgID.setText((count + (position + 1)) + "  " + mDataset.get(position).getCat_name());
        // The id is parsed back from the text just set, so getId must return numeric text.
        mID = Integer.parseInt(holder.txtPostID.getText().toString());

        // A like takes precedence. The dislike icon is checked only when no like is stored. Both
        // icons start from normal, as a recycled holder keeps those of its previous row.
        holder.btnLike.setBackgroundResource(R.drawable.btn_like_normal);
        holder.btndislike.setBackgroundResource(R.drawable.btn_hate_normal);
        if (sharedpreferences.getInt(mID + "like", 0) != 0) {
            holder.btnLike.setBackgroundResource(R.drawable.btn_like_hover);
        } else if (sharedpreferences.getInt(mID + "dislike", 0) != 0) {
            holder.btndislike.setBackgroundResource(R.drawable.btn_hate_hover);
        }

        // Favourites are matched by message text, so the button shows as filled whenever any
        // stored favourite has the same message.
        canAddItem = checkFavourite(position);
        if (canAddItem == 1) {
            holder.btnFavourite.setBackgroundResource(R.drawable.btn_favorite_hover);
        } else {
            holder.btnFavourite.setBackgroundResource(R.drawable.btn_favorite_normal);
        }
    }

    public void addItem(Post dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * When the last row goes, FavouriteDetail is told to show its empty view.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
        if (mDataset.size() == 0) {
            ob.setEmptyView();
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Rebuilds mDataset from arraylist with a case-insensitive prefix match on the message in the
     * default locale. For example, "he" keeps "Hello there" but not "Oh hello". An empty query
     * restores all of arraylist.
     */
    public static void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mDataset.clear();
        if (charText.length() == 0) {
            mDataset.addAll(arraylist);
        } else {
            for (Post wp : arraylist) {
                Log.d("templename", wp.getMessage());
                if (wp.getMessage().toLowerCase(Locale.getDefault()).startsWith(charText)) {
                    mDataset.add(wp);
                }
            }
        }

    }

    /**
     * Returns 1 if any stored favourite has the same message as the post at pos, and 0 if none
     * does or no favourites are stored. It leaves the same value in canAddItem. pos must be a
     * valid index into mDataset.
     */
    public static int checkFavourite(int pos) {

        List<Post> fav = sharedpreference1.getFavorites(context);
        if (fav == null) {
            return 0;
        }
        boolean flag = false;
        // The loop does not stop at the first match, so every stored entry is compared and the
        // result is the same.
        for (Post m : fav) {
            if (m.getMessage().equals(mDataset.get(pos).getMessage())) {
                flag = true;
            }
        }
        if (flag) {
            canAddItem = 1;
        } else {
            canAddItem = 0;
        }

        return canAddItem;
    }

    public static class AlertDFragmentShare extends DialogFragment {
        public Activity c;
        public String msg;

        /**
         * The platform re-creates fragments through this no-argument constructor. c and msg are
         * set only by the other constructor.
         */
        public AlertDFragmentShare() {

        }

        /**
         * SuppressLint silences the lint check against fragment constructors that take arguments.
         */
        @SuppressLint("ValidFragment")
        public AlertDFragmentShare(Activity a, String msg) {
            c = a;
            this.msg = msg;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setItems(share, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // which is the tapped item's index into share.
                            if (which == 0) {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                                sendIntent.setType("text/plain");
                                startActivity(sendIntent);
                            } else if (which == 1) {
                                // The edit dialog is built on the adapter's static activity, not
                                // on c.
                                CustomDialogMessage cdd = new CustomDialogMessage(activity, msg);
                                cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                cdd.show();
                            }
                        }
                    }).create();
        }
    }


    /**
     * Shows the message in an editable field and shares whatever text the field holds when Share
     * is pressed. Cancel just closes it.
     */
    public static class CustomDialogMessage extends Dialog {
        public Activity c;
        public Button btnShare, btnCancel;
        EditText txtMsg;
        String m;

        public CustomDialogMessage(Activity a, String m) {
            super(a);
            this.c = a;
            this.m = m;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, since window features cannot be requested once
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_dialog_message);
            txtMsg = (EditText) findViewById(R.id.d_msg);
            btnShare = (Button) findViewById(R.id.btnShare);
            btnCancel = (Button) findViewById(R.id.btnCancel);
            txtMsg.setText(m);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, txtMsg.getText().toString());
                    sendIntent.setType("text/plain");
                    // Started from the adapter's static context, after which the dialog closes.
                    context.startActivity(sendIntent);
                    dismiss();
                }
            });
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }
}
