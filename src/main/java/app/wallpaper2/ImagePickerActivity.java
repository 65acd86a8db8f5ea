/*
 * Lets a subclass pick an image from the camera or the gallery and get it back as a screen-sized
 * bitmap. A pick method records the source in pickSource, then launches the picker.
 * onActivityResult later reads that field and passes the returned URI to loadImageFromUri. That
 * method decodes the bitmap, turns it upright using its EXIF orientation, scales it to cover the
 * display, and hands it to the subclass through onImageReady. Gallery picks first check the
 * storage read permission and request it when it is missing.
 */
package app.wallpaper2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.cylatra.base.BackgroundManager.BackgroundSource;

import util.AssetBitmaps;

import imagepicker.ImagePicker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.tankery.permission.PermissionRequestActivity;

public abstract class ImagePickerActivity extends base.BaseActivity {

    /**
     * Shared between the pick methods and onActivityResult: it must be set before the picker
     * starts, so the result carries the right source; it stays CAMERA until a gallery pick starts.
     */
    private BackgroundSource pickSource = BackgroundSource.CAMERA;

    public static final String[] STORAGE_PERMISSIONS = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Below API 23, permissions are granted at install time, so no runtime check is needed;
     * otherwise the result is true only when no listed permission is missing.
     */
    public static boolean hasStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT < 23)
            return true;

        List<String> permissionsNeeded = new ArrayList<>();
        for (String permission: STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission);
            }
        }

        return permissionsNeeded.isEmpty();
    }

    public static void requestStoragePermission(Activity activity, int requestCode) {
        PermissionRequestActivity.start(
                activity,
                requestCode,
                STORAGE_PERMISSIONS,
                "We need permissions to load images from storage and camera.",
                "Please go to settings and enable WRITE PERMISSION to add images!");
    }

    private void loadImageFromUri(final Uri imageUri, final BackgroundSource type) {
        Log.d("TAG", "onactresult save uri");
        final Bitmap originalImage = AssetBitmaps.load(imageUri);
        Log.d("TAG", "onactresult save uri 2");

        // Stays null when the metadata cannot be read; the image is then passed on as decoded,
        // without rotation or scaling.
        ExifInterface exif = null;
        try {
            Log.d("TAG", "onactresult save uri 2b");

            // The EXIF data is read from the URI's path as a file path.
            String path = imageUri.getPath();
            Log.d("TAG", "onactresult save uri 2e");

            exif = new ExifInterface(path);
            Log.d("TAG", "onactresult save uri 2f");
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d("TAG", "onactresult save uri 3");

        if (exif == null) {
            Log.d("TAG", "onactresult save uri exif is null");
            onImageReady(getApplicationContext(), originalImage, type);
            Log.d("TAG", "onactresult save uri exif is null saved");
        } else {
            // Only the three plain rotation values change the matrix; any other orientation, such
            // as a mirrored one, leaves it as the identity.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                matrix.postRotate(90);
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                matrix.postRotate(180);
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                matrix.postRotate(270);

            Log.d("TAG", "onactresult save uri 4");

            if (originalImage != null) {
                // A 90 or 270 degree rotation swaps the width and height, so the scaling below
                // uses the rotated size.
                Bitmap rotatedImg = Bitmap.createBitmap(originalImage, 0, 0, originalImage.getWidth(), originalImage.getHeight(), matrix, true);

                if (rotatedImg != null) {
                    Log.d("TAG", "onactresult save uri 5");

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    float width = rotatedImg.getWidth();
                    float height = rotatedImg.getHeight();
                    float screenWidth = displayMetrics.widthPixels;
                    float screenHeight = displayMetrics.heightPixels;

                    Log.d("TAG", "onactresult save uri 6");

                    // Taking the larger ratio makes the image cover the whole screen and overflow
                    // on one axis. For example, 1080x1920 on a 1080x2340 screen gives max(1.0,
                    // 1.21875) = 1.21875, so the image becomes 1316x2340, with the int casts
                    // truncating.
                    float scale = Math.max(screenWidth / width, screenHeight / height);

                    Log.d("TAG", "onactresult save uri 7");

                    int newWidth = (int)(width * scale);
                    int newHeight = (int)(height * scale);

                    Bitmap scaledRotatedImg = Bitmap.createScaledBitmap(rotatedImg, newWidth, newHeight, true);


                    onImageReady(getApplicationContext(), scaledRotatedImg, type);
                    Log.d("TAG", "onactresult save uri saved");
                } else {
                    Log.d("TAG", "onactresult save uri result bitmap null");
                }
            } else {
                Log.d("TAG", "onactresult save uri original null");
            }
        }
    }

    protected abstract void onImageReady(Context context, final Bitmap bitmap, BackgroundSource source);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception thrown while loading is caught below and ignored, so onImageReady is then
        // not called.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK) {
                Log.d("TAG", "onactresult result ok");

                if (data != null) {
                    Log.d("TAG", "onactresult result ok data ok");
                    Uri selectedImage = data.getData();

                    loadImageFromUri(selectedImage, pickSource);
                } else {
                    Log.d("TAG", "onactresult result ok data NOK");
                }
            // 64 is the image picker's error result
            } else if (resultCode == 64) {
                Log.d("TAG", "onactresult result error");
            } else {
                Log.d("TAG", "onactresult result other");
            }
        } catch (Exception e) {
        }
    }

    /**
     * The picker is limited to 1080x1920 results, and captured photos go into a Wallpapers folder
     * under the app's external Pictures directory.
     */
    protected void pickFromCamera() {
        pickSource = BackgroundSource.CAMERA;
        try {
            ImagePicker.with(this).maxResultSize(1080, 1920).saveDir(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Wallpapers")).
                    cameraOnly().galleryMimeTypes(new String[] { "image/png", "image/jpg", "image/jpeg" }).start();
        } catch (Exception e) {
        }
    }

    protected void pickFromGallery() {
        // Without the permission, only the request (code 1106) is made, and the picker does not
        // open; the pick has to be started again after the permission is granted.
        if (!hasStoragePermission(this)) {
            requestStoragePermission(this, 1106);
            return;
        }

        pickSource = BackgroundSource.GALLERY;
        try {
            ImagePicker.with(this).maxResultSize(1080, 1920).saveDir(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Wallpapers")).
                    galleryOnly().galleryMimeTypes(new String[] { "image/png", "image/jpg", "image/jpeg" }).start();
        } catch (Exception e) {
        }
    }
}
