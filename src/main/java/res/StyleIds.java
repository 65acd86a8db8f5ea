package res;

import app.R;

/**
 * Names the style resource used as a dialog theme.
 */
public final class StyleIds {
    public static final int dialogTheme = R.style.dialogTheme;
}
