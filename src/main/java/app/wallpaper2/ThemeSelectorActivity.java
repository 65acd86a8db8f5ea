/*
 * Shows five style thumbnails over a tinted overlay, and opens the style the user taps. A tap
 * hides the controls, stores the style number (1 to 5) in the themeStyle setting, logs it, and
 * navigates to that style. prefListener also hides the controls whenever themeStyle changes to a
 * nonzero value. The listener is removed from the preferences in onDestroy. On resume, a one-shot
 * "onApply" flag from the "pf" preferences decides whether to log an apply and open the default
 * screen, which happens only while no style is selected.
 */
package app.wallpaper2;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.Analytics;

import core.AppContext;
import core.AppFonts;
import core.AppSettings;
import core.Preference;

import app.dialog.Navigator;

import res.ColorIds;
import res.IdRes;

public abstract class ThemeSelectorActivity extends BaseActivity {

    private View root;
    private View overlay;
    private TextView label;
    private ImageView badgeLeft;
    private ImageView badgeRight;

    public ImageView thumb1;
    public ImageView thumb2;
    public ImageView thumb3;
    public ImageView thumb4;
    public ImageView thumb5;

    public ImageView[] thumbs;

    private boolean applying = false;

    /**
     * Routes each preference change to onPreferenceChanged; kept as a field so the same instance
     * can be unregistered in onDestroy.
     */
    protected SharedPreferences.OnSharedPreferenceChangeListener prefListener = (sp, key) -> onPreferenceChanged(sp, key);

    /**
     * Needs root, so it runs only after initViews has looked up the controls.
     */
    private void setupThumbnails() {
        thumb1 = root.findViewById(IdRes.theme1);
        thumb2 = root.findViewById(IdRes.theme2);
        thumb3 = root.findViewById(IdRes.theme3);
        thumb4 = root.findViewById(IdRes.theme4);
        thumb5 = root.findViewById(IdRes.theme5);

        thumbs = new ImageView[] {thumb1, thumb2, thumb3, thumb4, thumb5};
        for (int i = 0; i < thumbs.length; i++) {
            // A per-iteration copy lets each lambda keep its own position, so the first thumbnail
            // maps to style 1 and the fifth to style 5.
            int index = i;
            thumbs[i].setOnClickListener(v -> onThumbnailClick(index, v));
        }
    }

    private void onThumbnailClick(int index, View v) {
        setControlsVisible(false);
        int styleId = index + 1;
        AppSettings.themeStyle.set(styleId);
        Analytics.logStyleSelected(AppSettings.themeStyle.get());
        Navigator.openStyle(this, styleId);
    }

    private void onPreferenceChanged(SharedPreferences sp, String key) {
        // A null key is ignored, and the key is compared without regard to case.
        if (key != null
                && key.equalsIgnoreCase(AppSettings.themeStyle.key)
                && AppSettings.themeStyle.get() != 0) {
            setControlsVisible(false);
        }
    }

    private void applyTheme() {
        Analytics.logApply();
        Navigator.openDefault(this);
    }

    /**
     * Zero means no style is selected; any nonzero style skips the apply.
     */
    private void applyPendingTheme() {
        if (AppSettings.themeStyle.get() != 0) {
            return;
        }
        applyTheme();
    }

    /**
     * Must run before setControlsVisible or a thumbnail tap, since both use the views looked up
     * here.
     */
    protected void initViews() {
        root = findViewById(IdRes.controls_root);
        overlay = findViewById(IdRes.controls_overlay);
        label = findViewById(IdRes.controls_label);
        badgeLeft = findViewById(IdRes.badge_left);
        badgeRight = findViewById(IdRes.badge_right);
        label.setTypeface(AppFonts.primaryTypeface());
        int accentColor = AppContext.get().getResources().getColor(ColorIds.accent);
        // Alpha 138 of 255 makes the overlay about 54% opaque, in the accent color.
        overlay.setBackgroundColor(Color.argb(138, Color.red(accentColor),
                Color.green(accentColor),
                Color.blue(accentColor)));

        setupThumbnails();
    }

    protected void setControlsVisible(boolean visible) {
        int vis = visible ? View.VISIBLE : View.GONE;
        root.setVisibility(vis);
        overlay.setVisibility(vis);
        label.setVisibility(vis);
        badgeLeft.setVisibility(vis);
        badgeRight.setVisibility(vis);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Preference.getPreferences().unregisterOnSharedPreferenceChangeListener(prefListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = getSharedPreferences("pf", MODE_PRIVATE);
        applying = prefs.getBoolean("onApply", false);

        // The flag is cleared before the theme is applied, so each "onApply" triggers only one
        // apply, on the next resume.
        if (applying) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("onApply", false);
            editor.apply();
            applyPendingTheme();
        }
    }
}
