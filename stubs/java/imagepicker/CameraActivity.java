package imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Part of the image-picker stand-in: has the camera write its photo to a file of the app's own
 * (shared through a FileProvider) and returns that file's Uri in the result's data.
 */
public class CameraActivity extends Activity {
    private Uri photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        photo = FileProvider.getUriForFile(this, getPackageName() + ".imagepicker", file);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photo);
        startActivityForResult(capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), ImagePicker.REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(resultCode, resultCode == RESULT_OK ? new Intent().setData(photo) : null);
        finish();
    }
}
