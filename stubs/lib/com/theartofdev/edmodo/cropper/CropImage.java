// Stand-in for Android Image Cropper (com.theartofdev.edmodo.cropper), not the real library: the
// builder starts this stand-in's CropImageActivity (declare it in the manifest) for
// CROP_IMAGE_ACTIVITY_REQUEST_CODE with the options as extras; getActivityResult reads what that
// activity returns (the cropped JPEG's Uri, the decode sample size, or the error).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_GUIDELINES = "cropper.guidelines", EXTRA_TITLE = "cropper.title",
            EXTRA_SHAPE = "cropper.shape", EXTRA_BUTTON_TITLE = "cropper.buttonTitle",
            EXTRA_BUTTON_ICON = "cropper.buttonIcon", EXTRA_WIDTH = "cropper.width",
            EXTRA_HEIGHT = "cropper.height", EXTRA_URI = "cropper.uri",
            EXTRA_SAMPLE_SIZE = "cropper.sampleSize", EXTRA_ERROR = "cropper.error";

    private CropImage() { }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** Null when the crop activity returned no data (cancelled). */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data);
    }

    public static final class ActivityBuilder {
        private final Intent options = new Intent();

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            options.putExtra(EXTRA_GUIDELINES, guidelines.name());
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence title) {
            options.putExtra(EXTRA_TITLE, title);
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            options.putExtra(EXTRA_SHAPE, shape.name());
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonTitle(CharSequence title) {
            options.putExtra(EXTRA_BUTTON_TITLE, title);
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            options.putExtra(EXTRA_WIDTH, width).putExtra(EXTRA_HEIGHT, height);
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonIcon(int drawableRes) {
            options.putExtra(EXTRA_BUTTON_ICON, drawableRes);
            return this;
        }

        /**
         * In the library, the activity started here lets the user move and resize a crop window.
         * This stub's CropImageActivity has no crop UI: it crops the centre to the requested
         * aspect ratio with no user input.
         */
        public void start(Activity activity) {
            Intent intent = new Intent(options).setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final int sampleSize;
        private final Exception error;

        ActivityResult(Intent data) {
            uri = data.getParcelableExtra(EXTRA_URI);
            sampleSize = data.getIntExtra(EXTRA_SAMPLE_SIZE, 1);
            error = (Exception) data.getSerializableExtra(EXTRA_ERROR);
        }

        public Uri getUri() { return uri; }

        public int getSampleSize() { return sampleSize; }

        public Exception getError() { return error; }
    }
}
