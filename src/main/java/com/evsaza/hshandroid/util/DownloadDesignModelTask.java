/*
 * Syncs 3D model files for the current user in the background: it fetches a JSON array of model
 * ids from the auto-sync endpoint and downloads each id whose file is not yet in the 3DModels
 * folder. Ids that resolve outside that folder are skipped. The first failure stops the run and is
 * kept in throwable, and onPostExecute reports it on the main thread.
 */
package com.evsaza.hshandroid.util;

import android.content.Context;
import android.os.AsyncTask;

import com.evsaza.hshandroid.Constant;
import com.evsaza.hshandroid.UrlBuilder;
import com.evsaza.hshandroid.app.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

public class DownloadDesignModelTask extends AsyncTask<String, String, Boolean> {

    private Context context;

    /**
     * Written on the background thread just before false is returned, and read in onPostExecute,
     * which runs only after doInBackground ends.
     */
    private Throwable throwable;
    public DownloadDesignModelTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {

            // The user id is appended straight onto the sync URL with no separator.
            URL url = new URL(UrlBuilder.buildUrl(Constant.autoSyncUrl) + Config.getUser().getId());

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/json");

            // Any status other than 200 counts as a failure.
            if (conn.getResponseCode() != 200)
                throw new IOException("Response code " + conn.getResponseCode());

            try(BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))){

                String line;
                StringBuilder autoModelIds = new StringBuilder();

                while ((line = br.readLine()) != null)
                    autoModelIds.append(line);

                JSONArray autoModelIdArray = new JSONArray(autoModelIds.toString());

                for(int index = 0; index < autoModelIdArray.length(); index++){

                    String autoModelId = autoModelIdArray.optString(index);
                    File modelFile = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/3DModels/" + autoModelId);

                    // Canonical paths resolve .. segments, so an id such as ../x lands outside the
                    // folder and is skipped instead of written.
                    if(!isInsideModelFolder(modelFile))
                        continue;

                    // Files already present are never refreshed; only missing ids are fetched.
                    if(!modelFile.exists()) {
                        try {
                            download(autoModelId);
                        } catch (Exception e) {
                            throwable = e;
                            // One failed download ends the whole run, and later ids wait for the
                            // next run.
                            return false;
                        }
                    }
                }
            }

            return true;

        } catch (Exception e) {
            throwable = e;
            return false;
        }
    }

    private static boolean isInsideModelFolder(File modelFile) throws IOException {
        // The trailing separator stops a sibling folder such as 3DModelsOld from matching the
        // prefix.
        String basePath = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/3DModels").getCanonicalPath() + File.separator;
        return modelFile.getCanonicalPath().startsWith(basePath);
    }

    private void download(String autoModelId) throws Exception{

        String downloadUrl = UrlBuilder.buildUrl(Constant.designSyncApiUrl) + autoModelId;
        String targetFileName = "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/3DModels/" + autoModelId;
        FileDownloadUtil.download(downloadUrl, new File(targetFileName));


    }

    @Override
    protected void onPostExecute(Boolean success) {
        if(!success){
            // Only failures are reported; a successful run does nothing here.
            CrasherAppUtil.reportError(context, throwable, throwable.getMessage());
        }
    }
}
