/*
 * Robolectric tests for the image wallpaper screen, which applies a chosen style, optionally
 * blended with the surface's decoration layer, as the system wallpaper. A shadow of
 * WallpaperManager captures the bitmap passed to setBitmap, and the apply helper clicks Apply and
 * polls until that capture appears. The first test checks the blend pixel by pixel, then follows
 * the interstitial to the success toast. The second test checks that a stored style and switch
 * state are restored, and that a plain style is used when the switch is off.
 */
package com.cylatra.app.imagewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.app.ads.DisplayInterstitialActivity;
import com.cylatra.wallpaperengine.WallpaperSurface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.R;
import app.background.StyleAdapter;
import config.AdManager;
import core.AppSettings;

/**
 * NATIVE graphics mode draws real pixels, so getPixel on the captured bitmap returns rendered
 * colours rather than placeholders.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ImageWallpaperTest.StoredWallpaper.class)
public class ImageWallpaperTest {

    @Implements(WallpaperManager.class)
    public static class StoredWallpaper {
        /**
         * volatile because the bitmap may be stored on a worker thread while the test thread polls
         * this field.
         */
        volatile Bitmap stored;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean allowBackup, int which) {
            // The shadow keeps its own ARGB_8888 copy, so pixel checks read what was passed at the
            // time of the call; returning 1 gives a non-zero wallpaper id.
            stored = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            return 1;
        }
    }

    @Before
    public void freshChoices() {
        // Resets the default slot and fixes clock_size_v4 at 0, so both tests start from the same
        // stored choices.
        ReflectionHelpers.setStaticField(AdManager.class, "defaultSlot", null);
        AdManager.getDefault().setValue("clock_size_v4", 0f);
    }

    /** A style from the list with the decoration switch on is applied as their blend, then "Wallpaper applied!". */
    @Test
    public void appliesStyleBlendedWithDecoration() throws Exception {
        ApplyImageWallpaperActivity activity = Robolectric.buildActivity(ApplyImageWallpaperActivity.class).setup().get();
        // Idling lets the style list lay out its children before getChildAt, which would otherwise
        // return null.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) activity.findViewById(R.id.style_list)).getChildAt(2).performClick();
        // Position 2 in the list stores background_style_v3 as 2.
        assertEquals(2, AdManager.getDefault().getValue("background_style_v3"));
        // Clicking the switch turns decoration blending on, which the test later confirms through
        // parallaxEnabled.
        activity.findViewById(R.id.parallax_switch).performClick();
        Bitmap wallpaper = apply(activity);

        Bitmap decoration = ((WallpaperSurface) activity.findViewById(R.id.surfaceId)).getSurfaceImageDecoration();
        // The blend must keep the decoration's size.
        assertEquals(decoration.getWidth(), wallpaper.getWidth());
        assertEquals(decoration.getHeight(), wallpaper.getHeight());
        // The test samples every second pixel; a fully clear decoration pixel must show the style
        // colour rgb(20,110,80), a fully opaque one must show itself, and partly clear pixels are
        // skipped because their blended values vary.
        int style = Color.rgb(20, 110, 80), clear = 0, opaque = 0;
        for (int y = 0; y < wallpaper.getHeight(); y += 2)
            for (int x = 0; x < wallpaper.getWidth(); x += 2) {
                int front = decoration.getPixel(x, y);
                if (Color.alpha(front) == 0) {
                    clear++;
                    assertEquals(style, wallpaper.getPixel(x, y));
                } else if (Color.alpha(front) == 255) {
                    opaque++;
                    assertEquals(front, wallpaper.getPixel(x, y));
                }
            }
        // More than 1000 samples of each kind are required, so the decoration must have large
        // clear and opaque areas for the checks to prove anything.
        assertTrue(clear > 1000 && opaque > 1000);
        assertTrue(AppSettings.parallaxEnabled.get());

        // After applying, the screen starts the interstitial tagged with the source "image"; the
        // toast only appears once that activity is set up and the looper is idled.
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplayInterstitialActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("image", ad.getStringExtra("source"));
        Robolectric.buildActivity(DisplayInterstitialActivity.class, ad).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper applied!", ShadowToast.getTextOfLatestToast());
    }

    /** A stored switch state and style are restored on start; turned off, the plain style is applied. */
    @Test
    public void switchOffAppliesPlainStyle() throws Exception {
        // The stored state is the switch on and style 3; selectedIndex is reset so the adapter's
        // static selection from the first test cannot override what the activity restores.
        AppSettings.parallaxEnabled.set(true);
        AdManager.getDefault().setValue("background_style_v3", 3);
        ReflectionHelpers.setStaticField(StyleAdapter.class, "selectedIndex", 0);
        ApplyImageWallpaperActivity activity = Robolectric.buildActivity(ApplyImageWallpaperActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, AdManager.getDefault().getValue("background_style_v3"));
        CompoundButton parallax = activity.findViewById(R.id.parallax_switch);
        assertTrue(parallax.isChecked());
        ((RecyclerView) activity.findViewById(R.id.style_list)).getChildAt(1).performClick();
        // Clicking the label toggles the switch, here from on to off.
        activity.findViewById(R.id.parallax_label).performClick();
        assertFalse(parallax.isChecked());
        Bitmap wallpaper = apply(activity);
        // With the switch off, every eighth pixel must be the plain colour of the style at
        // position 1, rgb(120,40,90), with no decoration.
        for (int y = 0; y < wallpaper.getHeight(); y += 8)
            for (int x = 0; x < wallpaper.getWidth(); x += 8)
                assertEquals(Color.rgb(120, 40, 90), wallpaper.getPixel(x, y));
        assertFalse(AppSettings.parallaxEnabled.get());
    }

    /**
     * Applying finishes the activity right away while the bitmap is stored later, so the helper
     * polls for up to about 5 s (100 rounds of 50 ms) before requiring a capture.
     */
    private static Bitmap apply(ApplyImageWallpaperActivity activity) throws InterruptedException {
        activity.findViewById(R.id.apply_button).performClick();
        assertTrue(activity.isFinishing());
        StoredWallpaper system = Shadow.extract(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()));
        for (int i = 0; i < 100 && system.stored == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(system.stored);
        return system.stored;
    }
}
