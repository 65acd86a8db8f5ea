package res;

import app.R;

/**
 * Gives drawable resource ids names outside the R class; iconOn and iconOff differ in spelling
 * from their resources.
 */
public final class DrawableRes {
    public static final int ic_promo_more = R.drawable.ic_promo_more;
    public static final int ic_promo_overlay = R.drawable.ic_promo_overlay;
    public static final int ic_star_empty = R.drawable.ic_star_empty;
    public static final int ic_star_filled = R.drawable.ic_star_filled;
    public static final int iconOff = R.drawable.icon_off;
    public static final int iconOn = R.drawable.icon_on;
    public static final int thumbnail_background = R.drawable.thumbnail_background;
    public static final int thumbnail_background_selected = R.drawable.thumbnail_background_selected;
}
