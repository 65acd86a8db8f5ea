/*
 * Drives the wallpaper engine by hand on an AppHost.BitmapHolder surface, which counts the frames
 * drawn and keeps the last one as a bitmap. The test sets choices on AdManager's default slot,
 * takes a frame after each change and compares the pixels with the frame before. It then checks
 * that only the pixels the change should touch differ, by row band and by colour channel.
 */
package com.cylatra.wallpaperengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import config.AdManager;
import config.AdSlot;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest {
    private static final int W = 360, H = 640;
    private final AppHost.BitmapHolder holder = new AppHost.BitmapHolder(W, H);

    /** The engine's frames follow the choices (background, name text, colour, position) and a touch spawns particles. */
    @Test
    public void engineDrawsTheChoices() {
        // Clears the cached slot so that getDefault builds a fresh one rather than reusing one
        // left by another test.
        ReflectionHelpers.setStaticField(AdManager.class, "defaultSlot", null);
        AdSlot choices = AdManager.getDefault();
        // The comparisons below need frames that stay the same apart from the one changed choice,
        // so elements, decoration speed and clock size are all set to zero.
        choices.setValue("element_number_v4", 0f);
        choices.setValue("decoration_speed_v4", 0f);
        choices.setValue("clock_size_v4", 0f);
        choices.setValue("background_style_v3", 0);
        WallpaperService.Engine engine = Robolectric.setupService(WallpaperImplementation.class).onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, 0, W, H);
        // Engine.isVisible reads this private field, which is normally set by the platform, so it
        // is set here before the visibility callback.
        ReflectionHelpers.setField(engine, "mReportedVisible", true);
        engine.onVisibilityChanged(true);
        int[] a = frame();
        int bg0 = Color.rgb(30, 58, 95), bg3 = Color.rgb(170, 90, 20);
        // The first background colour covers more than half of the 360 × 640 = 230,400 pixels.
        assertTrue(count(a, bg0) > W * H / 2);

        choices.setValue("background_style_v3", 3);
        int[] b = frame();
        // Every pixel that had the old background colour now has the new one, and every other
        // pixel is unchanged.
        for (int i = 0; i < a.length; i++) assertEquals(a[i] == bg0 ? bg3 : a[i], b[i]);

        choices.setValue("yourname_text_v3", "HELLO");
        choices.setValue("yourname_color_v3", 3);
        int[] c = frame();
        // The default position draws the name in the top half, changing more than 200 pixels there
        // and none below.
        assertTrue(changedIn(b, c, 0, H / 2) > 200 && changedIn(b, c, H / 2, H) == 0);
        assertTrue(meanOfChanged(b, c, 0) > meanOfChanged(b, c, 2));

        choices.setValue("yourname_color_v3", 6);
        choices.setValue("yourname_position_v3", 2);
        int[] d = frame();
        assertTrue(changedIn(b, d, H / 2, H) > 200 && changedIn(b, d, 0, H / 2) == 0);
        assertTrue(meanOfChanged(b, d, 2) > meanOfChanged(b, d, 0));

        // A touch at (180, 160) may change pixels only within rows 120 to 200, which the equal
        // counts on the next lines confirm.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, W / 2f, H / 4f, 0));
        int[] e = frame();
        assertTrue(changedIn(d, e, H / 4 - 40, H / 4 + 40) > 100);
        assertEquals(changedIn(d, e, 0, H), changedIn(d, e, H / 4 - 40, H / 4 + 40));
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(holder);
    }

    /**
     * Moves the clock 40 ms and requires exactly one new frame, then copies it row by row into an
     * array of W × H.
     */
    private int[] frame() {
        int frames = holder.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        assertEquals(frames + 1, holder.frames);
        int[] pixels = new int[W * H];
        holder.bitmap.getPixels(pixels, 0, W, 0, 0, W, H);
        return pixels;
    }

    private static int count(int[] pixels, int color) {
        int n = 0;
        for (int p : pixels) if (p == color) n++;
        return n;
    }

    private static int changedIn(int[] before, int[] after, int fromRow, int toRow) {
        int n = 0;
        for (int i = fromRow * W; i < toRow * W; i++) if (before[i] != after[i]) n++;
        return n;
    }

    /**
     * Channel 0 shifts by 16 for red, 1 by 8 for green and 2 by 0 for blue. If no pixel changed,
     * the mean is NaN and every comparison with it fails.
     */
    private static double meanOfChanged(int[] before, int[] after, int channel) {
        double sum = 0;
        int n = 0;
        for (int i = 0; i < before.length; i++)
            if (before[i] != after[i]) {
                sum += (after[i] >> (16 - 8 * channel)) & 0xFF;
                n++;
            }
        return sum / n;
    }
}
