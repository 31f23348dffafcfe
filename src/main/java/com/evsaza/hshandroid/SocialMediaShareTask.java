/*
 * Downloads a design's screenshot off the main thread. Back on the UI thread, it stamps a logo
 * onto the image, saves the result to the device's image store and passes it to a Shareable share.
 * Any exception from the download is kept in a field, which onPostExecute reads to report the
 * error.
 */
package com.evsaza.hshandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.Toast;

import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.FileDownloadUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class SocialMediaShareTask extends AsyncTask<String, Void, Boolean> {

    private String designId;
    private Context context;
    /**
     * Set only when the download throws; it stays null after a successful download.
     */
    private Throwable throwable;

    public SocialMediaShareTask(Context context, String designId) {
        this.designId = designId;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            String directory = "screenShot";
            FileDownloadUtil.download(FileDownloadUtil.getDownloadUrl(directory, designId),
                    FileDownloadUtil.getLocalFile(directory, designId));
            return true;
        } catch (Exception e) {
            throwable=e;
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        CrasherAppUtil.hideLoading();
        File imageFile = FileDownloadUtil.getLocalFile("screenShot", designId);
        // There are three outcomes. A download that returns with the file present is shared, a
        // thrown exception is reported, and a download that returned but left no file shows a
        // toast.
        if (success && imageFile.exists()) {
            shareImageToSocialMedia(designId);
        } else if (!success){//Actual Exception
            CrasherAppUtil.reportError(context, throwable, throwable.getMessage());
        } else {
            Toast.makeText(context, "Image not found. Please try again.", Toast.LENGTH_LONG).show();
        }
    }


    private void shareImageToSocialMedia(String designId) {
        String imageUrl = "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/" + designId + "/screenShot.jpg";
        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
        Bitmap mark = BitmapFactory.decodeResource(context.getResources(), R.drawable.shared_logo);
        Bitmap resizedLogo = Bitmap.createScaledBitmap(mark, 125, 125, false);
        // Both target sizes are fixed. The screenshot is stretched to 1500 by 750 whatever its
        // aspect ratio, and the logo to 125 by 125.
        Bitmap resizedScreenshot = Bitmap.createScaledBitmap(bitmap, 1500, 750, false);
        Bitmap mergedBitmap = mergeTwoBitmap(resizedScreenshot, resizedLogo);
        Uri uri = getBitmapUri(mergedBitmap);

        Shareable shareable = new Shareable.Builder(context)
                .message("Design Crasher")
                .socialChannel(0)
                .image(uri)
                .url("#evsaza")
                .build();
        shareable.share();


    }

    private Bitmap mergeTwoBitmap(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        // The 125-pixel logo drawn at 1275, 550 covers x 1275 to 1400 and y 550 to 675. This
        // leaves a 100-pixel margin on the right and 75 pixels below on the 1500 by 750 canvas.
        canvas.drawBitmap(bmp2, 1275, 550, null);
        return bmOverlay;
    }

    private Uri getBitmapUri(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

        // insertImage writes the bitmap into MediaStore and returns its content URI as a string,
        // which is parsed into the Uri that gets shared.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "shareScreenshot", null);
        return Uri.parse(path);
    }
}
