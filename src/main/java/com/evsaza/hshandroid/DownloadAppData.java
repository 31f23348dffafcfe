/*
 * Makes sure four content folders exist in the app's external files area, then offers to sync the
 * signed-in user's models. onCreate queues a zip URL for each missing folder, and DownloadFile
 * tasks fetch them one at a time, chained through the shared urls list and urlCount index. After
 * the last download, four unzip tasks run in a fixed chain under the shared progress dialog, each
 * starting the next. The last task rechecks the folders and either restarts this activity or asks
 * whether to run autoSync, which downloads the user's model files not yet on disk.
 */
package com.evsaza.hshandroid;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.evsaza.hshandroid.domain.Designer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadAppData extends AppCompatActivity {
    /**
     * onCreate uses these four folders' absence to pick which zips to fetch, and the final unzip
     * task uses their presence to choose between retrying and offering sync.
     */
    File BasicModels = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/3DModels/BasicModels");
    File FloorDesigns = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/FloorDesigns");
    File RoomObjectPackage = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/RoomObjectPackage");
    File ListsData = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/ListsData");

    /**
     * Shared dialog shown by showLoading for the whole extraction chain and closed by hideLoading;
     * each download shows its own dialog instead.
     */
    private ProgressDialog progress;
    /**
     * Zip URLs to fetch, in the order BasicModels, FloorDesigns, RoomObjectPackage, ListsData,
     * holding only those whose folder is missing.
     */
    ArrayList<String> urls;
    /**
     * Index of the download in progress; only DownloadFile.onPostExecute advances it.
     */
    int urlCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_app_data);

        progress = new ProgressDialog(this);

        // Only missing folders are queued, so a rerun after a partial failure fetches just what is
        // still absent; if only ListsData is missing, the list holds one URL and a single download
        // runs before extraction.
        urls = new ArrayList<>();
        if (!BasicModels.exists()) {
            urls.add("http://3d.homeplanner.example/3DModelsAndroid/BasicModels.zip");
        }
        if (!FloorDesigns.exists()) {
            urls.add("http://3d.homeplanner.example/FloorDesigns.zip");
        }
        if (!RoomObjectPackage.exists()) {
            urls.add("http://3d.homeplanner.example/RoomObjectPackage.zip");
        }
        if (!ListsData.exists()) {
            urls.add("http://3d.homeplanner.example/ListsData.zip");
        }
        // Starts the chain at index 0; each later download is launched from the previous one's
        // onPostExecute, so the files are fetched one after another, never together.
        new DownloadFile().execute(urls.get(urlCount));
    }

    /**
     * Non-cancelable prompt shown once all four folders are found; Yes runs autoSync, which closes
     * the activity itself, and No closes it without syncing.
     */
    public void alartDialogForAutoSync() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage("Would you like to sync unlocked models")
                .setTitle("Confirm Sync Models")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        autoSync();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();
    }

    public void autoSync() {
        // Model names are requested for the id read from the USER_INFO preferences.
        String url = "http://3d.homeplanner.example/api/v1/3d/service/designer/getModels/" + getUserFromSharedPref().getId();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(this, url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                String arrModels[] = null;

                // Each element is read with optString, so a non-string element is stored as its
                // string form.
                if (response != null) {
                    int len = response.length();
                    arrModels = new String[len];
                    for (int i = 0; i < len; i++) {
                        arrModels[i] = response.optString(i);
                    }
                }
                // A model is downloaded only if no file with that name is already in 3DModels, so
                // repeated syncs fetch just the new names.
                for (int i = 0; i < arrModels.length; i++) {
                    File file = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/3DModels/" + arrModels[i]);
                    if (!file.exists()) {
                        new DownloadForAutoSync().execute(arrModels[i]);
                    }
                }
                // The activity finishes right after the downloads are queued and does not wait for
                // them to complete.
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
                // A failed request closes the activity without downloading anything.
                finish();
            }
        });
    }

    //Downloading Files
    private class DownloadFile extends AsyncTask<String, String, String> {
        /**
         * Downloads one URL into the files folder while showing a horizontal progress bar, then
         * starts the next URL or begins extraction.
         */
        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;
        private boolean isDownloaded;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each download creates its own dialog here and dismisses it in onPostExecute, before
            // the next task shows a new one.
            progressDialog = new ProgressDialog(DownloadAppData.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        //Publishing progress
        @Override
        protected void onProgressUpdate(String... values) {
            // Receives the percentage string built in doInBackground and parses it back to an int
            // for the bar.
            progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected String doInBackground(String... f_url) {

            int count;
            try {
                URL url = new URL(f_url[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // This connection only supplies the content length; the bytes are read through a
                // second stream opened by url.openStream.
                connection.connect();

                //Get file length
                int lengthOfFile = connection.getContentLength();

                //create bufferd input stream to download file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                //create new file name
                new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
                // The saved name is the URL's last path segment, so …/FloorDesigns.zip is saved as
                // FloorDesigns.zip, the exact name the unzip tasks later open.
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());

                //folder path where file will be saved
                folder = "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/";

                //Output stream to write data in file
                OutputStream output = new FileOutputStream(folder + fileName);
                byte data[] = new byte[1024];

                // total is a long so total * 100 cannot overflow an int on large files; after
                // 512000 of 1024000 bytes the published value is 51200000 / 1024000 = 50.
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    //publish progress
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    Log.d("tag", "Progress: " + (int) ((total * 100) / lengthOfFile));

                    //writing to file
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                // onPostExecute does not read the returned message, so a failed download still
                // advances the chain; the failure shows up later when the final unzip task finds a
                // folder missing.
                return "Downloaded at: " + folder + fileName;

            } catch (Exception e) {
                // Any exception, from connecting, reading or writing, is logged and the fallback
                // message is returned.
                Log.e("Error: ", String.valueOf(e.getMessage()));
            }
            return "Something went wrong";
        }


        //after completing background task
        @Override
        protected void onPostExecute(final String message) {
            // dismiss the progress dialog after the file was downloaded
            progressDialog.dismiss();

            // Advances while a later URL remains: with three URLs, indices 0 and 1 each start the
            // next download, and after index 2 the test 2 < 2 fails and extraction begins.
            if (urlCount < urls.size() - 1) {
                Log.d("urllllll", urls.get(urlCount));
                urlCount++;
                new DownloadFile().execute(urls.get(urlCount));
            } else {
                showLoading();
                // showLoading runs before the first unzip task, so the shared dialog stays up
                // across all four extraction steps until hideLoading in the last one.
                new UnzipAssetsImagesTask().execute();
            }
        }
    }


    //Unzip RoomObjectPackage.zip
    private class UnzipAssetsImagesTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            // Extracts RoomObjectPackage.zip into the files folder; the zip is opened from disk
            // even if it was not downloaded this run, and if it is absent the
            // FileNotFoundException is caught and the chain continues.
            try {

                //Open zip file for extracting
                FileInputStream fileInputStream = new FileInputStream("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + "RoomObjectPackage.zip");
                //ZipInputStream to get the zip entry
                ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
                //For buffering input
                byte[] buffer = new byte[1024];
                //To get entry of zip file
                ZipEntry zipEntry;

                // Each entry name is resolved against the target folder and compared in canonical
                // form, so a name such as ../other.txt resolves outside the folder and is skipped
                // before anything is written.
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    //Getting file name from path
                    String filename = zipEntry.getName();
                    //Skip entries that would be written outside the target folder
                    if (!new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + filename).getCanonicalPath()
                            .startsWith(new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/").getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (zipEntry.isDirectory()) {
                        //to make directory
                        File directory = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + filename);
                        // mkdirs also creates any missing parent folders of a directory entry.
                        directory.mkdirs();
                        continue;
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + filename);
                    int count;
                    // On a ZipInputStream, read returns -1 at the end of the current entry, not of
                    // the whole archive, so this loop copies exactly one file before closeEntry
                    // moves to the next.
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    fileOutputStream.close();
                    zipInputStream.closeEntry();
                }
                zipInputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns true even after an IOException, so the next task in the chain always starts.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Extraction order is RoomObjectPackage, FloorDesigns, BasicModels, ListsData, and
            // each task starts only after the previous one has finished.
            new UnzipFloorDesignImagesTask().execute();
        }
    }

    //Unzip FloorDesigns.zip
    private class UnzipFloorDesignImagesTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            // Same extraction as the RoomObjectPackage task, applied to FloorDesigns.zip under the
            // files folder.
            try {

                //Open zip file for extracting
                FileInputStream fileInputStream = new FileInputStream("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + "FloorDesigns.zip");
                //ZipInputStream to get the zip entry
                ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
                //For buffering input
                byte[] buffer = new byte[1024];
                //To get entry of zip file
                ZipEntry zipEntry;

                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    //Getting file name from path
                    String filename = zipEntry.getName();
                    //Skip entries that would be written outside the target folder
                    if (!new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + filename).getCanonicalPath()
                            .startsWith(new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/").getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (zipEntry.isDirectory()) {
                        //to make directory
                        File directory = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + filename);
                        directory.mkdirs();
                        continue;
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + filename);
                    int count;
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    fileOutputStream.close();
                    zipInputStream.closeEntry();
                }
                zipInputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            new UnzipBasicModelsTask().execute();
        }
    }


    //Unzip BasicModels.zip
    private class UnzipBasicModelsTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            // Unlike the other three zips, BasicModels.zip is extracted under files/3DModels, the
            // same folder that autoSync checks and fills with model files.
            try {

                //Open zip file for extracting
                FileInputStream fileInputStream = new FileInputStream("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + "BasicModels.zip");
                //ZipInputStream to get the zip entry
                ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
                //For buffering input
                byte[] buffer = new byte[1024];
                //To get entry of zip file
                ZipEntry zipEntry;

                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    //Getting file name from path
                    String filename = zipEntry.getName();
                    //Skip entries that would be written outside the target folder
                    if (!new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/3DModels/" + filename).getCanonicalPath()
                            .startsWith(new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/3DModels/").getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (zipEntry.isDirectory()) {
                        //to make directory
                        File directory = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/3DModels/" + filename);
                        directory.mkdirs();
                        continue;
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/3DModels/" + filename);
                    int count;
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    fileOutputStream.close();
                    zipInputStream.closeEntry();
                }
                zipInputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            new UnzipListsDataTask().execute();
        }
    }

    //Unzip ListsData.zip
    private class UnzipListsDataTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            // Last extraction step, for ListsData.zip under the files folder.
            try {

                //Open zip file for extracting
                FileInputStream fileInputStream = new FileInputStream("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + "ListsData.zip");
                //ZipInputStream to get the zip entry
                ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
                //For buffering input
                byte[] buffer = new byte[1024];
                //To get entry of zip file
                ZipEntry zipEntry;

                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    //Getting file name from path
                    String filename = zipEntry.getName();
                    //Skip entries that would be written outside the target folder
                    if (!new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + filename).getCanonicalPath()
                            .startsWith(new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/").getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (zipEntry.isDirectory()) {
                        //to make directory
                        File directory = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + filename);
                        directory.mkdirs();
                        continue;
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + filename);
                    int count;
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    fileOutputStream.close();
                    zipInputStream.closeEntry();
                }
                zipInputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Success is judged only by whether all four folders now exist, not by the download or
            // extraction results.
            hideLoading();
            if (!BasicModels.exists() || !FloorDesigns.exists() || !RoomObjectPackage.exists() || !ListsData.exists()) {
                Toast.makeText(getApplicationContext(), "Download failed..", Toast.LENGTH_LONG).show();
                Toast.makeText(getApplicationContext(), "Retrying..", Toast.LENGTH_LONG).show();
                // Retrying starts a new instance of this activity and finishes the current one, so
                // onCreate rebuilds the URL list from the folders that are still missing.
                Intent intent = new Intent(DownloadAppData.this, DownloadAppData.class);
                startActivity(intent);
                finish();
            } else {
                alartDialogForAutoSync();
            }
        }
    }

    //Downloading unlocked models for auto sync
    private class DownloadForAutoSync extends AsyncTask<String, String, String> {
        /**
         * Fetches one model by name into 3DModels with no progress UI; the name is both the last
         * part of the download URL and the saved file name.
         */
        private ProgressDialog progressDialog;
        private String folder3D;


        @Override
        protected String doInBackground(String... f_url) {

            int count;
            try {
                //folder path where the model will be saved
                folder3D = "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/3DModels/";

                //Skip models that would be written outside the target folder
                if (!new File(folder3D + f_url[0]).getCanonicalPath()
                        .startsWith(new File(folder3D).getCanonicalPath() + File.separator)) {
                    return "Something went wrong";
                }

                String url3DModels = "http://3d.homeplanner.example/3DModelsAndroid/" + f_url[0];
                Log.d("modelurl", url3DModels);
                URL url = new URL(url3DModels);
                URLConnection connection = url.openConnection();
                connection.connect();

                //Get file length
                connection.getContentLength();

                //create buffered input stream to download file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                //create folder if it does not exist
                File directory3D = new File(folder3D);

                // Creating the folder on demand keeps the file write below from failing when
                // 3DModels is absent.
                if (!directory3D.exists()) {
                    directory3D.mkdirs();
                }

                //Output stream to write data in file
                OutputStream output = new FileOutputStream(folder3D + f_url[0]);
                byte data[] = new byte[1024];

                while ((count = input.read(data)) != -1) {
                    //writing to file
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                return "Downloaded at: " + folder3D + f_url[0];

            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
            }
            return "Something went wrong";
        }
    }

    /**
     * Shows the shared extraction dialog only if it is not already visible, and makes it
     * non-cancelable so it stays until hideLoading.
     */
    private void showLoading() {
        progress.setMessage("Extracting downloaded data....");
        if (!progress.isShowing()) {
            progress.show();
        }
        progress.setCancelable(false);

    }

    private void hideLoading() {
        if (null != progress && progress.isShowing()) progress.dismiss();
    }

    /**
     * Builds a Designer from the USER_INFO preferences, where any key that was never stored comes
     * back null; autoSync uses only its id, and the remaining constructor arguments are fixed
     * values.
     */
    private Designer getUserFromSharedPref() {
        SharedPreferences userSharedPrefs = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        String userId = userSharedPrefs.getString("id", null);
        String userName = userSharedPrefs.getString("username", null);
        String displayName = userSharedPrefs.getString("displayName", null);
        String imageUrl = userSharedPrefs.getString("imageUrl", null);
        String facebookId = userSharedPrefs.getString("facebookId", null);
        String loggedInFrom = userSharedPrefs.getString("loggedInFrom", null);
        return new Designer(userId, userName, displayName, imageUrl, facebookId, loggedInFrom, false, 0, 0, new ArrayList<>(), new ArrayList<>());
    }

    /**
     * Left empty so the back button does nothing while this screen downloads and extracts.
     */
    @Override
    public void onBackPressed() {
    }
}
