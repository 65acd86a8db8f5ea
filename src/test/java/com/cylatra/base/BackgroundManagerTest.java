/*
 * Tests of the static BackgroundManager, which numbers backgrounds in one index space: the bundled
 * assets first, then daily, camera and gallery images saved as files under the app's files
 * directory. Each test begins with five assets and no saved files. Images are saved through the
 * manager, except the daily one, which the test writes itself. The tests then check the returned
 * indices, the total count, how indices map to source entries, the loaded bitmaps, the file names
 * and deletion.
 */
package com.cylatra.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.cylatra.base.BackgroundManager.BackgroundEntry;
import com.cylatra.base.BackgroundManager.BackgroundSource;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundManagerTest {

    /**
     * A plain 40 × 60 image of one colour. Loading checks that it comes back at 800 × 1280 and
     * still holds that colour.
     */
    private static Bitmap image(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Uses the same layout as the manager, with one folder per source named by the source's
     * folderName.
     */
    private static File folder(BackgroundSource source) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), source.folderName);
    }

    /**
     * Writes a blue PNG as "daily0" directly, because the manager refuses to save daily images.
     */
    private static File daily() throws Exception {
        File file = new File(folder(BackgroundSource.DAILY), "daily0");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            image(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A saved gallery image is counted after the assets, loads (resized) at its index and is gone after delete. */
    @Test
    public void savedGalleryImageIsCountedLoadedAndDeleted() {
        // Five assets and no files. The save returns the new image's one-based index, 6, which is
        // zero-based index 5.
        assertEquals(5, BackgroundManager.getTotalCount());
        assertEquals(6, BackgroundManager.saveBackground(image(Color.RED), BackgroundSource.GALLERY));
        assertEquals(6, BackgroundManager.getTotalCount());

        // Index 5 is the first one after the five assets, so it is gallery entry 0.
        BackgroundEntry entry = BackgroundManager.resolveEntry(5);
        assertEquals(BackgroundSource.GALLERY, entry.source);
        assertEquals(0, entry.index);
        Bitmap loaded = BackgroundManager.loadBackground(5);
        assertEquals(800, loaded.getWidth());
        assertEquals(1280, loaded.getHeight());
        // Samples the centre pixel, with a tolerance for small shifts that scaling may cause.
        assertTrue(Color.red(loaded.getPixel(400, 640)) > 240 && Color.blue(loaded.getPixel(400, 640)) < 15);

        // Counts the process's open file descriptors through /proc, which exists only on Linux. If
        // 30 loads add fewer than ten, the loads are not leaving files open.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 30; i++) BackgroundManager.loadBackground(5);
        assertTrue(new File("/proc/self/fd").list().length < open + 10);

        BackgroundManager.deleteBackground(entry);
        assertEquals(5, BackgroundManager.getTotalCount());
        assertNull(BackgroundManager.resolveEntry(5));
    }

    /** Saved images keep the order they were saved in, also past ten and after a delete. */
    @Test
    public void savedImagesKeepTheirOrder() {
        // The twelve saves are named image_camera0 to image_camera11. After entry 3 is deleted,
        // entry i is named i for i < 3 and i + 1 otherwise, so entry 3 is image_camera4. Entries 9
        // and 10 show that "image_camera10" and "image_camera11" stay in numeric order rather than
        // string order.
        for (int i = 0; i < 12; i++) BackgroundManager.saveBackground(image(Color.RED), BackgroundSource.CAMERA);
        BackgroundManager.deleteBackground(new BackgroundEntry(BackgroundSource.CAMERA, 3));
        for (int i = 0; i < 11; i++)
            assertEquals("image_camera" + (i < 3 ? i : i + 1),
                    BackgroundManager.getBackgroundFile(new BackgroundEntry(BackgroundSource.CAMERA, i)).getName());
    }

    /** Indices run through assets, daily, camera, then gallery; a save returns its image's one-based index; file names are not reused. */
    @Test
    public void indicesRunThroughAssetDailyCameraGallery() throws Exception {
        // Assets take indices 0–4 and daily takes 5, so the first camera image lands at index 6
        // and the save returns 7. The gallery image lands at 7 and returns 8. The second camera
        // image takes index 7, returns 8 and pushes the gallery image to index 8, for a total of
        // 9.
        daily();
        assertEquals(7, BackgroundManager.saveBackground(image(Color.RED), BackgroundSource.CAMERA));
        assertEquals(8, BackgroundManager.saveBackground(image(Color.GREEN), BackgroundSource.GALLERY));
        assertEquals(8, BackgroundManager.saveBackground(image(Color.RED), BackgroundSource.CAMERA));
        assertEquals(9, BackgroundManager.getTotalCount());

        BackgroundSource[] sources = {BackgroundSource.ASSET, BackgroundSource.DAILY, BackgroundSource.CAMERA,
                BackgroundSource.CAMERA, BackgroundSource.GALLERY};
        int[] indices = {4, 0, 0, 1, 0};
        for (int i = 0; i < sources.length; i++) {
            assertEquals(sources[i], BackgroundManager.resolveEntry(4 + i).source);
            assertEquals(indices[i], BackgroundManager.resolveEntry(4 + i).index);
        }
        assertNull(BackgroundManager.resolveEntry(9));
        // Index 8 is the green gallery image and index 5 the blue daily file.
        assertTrue(Color.green(BackgroundManager.getBitmapAt(8).getPixel(10, 10)) > 240);
        assertTrue(Color.blue(BackgroundManager.getBitmapAt(5).getPixel(10, 10)) > 240);

        // Deletes image_camera0. The next camera save is named image_camera2 and the counter reads
        // 3, so file names come from a counter that never goes back.
        BackgroundManager.deleteBackground(BackgroundManager.resolveEntry(6));
        assertEquals(1, BackgroundManager.getSourceCount(BackgroundSource.CAMERA));
        BackgroundManager.saveBackground(image(Color.RED), BackgroundSource.CAMERA);
        assertTrue(new File(folder(BackgroundSource.CAMERA), "image_camera2").exists());
        assertEquals(3, (int) BackgroundSource.CAMERA.counter.get());
    }

    /** Null, daily and asset images are not saved; asset and daily entries are not deleted; bad indices fall back to the first background. */
    @Test
    public void refusalsAndFallbacks() throws Exception {
        // Refused saves return -1 and leave the total at five.
        assertEquals(-1, BackgroundManager.saveBackground(null, BackgroundSource.GALLERY));
        assertEquals(-1, BackgroundManager.saveBackground(image(Color.RED), BackgroundSource.DAILY));
        assertEquals(-1, BackgroundManager.saveBackground(image(Color.RED), BackgroundSource.ASSET));
        assertEquals(5, BackgroundManager.getTotalCount());

        File daily = daily();
        // Index 5 is the daily file and index 0 an asset. Neither is deleted, and a null entry or
        // a gallery entry with no file is ignored without an error, so the total stays at 6.
        BackgroundManager.deleteBackground(BackgroundManager.resolveEntry(5));
        BackgroundManager.deleteBackground(BackgroundManager.resolveEntry(0));
        BackgroundManager.deleteBackground(null);
        BackgroundManager.deleteBackground(new BackgroundEntry(BackgroundSource.GALLERY, 2));
        assertTrue(daily.exists());
        assertEquals(6, BackgroundManager.getTotalCount());

        // loadBackground gives null for an index past the end, whereas getBitmapAt falls back to
        // index 0 for both -1 and 6. Index 1 differs from it, which shows sameAs is not matching
        // every image.
        assertNull(BackgroundManager.loadBackground(6));
        Bitmap first = BackgroundManager.loadBackground(0);
        assertTrue(BackgroundManager.getBitmapAt(-1).sameAs(first));
        assertTrue(BackgroundManager.getBitmapAt(6).sameAs(first));
        assertFalse(BackgroundManager.getBitmapAt(1).sameAs(first));
    }
}
