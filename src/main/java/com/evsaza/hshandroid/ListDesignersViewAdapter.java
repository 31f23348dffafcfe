/*
 * Builds one list row per Designer, showing name, image, followers count and designs-plus-clones
 * count. Taps on the name or image go to BottomBarMain when the row is the signed-in user read
 * from the USER_INFO shared preferences, and to ProfilePage for that designer otherwise. Which
 * follow or unfollow button and label a row shows depends on the viewCrash mode, so callers set it
 * through setViewCrash before the list draws. Tapping a button opens a confirmation dialog, and
 * confirming sends an HTTP GET whose success reply replaces or removes that Designer in
 * mDesignersList and refreshes the list. mDesignersList is the same list object handed to
 * ArrayAdapter, so direct edits and ArrayAdapter.remove act on the same rows.
 */
package com.evsaza.hshandroid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsaza.hshandroid.domain.Designer;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

//This Adapter is being used to show a list of Designers in ListView
public class ListDesignersViewAdapter extends ArrayAdapter<Designer> {
    /**
     * The empty list is only a placeholder: the constructor swaps in the caller's list, the same
     * object given to super, which every row lookup and the follow and unfollow replies index into
     * by position.
     */
    private List<Designer> mDesignersList = new ArrayList<>();
    /**
     * Field initializers run after super(...) returns, so getContext() here already yields the
     * constructor's context; this one inflater is reused for rows and for both dialogs.
     */
    private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    /**
     * These view fields are shared by all rows; each getView call overwrites them with the views
     * of the row just built, so outside getView they point at the latest row until a click handler
     * reassigns a button field.
     */
    TextView followLable;
    ImageView ivFollowBtn, ivUnFollowBtn;
    /**
     * Mode string checked in getView against DESIGNERS, CRASHING, CRASHES and LikedDesigners; with
     * null or any other value no branch runs, and the buttons and label keep their layout
     * defaults. Objects.equals lets it be null without failing.
     */
    private String viewCrash;

    public String getViewCrash() {
        return viewCrash;
    }

    public void setViewCrash(String viewCrash) {
        this.viewCrash = viewCrash;
    }

    //Adapter constructor. Initializing mDesignersList with values passed from Ui screen
    public ListDesignersViewAdapter(Context context, int textViewResourceId, ArrayList<Designer> designersList) {
        super(context, textViewResourceId, designersList);
        mDesignersList = designersList;
    }


    @SuppressLint({"ViewHolder", "InflateParams", "SetTextI18n"})
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @NonNull
    @Override

    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no state from an
        // earlier row carries over; with a null parent the root's XML layout params are not
        // applied.
        final View rowViews = inflater.inflate(R.layout.list_designers, null);
//---------------------------Designers Display Name---------------------------//
        TextView tvUserName = rowViews.findViewById(R.id.tvUserName);
        tvUserName.setText(mDesignersList.get(position).getDisplayName());
        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Equality of the stored user id with the row's id decides the target: the user's
                // own row opens BottomBarMain with navigation set to myinfo, and any other row
                // opens ProfilePage with that row's id, name and image URL. equals is called on
                // the stored id, so one must be saved in USER_INFO.
                if (getUserFromSharedPref().getId().equals(mDesignersList.get(position).getId())) {
                    Intent result = new Intent(getContext(), BottomBarMain.class);
                    result.putExtra("navigation", "myinfo");
                    getContext().startActivity(result);
                } else {
                    Intent result = new Intent(rowViews.getContext(), ProfilePage.class);
                    result.putExtra("id", mDesignersList.get(position).getId());
                    result.putExtra("displayName", mDesignersList.get(position).getDisplayName());
                    result.putExtra("imageUrl", mDesignersList.get(position).getImageUrl());
                    getContext().startActivity(result);
                }
            }
        });
//---------------------------Crashes Count---------------------------//
        try {
            // Followers count is set inside a try here; the same text view is set again further
            // down without one.
            TextView tvFollowersCount = rowViews.findViewById(R.id.tvFollowersCount);
            tvFollowersCount.setText(String.valueOf(mDesignersList.get(position).getFollowersCount()));
        } catch (Exception e) {
            e.getStackTrace();
        }
//---------------------------Designers Image---------------------------//
        ImageView ivDesigner = rowViews.findViewById(R.id.ivDesigner);
        try {
            // The image is loaded and resized to 50 by 50 pixels; any exception while building the
            // request is dropped, so the row is still returned, just without a picture.
            Picasso.get().load(mDesignersList.get(position).getImageUrl()).resize(50, 50).into(ivDesigner);
        } catch (Exception e) {
        }
        ivDesigner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same routing as the name tap, except the user's own row passes navigation
                // designers instead of myinfo.
                if (getUserFromSharedPref().getId().equals(mDesignersList.get(position).getId())) {
                    Intent result = new Intent(getContext(), BottomBarMain.class);
                    result.putExtra("navigation", "designers");
                    getContext().startActivity(result);
                } else {
                    Intent result = new Intent(rowViews.getContext(), ProfilePage.class);
                    result.putExtra("id", mDesignersList.get(position).getId());
                    result.putExtra("displayName", mDesignersList.get(position).getDisplayName());
                    result.putExtra("imageUrl", mDesignersList.get(position).getImageUrl());
                    getContext().startActivity(result);
                }
            }
        });
//---------------------------Follow Button---------------------------//
        followLable = rowViews.findViewById(R.id.tvFollowLable);
//---------------------------Designers Count---------------------------//
        TextView tvDesignsCount = rowViews.findViewById(R.id.tvDesignsCount);
        // Designs and clones are added together, e.g. 4 designs and 3 clones display 7; the follow
        // dialog shows designs only.
        tvDesignsCount.setText(String.valueOf(mDesignersList.get(position).getDesignsCount() + mDesignersList.get(position).getClonesCount()));
//---------------------------Crashes Count---------------------------//
        TextView tvFollowersCount = rowViews.findViewById(R.id.tvFollowersCount);
        tvFollowersCount.setText(String.valueOf(mDesignersList.get(position).getFollowersCount()));
//---------------------------Follow Button---------------------------//
        ivFollowBtn = rowViews.findViewById(R.id.ivFollowBtn);
        ivFollowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            //Opens a popup to confirm following the designer
            public void onClick(View view) {
                ivFollowBtn = (ImageView) view; // the reply hides the tapped row's button
                alartDialogFollow(position);
            }
        });
//---------------------------UnFollow Button---------------------------//
        ivUnFollowBtn = rowViews.findViewById(R.id.ivUnFollowBtn);
        ivUnFollowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            //Opens a popup to confirm unfollowing the designer
            public void onClick(View view) {
                ivUnFollowBtn = (ImageView) view; // the reply hides the tapped row's button
                alartDialogUnFollow(position);
            }
        });
//---------------------------viewCrash is DESIGNERS---------------------------//
        if (Objects.equals(viewCrash, "DESIGNERS")) {
            if (getUserFromSharedPref().getId().equals(mDesignersList.get(position).getId())) {
                ivFollowBtn.setVisibility(View.INVISIBLE);
                ivUnFollowBtn.setVisibility(View.INVISIBLE);
                followLable.setText("");
            } else if (mDesignersList.get(position).getFollowing()) {
                ivFollowBtn.setVisibility(View.INVISIBLE);
                ivUnFollowBtn.setVisibility(View.INVISIBLE);
                followLable.setText("");
            } else if (!mDesignersList.get(position).getFollowing()) {
                ivFollowBtn.setVisibility(View.VISIBLE);
                ivUnFollowBtn.setVisibility(View.INVISIBLE);
                followLable.setText("CRASH");
            }
        } else
//---------------------------viewCrash is CRASHING---------------------------//
            if (Objects.equals(viewCrash, "CRASHING")) {
                // CRASHING mode: a followed row offers only unfollow, with UNCRASH, and a row
                // whose following flag is false leaves the list.
                if (mDesignersList.get(position).getFollowing()) {
                    ivFollowBtn.setVisibility(View.INVISIBLE);
                    ivUnFollowBtn.setVisibility(View.VISIBLE);
                    followLable.setText("UNCRASH");
                } else {
                    // Removed once this row is drawn, and the list told of it, as an unfollow does.
                    final Designer unfollowed = mDesignersList.get(position);
                    // The Designer object is captured rather than the index, so the deferred
                    // remove deletes this item even if positions have shifted before the posted
                    // task runs.
                    parent.post(() -> remove(unfollowed));
                }
            } else
//---------------------------viewCrash is CRASHES---------------------------//
                if (Objects.equals(viewCrash, "CRASHES")) {
                    if (getUserFromSharedPref().getId().equals(mDesignersList.get(position).getId())) {
                        ivFollowBtn.setVisibility(View.INVISIBLE);
                        ivUnFollowBtn.setVisibility(View.INVISIBLE);
                        followLable.setText("");
                    } else if (!mDesignersList.get(position).getFollowing()) {
                        ivFollowBtn.setVisibility(View.VISIBLE);
                        ivUnFollowBtn.setVisibility(View.INVISIBLE);
                        followLable.setText("CRASH");
                    } else if (mDesignersList.get(position).getFollowing()) {
                        ivFollowBtn.setVisibility(View.INVISIBLE);
                        ivUnFollowBtn.setVisibility(View.INVISIBLE);
                    }
                } else
//---------------------------viewCrash is LikedDesigners---------------------------//
                    if (Objects.equals(viewCrash, "LikedDesigners")) {
                        if (getUserFromSharedPref().getId().equals(mDesignersList.get(position).getId())) {
                            ivFollowBtn.setVisibility(View.INVISIBLE);
                            ivUnFollowBtn.setVisibility(View.INVISIBLE);
                            followLable.setText("");
                        } else if (mDesignersList.get(position).getFollowing()) {
                            ivFollowBtn.setVisibility(View.INVISIBLE);
                            ivUnFollowBtn.setVisibility(View.VISIBLE);
                            followLable.setText("UNCRASH");
                        } else if (!mDesignersList.get(position).getFollowing()) {
                            followLable.setText("CRASH");
                            ivUnFollowBtn.setVisibility(View.INVISIBLE);
                        }
                    }
        return rowViews;
    }


    //    This method will send a request to server to follow the Designer
    // If response is success, the designer in the list is replaced with the returned one
    private void followDesigner(final String designerId, String myId, final int position) {

        // The designer id goes into the path and the user's id into the myId query parameter, both
        // appended as given with no encoding.
        String followDesignerUrl =
                "http://3d.hosting.example" +
                        "/api/v1/3d/service/designer/follow/" +
                        designerId +
                        "?myId=" +
                        myId;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getContext(), followDesignerUrl, new JsonHttpResponseHandler() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Hides the button ivFollowBtn holds now, which the click handler set to the
                // tapped view before the dialog opened.
                ivFollowBtn.setVisibility(View.GONE);
                try {
                    Designer designer = new Gson().fromJson(response.toString(), Designer.class);
                    // The server's Designer replaces the entry at the index captured when the row
                    // was drawn, so this relies on the list order being unchanged since then.
                    // notifyDataSetChanged then redraws the rows so the new following flag picks
                    // the buttons; e.g. in DESIGNERS mode that row then hides both.
                    mDesignersList.set(position, designer);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the list and the buttons as they were.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {

            }
        });
    }

    //    This method will send a request to server to unfollow the Designer
    // If response is success, the designer is removed from the list
    private void unFollowDesigner(final String designerId, String myId, final int position) {

        String unfollowDesignerUrl =
                "http://3d.hosting.example" +
                        "/api/v1/3d/service/designer/unfollow/" +
                        designerId +
                        "?myId=" +
                        myId;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getContext(), unfollowDesignerUrl, new JsonHttpResponseHandler() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Hides the unfollow button that its click handler stored before the dialog
                // opened.
                ivUnFollowBtn.setVisibility(View.GONE);
                try {
                    Designer designer = new Gson().fromJson(response.toString(), Designer.class);
                    // Unlike a follow, success takes the entry out of the list at the captured
                    // index rather than replacing it, so the unfollowed designer's row disappears
                    // on refresh.
                    mDesignersList.remove(position);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {

            }
        });
    }

    //This method will show a dialog with the option to confirm that the user wants to follow designer
    @SuppressLint("InflateParams")
    private void alartDialogFollow(final int position) {
        // Dialog content is filled from the same list entry the row used, in a freshly inflated
        // view each time.
        View dialogView = inflater.inflate(R.layout.alart_dialog_follow, null);
//---------------------------Designers Display Name---------------------------//
        TextView tvDesignerName = dialogView.findViewById(R.id.tvAlartProfileName);
        tvDesignerName.setText(mDesignersList.get(position).getDisplayName());
//---------------------------Designers Profile Image---------------------------//
        ImageView ivDesignerImage = dialogView.findViewById(R.id.ivAlartProfileImage);
        Picasso.get().load(mDesignersList.get(position).getImageUrl()).into(ivDesignerImage);
//---------------------------Designers Count---------------------------//
        TextView tvDesignsCount = dialogView.findViewById(R.id.tvDesignsCountAlart);
        // Designs count only, without clones, so a designer with 4 designs and 3 clones shows 7 in
        // the row and 4 here.
        tvDesignsCount.setText(String.valueOf(mDesignersList.get(position).getDesignsCount()));
//---------------------------Crashes Count---------------------------//
        TextView tvFollowersCount = dialogView.findViewById(R.id.tvFollowersCountAlart);
        tvFollowersCount.setText(String.valueOf(mDesignersList.get(position).getFollowersCount()));
        // Not cancelable, so the user must pick a button: Crash sends the follow request with the
        // row's id, the stored user id and the same position, and Cancel only dismisses.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setView(dialogView)
                .setPositiveButton("Crash", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        followDesigner(mDesignersList.get(position).getId(), getUserFromSharedPref().getId(), position);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.show();
    }


    //    This method will show a dialog with the option to confirm that the user wants to unfollow designer
    @SuppressLint("InflateParams")
    private void alartDialogUnFollow(final int position) {
        View dialogView = inflater.inflate(R.layout.alart_dialog_unfollow, null);
//---------------------------Designers Display Name---------------------------//
        TextView tvDesignerName = dialogView.findViewById(R.id.tvAlartProfileName);
        tvDesignerName.setText(mDesignersList.get(position).getDisplayName());
//---------------------------Designers Profile Image---------------------------//
        ImageView ivDesignerImage = dialogView.findViewById(R.id.ivAlartProfileImage);
        Picasso.get().load(mDesignersList.get(position).getImageUrl()).into(ivDesignerImage);
//---------------------------Designers Count---------------------------//
        TextView tvDesignsCount = dialogView.findViewById(R.id.tvDesignsCountAlart);
        tvDesignsCount.setText(String.valueOf(mDesignersList.get(position).getDesignsCount()));
//---------------------------Crashes Count---------------------------//
        TextView tvFollowersCount = dialogView.findViewById(R.id.tvFollowersCountAlart);
        tvFollowersCount.setText(String.valueOf(mDesignersList.get(position).getFollowersCount()));
        // Same dialog flow as the follow one, but Uncrush sends the unfollow request for this
        // position.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setView(dialogView)
                .setPositiveButton("Uncrush", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unFollowDesigner(mDesignersList.get(position).getId(), getUserFromSharedPref().getId(), position);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.show();
    }

    /**
     * Rebuilds the signed-in user from the USER_INFO keys that
     * LoginWithGoogle.saveUserToSharedPerf writes; a missing key becomes null. The remaining
     * constructor arguments are fixed placeholders (false, two zeros, empty lists) rather than
     * stored values. Callers here read only getId(), and each call rereads the preferences.
     */
    private Designer getUserFromSharedPref() {
        SharedPreferences prefs = getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        return new Designer(prefs.getString("id", null),
                prefs.getString("username", null),
                prefs.getString("displayName", null),
                prefs.getString("imageUrl", null),
                prefs.getString("facebookId", null),
                prefs.getString("loggedInFrom", null),
                false,
                0,
                0,
                new ArrayList<String>(),
                new ArrayList<String>());
    }
}
