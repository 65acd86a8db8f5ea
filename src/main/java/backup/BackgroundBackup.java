package backup;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.LruCache;
import android.widget.ImageView;

import com.cylatra.base.BackgroundManager;

import app.R;
import config.AdSlot;
import config.StyleUtils;
import core.AppContext;
import settings.DependentKeys;
import util.AssetBitmaps;

/**
 * Option previews, slider end icons and option labels of the customize rows, with a small cache
 * of decoded previews (cache key "key#index").
 */
public class BackgroundBackup {
    /**
     * The cache holds at most 32 previews; it counts entries, since sizeOf is not overridden.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<>(32);
    private static String rangeKey;
    private static int rangeFrom;
    private static int rangeTo;

    /**
     * Background styles show a thumbnail of the background; other keys show drawable key_index,
     * else the option's own colour or asset.
     */
    public static void loadPreview(String key, ImageView view, int index, AdSlot slot) {
        int id = StyleUtils.resourceId(key + "_" + index, "drawable");
        if (id != 0) {
            view.setImageResource(id);
        } else if (key.equals("yourname_color_v3")) {
            // Colour options are entries of R.array.text_colors, and index must lie within that
            // array.
            view.setImageDrawable(new ColorDrawable(Color.parseColor(AppContext.get().getResources().getStringArray(R.array.text_colors)[index])));
        } else {
            Bitmap bitmap = cache.get(key + "#" + index);
            if (bitmap == null) {
                bitmap = decode(key, index);
                // Failed decodes are not cached, so they are tried again next time.
                if (bitmap != null) cache.put(key + "#" + index, bitmap);
            }
            view.setImageBitmap(bitmap);
        }
    }

    private static Bitmap decode(String key, int index) {
        switch (key) {
            case "background_style_v3":
                Bitmap full = BackgroundManager.getBitmapAt(index);
                // The width is 160 px and the aspect is kept, e.g. 1080x1920 gives 160x284.
                return full == null ? null : Bitmap.createScaledBitmap(full, 160, 160 * full.getHeight() / full.getWidth(), true);
            case "background_layers_v3":
                return AssetBitmaps.load("layers" + index + "/layer0.lwp");
            case "yourname_image_v3":
                return AssetBitmaps.load("yourname/yourname" + index + ".lwp");
            default:
                return null;
        }
    }

    /**
     * end 0 is the slider's low end, 1 its high end.
     */
    public static void bindIcon(String key, ImageView view, int end, AdSlot slot) {
        view.setImageResource(StyleUtils.resourceId("slider_" + end, "drawable"));
    }

    public static String getLabel(String key, int index) {
        int id = StyleUtils.resourceId(key + "_labels", "array");
        String[] labels = id == 0 ? new String[0] : AppContext.get().getResources().getStringArray(id);
        // A missing array or an out-of-range index gives an empty label.
        return index >= 0 && index < labels.length ? labels[index] : "";
    }

    /**
     * Drops the cached previews of the keys that depend on key's choice.
     */
    public static void syncDependents(String key, AdSlot slot) {
        DependentKeys dependents = slot.getDependents(key);
        if (dependents == null) return;
        for (String dependent : dependents.getKeys()) drop(dependent, 0, Integer.MAX_VALUE);
    }

    /**
     * Only one range is held, so a second call before commit replaces the first.
     */
    public static synchronized void setRange(String key, int from, int to) {
        rangeKey = key;
        rangeFrom = from;
        rangeTo = to;
    }

    /**
     * Drops the cached previews of the range given to setRange.
     */
    public static synchronized void commit() {
        if (rangeKey != null) drop(rangeKey, rangeFrom, rangeTo);
        // The range is cleared after use, so a second commit drops nothing.
        rangeKey = null;
    }

    private static void drop(String key, int from, int to) {
        // Looping over a snapshot lets entries be removed during the loop.
        for (String cacheKey : cache.snapshot().keySet()) {
            // Splitting at the last '#' still parses keys that themselves contain '#'.
            int sep = cacheKey.lastIndexOf('#');
            int index = Integer.parseInt(cacheKey.substring(sep + 1));
            if (cacheKey.substring(0, sep).equals(key) && index >= from && index <= to) cache.remove(cacheKey);
        }
    }
}
