/*
 * Shows one design's details and its comment thread, and lets the user like, favourite, comment
 * on, rename, clone, edit, publish, unpublish, share or delete that design. onCreate reads the
 * design fields from the intent extras; when no design name was passed, it fetches them with
 * getDesignDetails instead. Either way setLayoutValues then wires every view, while
 * getAndShowComments fills the comment list in parallel. Server calls go through AsyncHttpClient,
 * and the user's identity is reread from the "USER_INFO" preferences on each use. Opening or
 * sharing a design starts one download task per entry of Constant.designsFilesNames. The shared,
 * synchronized counter in incrementFileCountCanStartUnity lets only the last finishing task open
 * UnityPlayerActivity or share the screenshot.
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
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaza.hshandroid.domain.Comment;
import com.evsaza.hshandroid.challenge.ListDesignsAdminViewAdapter;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.domain.Designer;
import com.evsaza.hshandroid.util.DefaultResponseHandler;
import com.evsaza.hshandroid.util.FileDownloadUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.squareup.picasso.Picasso;
import com.vdurmont.emoji.EmojiParser;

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
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two emoji interfaces route the emoji keyboard's clicks and backspace into etCommentText
 * through EmojiconsFragment's static helpers.
 */
public class Comments extends AppCompatActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * Assigned only when a comments response arrives in getAndShowComments, so it stays null until
     * then.
     */
    ListView androidListView;
    /**
     * Holds the comment being typed; it is looked up in setLayoutValues, so the emoji callbacks
     * and the post button need that method to have run first.
     */
    EmojiconEditText etCommentText;
    /**
     * Design identifier from the "designId" extra; it is the key for every server call and local
     * folder on this screen.
     */
    String designId;
    /**
     * Comment count is kept as an int, while likes and favourites are strings shown as passed; all
     * are replaced by the server's values when getDesignDetails runs.
     */
    int comments;
    String likes, designerNameString, photo, numberOfFavorites, designName;
    /**
     * Boxed flags for the starting like and favourite state; getBoolean yields false when the
     * extra is absent. They choose which direction the first tap on an icon moves the count.
     */
    Boolean isLiked, isFavorite;
    /**
     * Publication state; compared with "PUBLISHED" each time the menu opens, and set locally on
     * publish or unpublish without waiting for the server.
     */
    String state;
    /**
     * Index passed in by the caller; used both as the slot to overwrite in
     * listDesignsViewAdapter's list and as the key in the "COUNT" preferences.
     */
    int position;
    /**
     * Built in onCreate with a null list; here it serves only as the route for likeDesign and as
     * the source of getViewLocation.
     */
    ListDesignsViewAdapter listDesignsViewAdapter;
    /**
     * One-element array so the post button's anonymous listener can store the submitted text.
     */
    final CharSequence[] commentText = {""};
    /**
     * Mirror of the comment field's text, refreshed by the text watcher on every change.
     */
    CharSequence text = "";
    /**
     * One progress dialog shared by showLoading and hideLoading across all clone, edit and preview
     * flows.
     */
    private ProgressDialog progress;
    /**
     * Counts finished downloads within a batch; only incrementFileCountCanStartUnity reads or
     * writes it, and it returns to 0 when a batch completes.
     */
    private int downloadedFileCount = 0;
    public String getCommentHint() {
        return commentHint;
    }

    public void setCommentHint(String commentHint) {
        this.commentHint = commentHint;
    }

    /**
     * Hint applied to the comment field when setLayoutValues runs; changing it later through the
     * setter does not update a field already set up.
     */
    String commentHint = "Comment";
    /**
     * Icon that restores the design title from the "COUNT" preferences when tapped.
     */
    ImageView renameDesign;

    /**
     * Runs the setup steps in a fixed order: content view, progress dialog, adapter, extras, then
     * layout or fetch, and finally comments.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        progress = new ProgressDialog(this);
        // The adapter constructor declares IOException; if it throws, listDesignsViewAdapter stays
        // null and later like taps and the menu visibility step depend on that.
        try {
            listDesignsViewAdapter = new ListDesignsViewAdapter(Comments.this, 0, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Every field below comes from the launching intent; getExtras returns null when none were
        // attached, and the next line would then fail.
        Bundle bundle = getIntent().getExtras();
        designId = bundle.getString("designId");
        designName = bundle.getString("designName");
        designerNameString = bundle.getString("designerName");
        likes = bundle.getString("noOfLikes");
        comments = bundle.getInt("noOfComments");
        numberOfFavorites = bundle.getString("noOfFavorites");
        photo = bundle.getString("profilePhoto");
        position = bundle.getInt("position");
        isLiked = bundle.getBoolean("isLiked");
        isFavorite = bundle.getBoolean("isFavorite");
        state = bundle.getString("state");
        // A present design name means the caller passed the full details. Otherwise
        // getDesignDetails fetches them and calls setLayoutValues itself once the response is
        // parsed.
        if (designName != null) {
            setLayoutValues();
        } else {
            getDesignDetails(designId);
        }
        // Runs regardless of which branch ran above, so the comment list can load before or after
        // the design details.
        getAndShowComments(designId);
    }

    String designNameValue = "";
    int value = 0;

    /**
     * Binds all views and listeners for the current field values; it runs once, either from
     * onCreate or from the details response, and every listener captures the values present at
     * that moment.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setLayoutValues() {
        // The "COUNT" preferences keep a design name under the string form of position.
        final SharedPreferences sharedpreferencescount = getSharedPreferences("COUNT", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedpreferencescount.edit();

        etCommentText = findViewById(R.id.etCommentText);
        // Only onTextChanged does work, copying the current text into the text field.
        etCommentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                text = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Captures designId in a final array so the anonymous listeners below can read it.
        final String[] designIdArray = new String[]{designId};
        SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        // The stored display name is compared with the design's designer name to decide whether
        // the user owns the design and which menu items to show.
        final String designersNameFromSharedPreferance = sharedPreferences.getString("displayName", null);
        final TextView tvDesignName = findViewById(R.id.textView17);
        tvDesignName.setText(designName);
        // Writes only when nothing is stored yet for this position, so the first name seen at a
        // position is kept; later renames do not replace it.
        if (sharedpreferencescount.getString(String.valueOf(position), null) == null) {
            editor.putString(String.valueOf(position), designName);
            editor.commit();
        }
        final ImageView preview = findViewById(R.id.ivPreview);
        renameDesign = findViewById(R.id.ivRenameDesign);
        // Restores the title from the value stored under this position. For example, if position 2
        // was first recorded as "Kitchen" and the design was later renamed "Den", tapping shows
        // "Kitchen".
        renameDesign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvDesignName.setText(sharedpreferencescount.getString(String.valueOf(position), null));
            }
        });
        final ImageView tripleDotIcon = findViewById(R.id.triple_dot);
        // A single popup is built here and reused on every tap; its item visibility is set once
        // during setup and adjusted again on each tap.
        final PopupMenu popup = new PopupMenu(this, tripleDotIcon);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popup.getMenu());

        tripleDotIcon.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // For the owner, each tap re-evaluates state, so a publish or unpublish made
                // earlier in this screen swaps the publish, unpublish and share items.
                if (Objects.equals(designerNameString, designersNameFromSharedPreferance)) {
                    if (Objects.equals(state, "PUBLISHED")) {
                        popup.getMenu().findItem(R.id.menuPublish).setVisible(false);
                        popup.getMenu().findItem(R.id.menuUnpublish).setVisible(true);
                        popup.getMenu().findItem(R.id.menuShare).setVisible(true);
                    } else {
                        popup.getMenu().findItem(R.id.menuUnpublish).setVisible(false);
                        popup.getMenu().findItem(R.id.menuPublish).setVisible(true);
                        popup.getMenu().findItem(R.id.menuShare).setVisible(false);
                    }
                }
                // When there is no connection, the menu is not shown. Instead the local screenshot
                // is loaded into the preview; any failure, such as a missing file making
                // decodeFile return null, is swallowed.
                if (!isOnline()) {
                    String imagePath = "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + designIdArray[0] + "/screenShot.jpg";
                    try {
                        Bitmap screenshot = BitmapFactory.decodeFile(imagePath);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        screenshot.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        // Encoding and then decoding Base64 returns the same bytes, so the bitmap
                        // decoded next matches the compressed JPEG.
                        byteArray = Base64.decode((Base64.encodeToString(byteArray, Base64.DEFAULT)), Base64.DEFAULT);
                        Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                        preview.setImageBitmap(bmp);
                    } catch (Exception e) {
                    }
                } else {
                    // show popup menu when android triple dot icon clicked
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Each menu item starts its own flow; most of them ask for
                            // confirmation in a dialog first.
                            switch (item.getItemId()) {
                                case R.id.menuClone:
                                    alartDialogForClone(v, designIdArray[0], designName);
                                    break;
                                case R.id.menuDelete:
                                    alartDialogForDelete(v, designIdArray[0]);
                                    break;
                                case R.id.menuEdit:
                                    // Edit downloads the design's files with type "Clone". The
                                    // loading dialog stays up until the last task finishes and
                                    // opens the editor.
                                    showLoading("Please wait...");
                                    new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + "/" + designIdArray[0]).mkdir();
                                    // One task per entry in Constant.designsFilesNames; all of
                                    // them share the completion counter, so exactly one of them
                                    // acts at the end of the batch.
                                    for (final String fileName : Constant.designsFilesNames) {
                                        new DownloadSaveFileTask(fileName, designIdArray[0], "Clone", designName)
                                                .execute(new String[]{designIdArray[0], fileName});
                                    }
                                    break;
                                case R.id.menuEditName:
                                    // Builds the rename dialog from a custom layout, prefilled
                                    // with the current title and fully selected so that typing
                                    // replaces it.
                                    final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                    final View viewrename = layoutInflater.inflate(R.layout.alart_dialog_rename_design, null);
                                    final EditText editName = viewrename.findViewById(R.id.etEditName);
                                    editName.setText(tvDesignName.getText().toString());
                                    editName.setSelectAllOnFocus(true);
                                    editName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                        @Override
                                        public void onFocusChange(View view, boolean isViewFocused) {
                                            // The keyboard request is posted rather than made at
                                            // once, so it runs after the focus change has been
                                            // handled.
                                            editName.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    imm.showSoftInput(editName, InputMethodManager.SHOW_IMPLICIT);
                                                }
                                            });
                                        }
                                    });
                                    editName.requestFocus();
                                    new AlertDialog.Builder(Comments.this)
                                            .setCancelable(true)
                                            .setView(viewrename)
                                            .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    String newName = editName.getText().toString();
                                                    // Sends the new name and updates the title right
                                                    // away; changeDesignName's handler ignores the
                                                    // server's reply, so a failed request still leaves
                                                    // the new title shown.
                                                    changeDesignName(newName, designIdArray[0]);
                                                    tvDesignName.setText(newName);
                                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                    imm.hideSoftInputFromWindow(viewrename.getWindowToken(), 0);
                                                }
                                            })
                                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                    break;
                                case R.id.menuPublish:
                                    // Publishes without a confirmation dialog; state is set at
                                    // once so the next menu opening offers unpublish.
                                    publishDesign(designId);
                                    state = "PUBLISHED";
                                    Toast.makeText(Comments.this, "Your Design published", Toast.LENGTH_LONG).show();
                                    break;
                                case R.id.menuUnpublish:
                                    alartDialogForUnPublish(position);
                                    break;
                                case R.id.menuShare:
                                    // If the design's .save file is already on disk, the
                                    // screenshot is shared immediately. Otherwise the whole file
                                    // set is downloaded, and the last finishing task checks for
                                    // the .save file and shares.
                                    if (new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + designIdArray[0] + "/" + designIdArray[0] + ".save").exists()) {
                                        shareImageToSocialMedia(designIdArray[0]);
                                    } else {
                                        for (final String fileName : Constant.designsFilesNames) {
                                            new DownloadSaveFileForSharing(fileName, designIdArray[0], "Clone")
                                                    .execute(new String[]{designIdArray[0], fileName});
                                        }
                                    }
                                    break;
                            }

                            return true;
                        }
                    });
                    popup.show();//showing popup menu
                }
            }
        });
        final TextView noOfLikes = findViewById(R.id.noOfLikes);
        noOfLikes.setText(likes);
        // Tapping the like count opens the list of designers who liked this design, passing the
        // design id and the user's id.
        noOfLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Comments.this, ShowLikedDesigners.class);
                myIntent.putExtra("designId", designId);
                myIntent.putExtra("myId", getUserFromSharedPref().getId());
                startActivity(myIntent);
            }
        });
        final TextView noOfComments = findViewById(R.id.noOfComments);
        noOfComments.setText(String.valueOf(comments));
        final TextView noOfFavorites = findViewById(R.id.tvNoOfFavorites);
        noOfFavorites.setText(numberOfFavorites);
        ((TextView) findViewById(R.id.tvDesignerName)).setText(designerNameString);
        ImageView profileImageView = findViewById(R.id.ivProfImage);
        // Picasso loads the designer's photo URL asynchronously into the profile image.
        Picasso.get().load(photo).into(profileImageView);
        final ImageView like = findViewById(R.id.ivLike);
        final ImageView likeRed = findViewById(R.id.ivLikeRed);
        // Counts taps on both like icons together. Its parity, combined with isLiked, decides the
        // direction: when isLiked is false, tap 0 adds one and shows the red icon, tap 1 subtracts
        // one; when isLiked is true, tap 0 subtracts one and tap 1 adds one.
        final int[] likeClicks = {0};
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server request is sent first, and the count and icons change locally without
                // waiting for its result.
                listDesignsViewAdapter.likeDesign(designIdArray[0], position, getUserFromSharedPref().getId());
                // The new count comes from the displayed text, so it builds on earlier local
                // changes; text that is not a number throws NumberFormatException.
                final int numberOfLikeseOnClick = Integer.valueOf(noOfLikes.getText().toString());
                if (isLiked) {
                    if (likeClicks[0] % 2 == 1) {
                        noOfLikes.setText(String.valueOf(numberOfLikeseOnClick + 1));
                        likeRed.setVisibility(View.VISIBLE);
                        like.setVisibility(View.INVISIBLE);
                    } else {
                        noOfLikes.setText(String.valueOf(numberOfLikeseOnClick - 1));
                        likeRed.setVisibility(View.INVISIBLE);
                        like.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (likeClicks[0] % 2 == 0) {
                        noOfLikes.setText(String.valueOf(numberOfLikeseOnClick + 1));
                        likeRed.setVisibility(View.VISIBLE);
                        like.setVisibility(View.INVISIBLE);
                    } else {
                        noOfLikes.setText(String.valueOf(numberOfLikeseOnClick - 1));
                        likeRed.setVisibility(View.INVISIBLE);
                        like.setVisibility(View.VISIBLE);
                    }
                }
                likeClicks[0]++;
            }
        });
        // Same logic as the outline icon, using the same likeClicks counter, so alternating
        // between the two icons keeps one consistent parity.
        likeRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listDesignsViewAdapter.likeDesign(designIdArray[0], position, getUserFromSharedPref().getId());
                final int numberOfLikeseOnClick = Integer.valueOf(noOfLikes.getText().toString());
                if (isLiked) {
                    if (likeClicks[0] % 2 == 1) {
                        noOfLikes.setText(String.valueOf(numberOfLikeseOnClick + 1));
                        likeRed.setVisibility(View.VISIBLE);
                        like.setVisibility(View.INVISIBLE);
                    } else {
                        noOfLikes.setText(String.valueOf(numberOfLikeseOnClick - 1));
                        likeRed.setVisibility(View.INVISIBLE);
                        like.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (likeClicks[0] % 2 == 0) {
                        noOfLikes.setText(String.valueOf(numberOfLikeseOnClick + 1));
                        likeRed.setVisibility(View.VISIBLE);
                        like.setVisibility(View.INVISIBLE);
                    } else {
                        noOfLikes.setText(String.valueOf(numberOfLikeseOnClick - 1));
                        likeRed.setVisibility(View.INVISIBLE);
                        like.setVisibility(View.VISIBLE);
                    }
                }
                likeClicks[0]++;
            }
        });
        final ImageView favorites = findViewById(R.id.ivFavorite);
        final ImageView favoritesRed = findViewById(R.id.ivFavoriteRed);
        // Favourite taps follow the same parity scheme as likes, driven by isFavorite and sent
        // through this class's favoriteDesign.
        final int[] favoriteClicks = {0};
        favorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same favourite request is sent whether the tap adds or removes a favourite.
                favoriteDesign(designIdArray[0], position);
                final int numberOfFavoritesOnClick = Integer.valueOf(noOfFavorites.getText().toString());
                if (isFavorite) {
                    if (favoriteClicks[0] % 2 == 1) {
                        noOfFavorites.setText(String.valueOf(numberOfFavoritesOnClick + 1));
                        favoritesRed.setVisibility(View.VISIBLE);
                        favorites.setVisibility(View.INVISIBLE);
                    } else {
                        noOfFavorites.setText(String.valueOf(numberOfFavoritesOnClick - 1));
                        favoritesRed.setVisibility(View.INVISIBLE);
                        favorites.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (favoriteClicks[0] % 2 == 0) {
                        noOfFavorites.setText(String.valueOf(numberOfFavoritesOnClick + 1));
                        favoritesRed.setVisibility(View.VISIBLE);
                        favorites.setVisibility(View.INVISIBLE);
                    } else {
                        noOfFavorites.setText(String.valueOf(numberOfFavoritesOnClick - 1));
                        favoritesRed.setVisibility(View.INVISIBLE);
                        favorites.setVisibility(View.VISIBLE);
                    }
                }
                favoriteClicks[0]++;
            }
        });
        // Mirror of the outline favourite handler, sharing favoriteClicks.
        favoritesRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                favoriteDesign(designIdArray[0], position);
                final int numberOfFavoritesOnClick = Integer.valueOf(noOfFavorites.getText().toString());
                if (isFavorite) {
                    if (favoriteClicks[0] % 2 == 1) {
                        noOfFavorites.setText(String.valueOf(numberOfFavoritesOnClick + 1));
                        favoritesRed.setVisibility(View.VISIBLE);
                        favorites.setVisibility(View.INVISIBLE);
                    } else {
                        noOfFavorites.setText(String.valueOf(numberOfFavoritesOnClick - 1));
                        favoritesRed.setVisibility(View.INVISIBLE);
                        favorites.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (favoriteClicks[0] % 2 == 0) {
                        noOfFavorites.setText(String.valueOf(numberOfFavoritesOnClick + 1));
                        favoritesRed.setVisibility(View.VISIBLE);
                        favorites.setVisibility(View.INVISIBLE);
                    } else {
                        noOfFavorites.setText(String.valueOf(numberOfFavoritesOnClick - 1));
                        favoritesRed.setVisibility(View.INVISIBLE);
                        favorites.setVisibility(View.VISIBLE);
                    }
                }
                favoriteClicks[0]++;
            }
        });
        // Initial visibility of the two favourite icons follows isFavorite; exactly one of each
        // pair is visible at any time.
        if (!isFavorite) {
            favoritesRed.setVisibility(View.INVISIBLE);
            favorites.setVisibility(View.VISIBLE);
        } else if (isFavorite) {
            favoritesRed.setVisibility(View.VISIBLE);
            favorites.setVisibility(View.INVISIBLE);
        }

        // Initial like icons follow isLiked, matching the parity scheme above.
        if (!isLiked) {
            likeRed.setVisibility(View.INVISIBLE);
            like.setVisibility(View.VISIBLE);
        } else if (isLiked) {
            likeRed.setVisibility(View.VISIBLE);
            like.setVisibility(View.INVISIBLE);
        }

        // The likes label opens the same designer list as the like count.
        TextView noOfLikesLables = findViewById(R.id.noOfLikesLabel);
        noOfLikesLables.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Comments.this, ShowLikedDesigners.class);
                myIntent.putExtra("designId", designId);
                myIntent.putExtra("myId", getUserFromSharedPref().getId());
                startActivity(myIntent);
            }
        });
        // The favourites label opens the list of designers who favourited the design.
        TextView noOfFovoritesLables = findViewById(R.id.tvNoOfFavoritesLable);
        noOfFovoritesLables.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Comments.this, ShowFavoritedDesigners.class);
                myIntent.putExtra("designId", designId);
                myIntent.putExtra("myId", getUserFromSharedPref().getId());
                startActivity(myIntent);
            }
        });
        etCommentText.setHint(getCommentHint());
        // Once comments exist, tapping the field hides the details panel and moves the guideline
        // to 0, giving the list the full height. onResume and onBackPressed set it back to 0.53.
        etCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCommentArrayEmpty) {
                    ConstraintLayout designDetails = findViewById(R.id.designDetails);
                    designDetails.setVisibility(View.GONE);
                    Guideline guideline = findViewById(R.id.guideline8);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
                    params.guidePercent = 0;
                    guideline.setLayoutParams(params);
                }
            }
        });
        final Button postComment = findViewById(R.id.btnSubmitComment);
        postComment.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Blank input only shows a toast; nothing is sent and the count stays unchanged.
                if (Objects.equals(etCommentText.getText().toString(), "")) {
                    Toast.makeText(Comments.this, "Please type comment", Toast.LENGTH_LONG).show();
                } else {
                    // The text is captured before the field is cleared, and that captured value is
                    // what commentDesign sends.
                    commentText[0] = etCommentText.getText();
                    etCommentText.setText("");
                    commentDesign(designId, commentText[0]);
                    // The count is raised locally; the list refreshes once the post succeeds. With
                    // more than 10 comments before this post, for example 11, the list stacks from
                    // the bottom.
                    final int numberOfComments = Integer.valueOf(noOfComments.getText().toString());
                    noOfComments.setText(String.valueOf(numberOfComments + 1));
                    if (numberOfComments > 10) {
                        androidListView.setStackFromBottom(true);
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Hides the keyboard using the window token of the currently focused view.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }
        });

        // Tapping the preview asks for confirmation and then downloads the design for viewing.
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alartDialogForPreview(designIdArray[0], designName);
            }
        });
        // Sets the initial menu: an owner loses clone, and also publish on the "HOME" view or
        // unpublish elsewhere. A non-owner loses delete, publish, unpublish, edit, rename and
        // share. Any exception, such as a null adapter, is swallowed.
        try {
            if (Objects.equals(designerNameString, designersNameFromSharedPreferance)) {
                popup.getMenu().findItem(R.id.menuClone).setVisible(false);
                if (Objects.equals(listDesignsViewAdapter.getViewLocation(), "HOME")) {
                    popup.getMenu().findItem(R.id.menuPublish).setVisible(false);
                } else {
                    popup.getMenu().findItem(R.id.menuUnpublish).setVisible(false);
                }
            } else {
                popup.getMenu().findItem(R.id.menuDelete).setVisible(false);
                popup.getMenu().findItem(R.id.menuUnpublish).setVisible(false);
                popup.getMenu().findItem(R.id.menuPublish).setVisible(false);
                popup.getMenu().findItem(R.id.menuEdit).setVisible(false);
                popup.getMenu().findItem(R.id.menuEditName).setVisible(false);
                popup.getMenu().findItem(R.id.menuShare).setVisible(false);
            }
        } catch (Exception e) {
        }

        // Offline, the simulated tap runs the offline branch above and shows the local screenshot.
        // Online, the remote screenshot is loaded at 600x350, and the time-based query parameter
        // makes each URL unique.
        if (!isOnline()) {
            tripleDotIcon.performClick();
        } else {
            Picasso.get().load("http://3d.designstudio.example/designs/" + designIdArray[0] + "/screenShot.jpg?a=" + System.currentTimeMillis()).resize(600, 350).into(preview);
        }


    }

    /**
     * Every return to the screen shows the details panel again and resets the guideline to 0.53,
     * undoing the expanded comment view.
     */
    @Override
    public void onResume() {
        super.onResume();
        ConstraintLayout designDetails = findViewById(R.id.designDetails);
        designDetails.setVisibility(View.VISIBLE);
        Guideline guideline = findViewById(R.id.guideline8);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.53f;
        guideline.setLayoutParams(params);
    }

    /**
     * Becomes false the first time a non-empty comment list arrives and is never set back; it
     * gates the expand-on-tap behaviour.
     */
    Boolean isCommentArrayEmpty = true;

    /**
     * Posts JSON with "text" and "designerId" to the comment endpoint. On success the whole
     * comment list is fetched again, so the new comment appears from the server's copy.
     */
    private void commentDesign(final String designId, CharSequence commentText) {
        JSONObject jsonParams = new JSONObject();
        String baseURL = "http://3d.designstudio.example/api/v1/3d/service/design/comment/" + designId;
        AsyncHttpClient client = new AsyncHttpClient();
        StringEntity entity = null;
        try {
            // EmojiParser.parseToUnicode turns emoji aliases in the text into the emoji characters
            // themselves before sending.
            jsonParams.put("text", EmojiParser.parseToUnicode(commentText.toString()));
            jsonParams.put("designerId", getUserFromSharedPref().getId());
            // The body is encoded as UTF-8 so the emoji characters survive; if building it throws,
            // entity stays null and the post is still sent.
            entity = new StringEntity(jsonParams.toString(), "UTF-8");
        } catch (Exception e) {
        }
        client.post(this, baseURL, entity, "application/json",
                new DefaultResponseHandler(this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        hideLoading();
                        // called when response HTTP status is "200 OK"
                        Log.d("GetDesigners", "Success! JSON" + response.toString());
                        getAndShowComments(designId);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                        hideLoading();
                        Log.d("createPublicService", "Fail " + t.toString());
                        Log.d("createPublicService", "Status code " + statusCode);
                    }
                }
        );
    }

    /**
     * Fetches the design as the current user, then fills every display field from the returned
     * Design and builds the layout. A parse error or a failed request leaves the screen without
     * its details.
     */
    private void getDesignDetails(final String designId) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://3d.designstudio.example/api/v1/3d/service/design/getDesign/designId?myId=";
        // Swaps the literal placeholder "designId" in the URL template for the real id; the user's
        // id is appended after "myId=".
        url = url.replace("designId", designId);
        Log.d("uuuuuu", url);
        client.get(this, url + getUserFromSharedPref().getId(), new JsonHttpResponseHandler() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        // called when response HTTP status is "200 OK"
                        Log.d("GetDesigns", "Success! JSON");
                        try {
                            Design design = new Gson().fromJson(jsonObject.toString(), Design.class);

                            designName = design.getName();
                            designerNameString = design.getDesignerName();
                            likes = String.valueOf(design.getNumberOfLikes());
                            comments = design.getNumberOfComments();
                            numberOfFavorites = String.valueOf(design.getNumberOfFavourites());
                            photo = design.getDesignerImgUrl();
                            isLiked = design.getLiked();
                            isFavorite = design.getFavoured();
                            state = design.getState();
                            setLayoutValues();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    }
                }
        );
    }

    /**
     * Fetches all comments as a JSON array, maps it to Comment objects with Gson and installs a
     * new ListCommentsViewAdapter. Each call replaces the previous list, which is how posting a
     * comment refreshes it.
     */
    private void getAndShowComments(final String designId) {
        AsyncHttpClient client = new AsyncHttpClient();
        Log.d("commentsssss", "http://3d.designstudio.example/api/v1/3d/service/design/allcomments/" + designId);
        client.get(this, "http://3d.designstudio.example/api/v1/3d/service/design/allcomments/" + designId, null, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                        // called when response HTTP status is "200 OK"
                        Log.d("GetDesigns", "Success! JSON");
                        try {
                            Comment[] commentsArray = new Gson().fromJson(jsonArray.toString(), Comment[].class);
                            ArrayList<Comment> listOfComments = new ArrayList<>(Arrays.asList(commentsArray));
                            // Only a non-empty array enables expanding the list from the comment
                            // field.
                            if (commentsArray.length > 0) {
                                isCommentArrayEmpty = false;
                            }
                            try {
                                ListCommentsViewAdapter commentsAdapter = new ListCommentsViewAdapter(Comments.this, R.layout.list_comments, listOfComments);
                                androidListView = findViewById(R.id.list_comments_view);
                                androidListView.setAdapter(commentsAdapter);
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    }
                }
        );

    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(etCommentText, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(etCommentText);
    }

    /**
     * Called once per finished download; it returns true on the call that completes a batch and
     * resets the counter. With 3 file names: calls one and two raise the count to 1 and 2 and
     * return false; call three sees 2, which is not below 2, resets to 0 and returns true.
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
     * Always updates the message, but shows the dialog and makes it non-cancelable only if it is
     * not already showing, so calling it twice does not stack dialogs.
     */
    private void showLoading(String message) {
        progress.setMessage(message);
        if (!progress.isShowing()) {
            progress.show();
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
        }
    }


    /**
     * Dismisses only when the dialog exists and is showing, so it can be called freely.
     */
    private void hideLoading() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Asks the server to clone the design for designerId; the reply describes the new copy. Its
     * files are then downloaded with type "Clone" and the original design name, and the last task
     * opens the editor on the new id.
     */
    private void cloneDesign(final View v, String designId, final String designerId, String designName) {
        JSONObject jsonParams = new JSONObject();
        String baseURL = "http://3d.designstudio.example/api/v1/3d/service/design/clone/" + designId;
        baseURL = baseURL + "?myId=" + designerId;
        AsyncHttpClient client = new AsyncHttpClient();
        showLoading("Cloning please wait...");
        client.get(this, baseURL, null, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                JSONObject rawJsonResponse = null;
                try {
                    rawJsonResponse = new JSONObject(response);
                    Design createdDesign = Design.fromAPIRespJson(rawJsonResponse);
                    // The folder is named after the new copy's id, not the source design's id.
                    new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + "/" + createdDesign.getId()).mkdir();
                    for (final String fileName : Constant.designsFilesNames) {
                        new DownloadSaveFileTask(fileName, createdDesign.getId(), "Clone", designName)
                                .execute(new String[]{createdDesign.getId(), fileName});
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String response = responseBody == null ? "" : new String(responseBody);
                hideLoading();

            }
        });
    }

    /**
     * Downloads one file of a design into the app's files folder. On completion it joins the
     * shared counter, and the batch-completing task opens the design if its save file is not
     * empty.
     */
    private class DownloadSaveFileTask extends AsyncTask<String, Void, Boolean> {
        String fileName;
        String designId;
        String type;
        String designName;

        DownloadSaveFileTask(String fileName, String designId, String type, String designName) {
            this.fileName = fileName;
            this.designId = designId;
            this.type = type;
            this.designName = designName;
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Boolean doInBackground(String... strings) {
            // strings[0] is the design id. File.delete removes only an empty folder, so an
            // existing folder with files is kept, and mkdirs then finds it already there.
            File dir = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + strings[0]);
            if (dir.exists()) {
                dir.delete();
            }
            dir.mkdirs();

            String urlExtension = "";
            // The "saveFile" entry maps to "<id>.save"; every other name maps to "<name>.jpg" in
            // the same folder.
            if (Objects.equals("saveFile", fileName)) {
                urlExtension = "/" + designId + "/" + designId + ".save";
            } else {
                urlExtension = "/" + designId + "/" + fileName + ".jpg";
            }
            String url = "http://3d.designstudio.example/designs" + urlExtension;
            try {
                URL getURL = new URL(url);
                HttpURLConnection connection;
                connection = (HttpURLConnection) getURL.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                // The local path mirrors the URL path under the files folder, so each file lands
                // in the design's own folder.
                File file = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + urlExtension);
                FileOutputStream fileOutput = new FileOutputStream(file);
                // Stream used for reading the data from the internet
                InputStream inputStream = connection.getInputStream();
                // this is the total size of the file which we are downloading
                int totalSize = connection.getContentLength();
                // create a buffer...
                byte[] buffer = new byte[1024 * 1];
                int bufferLength = 0;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                }
                //close the output stream when complete //
                fileOutput.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true even after an error; success is judged in onPostExecute from the size
            // of the save file.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only the task that completes the batch hides the loading dialog and decides whether
            // to open the design; the others do nothing.
            if (incrementFileCountCanStartUnity()) {
                hideLoading();
                // The design opens only with its save file; a failed download leaves none or an empty one.
                if (new File(FileDownloadUtil.getSaveFileLocation(designId)).length() > 0) {
                    Intent myIntent = new Intent(Comments.this, UnityPlayerActivity.class);
                    myIntent.putExtra("modelId", designId);
                    myIntent.putExtra("myDesignType", type);
                    myIntent.putExtra("designName", designName);
                    startActivity(myIntent);
                } else {
                    Toast.makeText(Comments.this, "Error while downloading...", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Requests deletion; on success it opens BottomBarMain. A failure does nothing visible.
     */
    private void deleteDesign(View v, final String designId) {

        String baseURL = "http://3d.designstudio.example/api/v1/3d/service/design/delete/" + designId;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(this, baseURL, null, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Intent myIntent = new Intent(Comments.this, BottomBarMain.class);
                startActivity(myIntent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String response = responseBody == null ? "" : new String(responseBody);

            }
        });
    }

    // like a design
    private void likeDesign(final String designId, final int position) {
        // Sends a like for designId as the current user and writes the returned Design into the
        // adapter's list at position, keeping that list in step with the server.
        JSONObject jsonParams = new JSONObject();
        String baseURL = "http://3d.designstudio.example/api/v1/3d/service/design/like/designId?myId=";
        baseURL = baseURL.replace("designId", designId);
        baseURL = baseURL + getUserFromSharedPref().getId();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(this, baseURL, new JsonHttpResponseHandler() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        try {
                            Design design = new Gson().fromJson(jsonObject.toString(), Design.class);
                            listDesignsViewAdapter.mDesignsList.set(position, design);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    }
                }

        );
    }

    // favorite a design
    private void favoriteDesign(final String designId, final int position) {
        // Sends the favourite request as the current user and replaces the adapter's entry at
        // position with the returned Design; errors are only printed.
        JSONObject jsonParams = new JSONObject();
        String baseURL = "http://3d.designstudio.example/api/v1/3d/service/design/favourite/designId?myId=";
        baseURL = baseURL.replace("designId", designId);
        baseURL = baseURL + getUserFromSharedPref().getId();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(this, baseURL, new JsonHttpResponseHandler() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        try {
                            Design design = new Gson().fromJson(jsonObject.toString(), Design.class);
                            listDesignsViewAdapter.mDesignsList.set(position, design);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    }
                }

        );
    }

    /**
     * Publishes the design as the current user; a response that parses as JSON then opens the
     * share prompt.
     */
    private void publishDesign(String designId) {
        JSONObject jsonParams = new JSONObject();
        String baseURL = "http://3d.designstudio.example/api/v1/3d/service/design/publish/" + designId;
        baseURL = baseURL + "?myId=" + getUserFromSharedPref().getId();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(this, baseURL, null, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                JSONObject rawJsonResponse = null;
                try {
                    rawJsonResponse = new JSONObject(response);
                    Design createdDesign = Design.fromAPIRespJson(rawJsonResponse);
                    alartDialogForShareDesign();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String response = responseBody == null ? "" : new String(responseBody);
            }
        });
    }

    /**
     * Unpublishes as the current user; the response is parsed, but nothing visible changes,
     * because the caller already updated state.
     */
    private void unPublishDesign(String designId) {
        JSONObject jsonParams = new JSONObject();
        String baseURL = "http://3d.designstudio.example/api/v1/3d/service/design/unpublish/" + designId;
        baseURL = baseURL + "?myId=" + getUserFromSharedPref().getId();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(this, baseURL, null, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                JSONObject rawJsonResponse = null;
                try {
                    rawJsonResponse = new JSONObject(response);
                    Design createdDesign = Design.fromAPIRespJson(rawJsonResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String response = responseBody == null ? "" : new String(responseBody);
            }
        });
    }


    /**
     * Asks before publishing; on Yes it publishes, marks state as published and shows a toast. The
     * second setMessage replaces the first, so only the question is displayed.
     */
    public void alartDialogForPublish(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setMessage("Use application back button to back pages")
                .setTitle("Publish")
                .setMessage("Are you sure! Do you want to publish the design..")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        publishDesign(designId);
                        state = "PUBLISHED";
                        Toast.makeText(Comments.this, "Your Design published", Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Confirmation for unpublishing; Yes sends the request and sets state to "UNPUBLISHED" at
     * once, so the next menu opening offers publish again.
     */
    public void alartDialogForUnPublish(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setMessage("Use application back button to back pages")
                .setTitle("Unpublish")
                .setMessage("Are you sure! Do you want to unpublish the design..")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        unPublishDesign(designId);
                        state = "UNPUBLISHED";
                        Toast.makeText(Comments.this, "successfully unpublished", Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Asks before cloning; Yes shows the loading dialog and starts cloneDesign for the current
     * user.
     */
    public void alartDialogForClone(final View v, final String designId, final String designName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle("Confirm clone")
                .setMessage("Do you really want to clone the design?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showLoading("Cloning please wait.....");
                        cloneDesign(v, designId, getUserFromSharedPref().getId(), designName);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        hideLoading();
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
        // Runs right after the dialog appears, before the user answers, dismissing any loading
        // dialog still showing.
        hideLoading();
    }

    /**
     * Confirmation for deletion; Yes calls deleteDesign, and the screen changes only when the
     * server reports success.
     */
    public void alartDialogForDelete(final View v, final String designId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle("delete")
                .setMessage("Are you sure! Do you want to delete the design..")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteDesign(v, designId);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
        hideLoading();
    }

    /**
     * Non-cancelable prompt; Yes downloads the whole file set with type "Preview", and the last
     * task opens the viewer.
     */
    public void alartDialogForPreview(final String designId, final String designName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("Confirm View")
                .setMessage("Would you like to view this design?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showLoading("Downloading please wait.....");
                        for (final String fileName : Constant.designsFilesNames) {
                            new DownloadSaveFileTask(fileName, designId, "Preview", designName)
                                    .execute(new String[]{designId, fileName});
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        hideLoading();
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
        hideLoading();
    }

    /**
     * Sends a PATCH with {"name": name}. The handler implements ResponseHandlerInterface with
     * empty methods, so the server's reply never reaches this screen.
     */
    private void changeDesignName(String name, String designId) {
        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            jsonParams.put("name", name);
            entity = new StringEntity(jsonParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://3d.designstudio.example/api/v1/3d/service/designs/" + designId;
        client.patch(this, url, entity, "application/json", new ResponseHandlerInterface() {
            @Override
            public Header[] getRequestHeaders() {
                return new Header[0];
            }

            @Override
            public void setRequestHeaders(Header[] headers) {

            }

            @Override
            public void setUseSynchronousMode(boolean useSynchronousMode) {

            }

            @Override
            public void setUsePoolThread(boolean usePoolThread) {

            }

            @Override
            public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {

            }

            @Override
            public void onPostProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {

            }

            @Override
            public void sendResponseMessage(HttpResponse response) throws IOException {

            }

            @Override
            public void sendRetryMessage(int retryNo) {

            }

            @Override
            public URI getRequestURI() {
                return null;
            }

            @Override
            public void setRequestURI(URI requestURI) {

            }

            @Override
            public void setTag(Object TAG) {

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
            public void sendStartMessage() {

            }

            @Override
            public void sendFinishMessage() {

            }

            @Override
            public void sendProgressMessage(long bytesWritten, long bytesTotal) {

            }

            @Override
            public void sendCancelMessage() {

            }

            @Override
            public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {

            }

            @Override
            public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Opens the design in Unity for viewing, as the admin list does.
     */
    public static void viewDesign(Context context, Design design, String designId) {
        // Delegates entirely to ListDesignsAdminViewAdapter.viewDesign.
        ListDesignsAdminViewAdapter.viewDesign(context, design);
    }

    /**
     * Offered after a publish succeeds. Yes shares the local screenshot if the save file is
     * already present, or downloads the file set first.
     */
    public void alartDialogForShareDesign() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage("Use application back button to back pages")
                .setTitle("Share")
                .setMessage("Would you like to share design image?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + designId + "/" + designId + ".save").exists()) {
                            shareImageToSocialMedia(designId);
                        } else {
                            for (final String fileName : Constant.designsFilesNames) {
                                new DownloadSaveFileForSharing(fileName, designId, "Clone")
                                        .execute(new String[]{designId, fileName});
                            }
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
    }
    /**
     * Same download as DownloadSaveFileTask, but on batch completion it shares the screenshot
     * instead of opening the design, and it checks only that the save file exists.
     */
    private class DownloadSaveFileForSharing extends AsyncTask<String, Void, Boolean> {
        String fileName;
        String designId;
        String type;

        DownloadSaveFileForSharing(String fileName, String designId, String type) {
            this.fileName = fileName;
            this.designId = designId;
            this.type = type;
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected Boolean doInBackground(String... strings) {
            File dir = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + strings[0]);
            if (dir.exists()) {
                dir.delete();
            }
            dir.mkdirs();

            String urlExtension = "";
            if (Objects.equals("saveFile", fileName)) {
                urlExtension = "/" + designId + "/" + designId + ".save";
            } else {
                urlExtension = "/" + designId + "/" + fileName + ".jpg";
            }
            // The time-based query parameter gives each request a unique URL, so a cached copy is
            // not reused.
            String url = "http://3d.designstudio.example/designs" + urlExtension + "?a=" + System.currentTimeMillis();
            try {
                URL getURL = new URL(url);
                HttpURLConnection connection;
                connection = (HttpURLConnection) getURL.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                File file = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + urlExtension);
                FileOutputStream fileOutput = new FileOutputStream(file);
                // Stream used for reading the data from the internet
                InputStream inputStream = connection.getInputStream();
                // this is the total size of the file which we are downloading
                int totalSize = connection.getContentLength();
                // create a buffer...
                byte[] buffer = new byte[1024 * 1];
                int bufferLength = 0;
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                }
                //close the output stream when complete //
                fileOutput.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The save file's path is built before the counter check; only the batch-completing
            // task uses it.
            File file = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + designId + "/" + designId + ".save");
            // Shares the same counter as DownloadSaveFileTask, so downloads for sharing and for
            // editing that overlap in time are counted together.
            if (incrementFileCountCanStartUnity()) {
                hideLoading();
                if (file.exists()) {
                    shareImageToSocialMedia(designId);
                } else {
                    Toast.makeText(Comments.this, "Error while downloading...", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Shares the design's local screenshot file through Shareable with a fixed message and
     * hashtag; it assumes the screenshot was downloaded into the design's folder.
     */
    public void shareImageToSocialMedia(final String designId) {
        Uri filePath = Uri.fromFile(new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + designId + "/screenShot.jpg"));
        new Shareable.Builder(Comments.this)
                .message("Home Sweet Home Design")
                .socialChannel(0)
                .image(filePath)
                .url("#designstudio")
                .build()
                .share();
    }

    /**
     * Builds a fresh Designer from the "USER_INFO" preferences on each call, so later changes to
     * the stored login are picked up; any missing key gives a null field.
     */
    private Designer getUserFromSharedPref() {
        SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        String storedUserId = sharedPreferences.getString("id", null);
        String username = sharedPreferences.getString("username", null);
        String displayName = sharedPreferences.getString("displayName", null);
        String imageUrl = sharedPreferences.getString("imageUrl", null);
        String facebookId = sharedPreferences.getString("facebookId", null);
        String loggedInFrom = sharedPreferences.getString("loggedInFrom", null);
        return new Designer(storedUserId, username, displayName, imageUrl, facebookId, loggedInFrom, false, 0, 0, null,null);
    }

    /**
     * True only when an active network exists and reports both connected and available.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected() && netInfo.isAvailable();
    }

    /**
     * With the details panel visible, back closes the screen. With the comment list expanded, it
     * restores the panel and the 0.53 guideline instead of leaving.
     */
    @Override
    public void onBackPressed() {
        ConstraintLayout designDetails = findViewById(R.id.designDetails);
        if (designDetails.getVisibility() == View.VISIBLE) {
            finish();
        }
        designDetails.setVisibility(View.VISIBLE);
        Guideline guideline = findViewById(R.id.guideline8);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        params.guidePercent = 0.53f;
        guideline.setLayoutParams(params);
    }
}
