package wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.wallpaper2.ThemeSelectorActivity;

import com.cylatra.base.BackgroundManager.BackgroundSource;

import res.IdRes;
import res.LayoutIds;

/**
 * Apply screen: the wallpaper preview with the theme controls and an Apply button. The "onApply"
 * flag is consumed by ThemeSelectorActivity.onResume.
 */
public abstract class BaseWallpaperActivity extends ThemeSelectorActivity {

    /**
     * Runs on every tap of the Apply button.
     */
    protected abstract void applyWallpaper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews and the apply_button lookup; otherwise findViewById
        // returns null and the listener line throws.
        setContentView(LayoutIds.activity_preview);
        initViews();
        findViewById(IdRes.apply_button).setOnClickListener(v -> applyWallpaper());
    }

    /** This screen picks no image. */
    @Override
    protected void onImageReady(Context context, Bitmap bitmap, BackgroundSource source) {
    }
}
