// Stand-in for Android Image Cropper (com.theartofdev.edmodo.cropper), not the real library: a
// crop screen without a crop UI. It takes the image from the extra "cropper.uri" if given, else
// asks for one with ACTION_GET_CONTENT (image/*); then it crops the centre to the requested
// size's aspect ratio, scales to that size, writes a JPEG into the cache dir and finishes with
// RESULT_OK and its Uri (or CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE and the error; RESULT_CANCELED
// when no image was picked). Needs declaring in the app's manifest.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence title = getIntent().getCharSequenceExtra(CropImage.EXTRA_TITLE);
        if (title != null) setTitle(title);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_URI);
        if (source != null) {
            crop(source);
        } else if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) return;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            crop(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void crop(Uri source) {
        Intent result = new Intent();
        try {
            int width = getIntent().getIntExtra(CropImage.EXTRA_WIDTH, 0);
            int height = getIntent().getIntExtra(CropImage.EXTRA_HEIGHT, 0);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(source, bounds);
            // Halve while the image stays at least the requested size.
            int sampleSize = 1;
            while (width > 0 && height > 0 && bounds.outWidth / (sampleSize * 2) >= width
                    && bounds.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = decode(source, options);
            if (bitmap == null) throw new IOException("cannot decode " + source);
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            if (width > 0 && height > 0) {
                // Largest centred rectangle with the requested aspect ratio, then scale to size.
                int cw = w, ch = (int) ((long) w * height / width);
                if (ch > h) { ch = h; cw = (int) ((long) h * width / height); }
                Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, Math.max(cw, 1), Math.max(ch, 1));
                bitmap = Bitmap.createScaledBitmap(cropped, width, height, true);
            }
            File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
            result.putExtra(CropImage.EXTRA_URI, Uri.fromFile(out))
                    .putExtra(CropImage.EXTRA_SAMPLE_SIZE, sampleSize);
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    private Bitmap decode(Uri source, BitmapFactory.Options options) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(source)) {
            if (in == null) throw new IOException("cannot open " + source);
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
