package res;

import app.R;

/**
 * Gives string resource ids names outside the R class. The fields hold ids, not text, so callers
 * must still resolve them through a Context.
 */
public final class StringIds {
    public static final int category_background = R.string.category_background;
    public static final int consentTitle = R.string.consentTitle;
    public static final int entry_add_image = R.string.entry_add_image;
    public static final int entry_background = R.string.entry_background;
    public static final int entry_touch_sound = R.string.entry_touch_sound;
    public static final int entry_touch_volume = R.string.entry_touch_volume;
    public static final int promoCategory = R.string.promoCategory;
    public static final int wallpaper_name = R.string.wallpaper_name;
}
