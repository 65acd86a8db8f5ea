/*
 * Keeps wallpaper backgrounds from four sources behind one overall index: packaged assets first,
 * then image files in app-private folders for daily, camera and gallery images. resolveEntry turns
 * an overall index into a source and an index within that source, counting files on every call.
 * Loading, file lookup and deletion all sort a folder the same way, so an index names the same
 * file in each. saveBackground writes a camera or gallery image under a name made from the
 * source's prefix and its persisted counter. Nothing is cached; each count reads the file system.
 */
package com.cylatra.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import util.AssetBitmaps;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

import res.IntegerIds;

import core.AppContext;
import core.ErrorLogger;
import core.Preference;

public class BackgroundManager {
    /**
     * Persisted suffix for the next saved camera file. It only rises, and deletions do not lower
     * it, so names are not reused.
     */
    public static final Preference<Integer> cameraCounter =
			new Preference<Integer>("background_counter_camera", 0) {};

    public static final Preference<Integer> galleryCounter =
			new Preference<Integer>("background_counter_gallery", 0) {};

    public enum BackgroundSource {
        /**
         * ASSET has no folder and DAILY has no prefix or counter, so saveBackground refuses both;
         * only CAMERA and GALLERY files are written here.
         */
        ASSET(null, null, null),
		DAILY(null, "daily_backgrounds", null),
		CAMERA(cameraCounter, "backgrounds_camera", "image_camera"),
		GALLERY(galleryCounter, "backgrounds_gallery", "image_gallery");
		
        public String folderName;
        public Preference<Integer> counter;
        public String filePrefix;

        BackgroundSource(Preference<Integer> counter, String folderName, String filePrefix) {
            this.counter = counter;
            this.folderName = folderName;
            this.filePrefix = filePrefix;
        }
    }
	
	// Saved file names end in a counter that only rises, so ordering by name length and then name
	// puts files in the order they were saved, e.g. image_camera2 before image_camera10.
	private static final Comparator<File> SAVE_ORDER = (a, b) -> a.getName().length() != b.getName().length()
			? a.getName().length() - b.getName().length() : a.getName().compareTo(b.getName());

	/**
	 * index counts within the entry's own source, not across all backgrounds.
	 */
	public static class BackgroundEntry {
		public BackgroundSource source;
		public int index;

		public BackgroundEntry(BackgroundSource source, int index) {
			this.source = source;
			this.index = index;
		}
	}

	public static Bitmap loadBackground(int i) {
		BackgroundEntry entry = resolveEntry(i);
		if (entry != null) {
			switch (entry.source) {
				case DAILY:
                case CAMERA:
                case GALLERY:
					return decodeBackground(entry);
				case ASSET:
					// Index 3 loads the asset named background3.lwp.
					return AssetBitmaps.load("background" + entry.index + ".lwp");
				default:
					return null;
			}
		}
		return null;
	}
	
	public static File getBackgroundFile(BackgroundEntry backgroundEntry) {
		if (backgroundEntry.source.folderName == null) return null;

		File folder = new File(AppContext.get().getFilesDir(), backgroundEntry.source.folderName);
		if (!folder.exists()) return null;
		
		// listFiles has no set order, so the files are sorted into the order they were saved.
		File[] files = folder.listFiles();
		Arrays.sort(files, SAVE_ORDER);
		// The index must be below the folder's file count; resolveEntry and deleteBackground keep
		// it in range.
		File f = files[backgroundEntry.index];

		if (!f.exists()) {
			return null;
		}
		else return f;
	}

	public static Bitmap decodeBackground(BackgroundEntry entry) {
		try (FileInputStream in = new FileInputStream(getBackgroundFile(entry))) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			ErrorLogger.log(e);
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			ErrorLogger.log(e);
			e.printStackTrace();
		}
		return null;
	}
    
    public static int getAssetCount() {
		Resources resources = AppContext.get().getResources();
		return resources.getInteger(IntegerIds.background_count);
	}
    
    public static int getDownloadedCount() {
		int count = 0;
		BackgroundSource[] values = BackgroundSource.values();
		for (BackgroundSource source : values) {
			if (source.folderName == null) continue;

			File folder = new File(AppContext.get().getFilesDir(), source.folderName);
			if (folder.exists()) {
				count += folder.list().length;
			}
		}
		return count;
	}
    
    public static int getSourceCount(BackgroundSource source) {
		if (source.folderName == null) return 0;

		File folder = new File(AppContext.get().getFilesDir(), source.folderName);
		if (folder.exists()) {
			return folder.list().length;
		} else {
			return 0;
		}
	}
    
    public static int getTotalCount() {
		return getAssetCount() + getDownloadedCount();
	}
	
	// Indices run through assets first, then daily, camera and gallery backgrounds
	public static BackgroundEntry resolveEntry(int i) {
		// Example with 5 assets, 2 daily, 3 camera and 1 gallery file: 4 gives ASSET 4, 6 gives
		// DAILY 1, 9 gives CAMERA 2, 10 gives GALLERY 0, and 11 or more gives null.
		int assetCount = getAssetCount();
		int dailyCount = getSourceCount(BackgroundSource.DAILY);
        int cameraCount = getSourceCount(BackgroundSource.CAMERA);
        int galleryCount = getSourceCount(BackgroundSource.GALLERY);

		if (i < assetCount) {
			return new BackgroundEntry(BackgroundSource.ASSET, i);
        }
		else if(i < (assetCount + dailyCount)) {
            return new BackgroundEntry(BackgroundSource.DAILY, i - assetCount);
        }
		else if(i < (assetCount + dailyCount + cameraCount)) {
			return new BackgroundEntry(BackgroundSource.CAMERA, i - assetCount - dailyCount);
        }
		else if(i < (assetCount + dailyCount + cameraCount + galleryCount)) {
			return new BackgroundEntry(BackgroundSource.GALLERY, i - assetCount - dailyCount - cameraCount);
		}
		return null;
	}
	
	public static Bitmap getBitmapAt(int i) {
		int totalCount = getTotalCount();
		// Out-of-range indices, including negative ones, fall back to the first background.
		if (i < 0 || i >= totalCount) {
			i = 0;
		}
		Bitmap bitmap = loadBackground(i);
		// A failed load falls back to the asset with the same overall index, or for a saved image
		// to the first background.
		if (bitmap == null) {
			bitmap = AssetBitmaps.load("background" + (i < getAssetCount() ? i : 0) + ".lwp");
		}
		return bitmap;
	}
	
	public static void deleteBackground(BackgroundEntry backgroundEntry) {
		// Only CAMERA and GALLERY files can be deleted; removing one shifts every later index in
		// that source down by one.
		if (backgroundEntry == null || backgroundEntry.source == null
				|| backgroundEntry.source == BackgroundSource.ASSET
				|| backgroundEntry.source == BackgroundSource.DAILY) return;

		int i = backgroundEntry.index;
		int count = getSourceCount(backgroundEntry.source);
		if (i >= 0 && i < count) {
			// The same index-to-file mapping as loading, so the shown image is the one deleted.
			File f = getBackgroundFile(backgroundEntry);
			if (f == null) return;

			f.delete();
		}
	}
	
	public static int saveBackground(Bitmap image, BackgroundSource backgroundSource) {
		// -1 signals that nothing was saved.
		if (image == null || backgroundSource == null || backgroundSource == BackgroundSource.DAILY) return - 1;

		Bitmap resized = AssetBitmaps.resize(image, 800, 1280);

		// The caller's bitmap is recycled here and must not be used after the call.
		image.recycle();

		OutputStream out;

		if (backgroundSource.folderName == null) return - 1;

		File folder = new File(AppContext.get().getFilesDir(), backgroundSource.folderName);
		if (!folder.exists()) folder.mkdirs();

		if (backgroundSource.filePrefix == null || backgroundSource.counter == null) return - 1;

		// The counter is advanced before the write, so a failed write still uses up its number.
		// Example: counter 4 writes image_camera4 and leaves 5.
		File f = new File(folder, backgroundSource.filePrefix + backgroundSource.counter.get());
		backgroundSource.counter.set(backgroundSource.counter.get() + 1);

		out = null;
		try {
			try {
				out = new FileOutputStream(f);
				if (resized != null) {
					resized.compress(Bitmap.CompressFormat.JPEG, 100, out);
				}
				out.flush();
			} catch (IOException e) {
				ErrorLogger.log(e);
				e.printStackTrace();
			}
		} finally {
			// The stream is closed even when creating or writing it failed.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				ErrorLogger.log(e);
				e.printStackTrace();
			}
		}
		
		int totalBackgrounds = 0;
		
		// Cases fall through to add up the counts
		switch (backgroundSource) {
			// The sum covers the assets and every source up to the saved one, so a camera save
			// counts daily and camera files but not gallery ones. When files are named only by the
			// counter, the new file sorts last in its folder, and the result minus one is its
			// overall index.
			case GALLERY:
				totalBackgrounds += getSourceCount(BackgroundSource.GALLERY);
			case CAMERA:
				totalBackgrounds += getSourceCount(BackgroundSource.CAMERA);
			case DAILY:
				totalBackgrounds += getSourceCount(BackgroundSource.DAILY);
			default:
				break;
		}
		
		totalBackgrounds += getAssetCount();
		
		Log.d("TAG", "total backgrounds in app " + totalBackgrounds + "    " + getAssetCount() + "   " + getSourceCount(BackgroundSource.GALLERY) + "    " + getSourceCount(BackgroundSource.CAMERA) + "    " + getSourceCount(BackgroundSource.DAILY));
		
		return totalBackgrounds;
	}
}
