/*
 * Binds a list of Design objects to rows that show the title, the designer, like, favourite and
 * comment counts, and a screenshot preview, each with a popup menu, and carries out the row
 * actions against the design server. A like or favourite tap changes the count and icon at once,
 * then sends a GET request, and on success the returned Design replaces the list entry and
 * notifyDataSetChanged rebuilds the rows. Opening, previewing or sharing a design starts one
 * background download per name in Constant.designsFilesNames into the app's external files folder.
 * A synchronized counter, shared by every download batch, decides which completion hides the
 * progress dialog and acts. Some state passes between calls through SharedPreferences: row titles
 * keyed by position in "COUNT", and a one-shot screenshot cache-clear request in "CLEAR_PICASSO"
 * that the next getView for that position consumes.
 */
package com.evsaza.hshandroid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaza.hshandroid.challenge.ListDesignsAdminViewAdapter;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.domain.Designer;
import com.evsaza.hshandroid.fragments.DesignsFragment;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ArrayAdapter keeps the list passed to its constructor, and mDesignsList refers to that same
 * object, so the remove and set calls below change what the adapter shows once
 * notifyDataSetChanged runs.
 */
public class ListDesignsViewAdapter extends ArrayAdapter<Design> {

    /**
     * The Context given at construction, kept for starting the player activity from download
     * callbacks and for reading display metrics.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * One progress dialog per adapter, shared by every loading step; only showLoading and
     * hideLoading open or close it.
     */
    private ProgressDialog progress;
    protected ArrayList<Design> mDesignsList = new ArrayList<>();
    /**
     * Download completions counted in the current batch, from 0 up to the number of file names
     * minus one; only incrementFileCountCanStartUnity reads or changes it.
     */
    private int downloadedFileCount = 0;
    /**
     * Screen tag compared with "HOME" and "FAVORITES" to choose menu items and to decide whether a
     * row leaves the list after unpublish or unfavourite; it stays null with the first
     * constructor, so no branch that tests for those tags is taken.
     */
    private String viewLocation;
    /**
     * Last name saved through the rename dialog, passed as the design name when the preview dialog
     * opens a design; it stays empty until a rename is saved.
     */
    String designNameValue = "";
    int n;
    /**
     * Number of renames saved in this adapter; while online, getView replays the rename button
     * this many times for every row it builds.
     */
    int value = 0;
    int oneTime = 0;
    ListDesignsViewAdapter adapter = null;
    DesignsFragment designsFragment = new DesignsFragment();
    ListView listView;
    ImageView preview;
    ImageView renameDesign;
    MainActivity mainActivity = new MainActivity();
    /**
     * These preferences are fetched in field initializers, which run after the ArrayAdapter
     * constructor has stored the context, so getContext already works here. "COUNT" maps a row
     * position, written as a string, to that row's title.
     */
    SharedPreferences sharedpreferencescount = getContext().getSharedPreferences("COUNT", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedpreferencescount.edit();
    /**
     * "CLEAR_PICASSO" holds a "clear" flag and a "position". The Edit action sets both, and the
     * next getView for that position drops the cached screenshot and then empties this file.
     */
    SharedPreferences sharedpreferencesPicasso = getContext().getSharedPreferences("CLEAR_PICASSO", Context.MODE_PRIVATE);
    SharedPreferences.Editor editorPicasso = sharedpreferencesPicasso.edit();

    /**
     * Uses the given list as both the adapter's backing list and mDesignsList, and leaves
     * viewLocation null. The progress dialog is created from the same context that later shows it.
     */
    public ListDesignsViewAdapter(Context context, int layoutCustomListDesign,ArrayList<Design> mDesignsList) throws IOException {
        super(context, layoutCustomListDesign, mDesignsList);
        this.context = context;
        this.mDesignsList = mDesignsList;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
        progress = new ProgressDialog(getContext());
    }

    /**
     * The List is cast to ArrayList, so callers must pass an ArrayList or the cast throws
     * ClassCastException. viewLocation then drives the menu and list-removal choices described on
     * its field.
     */
    public ListDesignsViewAdapter(Context context, int layoutCustomListDesign, List<Design> mDesignsList, String viewLocation) {
        super(context, layoutCustomListDesign, mDesignsList);
        this.context = context;
        this.mDesignsList = (ArrayList<Design>) mDesignsList;
        this.viewLocation = viewLocation;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        progress = new ProgressDialog(getContext());
    }

    /**
     * Opens the design at the position in Unity for viewing, as the admin list does.
     */
    public static void viewDesign(int position, List<Design> designs, Context context) {
        // position must be a valid index into designs, or get throws IndexOutOfBoundsException
        // before anything opens.
        ListDesignsAdminViewAdapter.viewDesign(context, designs.get(position));
    }

    public List<Design> getmDesignsList() {
        return mDesignsList;
    }

    /**
     * Replaces only this field. ArrayAdapter keeps the list it received in the constructor, so
     * getCount and getItem go on reading that list unless both names refer to the same object.
     */
    public void setmDesignsList(ArrayList<Design> mDesignsList) {
        this.mDesignsList = mDesignsList;
    }

    public String getViewLocation() {
        return viewLocation;
    }

    public void setViewLocation(String viewLocation) {
        this.viewLocation = viewLocation;
    }

    /**
     * Builds a fresh row on every call without reusing convertView, and wires each control to the
     * Design at position. The listeners call mDesignsList.get(position) when they fire, not when
     * they are created, so they see any entry a server reply has since replaced. The preview image
     * comes from the server through PicassoCache when online; offline, the popup button is clicked
     * programmatically and its offline branch decodes the locally saved screenshot.
     */
    @SuppressLint({"ViewHolder", "InflateParams", "WrongViewCast"})
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A one-element array holds the id so the anonymous listeners below can capture it as a
        // final reference.
        final String designId[] = {mDesignsList.get(position).getId()};
        // The signed-in user's id from "USER_INFO", or null when none is stored; it is compared
        // with the designer id to decide which menu items to hide.
        String userId = getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("id", null);
        final View rowView = inflater.inflate(R.layout.list_designs, null);
        // Inflates the fragment layout only to take its list view into listView; the row never
        // attaches that layout.
        final View rv = inflater.inflate(R.layout.fragment_designs, null);
        listView = rv.findViewById(R.id.list_my_designs_view);
        final TextView tvDesignName = rowView.findViewById(R.id.textView17);
        tvDesignName.setText(mDesignsList.get(position).getName());
        // Stores the current title under this row's position in "COUNT" on every bind; commit
        // writes synchronously, so the rename button below reads the fresh value straight back.
        editor.putString(String.valueOf(position),mDesignsList.get(position).getName());
        editor.commit();

        final EditText commentText =rowView.findViewById(R.id.etCommentText);
         preview = rowView.findViewById(R.id.ivPreview);
         renameDesign = rowView.findViewById(R.id.ivRenameDesign);

        // Resets the visible title to whatever "COUNT" holds for this position; getView clicks
        // this button programmatically once for each saved rename.
        renameDesign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDesignName.setText(sharedpreferencescount.getString(String.valueOf(position),null));
            }
        });

        // The popup and its menu are built once per row, and the visibility of its items is
        // trimmed further down before any tap can show it.
        final ImageView tripleDot = rowView.findViewById(R.id.triple_dot);
        tripleDot.clearColorFilter();
        tripleDot.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        final PopupMenu popup = new PopupMenu(this.getContext(), tripleDot);
        MenuInflater menuInflater = popup.getMenuInflater();
        menuInflater.inflate(R.menu.popup_menu, popup.getMenu());
        // Online, each tap installs the item listener again and shows the popup. Offline, no menu
        // appears and the tap loads the saved screenshot from the design's local folder instead.
        tripleDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(isOnline()) {
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                // Edit marks this position so the next bind drops its cached
                                // screenshot, makes the design folder, and starts one download per
                                // file name; the batch's last completion opens the design.
                                // showLoading is repeated for each file, but only the first call
                                // shows the dialog and later calls just set its message again.
                                case R.id.menuEdit:
                                    //Edit design
                                    editorPicasso.putBoolean("clear",true);
                                    editorPicasso.putInt("position",position);
                                    editorPicasso.commit();
                                    File file = new File("storage/emulated/0/Android/data/" + "com.evsaza.hshandroid" + "/files/" + "/" + designId[0]);
                                    file.mkdir();
                                    for (final String designsFilesName : Constant.designsFilesNames) {
                                        showLoading("Please wait..");
                                        new DownloadSaveFileTask(ListDesignsViewAdapter.this, designsFilesName, designId[0], "Clone", mDesignsList.get(position).getName()).execute(designId[0], designsFilesName);
                                    }
                                    break;
                                // Clone only asks for confirmation here; the server clone and the
                                // downloads start when Yes is tapped.
                                case R.id.menuClone:
                                    //Clone design
                                    alartDialogForClone(v, designId[0], mDesignsList.get(position).getName());
                                    break;
                                // Delete also confirms first, and the row is removed only after
                                // the server's delete call succeeds.
                                case R.id.menuDelete:
                                    //delete
                                    alartDialogForDelete(v, designId[0], position);
                                    break;
                                // Publish runs with no confirmation, and the toast appears as soon
                                // as the request is sent, before any reply; the share prompt
                                // follows only on a successful reply.
                                case R.id.menuPublish:
                                    //publish
                                    publishDesign(mDesignsList.get(position).getId(), position);
                                    Toast.makeText(getContext(), "Your design published", Toast.LENGTH_LONG).show();
                                    break;
                                case R.id.menuUnpublish:
                                    //Un publish
                                    alartDialogForUnPublish(position, viewLocation);
                                    break;
                                // When the design's .save file is already in local storage, the
                                // screenshot is shared at once. Otherwise every file is downloaded
                                // first, and DownloadSaveFileForSharing shares when the batch's
                                // last task completes.
                                case R.id.menuShare:
                                    //Share
                                        File shareFile = new File("storage/emulated/0/Android/data/" + "com.evsaza.hshandroid" + "/files/" + designId[0] + "/" + designId[0] + ".save");
                                        if (shareFile.exists()) {
                                            shareImageToSocialMedia(designId[0]);
                                        } else {
                                            for (final String designsFilesName : Constant.designsFilesNames) {
                                                new DownloadSaveFileForSharing(ListDesignsViewAdapter.this, designsFilesName, designId[0], "Clone").execute(designId[0], designsFilesName);
                                            }
                                        }
                                    break;
                                // Fills an edit field with the current title, selects it all on
                                // focus and raises the soft keyboard. The keyboard call is posted
                                // so it runs after the current focus event has been handled.
                                case R.id.menuEditName:
                                    final View dialogView = inflater.inflate(R.layout.alart_dialog_rename_design, null);
                                    final EditText editName = dialogView.findViewById(R.id.etEditName);
                                    editName.setText(tvDesignName.getText().toString());
                                    editName.setSelectAllOnFocus(true);
                                    editName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                        public void onFocusChange(View v, boolean hasFocus) {
                                            editName.post(new Runnable() {
                                                public void run() {
                                                    InputMethodManager inputMethodManager = (InputMethodManager) (getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                                                    inputMethodManager.showSoftInput(editName, InputMethodManager.SHOW_IMPLICIT);
                                                }
                                            });
                                        }
                                    });

                                    editName.requestFocus();

                                    // Save sends the new name to the server and, without waiting
                                    // for the reply, updates the list entry, designNameValue and
                                    // the "COUNT" entry, increments value and refreshes the rows.
                                    // setCancelable(false) means the dialog closes only through
                                    // Save or Cancel.
                                    new AlertDialog.Builder(getContext()).setCancelable(false).setView(dialogView).setPositiveButton("Save", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String designName = editName.getText().toString();
                                            changeDesignName(designName, designId[0], position);
                                            mDesignsList.get(position).setName(designName);
                                            designNameValue = designName;
                                            editor.putString(String.valueOf(position),designName);
                                            value ++;
                                            editor.commit();
                                            notifyDataSetChanged();
                                        }
                                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();

                                        }
                                    }).show();
                                    break;
                            }
                            // Returning true marks every menu click as handled, including ids that
                            // have no case here.
                            return true;

                        }
                    });
                    popup.show();
                }else{
                    // The screenshot is compressed to JPEG at quality 100, Base64-encoded and
                    // decoded back, and then decoded again into the bitmap that is shown. If the
                    // file is missing, decodeFile returns null, compress throws, and the empty
                    // catch leaves the preview as it was. The target is the preview field, which
                    // holds the image view from the latest getView call; when fired from the end
                    // of getView, that is this row's view.
                    String designPath = "storage/emulated/0/Android/data/" + "com.evsaza.hshandroid" + "/files/" + designId[0] + "/" + "screenShot" + ".jpg";
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(designPath);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] b = baos.toByteArray();
                        String temp = Base64.encodeToString(b, Base64.DEFAULT);
                        byte[] encodeByte = Base64.decode(temp, Base64.DEFAULT);
                        Bitmap bitmapConvert = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
                        preview.setImageBitmap(bitmapConvert);
                    }catch (Exception e){}
                }
            }
        });

        // The like listeners parse this text back into a number, so it must always hold a plain
        // integer.
        final TextView noOfLikes = rowView.findViewById(R.id.noOfLikes);
        noOfLikes.setText(String.valueOf(mDesignsList.get(position).getNumberOfLikes()));

        final TextView noOfLikeUsers = rowView.findViewById(R.id.noOfLikesLabel);
        // Opens the list of designers who liked this design, passing the design id and the current
        // user's id.
        noOfLikeUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ShowLikedDesigners.class);
                intent.putExtra("designId", designId[0]);
                intent.putExtra("myId", getUserFromSharedPref().getId());
                v.getContext().startActivity(intent);
            }
        });

        final TextView noOfFavoritedUsers = rowView.findViewById(R.id.tvNoOfFavoritesLable);
        // Opens the list of designers who marked this design as a favourite, with the same two
        // extras as the likes list.
        noOfFavoritedUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ShowFavoritedDesigners.class);
                intent.putExtra("designId", designId[0]);
                intent.putExtra("myId", getUserFromSharedPref().getId());
                v.getContext().startActivity(intent);
            }
        });

        final TextView noOfComments = rowView.findViewById(R.id.noOfComments);
        noOfComments.setText(String.valueOf(mDesignsList.get(position).getNumberOfComments()));
        TextView noOfCommentsLabel = rowView.findViewById(R.id.noOfCommentsLabel);
        // Opens the comments screen with the design's fields as they are at tap time. Likes and
        // favourites are sent as strings while the comment count keeps its own type, so the
        // receiving screen must read each extra with the matching getter.
        noOfCommentsLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), Comments.class);
                intent.putExtra("designId", designId[0]);
                intent.putExtra("position", position);
                intent.putExtra("designName", mDesignsList.get(position).getName());
                intent.putExtra("designerName", mDesignsList.get(position).getDesignerName());
                intent.putExtra("noOfLikes", String.valueOf(mDesignsList.get(position).getNumberOfLikes()));
                intent.putExtra("isLiked", mDesignsList.get(position).getLiked());
                intent.putExtra("isFavorite", mDesignsList.get(position).getFavoured());
                intent.putExtra("noOfComments", mDesignsList.get(position).getNumberOfComments());
                intent.putExtra("noOfFavorites", String.valueOf(mDesignsList.get(position).getNumberOfFavourites()));
                intent.putExtra("profilePhoto", mDesignsList.get(position).getDesignerImgUrl());
                intent.putExtra("state", mDesignsList.get(position).getState());
                v.getContext().startActivity(intent);
            }
        });

        TextView noOfFavorites = rowView.findViewById(R.id.tvNoOfFavorites);
        noOfFavorites.setText(String.valueOf(mDesignsList.get(position).getNumberOfFavourites()));

        TextView tvDesignerName = rowView.findViewById(R.id.tvDesignerName);
        // A non-null parent designer name marks a clone and credits that designer; otherwise the
        // design's own designer is named.
        if(mDesignsList.get(position).getParentDesignerName()!=null){
            tvDesignerName.setText("Cloned from "+mDesignsList.get(position).getParentDesignerName());
        }else {
            tvDesignerName.setText("Designed by " + mDesignsList.get(position).getDesignerName());
        }
        // Opens the designer's profile with the id, display name and image URL taken from the list
        // entry when tapped.
        tvDesignerName.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rowView.getContext(),ProfilePage.class);
                intent.putExtra("id", mDesignsList.get(position).getDesignerId());
                intent.putExtra("displayName", mDesignsList.get(position).getDesignerName());
                intent.putExtra("imageUrl",mDesignsList.get(position).getDesignerImgUrl());
                getContext().startActivity(intent);
            }
        });

        final ImageView profileImage = rowView.findViewById(R.id.ivProfImage);

        // Loads the designer photo at 50 by 50 pixels. Any exception while building the request is
        // swallowed, so the row still renders without the photo.
        try {
            PicassoCache.getPicassoInstance(rowView.getContext()).load(mDesignsList.get(position).getDesignerImgUrl()).resize(50, 50).into(profileImage);
        }catch (Exception e){
            //no need to handle
        }
        profileImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rowView.getContext(),ProfilePage.class);
                intent.putExtra("id", mDesignsList.get(position).getDesignerId());
                intent.putExtra("displayName", mDesignsList.get(position).getDesignerName());
                intent.putExtra("imageUrl",mDesignsList.get(position).getDesignerImgUrl());
                getContext().startActivity(intent);
            }
        });

        // The ivEdit icon opens the same comments screen with the same extras as the comments
        // label.
        ImageView ivCommentForDesign = rowView.findViewById(R.id.ivEdit);
        ivCommentForDesign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), Comments.class);
                intent.putExtra("designId", designId[0]);
                intent.putExtra("position", position);
                intent.putExtra("designName", mDesignsList.get(position).getName());
                intent.putExtra("designerName", mDesignsList.get(position).getDesignerName());
                intent.putExtra("noOfLikes", String.valueOf(mDesignsList.get(position).getNumberOfLikes()));
                intent.putExtra("isLiked", mDesignsList.get(position).getLiked());
                intent.putExtra("isFavorite", mDesignsList.get(position).getFavoured());
                intent.putExtra("noOfComments", mDesignsList.get(position).getNumberOfComments());
                intent.putExtra("noOfFavorites", String.valueOf(mDesignsList.get(position).getNumberOfFavourites()));
                intent.putExtra("profilePhoto", mDesignsList.get(position).getDesignerImgUrl());
                intent.putExtra("state", mDesignsList.get(position).getState());
                v.getContext().startActivity(intent);
            }
        });

        // Make like design
        ImageView like = rowView.findViewById(R.id.ivLike);
        final ImageView likeRed = rowView.findViewById(R.id.ivLikeRed);
        // Counts taps on this row since it was built and is shared by both heart icons; its
        // parity, together with the design's original liked flag, picks the direction. For an
        // unliked design with 5 likes, the first tap (count 0, even) shows 6 and the red heart,
        // and the second tap (count 1, odd) shows 5 and the plain heart. For a liked design the
        // parity test is reversed, so the first tap removes the like.
        final int likeClicks[] = {0};
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count is read back from the text rather than from the Design, so repeated
                // taps before any reply build on the last displayed number.
                int n = Integer.valueOf(noOfLikes.getText().toString());

                if (mDesignsList.get(position).getLiked()) {

                    if (likeClicks[0] % 2 == 1) {
                        n++;
                        noOfLikes.setText(String.valueOf(n));
                        likeRed.setVisibility(View.VISIBLE);
                        like.setVisibility(View.INVISIBLE);
                    } else {
                        n--;
                        noOfLikes.setText(String.valueOf(n));
                        likeRed.setVisibility(View.INVISIBLE);
                        like.setVisibility(View.VISIBLE);
                    }
                } else
                if (!mDesignsList.get(position).getLiked()) {
                    if (likeClicks[0] % 2 == 0) {
                        n++;
                        noOfLikes.setText(String.valueOf(n));
                        likeRed.setVisibility(View.VISIBLE);
                        like.setVisibility(View.INVISIBLE);
                    } else {
                        n--;
                        noOfLikes.setText(String.valueOf(n));
                        likeRed.setVisibility(View.INVISIBLE);
                        like.setVisibility(View.VISIBLE);
                    }
                }
                // The server toggle is sent after the local update. A successful reply replaces
                // the Design and rebuilds the rows, which creates a new counter starting at 0 for
                // the new row.
                likeClicks[0]++;
                likeDesign(designId[0], position, getUserFromSharedPref().getId());
            }
        });
        // The red heart runs the same steps as the plain heart, so either icon toggles from the
        // shared counter in the same way.
        likeRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int n = Integer.valueOf(noOfLikes.getText().toString());

                if (mDesignsList.get(position).getLiked()) {

                    if (likeClicks[0] % 2 == 1) {
                        n++;
                        noOfLikes.setText(String.valueOf(n));
                        likeRed.setVisibility(View.VISIBLE);
                        like.setVisibility(View.INVISIBLE);
                    } else {
                        n--;
                        noOfLikes.setText(String.valueOf(n));
                        likeRed.setVisibility(View.INVISIBLE);
                        like.setVisibility(View.VISIBLE);
                    }
                } else
                if (!mDesignsList.get(position).getLiked()) {
                    if (likeClicks[0] % 2 == 0) {
                        n++;
                        noOfLikes.setText(String.valueOf(n));
                        likeRed.setVisibility(View.VISIBLE);
                        like.setVisibility(View.INVISIBLE);
                    } else {
                        n--;
                        noOfLikes.setText(String.valueOf(n));
                        likeRed.setVisibility(View.INVISIBLE);
                        like.setVisibility(View.VISIBLE);
                    }
                }
                likeClicks[0]++;
                likeDesign(designId[0], position, getUserFromSharedPref().getId());
            }
        });
        // The starting icon follows the design's liked flag, so exactly one of the two hearts is
        // visible.
        if (!mDesignsList.get(position).getLiked()) {
            likeRed.setVisibility(View.INVISIBLE);
            like.setVisibility(View.VISIBLE);
        } else if (mDesignsList.get(position).getLiked()) {
            likeRed.setVisibility(View.VISIBLE);
            like.setVisibility(View.INVISIBLE);
        }

        // Make design favorited ones
        final int favoriteClicks[] = {0};
        // Favourites mirror likes. The one-element counter above counts taps on both star icons,
        // and its parity with the original favoured flag picks increment or decrement before
        // favoritesDesign reports the toggle along with viewLocation.
        final ImageView favorites = rowView.findViewById(R.id.ivFavorite);
        final ImageView favoritesRed = rowView.findViewById(R.id.ivFavoriteRed);

        favorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int n = Integer.valueOf(noOfFavorites.getText().toString());

                if (mDesignsList.get(position).getFavoured()) {

                    if (favoriteClicks[0] % 2 == 1) {
                        n++;
                        noOfFavorites.setText(String.valueOf(n));
                        favoritesRed.setVisibility(View.VISIBLE);
                        favorites.setVisibility(View.INVISIBLE);
                    } else {
                        n--;
                        noOfFavorites.setText(String.valueOf(n));
                        favoritesRed.setVisibility(View.INVISIBLE);
                        favorites.setVisibility(View.VISIBLE);
                    }
                } else
                if (!mDesignsList.get(position).getFavoured()) {
                    if (favoriteClicks[0] % 2 == 0) {
                        n++;
                        noOfFavorites.setText(String.valueOf(n));
                        favoritesRed.setVisibility(View.VISIBLE);
                        favorites.setVisibility(View.INVISIBLE);
                    } else {
                        n--;
                        noOfFavorites.setText(String.valueOf(n));
                        favoritesRed.setVisibility(View.INVISIBLE);
                        favorites.setVisibility(View.VISIBLE);
                    }
                }
                favoriteClicks[0]++;
                // On a "FAVORITES" screen, a successful reply to removing a favourite takes the
                // row out of the list, so the list shrinks by one.
                favoritesDesign(designId[0], position, getUserFromSharedPref().getId(), viewLocation);
            }
        });
        favoritesRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = Integer.valueOf(noOfFavorites.getText().toString());

                if (mDesignsList.get(position).getFavoured()) {

                    if (favoriteClicks[0] % 2 == 1) {
                        n++;
                        noOfFavorites.setText(String.valueOf(n));
                        noOfFavorites.setText(String.valueOf(n));
                        favoritesRed.setVisibility(View.VISIBLE);
                        favorites.setVisibility(View.INVISIBLE);
                    } else {
                        n--;
                        noOfFavorites.setText(String.valueOf(n));
                        favoritesRed.setVisibility(View.INVISIBLE);
                        favorites.setVisibility(View.VISIBLE);
                    }
                } else
                if (!mDesignsList.get(position).getFavoured()) {
                    if (favoriteClicks[0] % 2 == 0) {
                        n++;
                        noOfFavorites.setText(String.valueOf(n));
                        favoritesRed.setVisibility(View.VISIBLE);
                        favorites.setVisibility(View.INVISIBLE);
                    } else {
                        n--;
                        noOfFavorites.setText(String.valueOf(n));
                        favoritesRed.setVisibility(View.INVISIBLE);
                        favorites.setVisibility(View.VISIBLE);
                    }
                }
                favoriteClicks[0]++;
                favoritesDesign(designId[0], position, getUserFromSharedPref().getId(), viewLocation);
            }
        });
        // The starting star icon follows the favoured flag, so exactly one of the two stars is
        // visible.
        if (!mDesignsList.get(position).getFavoured()) {
            favoritesRed.setVisibility(View.INVISIBLE);
            favorites.setVisibility(View.VISIBLE);
        } else if (mDesignsList.get(position).getFavoured()) {
            favoritesRed.setVisibility(View.VISIBLE);
            favorites.setVisibility(View.INVISIBLE);
        }

        // Tapping the preview asks for confirmation before downloading and opening the design.
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alartDialogForPreview(designId[0]);
            }
        });

        // For the owner, Clone is hidden. On "HOME", Publish is also hidden; elsewhere a
        // "PUBLISHED" design hides Publish, and any other state hides Unpublish and Share. For
        // anyone else, Delete, Unpublish, Publish, Edit, Edit name and Share are hidden. An
        // exception here, for example from a null findItem result, is swallowed and leaves the
        // items not yet handled as they were.
        try {
            if (Objects.equals(mDesignsList.get(position).getDesignerId(), userId)) {
                popup.getMenu().findItem(R.id.menuClone).setVisible(false);
                if (Objects.equals(viewLocation, "HOME")) {
                    popup.getMenu().findItem(R.id.menuPublish).setVisible(false);
                } else {
                    if (Objects.equals(mDesignsList.get(position).getState(), "PUBLISHED")) {
                        popup.getMenu().findItem(R.id.menuPublish).setVisible(false);
                    } else {
                        popup.getMenu().findItem(R.id.menuUnpublish).setVisible(false);
                        popup.getMenu().findItem(R.id.menuShare).setVisible(false);
                    }
                }
            } else {
                popup.getMenu().findItem(R.id.menuDelete).setVisible(false);
                popup.getMenu().findItem(R.id.menuUnpublish).setVisible(false);
                popup.getMenu().findItem(R.id.menuPublish).setVisible(false);
                popup.getMenu().findItem(R.id.menuEdit).setVisible(false);
                popup.getMenu().findItem(R.id.menuEditName).setVisible(false);
                popup.getMenu().findItem(R.id.menuShare).setVisible(false);
            }
        }catch (Exception e){
            // no need to handle
        }

        // Offline, clicking the popup button here runs its offline branch at once and fills the
        // preview from local storage.
        if (!isOnline()){
            tripleDot.performClick();
        }else {
            // Replays the rename button once for each saved rename; every click sets the title
            // from "COUNT", which this call already refreshed from the list entry.
            for (int i = 0; i < value; i++) {
                renameDesign.performClick();
            }

            try {
                Log.d("clear cashe",String.valueOf(sharedpreferencesPicasso.getBoolean("clear",false)));
                // When the Edit action flagged this same position, the cached screenshot is
                // invalidated before loading so it is fetched again, and the preferences are
                // cleared so this happens only once. The stored position defaults to 0 but matters
                // only while the clear flag is true.
                if (sharedpreferencesPicasso.getBoolean("clear",false) && sharedpreferencesPicasso.getInt("position",0)==position) {
                    PicassoCache.getPicassoInstance(rowView.getContext()).invalidate("http://3d.homeplanner.example/designs/" + designId[0] + "/screenShot.jpg");
                    editorPicasso.clear();
                    editorPicasso.commit();
                }
                // Loads the server screenshot into the preview at 600 by 300; any exception here
                // is swallowed, so the row still returns.
                PicassoCache.getPicassoInstance(rowView.getContext()).load("http://3d.homeplanner.example/designs/" + designId[0] + "/screenShot.jpg").resize(600, 300).into(preview);
            }catch (Exception e){
                //no need handle;
            }
        }

        // When the scaled density is 1.0 or less, the guideline moves to 88 percent of the layout,
        // which gives the elements placed against it a different position on low-density screens.
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        if (density <= 1.0) {
            Guideline pinLeft = rowView.findViewById(R.id.guideline6);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pinLeft.getLayoutParams();
            params.guidePercent = 0.88F;
            pinLeft.setLayoutParams(params);
        }

        return rowView;
    }

    /**
     * Shares the design's locally stored screenshot as a file Uri through the Shareable builder,
     * with fixed message and tag text. The file's existence is not checked here; callers check the
     * .save file before calling.
     */
    public void shareImageToSocialMedia(String designId) {
        File shareFile = new File("storage/emulated/0/Android/data/" + "com.evsaza.hshandroid" + "/files/" + designId + "/" + "screenShot.jpg");
        Uri uri = Uri.fromFile(shareFile);
        new Shareable.Builder(getContext()).message("Home Sweet Home Design").socialChannel(0).image(uri).url("#homesweethome").build().share();
    }

    /**
     * Counts completions across running downloads. With N file names it returns false for the
     * first N-1 calls and true on the Nth, then resets to 0. For N = 3, the count goes from 0 to 1
     * (false), then 1 to 2 (false), and then 2 is not below 2, so it resets and returns true.
     * synchronized on the adapter makes the check and the update one step, and batches that
     * overlap share this count.
     */
    private synchronized Boolean incrementFileCountCanStartUnity() {
        if (downloadedFileCount < Constant.designsFilesNames.size() - 1) {
            downloadedFileCount++;
            return false;
        } else {
            downloadedFileCount = 0;
            return true;
        }
    }

    /**
     * Downloads one design file into local storage, and when its completion is the batch's last,
     * opens the design; it keeps a reference to the adapter for that callback.
     */
    private static class DownloadSaveFileTask extends AsyncTask<String, Void, Boolean> {
        ListDesignsViewAdapter parent;
        String fileName, designId, type, designName;


        DownloadSaveFileTask(ListDesignsViewAdapter parent, String fileName, String designId, String type, String designName) {
            this.parent = parent;
            this.fileName = fileName;
            this.designId = designId;
            this.type = type;
            this.designName = designName;
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Boolean doInBackground(String... params) {
            // params[0] is the design id. An existing entry at that path is deleted, and
            // java.io.File deletes only plain files or empty directories; mkdirs then makes sure
            // the folder exists for the write below.
            File file = new File("storage/emulated/0/Android/data/" + "com.evsaza.hshandroid" + "/files/" + params[0]);
            if (file.exists()) {
                file.delete();
            }
            file.mkdirs();

            String partialPath;

            // "saveFile" maps to the model file named after the design id with .save; any other
            // name becomes that name with .jpg. For example, id d1 and name screenShot give
            // /d1/screenShot.jpg.
            if (Objects.equals("saveFile", fileName)) {
                partialPath =  "/" + designId + "/" + designId + ".save";
            } else {
                partialPath =  "/" + designId + "/" + fileName + ".jpg";
            }

            // The timestamp query makes every request URL unique, so a cached response is never
            // reused.
            String url = "http://3d.homeplanner.example/designs" + partialPath + "?a=" + System.currentTimeMillis();
            try
            {
                URL urlObject = new URL(url);

                HttpURLConnection connection = (HttpURLConnection) urlObject.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                // The partial path starts with a slash, so the local path contains a doubled
                // slash, which the file system treats as one.
                File myFileName = new File("storage/emulated/0/Android/data/" + "com.evsaza.hshandroid" + "/files/" + partialPath );
                FileOutputStream fileOutput = new FileOutputStream(myFileName);


                InputStream inputStream = connection.getInputStream();
                connection.getContentLength();

                byte[] buffer = new byte[1024];
                int bufferLength = 0 ;
                // Copies 1 KB chunks until read returns 0 or -1 at the end of the stream.
                while((bufferLength = inputStream.read(buffer)) > 0 )
                {
                    fileOutput.write(buffer, 0, bufferLength);
                }
                fileOutput.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only the batch's last completion acts. File.length is 0 for a missing file, so an
            // empty or failed download shows an error instead of starting the player activity with
            // modelId, myDesignType and designName.
            File modelFile = new File("storage/emulated/0/Android/data/" + "com.evsaza.hshandroid" + "/files/" + designId + "/" + designId + ".save");
            if (parent.incrementFileCountCanStartUnity()) {
                parent.hideLoading();
                if (modelFile.length() > 0) {
                    Intent intent = new Intent(parent.context, UnityPlayerActivity.class);
                    intent.putExtra("modelId", designId);
                    intent.putExtra("myDesignType", type);
                    intent.putExtra("designName",designName);
                    parent.context.startActivity(intent);
                } else {
                    Toast.makeText(parent.getContext(), "Error while downloading...", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Performs the same download as DownloadSaveFileTask, but the batch's last completion shares
     * the screenshot instead of opening the design.
     */
    private static class DownloadSaveFileForSharing extends AsyncTask<String, Void, Boolean> {

        ListDesignsViewAdapter parent;
        String fileName;
        String designId;
        String type;


        DownloadSaveFileForSharing(ListDesignsViewAdapter parent, String fileName, String designId, String type) {
            this.parent = parent;
            this.fileName = fileName;
            this.designId = designId;
            this.type = type;
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Boolean doInBackground(String... params) {
            File file = new File("storage/emulated/0/Android/data/" + "com.evsaza.hshandroid" + "/files/" + params[0]);
            if (file.exists()) {
                file.delete();
            }
            file.mkdirs();

            String partialPath;

            if (Objects.equals("saveFile", fileName)) {
                partialPath =  "/" + designId + "/" + designId + ".save";
            } else {
                partialPath =  "/" + designId + "/" + fileName + ".jpg";
            }

            String url = "http://3d.homeplanner.example/designs" + partialPath + "?a=" + System.currentTimeMillis();
            try
            {
                URL urlObject = new URL(url);

                HttpURLConnection connection = (HttpURLConnection) urlObject.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                File myFileName = new File("storage/emulated/0/Android/data/" + "com.evsaza.hshandroid" + "/files/" + partialPath );
                FileOutputStream fileOutput = new FileOutputStream(myFileName);


                InputStream inputStream = connection.getInputStream();
                connection.getContentLength();

                byte[] buffer = new byte[1024];
                int bufferLength = 0 ;
                while((bufferLength = inputStream.read(buffer)) > 0 )
                {
                    fileOutput.write(buffer, 0, bufferLength);
                }
                fileOutput.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            File modelFile = new File("storage/emulated/0/Android/data/" + "com.evsaza.hshandroid" + "/files/" + designId + "/" + designId + ".save");
            if (parent.incrementFileCountCanStartUnity()) {
                parent.hideLoading();
                // Checks that the .save file exists, not its length, before sharing the
                // screenshot.
                if (modelFile.exists()) {
                    parent.shareImageToSocialMedia(designId);
                } else {
                    Toast.makeText(parent.getContext(), "Error while downloading...", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Always sets the message, but shows the dialog and makes it non-cancelable only when it is
     * not already showing, so repeated calls in a loop open it once.
     */
    public void showLoading(String message) {
        progress.setMessage(message);
        if (!progress.isShowing()) {
            progress.show();
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Dismisses only a dialog that is showing, so it can be called at any point, including when
     * nothing was shown.
     */
    public void hideLoading() {
        if (null != progress && progress.isShowing())
            progress.dismiss();
    }

    /*================= Api calls ================= */

    private void cloneDesign(final View v, final String designId, final String userId, final String designName) {
        // Asks the server to clone the design for userId. On success, the reply's Design gives the
        // new id; its folder is created and its files are downloaded with type "Clone" and the
        // source design's name, so the player opens the copy. A failed request hides the dialog,
        // and a reply that cannot be parsed is only printed.
        JSONObject jsonRequestObject = new JSONObject();
        String url = "http://3d.homeplanner.example/api/v1/3d/service/design/clone/" + designId + "?myId=" + userId;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getContext(), url, null, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                String resp = new String(responseBody);
                try {
                    Design design = Design.fromAPIRespJson(new JSONObject(resp));
                    // download files after clone
                    File file = new File("storage/emulated/0/Android/data/" + "com.evsaza.hshandroid" + "/files/" + "/" + design.getId());
                    file.mkdir();
                    for (final String designsFilesName : Constant.designsFilesNames) {
                        showLoading("Downloading please wait...");
                        new DownloadSaveFileTask(ListDesignsViewAdapter.this, designsFilesName, design.getId(), "Clone", designName).execute(new String[]{design.getId(), designsFilesName});
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                String resp = responseBody == null ? "" : new String(responseBody);
                // design call failure :(
                hideLoading();
            }
        });
    }

    /**
     * On success, removes the row at position and refreshes; on failure the list is not changed.
     */
    private void deleteDesign(final View v, final String designId, final int position) {
        String url = "http://3d.homeplanner.example/api/v1/3d/service/design/delete/" + designId;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getContext(), url, null, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                try {
                    Gson gson = new Gson();
                    mDesignsList.remove(position);
                    notifyDataSetChanged();
                    hideLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                    hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                String resp = responseBody == null ? "" : new String(responseBody);
                // design call failure :(
            }
        });
        // Runs as soon as the request is queued, because AsyncHttpClient.get returns without
        // waiting for the reply.
        hideLoading();
    }


    /**
     * Sends the like toggle, then replaces the list entry with the Design that Gson builds from
     * the reply and refreshes. A failure leaves the count and icon set by the tap in place until
     * the row is next rebuilt.
     */
    public void likeDesign(String designId, final int position, String myId) {
        JSONObject jsonRequestObject = new JSONObject();
        // The literal segment designId in the template is replaced by the id and myId is appended;
        // for id 42 and user u7 the URL ends with 42?myId=u7.
        String url = "http://3d.homeplanner.example/api/v1/3d/service/design/like/designId?myId=".replace("designId", designId) + myId;

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getContext(), url, new JsonHttpResponseHandler() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                try {
                    Gson gson = new Gson();
                    Design design = gson.fromJson(response.toString(), Design.class);

                    mDesignsList.set(position, design);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
            }
        });
    }


    /**
     * Reads the favoured flag from the list entry before replacing it, so the flag shows the state
     * before the toggle. If the design was a favourite and the screen is "FAVORITES", the row is
     * removed; in every other case it is replaced with the reply's Design.
     */
    public void favoritesDesign(String designId, final int position, String myId, final String viewLocation) {
        JSONObject jsonRequestObject = new JSONObject();
        String url = "http://3d.homeplanner.example/api/v1/3d/service/design/favourite/designId?myId=".replace("designId", designId) + myId;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getContext(), url, new JsonHttpResponseHandler() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                try {
                    Gson gson = new Gson();
                    Design design = gson.fromJson(response.toString(), Design.class);
                    if (mDesignsList.get(position).getFavoured()) {
                        if (Objects.equals(viewLocation, "FAVORITES")) {
                            mDesignsList.remove(position);
                        } else {
                            mDesignsList.set(position, design);
                        }
                    } else {
                        mDesignsList.set(position, design);
                    }
                    notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
            }
        });
    }


    /**
     * On success, stores the returned Design at position, refreshes, and offers to share; a
     * failure gives no feedback.
     */
    private void publishDesign(String designId, final int position) {

        JSONObject jsonRequestObject = new JSONObject();
        String url = "http://3d.homeplanner.example/api/v1/3d/service/design/publish/" + designId + "?myId=" + getUserFromSharedPref().getId();

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getContext(), url, new JsonHttpResponseHandler() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                try {
                    Gson gson = new Gson();
                    Design design = gson.fromJson(response.toString(), Design.class);

                    mDesignsList.set(position, design);
                    notifyDataSetChanged();
                    alartDialogForShareDesign(position);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
            }
        });
    }

    /**
     * On "HOME" the row is removed after a successful reply; elsewhere it is replaced, so it stays
     * with its new state.
     */
    private void unPublishDesign(String designId, final int position, final String viewLocation) {

        JSONObject jsonRequestObject = new JSONObject();
        String url = "http://3d.homeplanner.example/api/v1/3d/service/design/unpublish/" + designId + "?myId=" + getUserFromSharedPref().getId();

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getContext(), url, new JsonHttpResponseHandler() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                try {
                    Gson gson = new Gson();
                    Design design = gson.fromJson(response.toString(), Design.class);

                    if (Objects.equals(viewLocation, "HOME")) {
                        mDesignsList.remove(position);
                    } else {
                        mDesignsList.set(position, design);
                    }
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
            }
        });
    }

    // Alert dialog
    public void alartDialogForPublish(final int position) {
        // AlertDialog.Builder keeps only the last setMessage value, so the confirmation question
        // replaces the earlier hint. Yes calls publishDesign and shows the toast at once.
        new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setMessage("Use application back button to back pages")
                .setTitle("Publish")
                .setMessage("Are you sure you want to publish the design..")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        publishDesign(mDesignsList.get(position).getId(), position);
                        Toast.makeText(getContext(), "Your design published", Toast.LENGTH_LONG).show();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Yes runs the same check-or-download as the Share menu item, reading the id from the list at
     * tap time. No loading dialog opens here, so the hideLoading in the task's callback has
     * nothing to dismiss unless another step opened it.
     */
    public void alartDialogForShareDesign(final int position) {
        new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setMessage("Use application back button to back pages")
                .setTitle("Share")
                .setMessage("Would you like to share design image?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File shareFile = new File("storage/emulated/0/Android/data/" + "com.evsaza.hshandroid" + "/files/" + mDesignsList.get(position).getId() + "/" + mDesignsList.get(position).getId() + ".save");
                        if (shareFile.exists()) {
                            shareImageToSocialMedia(mDesignsList.get(position).getId());
                        } else {
                            for (final String designsFilesName : Constant.designsFilesNames) {
                                new DownloadSaveFileForSharing(ListDesignsViewAdapter.this, designsFilesName, mDesignsList.get(position).getId(), "Clone").execute(mDesignsList.get(position).getId(), designsFilesName);
                            }
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }


    /**
     * Unpublish asks first, and the toast shows as soon as the request is sent, before any reply.
     */
    public void alartDialogForUnPublish(final int position, final String viewLocation) {
        new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setMessage("Use application back button to back pages")
                .setTitle("Unpublish")
                .setMessage("Are you sure you want to unpublish the design..")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unPublishDesign(mDesignsList.get(position).getId(), position, viewLocation);
                        Toast.makeText(getContext(), "Your design unpublished", Toast.LENGTH_LONG).show();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * The trailing hideLoading runs right after show, before any button is pressed; the loading
     * dialog appears only once Yes is tapped.
     */
    public void alartDialogForClone(final View v, final String designId, final String designName) {
        new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle("Confirm Clone")
                .setMessage("Do you really want to clone the design?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading("Cloning please wait....");
                        cloneDesign(v, designId, getUserFromSharedPref().getId(),designName);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideLoading();
                dialog.dismiss();
            }
        }).show();
        hideLoading();
    }

    /**
     * Yes downloads every file with type "Preview" and designNameValue as the name, and the
     * batch's last completion opens the design.
     */
    public void alartDialogForPreview(final String designId) {
        new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle("Confirm View")
                .setMessage("Would you like to view this design?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading("Downloading please wait.....");
                        for (final String designsFilesName : Constant.designsFilesNames) {
                            new DownloadSaveFileTask(ListDesignsViewAdapter.this, designsFilesName, designId, "Preview", designNameValue).execute(new String[]{designId, designsFilesName});
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideLoading();
                dialog.dismiss();
            }
        }).show();
        hideLoading();
    }

    /**
     * Yes shows the loading dialog and sends the delete; No only dismisses, and the trailing
     * hideLoading runs right after show.
     */
    public void alartDialogForDelete(final View v, final String designId, final int position) {
        new AlertDialog.Builder(getContext()).setCancelable(false).setTitle("Delete").setMessage("Are you sure you want to delete the design..").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading("Deleting the design...");
                deleteDesign(v, designId, position);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideLoading();
                dialog.dismiss();
            }
        }).show();
        hideLoading();
    }

    public void alartDialogForEditName(String name) {
        final View dialogView = inflater.inflate(R.layout.alart_dialog_rename_design, null);
        final EditText nameInput = dialogView.findViewById(R.id.etEditName);
        new AlertDialog.Builder(getContext()).setCancelable(false).setView(dialogView).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Sends {"name": designName} as the PATCH body. If building the body throws, entity stays null
     * and the request is still sent. The caller updates the list without waiting for this reply.
     */
    private void changeDesignName(String designName, final String designId, final int position) {
        JSONObject jsonRequestObject = new JSONObject();
        StringEntity entity = null;
        try {
            jsonRequestObject.put("name", designName);
            entity = new StringEntity(jsonRequestObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // to change name
        String url = "http://3d.homeplanner.example/api/v1/3d/service/designs/" + designId;

        AsyncHttpClient client = new AsyncHttpClient();
        // The body goes as JSON through AsyncHttpClient.patch with the same context as the other
        // requests.
        client.patch(getContext(), url, entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                try {
                    Gson gson = new Gson();
                    Design design = gson.fromJson(response.toString(), Design.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Header[] getRequestHeaders() {
                return new Header[0];
            }

            @Override
            public URI getRequestURI() {
                return null;
            }

            @Override
            public Object getTag() {
                return null;
            }

            @Override
            public boolean getUsePoolThread() {
                return false;
            }

            @Override
            public boolean getUseSynchronousMode() {
                return false;
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
            }

            @Override
            public void onPostProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
            }

            @Override
            public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
            }

            @Override
            public void setRequestHeaders(Header[] requestHeaders) {
            }

            @Override
            public void setRequestURI(URI requestURI) {
            }

            @Override
            public void setTag(Object tag) {
            }

            @Override
            public void setUsePoolThread(boolean usePoolThread) {
            }

            @Override
            public void setUseSynchronousMode(boolean useSynchronousMode) {
            }
        });
    }

    /*================= Other utility methods ================= */

    private Designer getUserFromSharedPref() {

        // Builds a Designer from "USER_INFO", where any missing key gives a null field and the
        // remaining constructor arguments are fixed values. Its getId supplies the myId sent with
        // like, favourite, publish, unpublish and clone requests.
        SharedPreferences preferences = getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);

        return new Designer(
                preferences.getString("id", null),
                preferences.getString("username", null),
                preferences.getString("displayName", null),
                preferences.getString("imageUrl", null),
                preferences.getString("facebookId", null),
                preferences.getString("loggedInFrom", null), false, 0,
                0, null, null
        );
    }

    /**
     * Returns true only when an active network exists and reports itself both connected and
     * available; a null network info counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        return false;
    }
}
