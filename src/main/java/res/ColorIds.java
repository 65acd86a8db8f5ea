package res;

import app.R;

/**
 * Gives the app's colour resource ids names outside the R class. Each field reads a colour id
 * only. Callers must still resolve it against a Context to get the colour value.
 */
public final class ColorIds {
    public static final int accent = R.color.accent;
    public static final int accentColor = R.color.accentColor;
    public static final int buttonIconTint = R.color.buttonIconTint;
    public static final int dialogText = R.color.dialogText;
    public static final int highlight = R.color.highlight;
    public static final int icon_tint = R.color.icon_tint;
    public static final int neutral = R.color.neutral;
    public static final int overlay_color = R.color.overlay_color;
    public static final int overlay_default = R.color.overlay_default;
    public static final int overlay_tint = R.color.overlay_tint;
    public static final int promo_background = R.color.promo_background;
    public static final int selectionOverlay = R.color.selectionOverlay;
    public static final int thumbnail_tint = R.color.thumbnail_tint;
    public static final int thumbnail_tint_selected = R.color.thumbnail_tint_selected;
}
