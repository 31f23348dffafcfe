/*
 * Shows the signed-in designer's profile screen: name and photo come from the "USER_INFO"
 * preferences, counts come from the profile summary endpoint, and controls handle renaming,
 * logout, a help video, a what's-new slider and a manual model sync. onCreateView binds the views
 * and listeners, and the other methods run from those listeners or from HTTP callbacks that write
 * into the fragment's fields. The preferences object set in onCreateView backs every user lookup,
 * so getUserFromSharedPref works only after that point. Manual sync asks the server for model file
 * names and starts a background download for each file missing from the local 3DModels folder,
 * with one shared progress dialog.
 */
package com.evsaza.hshandroid.fragments;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.evsaza.hshandroid.MainActivity;
import com.evsaza.hshandroid.NoInternetConnection;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.VideoPlayerActivity;
import com.evsaza.hshandroid.challenge.AdminInfoFragment;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.domain.Designer;
import com.evsaza.hshandroid.domain.Profile;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyInfoFragment extends Fragment {

    View view;
    /**
     * Count labels filled by getAndShowProfileSummary; onCreateView assigns them just before that
     * request is sent, so its callback finds them set.
     */
    TextView designs,clones,designsPublish,clonePublish;

    TextView favorites;
    /**
     * crashes shows the follower count and crashing the follows count, as mapped in
     * getAndShowProfileSummary.
     */
    TextView crashes,crashing;
    Button button_facebook_logout;

    /**
     * One dialog shared by showLoading, hideLoading and every download task; created in
     * onCreateView and dismissed in onDetach.
     */
    private ProgressDialog progress;
    /**
     * The "USER_INFO" store: read by getUserFromSharedPref, written on rename and cleared on
     * logout. It stays null until onCreateView runs.
     */
    SharedPreferences sharedpreferences;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        // Inflate the layout using the field "view". Don't forget to specify the parent as "false"!
        view = inflater.inflate(R.layout.fragment_myinfo, parent, false);
        progress = new ProgressDialog(getContext());
        // Must be set before the first getUserFromSharedPref call below, which reads through this
        // field.
        sharedpreferences = getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);

        ImageView ivProfile = view.findViewById(R.id.ivProfileInfoPhoto);
        // Each getUserFromSharedPref call builds a fresh Designer from the stored keys, and a
        // missing key gives null.
        Picasso.get().load(getUserFromSharedPref().getImageUrl()).into(ivProfile);
        final TextView name =view.findViewById(R.id.tvName);
        name.setText(getUserFromSharedPref().getDisplayName());

        final TextView tvMyinfoHeading=view.findViewById(R.id.tvMyinfoHeading);

        /*Set GradientColor*/
        int[] colors = {ContextCompat.getColor(getContext(), R.color.colorPrimary),
                ContextCompat.getColor(getContext(), R.color.colorPrimaryDark)};
        // RIGHT_LEFT starts the gradient at the right edge, so colorPrimary sits on the right and
        // fades to colorPrimaryDark on the left.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        tvMyinfoHeading.setBackground(gradientDrawable);

        final ImageView iv_help = view.findViewById(R.id.iv_help);
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent youtube = new Intent(getActivity(), VideoPlayerActivity.class);
                getActivity().startActivity(youtube);
            }
        });

        TextView tvWhatsNew =view.findViewById(R.id.tvWhatsNew);
        tvWhatsNew.setPaintFlags(tvWhatsNew.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvWhatsNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSlider();
            }
        });
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
        // The help icon pulses: it scales up to 1.2 over 310 ms, then REVERSE plays it back down,
        // repeating forever.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_help, pvhX, pvhY);
        objectAnimator.setDuration(310);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.start();

        button_facebook_logout = view.findViewById(R.id.button_facebook_logout);
        button_facebook_logout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ApplySharedPref")
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // Logout happens only after the user confirms in this dialog.
                alartDialogForLogout();
            }
        });

         designs =view.findViewById(R.id.tvDesigns);
        clones =view.findViewById(R.id.tvClones);
        designsPublish =view.findViewById(R.id.tvDesignsPublishes);
        clonePublish =view.findViewById(R.id.tvClonesPublishes);

        crashing=view.findViewById(R.id.tvCrashing);
        crashes=view.findViewById(R.id.tvCrashes);
        favorites=view.findViewById(R.id.tvFavorites);
        // Sent after every count label is bound; the answer arrives later on the handler's
        // callback.
        getAndShowProfileSummary();

        ImageView imageViewRenameDesigner = view.findViewById(R.id.ivEditName);
        imageViewRenameDesigner.clearColorFilter();
        imageViewRenameDesigner.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        imageViewRenameDesigner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog layout is inflated on each tap, so the edit field starts from the
                // name label's current text every time.
                View view = inflater.inflate(R.layout.alart_dialog_rename_designer, null);
                final EditText editName = view.findViewById(R.id.etEditName);
                editName.setText(name.getText().toString());
                editName.setSelectAllOnFocus(true);

                editName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        // post queues the keyboard request to run after the focus change has
                        // returned, instead of inside the focus callback.
                        editName.post(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getContext().getSystemService
                                        (Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(editName,InputMethodManager.SHOW_IMPLICIT);
                            }
                        });

                    }
                });
                // Focus is requested after the listener is attached, so that listener fires and
                // opens the keyboard.
                editName.requestFocus();

                new AlertDialog.Builder(getContext()).setCancelable(false).setView(view).setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String displayName = editName.getText().toString();
                        // The label changes at once, before any server answer; the static
                        // changeDesignerName passes the new name on to AdminInfoFragment.
                        name.setText(displayName);
                        changeDesignerName(getContext(), displayName);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        ImageView imageViewManualSync = view.findViewById(R.id.ivManualSync);
        imageViewManualSync.setColorFilter(Color.WHITE);
        imageViewManualSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            alartDialogForManualSync();
            }
        });

        // isOnline already shows a toast when offline; here the no-connection screen is also
        // started, while this view is still returned.
        if(!isOnline()){
            startActivity(new Intent(getContext(),NoInternetConnection.class));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches the summary for the stored user id, maps the JSON onto Profile with Gson and writes
     * each count into its label. If an exception occurs while mapping or setting text, the update
     * stops and keeps the labels set so far. On failure, only the error and status code are
     * logged.
     */
    private void getAndShowProfileSummary() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://3d.service.example/api/v1/3d/service" + "/profile/summary/" + getUserFromSharedPref().getId();
        client.get(getContext(), url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {

                Log.d("GetDesigns", "Success! JSON");
                try {
                    Profile profile = new Gson().fromJson(json.toString(), Profile.class);
                    designs.setText(profile.getNoOfTotalDesigns());
                    clones.setText(profile.getNoOfTotalClones());
                    favorites.setText(profile.getNoOfFavorites());
                    crashes.setText(profile.getNoOfFollowers());
                    crashing.setText(profile.getNoOfFollows());
                    designsPublish.setText(profile.getNoOfPublishedDesigns());
                    clonePublish.setText(profile.getNoOfPublishedClones());
                } catch (Exception ex) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                Log.d("createPublicService", "Fail " + e.toString());
                Log.d("createPublicService", "Status code " + statusCode);
            }
        });
    }

    /**
     * Saves the new name locally first, keeping the previous one in oldName, then sends
     * {"displayName": name} as a PATCH for the stored designer id. commit writes synchronously, so
     * the stored name has already changed when the request leaves.
     */
    private void changeDesignerName(String designerName) {

        final String oldName = sharedpreferences.getString("displayName", null);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("displayName",designerName);
        editor.commit();

        AsyncHttpClient client = new AsyncHttpClient();

        StringEntity entity = null;
        JSONObject designerJSON = new JSONObject();
        try{
            designerJSON.put("displayName",designerName);
            // If building the JSON or the entity throws, entity stays null and the request is
            // still sent.
            entity = new StringEntity(designerJSON.toString(), "UTF-8");
        }catch (Exception ex){
            ex.printStackTrace();
        }

        String url = "http://3d.service.example/api/v1/3d/service" +
                "/designers/" + getUserFromSharedPref().getId();
        client.patch(getContext(), url,  entity,"application/json",new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {

                try {
                    Design designer = new Gson().fromJson(json.toString(), Design.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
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
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                // The server kept the old name, so the stored one goes back to it.
                sharedpreferences.edit().putString("displayName", oldName).commit();
            }

            // A failure with a non-JSON body goes to the JSON failure handler, so both kinds of
            // failure restore oldName.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                onFailure(statusCode, headers, e, (JSONObject) null);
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

    /**
     * Confirmation step before manualSync; because the dialog is not cancelable, only its buttons
     * close it.
     */
    public void alartDialogForManualSync(){
        new AlertDialog.Builder(getContext()).setCancelable(false).setMessage("Would you like to sync unlocked models")
                .setTitle("Confirm Sync Models").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                manualSync();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Requests the model file names for the stored designer id. For each name with no file yet in
     * the local 3DModels folder, it shows the loading dialog and starts a DownloadForAutoSync
     * task. Files already present are skipped, so a repeated sync fetches only what is missing. A
     * failed request does nothing.
     */
    public void manualSync() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://3d.service.example/api/v1/3d/service" + "/designer/getModels/" + getUserFromSharedPref().getId();
        client.get(getContext(), url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray fileNameArray) {

                Log.d("aaaaa", url);
                String[] fileNamesList = null;
                if (fileNameArray != null) {
                    int len = fileNameArray.length();
                    fileNamesList = new String[len];
                    for (int i = 0; i < len; i++) {
                        // optString turns each entry into text instead of throwing on a value that
                        // is not a string.
                        fileNamesList[i] = fileNameArray.optString(i);
                    }
                }
                // download only the models that are not stored locally yet
                for (int i = 0; i < fileNamesList.length; i++) {
                    String dir_path = "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + "3DModels/";
                    File file = new File(dir_path + fileNamesList[i]);
                    // Existence is the only check, so a file of any size at that path counts as
                    // already synced.
                    if (!file.exists()) {
                        // showLoading shows the dialog only if it isn't already up, so several
                        // missing files still give one dialog.
                        showLoading();
                        new DownloadForAutoSync().execute(fileNamesList[i]);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {

            }
        });
    }
    /**
     * Downloads one model file, named by the first argument, from the 3DModelsAndroid path into
     * the local 3DModels folder and returns a status string. onPostExecute then hides the shared
     * dialog. execute runs these tasks one after another on AsyncTask's default serial executor.
     */
    private class DownloadForAutoSync extends AsyncTask<String, String, String> {

        private String folder3D;
        private ProgressDialog progressDialog;


        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                folder3D = "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + "3DModels/";
                // The name is checked before any network access: a name whose resolved path leaves
                // the 3DModels folder, such as one containing "../", gets the failure string.
                if (!isInsideFolder(new File(folder3D), new File(folder3D + f_url[0]))) {
                    Log.e("Error: ", "Invalid model file name: " + f_url[0]);
                    return "Something went wrong";
                }
                String fileUrl = "http://3d.service.example/3DModelsAndroid/" + f_url[0];
                Log.d("modelurl", fileUrl);
                URL url = new URL(fileUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                connection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream
                File file = new File(folder3D);
                if (!file.exists()) {
                    // mkdirs creates every missing folder along the path, not just the last one.
                    file.mkdirs();
                }
                OutputStream output = new FileOutputStream(folder3D + f_url[0]);
                byte data[] = new byte[1024];

                // read returns up to 1024 bytes per pass and -1 at the end of the stream; only the
                // count actually read is written.
                while ((count = input.read(data)) != -1) {
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                hideLoading();

                // This string is handed to onPostExecute.
                return "Downloaded at: " + folder3D + f_url[0];
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // A download cut off midway leaves no partial file that later syncs would take as done.
                new File(folder3D + f_url[0]).delete();
            }

            return "Something went wrong";
        }

        @Override
        protected void onPostExecute(String result) {
            hideLoading();
        }
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments. The trailing separator stops
     * a sibling such as "3DModelsX/a" from passing the prefix test. For example, folder
     * ".../3DModels" with name "../x" resolves to ".../x", which does not start with
     * ".../3DModels/", so the result is false.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String folderPath = folder.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(folderPath);
    }

    @SuppressLint("InflateParams")
    private void dialogSlider(){
       AlertDialog alertDialog ;
       LayoutInflater layoutInflater =(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       View view= layoutInflater.inflate(R.layout.slider_layout,null);
        final ViewFlipper viewFlipper = view.findViewById(R.id.viewflipper);
            alertDialog = new AlertDialog.Builder(getContext()).setCancelable(false).setView(view).show();

        ImageView next = view.findViewById(R.id.ivNextIcon);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showNext past the last slide wraps to the first, and showPrevious wraps the
                // other way.
                viewFlipper.showNext();
            }
        });
        ImageView back= view.findViewById(R.id.ivBackIcon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFlipper.showPrevious();
            }
        });
        //close alert dialog on press close icon
        ImageView close= view.findViewById(R.id.ivClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        }
    /**
     * Dismisses the shared progress dialog so it is not left showing once the fragment leaves its
     * activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        progress.dismiss();
    }

    /**
     * Called once for each missing file during a sync; the isShowing check keeps repeated calls
     * from showing the dialog twice.
     */
    private void showLoading() {
        progress.setMessage("Syncing unlocked models...");
        if (!progress.isShowing()) {
            progress.show();
        }
    }

    /**
     * Also reached from the download tasks; once the dialog is gone, the checks make further calls
     * do nothing.
     */
    private void hideLoading() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Static entry points that pass straight to AdminInfoFragment's methods of the same name.
     */
    public static void logout(Context context, Activity activity) {
        AdminInfoFragment.logout(context, activity);
    }

    public static void changeDesignerName(Context context, String designerName) {
        AdminInfoFragment.changeDesignerName(context, designerName);
    }

    /**
     * After confirmation, unsubscribes from the Firebase Messaging topic named by the stored user
     * id, clears the stored user data and restarts MainActivity in a fresh task. The id and
     * loggedInFrom are read before the clear, because afterwards they would be null. Users who
     * signed in with "FACEBOOK" get a "logout" extra on the intent.
     */
    public void alartDialogForLogout(){
        new AlertDialog.Builder(getContext()).setCancelable(false).setTitle("Logout").setMessage("Are you sure you want to logout..").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // initializeApp runs first so that FirebaseMessaging.getInstance has an app
                // instance to use.
                FirebaseApp.initializeApp(getContext());
                FirebaseMessaging.getInstance().unsubscribeFromTopic(getUserFromSharedPref().getId());
                Intent i = new Intent(getActivity(), MainActivity.class);
                // NEW_TASK together with CLEAR_TASK drops the existing back stack, so MainActivity
                // starts as the task's only activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (Objects.equals(getUserFromSharedPref().getLoggedInFrom(), "FACEBOOK")) {
                    i.putExtra("logout", "logout");
                }
                /*remove sharedpreferences*/
                sharedpreferences.edit().clear().commit();
                getActivity().startActivity(i);
                // finishAffinity closes the remaining activities in this task, then System.exit
                // ends the process.
                getActivity().finishAffinity();
                System.exit(0);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Rebuilds the signed-in user from the stored keys on each call; absent keys give null, and
     * the other Designer arguments are fixed defaults.
     */
    private Designer getUserFromSharedPref() {
        String id = sharedpreferences.getString("id", null);
        String username = sharedpreferences.getString("username", null);
        String displayName = sharedpreferences.getString("displayName", null);
        String imageUrl = sharedpreferences.getString("imageUrl", null);
        String facebookId = sharedpreferences.getString("facebookId", null);

        String loggedInFrom = sharedpreferences.getString("loggedInFrom", null);

        return new Designer(id, username, displayName, imageUrl, facebookId, loggedInFrom, false, 0, 0, null, null);
    }
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Online means an active network that is both connected and available; otherwise a long
        // toast asks the user to check the connection, and the method returns false.
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        Toast toast = Toast.makeText(getContext(), "Please check your Internet Connection and Refresh!", Toast.LENGTH_LONG);
            toast.show();
        return false;
    }
}
