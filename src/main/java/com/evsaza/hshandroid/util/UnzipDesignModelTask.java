/*
 * Extracts the bundled asset archive "files.zip" on a background thread into a fixed app directory
 * on external storage, keeping each entry's relative path. doInBackground streams the entries in
 * order, and onPostExecute reports a failure on the main thread through the exception it stored.
 */
package com.evsaza.hshandroid.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipDesignModelTask extends AsyncTask<String,Void, Boolean> {
    private Context context;
    /**
     * Set only in the IOException handler, so it is non-null exactly when doInBackground returned
     * false.
     */
    private Throwable throwable;
    public UnzipDesignModelTask(Context context){
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try(InputStream in = context.getAssets().open("files.zip")){
            try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(in))) {
                ZipEntry ze;

                final int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int count;

                while ((ze = zis.getNextEntry()) != null) {
                    String filename = ze.getName();

                    // Need to create directories if not exists, or
                    // it will generate an Exception...
                    if (ze.isDirectory()) {
                        File fmd = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/" + filename);
                        fmd.mkdirs();
                    } else {
                        try (FileOutputStream fout = new FileOutputStream("storage/emulated/0/Android/data/com.evsaza.hshandroid/" + filename)) {

                            // Copies the current entry in chunks of up to 1024 bytes, until read
                            // returns -1 at the end of that entry rather than the whole archive.
                            while ((count = zis.read(buffer)) != -1) {
                                fout.write(buffer, 0, count);
                            }

                        }
                    }

                    zis.closeEntry();
                }
                return true;

            }


        } catch (IOException e) {
            throwable = e;
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (!success) {
            // Relies on throwable being set whenever success is false.
            CrasherAppUtil.reportError(context, throwable, throwable.getMessage());
        }
    }
}
