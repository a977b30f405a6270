/*
 * Binds a list of posts into card views and handles each card's like, dislike, share and favourite
 * buttons. Most state is static and shared by every holder and by the static helpers: the data
 * list, the context and activity, the fragment manager, the snackbar layout, the preference stores
 * and scratch values such as mID. The constructor must run before any view holder is created,
 * because the holder constructor reads the static context. A like or dislike is recorded in the
 * "MyPrefs" preferences under the post id plus "like" or "dislike", and a favourite is recorded
 * through the SharedPreference helper and matched by message text. Sharing opens a two-item
 * dialog, whose second item opens an editable message dialog, and filter rebuilds the data list
 * from arraylist by message prefix.
 */
package com.selrorio.message_collection.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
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

import com.selrorio.message_collection.ConnectionDetector;
import com.selrorio.message_collection.Controller.likeController;
import com.selrorio.message_collection.R;
import com.selrorio.message_collection.model.Post;
import com.selrorio.message_collection.util.SharedPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyRecyclerPostAdapter extends RecyclerView.Adapter<MyRecyclerPostAdapter.DataObjectHolder>{
    private static String LOG_TAG = "MyRecyclerPostAdapter";
    /**
     * Static list read by onBindViewHolder, checkFavourite and filter, so every adapter instance
     * works on whichever list the last constructor call set.
     */
    private static ArrayList<Post> mDataset;
    private static MyClickListener myClickListener;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    static Context context;
    static Activity activity;
    /**
     * The index of each label is the 'which' value that AlertDFragmentShare tests: 0 sends the
     * text as it is, and 1 opens the edit dialog first.
     */
    public static String[] share = {"Share","Edit & Share"};
    static likeController lc;
    /**
     * Source list for filter. The constructor sets it to a new empty list, so filter only finds
     * posts that are added to it after construction.
     */
    public static ArrayList<Post> arraylist;
    String name;
    static SharedPreferences sharedpreferences;
    /**
     * Name of the preferences file that holds the per-post like and dislike flags.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    public static FragmentManager fm;


    /**
     * Holds one card's views and attaches the click handlers that read the post id back from the
     * card's hidden id text.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView txtPostID;
        TextView txtMsgID;
        TextView txtMsg;
        TextView tLike;
        TextView tdisLike;
        TextView tFavourite;
        ImageButton btnLike;
        ImageButton btndislike;
        ImageButton btnShare;
        ImageButton btnFavourite;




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
            // Each new holder replaces the shared static helpers, so all holders use the instances
            // made by the holder created last.
            sharedpreference = new SharedPreference();
            sharedpreference1 = new SharedPreference();
            cd = new ConnectionDetector(context.getApplicationContext());

            Log.i(LOG_TAG, "Adding Listener");
            itemView.setOnClickListener(this);
            lc = new likeController(context);
            // Every like and dislike check uses this store, including the checks in
            // onBindViewHolder, so at least one holder must exist before binding.
            sharedpreferences = context.getSharedPreferences(MyPREFERENCES,
                    Context.MODE_PRIVATE);


            //Like  button
            btnLike.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                if(getInternetStatus()) {
                                    // txtPostID carries the post id set in onBindViewHolder;
                                    // text that is not an int throws NumberFormatException.
                                    mID = Integer.parseInt(txtPostID.getText().toString());
                                    // A post can be rated only once. A stored like or a stored
                                    // dislike blocks both buttons, because any non-zero value
                                    // under either key means the post is rated.
                                    if (sharedpreferences.getInt("" + mID + "like", 0) == 0 && sharedpreferences.getInt("" + mID + "dislike", 0) == 0) {
                                        lk = Integer.parseInt(tLike.getText().toString());
                                        tLike.setText("" + (++lk));
                                        // The incremented count is shown first and then sent
                                        // through likeController together with the post id.
                                        lc.likeMsg(lk, mID);
                                        SharedPreferences.Editor editor = sharedpreferences.edit();
                                        // The value stored is the post id itself, and the check
                                        // above treats any non-zero value as already rated.
                                        editor.putInt("" + mID + "like", mID);
                                        editor.commit();
                                        btnLike.setBackgroundResource(R.drawable.btn_like_hover);
                                        tLike.setEnabled(false);
                                    } else{
                                        Snackbar snackbar = Snackbar.make(coordinatorLayout, "Already Rated", Snackbar.LENGTH_LONG);
                                        snackbar.show();
                                    }
                                }else{
                                    Snackbar snackbar = Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                }
                        }

                    }

            );


            //Dislike button
            btndislike.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(getInternetStatus()) {
                                mID = Integer.parseInt(txtPostID.getText().toString());
                                // Uses the same two keys as the like handler, so disliking is
                                // refused once the post has been liked, and liking is refused once
                                // it has been disliked.
                                if (sharedpreferences.getInt("" + mID + "like", 0) == 0 && sharedpreferences.getInt("" + mID + "dislike", 0) == 0) {
                                    dlk = Integer.parseInt(tdisLike.getText().toString());
                                    tdisLike.setText("" + (++dlk));
                                    lc.dislikeMsg(dlk, mID);
                                    SharedPreferences.Editor editor = sharedpreferences.edit();
                                    editor.putInt("" + mID + "dislike", mID);
                                    editor.commit();
                                    btndislike.setBackgroundResource(R.drawable.btn_hate_hover);
                                    tdisLike.setEnabled(false);
                                }else{
                                    Snackbar snackbar = Snackbar.make(coordinatorLayout, "Already Rated", Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                }
                            }else{
                                Snackbar snackbar = Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                        }

                }

                        );

            //Share button
            btnShare.setOnClickListener(
            new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        String msg = txtMsg.getText().toString();
                        // The current message text is passed into the dialog fragment, which is
                        // shown with the static fragment manager.
                        AlertDFragmentShare alertShare = new AlertDFragmentShare(activity, msg);
                        alertShare.show(fm, "Alert Dialog Fragment");

                    }

                }
            );





            //favourites button
            btnFavourite.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mID = Integer.parseInt(txtPostID.getText().toString());
                            // Returns 1 when a saved favourite has the same message text as this
                            // row, else 0. It also overwrites the static canAddItem.
                            canAddItem = checkFavourite(getAdapterPosition());
                            if (canAddItem==0) {
                                // A connection is checked only when adding; removing a favourite
                                // below works offline.
                                if(getInternetStatus()) {
                                    fav = Integer.parseInt(tFavourite.getText().toString());
                                    tFavourite.setText("" + (++fav));
                                    lc.favouriteMsg(fav, mID);
                                    // The post at this position gets the new favourite count and
                                    // is put back at the same index (removed and re-added), so the
                                    // saved favourite carries the updated count.
                                    Post ob = mDataset.get(getAdapterPosition());
                                    ob.setFavourite("" + fav);
                                    mDataset.remove(getAdapterPosition());
                                    mDataset.add(getAdapterPosition(), ob);

                                    btnFavourite.setBackgroundResource(R.drawable.btn_favorite_hover);
                                    sharedpreference.addFavorite(context, mDataset.get(getAdapterPosition()));
                                    Snackbar snackbar = Snackbar.make(coordinatorLayout, "Added to favourites", Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                }else{
                                    Snackbar snackbar = Snackbar.make(coordinatorLayout, "No internet connection", Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                }
                            } else {

                                // The removal branch resets the icon and deletes the stored
                                // favourite, and it leaves the displayed count as it is.
                                btnFavourite.setBackgroundResource(R.drawable.btn_favorite_normal);
                                sharedpreference.removeFavorite(context, mDataset.get(getAdapterPosition()));
                                Snackbar snackbar = Snackbar.make(coordinatorLayout, "Removed from favourites", Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }


                        }

                    }
            );
        }



        @Override
        public void onClick(View v) {
        }

    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
    }

    /**
     * Stores the context, activity, fragment manager and snackbar layout in static fields that the
     * holders and the static dialog classes read later.
     */
    public MyRecyclerPostAdapter(ArrayList<Post> myDataset,String name,Context context,Activity activity,FragmentManager fm,CoordinatorLayout coordinatorLayout) {
        mDataset = myDataset;
        MyRecyclerPostAdapter.context=context;
        MyRecyclerPostAdapter.activity=activity;
        MyRecyclerPostAdapter.fm=fm;
        this.name=name;
        arraylist = new ArrayList<Post>();
        MyRecyclerPostAdapter.coordinatorLayout = coordinatorLayout;

    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        //inflate your layout and pass it to view holder
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.post_cardview, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder,final int position) {
        // The hidden id text is filled first because mID is parsed from it just below. A
        // non-numeric id throws NumberFormatException.
        holder.txtPostID.setText(mDataset.get(position).getId());
        holder.txtMsg.setText(mDataset.get(position).getMessage());
        holder.tLike.setText(mDataset.get(position).getLike());
        holder.tdisLike.setText(mDataset.get(position).getDis_like());
        holder.tFavourite.setText(mDataset.get(position).getFavourite());
        // The int sum is evaluated before the string is joined. With count 10 and position 2, the
        // text is "13  " followed by the category name.
        holder.txtMsgID.setText(count+(position+1)+"  "+mDataset.get(position).getCat_name());
        // Writes the shared static mID, which the click handlers also overwrite.
        mID = Integer.parseInt(holder.txtPostID.getText().toString());

        // Like wins over dislike. Only one hover icon is set, after both are reset for a recycled
        // view.
        holder.btnLike.setBackgroundResource(R.drawable.btn_like_normal);
        holder.btndislike.setBackgroundResource(R.drawable.btn_hate_normal);
        if(sharedpreferences.getInt(""+mID+"like",0) != 0){
            holder.btnLike.setBackgroundResource(R.drawable.btn_like_hover);

        }else if(sharedpreferences.getInt(""+mID+"dislike",0) !=0 ){
            holder.btndislike.setBackgroundResource(R.drawable.btn_hate_hover);
        }
        // The favourite icon is set in both branches, so a recycled view never keeps the state of
        // its previous post.
        canAddItem = checkFavourite(position);
        if(canAddItem == 1 ){
            holder.btnFavourite.setBackgroundResource(R.drawable.btn_favorite_hover);
        }else{
            holder.btnFavourite.setBackgroundResource(R.drawable.btn_favorite_normal);

        }

    }

    /**
     * Inserts into the shared list and notifies only that index. An index outside 0..size throws
     * IndexOutOfBoundsException.
     */
    public void addItem(Post dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * Removes one row and tells the view only about that index, so the other rows are not rebound.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        // Reflects the shared list, so a filter call changes the reported size.
        return mDataset.size();
    }

    /**
     * Dialog fragment that lists the two share options from 'share'.
     */
    public static class AlertDFragmentShare extends DialogFragment {
        public  Activity c;
        public  String msg;

        public AlertDFragmentShare() {


        }


        /**
         * The annotation silences the lint warning about a fragment with a non-default
         * constructor. The no-argument constructor above leaves c and msg unset.
         */
        @SuppressLint("ValidFragment")
        public AlertDFragmentShare(Activity a,String msg){
            this.c=a;
            this.msg = msg;
        }


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {


            return new AlertDialog.Builder(getActivity())
                    .setItems(share, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Option 0 hands the message to any app that accepts plain text
                            // through ACTION_SEND.
                            if (which == 0) {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                                sendIntent.setType("text/plain");
                                startActivity(sendIntent);
                            } else if (which == 1) {
                                // Uses the adapter's static activity rather than the field c to
                                // own the edit dialog. The transparent background lets the custom
                                // layout draw its own frame.
                                CustomDialogMessage cdd = new CustomDialogMessage(activity,msg);
                                cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                cdd.show();


                            }

                        }

                    }).create();
        }

    }



    /**
     * Dialog that shows the message in an editable field and shares whatever text the user leaves
     * there.
     */
    public static class CustomDialogMessage extends Dialog {
        public Activity c;
        public Button btnShare;
        public Button btnCancel;
        EditText txtMsg;
        String m;

        public CustomDialogMessage(Activity a,String m) {
            super(a);
            c = a;
            this.m=m;
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_dialog_message);

            txtMsg = (EditText) findViewById(R.id.d_msg);
            btnShare = (Button) findViewById(R.id.btnShare);
            btnCancel = (Button) findViewById(R.id.btnCancel);


            // The field starts with the original message. Share reads the field again at click
            // time, so the user's edits are sent.
            txtMsg.setText(m);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  dismiss();
                }
            });
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, txtMsg.getText().toString());
                    sendIntent.setType("text/plain");
                    // Starts the share chooser through the adapter's static context, then closes
                    // the dialog.
                    context.startActivity(sendIntent);
                    dismiss();
                }
            });


        }
    }

    //Filter
    public static void filter(String charText) {
        // Matching ignores case under the default locale. Both the query and each message are
        // lowercased the same way.
        charText = charText.toLowerCase(Locale.getDefault());
        mDataset.clear();
        // An empty query restores every post from arraylist. Otherwise only posts whose message
        // starts with the query are kept. For example, "he" keeps "Hello" and drops "Oh hello".
        if (charText.length() == 0) {
            mDataset.addAll(arraylist);
        } else {
            for (Post wp : arraylist) {
                Log.d("templename",wp.getMessage());
                if (wp.getMessage().toLowerCase(Locale.getDefault()).startsWith(charText)) {
                    mDataset.add(wp);
                }
            }
        }
    }


    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    /**
     * Loads the saved favourites on each call and compares them by message text. A null list gives
     * 0, and a match with any saved favourite gives 1.
     */
    public static int checkFavourite(int pos) {
        List<Post> favourites = sharedpreference1.getFavorites(context);
        if (favourites != null) {
            boolean flag = false;
            for (Post m : favourites) {
                // The loop does not stop at the first match. Duplicates still give 1.
                if (m.getMessage().equals(mDataset.get(pos).getMessage()))
                    flag = true;
            }
            if (flag)
                canAddItem = 1;
            else
                canAddItem = 0;
            return canAddItem;
        }
        return 0;
    }


    /**
     * Asks ConnectionDetector each time and keeps the latest answer in isInternetPresent.
     */
    public boolean getInternetStatus() {
        isInternetPresent = cd.isConnectingToInternet();
        return isInternetPresent;

    }



    public static SharedPreference sharedpreference;
    public static SharedPreference sharedpreference1;
    /**
     * Scratch post id shared by binding and by every click handler. Each handler sets it from the
     * card before use.
     */
    static int mID;
    public static List<Post> favourite;
    /**
     * Last result of checkFavourite, where 1 means already a favourite. It is shared across all
     * rows.
     */
    public static int canAddItem = 0 ;
    public static SharedPreferences sharePrefs;
    /**
     * Added to each row's one-based position in the label shown by onBindViewHolder.
     */
    public static int count;
    public static CoordinatorLayout coordinatorLayout;
    /**
     * Scratch counters for the dislike, like and favourite handlers. Each is parsed from the
     * card's text just before it is incremented.
     */
    static int dlk,lk,fav;

}
