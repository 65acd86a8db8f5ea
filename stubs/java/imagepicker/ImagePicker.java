package imagepicker;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

/**
 * Stand-in for the outside image-picker library: start() opens the camera (through CameraActivity)
 * or the gallery for a result, and the picked image's Uri comes back in the result's data.
 */
public class ImagePicker {
    public static final int REQUEST_CODE = 2404;

    private final Activity activity;
    private boolean camera;
    private String[] mimeTypes;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker with(Activity activity) {
        return new ImagePicker(activity);
    }

    /** The caller scales the picked image itself, so the size is not used here. */
    public ImagePicker maxResultSize(int width, int height) {
        return this;
    }

    /** Gallery images stay where they are, so the folder is not used here. */
    public ImagePicker saveDir(File dir) {
        return this;
    }

    public ImagePicker cameraOnly() {
        camera = true;
        return this;
    }

    public ImagePicker galleryOnly() {
        camera = false;
        return this;
    }

    public ImagePicker galleryMimeTypes(String[] types) {
        mimeTypes = types;
        return this;
    }

    public void start() {
        Intent intent = camera ? new Intent(activity, CameraActivity.class)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
