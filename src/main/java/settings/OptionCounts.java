package settings;

import config.StyleUtils;
import core.AppContext;

/**
 * Number of options per key: the backgrounds for background_style_v3, else integer key_count (0 when absent).
 */
public class OptionCounts {
    private static final OptionCounts instance = new OptionCounts();

    public static OptionCounts getInstance() {
        return instance;
    }

    public int getCount(String key) {
        if (key.equals("background_style_v3")) return StyleUtils.styleCount();
        // Looks up the integer resource named key + "_count". An id of 0 means there is none, so
        // the key counts zero options.
        int id = StyleUtils.resourceId(key + "_count", "integer");
        return id == 0 ? 0 : AppContext.get().getResources().getInteger(id);
    }
}
