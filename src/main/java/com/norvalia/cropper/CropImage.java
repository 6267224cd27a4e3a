package com.norvalia.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * A working stand-in for the image cropper library's entry point, written for this app: start()
 * lets the user pick an image (ACTION_GET_CONTENT, image/*) under request code 203, and
 * getActivityResult() hands back the picked image's Uri. The image is not cropped.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result of the pick; data may be null (e.g. when the user cancelled). */
    public static ActivityResult getActivityResult(Intent data) {
        return new ActivityResult(data == null ? null : data.getData());
    }

    /** Starts the image picker. */
    public static final class ActivityBuilder {

        private ActivityBuilder() {
        }

        public void start(Activity activity) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** The picked image. */
    public static final class ActivityResult {

        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
