package res;

import app.R;

/**
 * Names the boolean resource that a screen reads.
 */
public final class BoolIds {
    public static final int set_wallpaper_enabled = R.bool.set_wallpaper_enabled;
}
