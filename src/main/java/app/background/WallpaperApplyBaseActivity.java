package app.background;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.app.ads.DisplayInterstitialActivity;
import com.cylatra.base.BackgroundManager;
import com.cylatra.base.lib.CenterLayoutManager;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import res.ColorIds;
import res.DimenRes;
import res.IdRes;
import res.LayoutIds;

import base.BaseActivity;

import core.AppContext;
import core.AppFonts;
import core.AppSettings;

import config.AdManager;
import config.AdSlot;

/**
 * Base activity for applying a styled wallpaper.
 * <p>
 * Subclasses decide what the custom image is and how the final wallpaper
 * is rendered from the selected style and that image.
 * <p>
 * It manages the UI for style selection (the horizontal list) and the parallax switch.
 */
public abstract class WallpaperApplyBaseActivity extends BaseActivity {
    private final Handler handler = new Handler();
    protected AdSlot prefs;
    private TextView titleView;
    private ImageView backButton;
    private ImageButton applyButton;
    private RecyclerView optionList;
    private TextView toggleLabel;
    private SwitchCompat parallaxSwitch;
    private StyleAdapter styleAdapter;
    private View overlayView;
    @Nullable
    private Bitmap customBitmap;
    /**
     * Stays -1 until Apply sets it to 1. launchInterstitialAndFinish sends it as the "resultFor"
     * extra.
     */
    private int resultMode = -1;
    /**
     * One thread runs queued parallax updates and the wallpaper write in the order they were
     * submitted. So setWallpaper sees the custom bitmap left by any earlier switch change.
     */
    private Executor worker = Executors.newSingleThreadExecutor();

    /**
     * Triggers the asynchronous setting of the system wallpaper.
     * Launches the interstitial ad right away, before the wallpaper is set.
     */
    private void applyWallpaperAsync() {
        // This must be set before the launch, because the intent reads resultMode when it is
        // built.
        this.resultMode = 1;
        launchInterstitialAndFinish();
        // This is queued after finish(). The worker is not tied to the activity, so the wallpaper
        // is still written after the screen closes.
        worker.execute(this::setWallpaper);
    }

    /**
     * Composes the final wallpaper bitmap by blending the selected style
     * with the optional custom image provided by the subclass.
     *
     * @return The final Bitmap.
     */
    private Bitmap composeBitmap() {
        // The selected index is static and shared, so it reflects the last pick made in any
        // StyleAdapter.
        Bitmap styleBitmap = BackgroundManager.getBitmapAt(StyleAdapter.getSelectedIndex());
        Bitmap blended = blendBitmaps(styleBitmap, customBitmap, parallaxSwitch.isChecked());
        // The style bitmap is recycled here, after blending. blendBitmaps must return a bitmap
        // other than styleBitmap, or setBitmap would receive a recycled one.
        if (styleBitmap != null) {
            styleBitmap.recycle();
        }
        return blended;
    }

    /**
     * Initializes preferences and resets the stored parallax value.
     */
    private void initPreferences() {
        prefs = AdManager.getDefault();
        // The shared selection starts from the stored style, so resume saves it back unchanged.
        StyleAdapter.selectedIndex = (Integer) prefs.getValue("background_style_v3");
        // Every create resets the stored parallax value to 0.
        prefs.setValue("background_parallax_v3", 0);
    }

    /**
     * Sets up the horizontal list of style options.
     * Configures the custom LayoutManager and ItemDecoration for spacing.
     */
    private void setupOptionList() {
        optionList.setHasFixedSize(true);
        CenterLayoutManager layoutManager = new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        optionList.setLayoutManager(layoutManager);
        float spacing = getResources().getDimension(DimenRes.item_spacing);
        styleAdapter = new StyleAdapter();
        optionList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Each item gets half the spacing on each side, so neighbours end up a full
                // spacing apart. For example, 16 gives 8 + 8. The first item's left and the last
                // item's right get 0, so the ends sit flush.
                outRect.left = (int) (spacing / 2f);
                outRect.right = (int) (spacing / 2f);
                if (position == 0) {
                    outRect.left = 0;
                } else if (position == styleAdapter.getItemCount() - 1) {
                    outRect.right = 0;
                }
            }
        });
        optionList.setAdapter(styleAdapter);
        // This is posted so it runs after layout. Before that, getWidth() is 0.
        optionList.post(() -> updateItemSize(spacing));
        styleAdapter.setPrefs(prefs);
        styleAdapter.setItemClickListener(this::onStyleSelected);
    }

    /**
     * Initializes UI components and binds listeners.
     */
    private void bindViews() {
        titleView = findViewById(IdRes.title_text);
        backButton = findViewById(IdRes.back_button);
        applyButton = findViewById(IdRes.apply_button);
        optionList = findViewById(IdRes.style_list);
        parallaxSwitch = findViewById(IdRes.parallax_switch);
        toggleLabel = findViewById(IdRes.parallax_label);
        titleView.setTypeface(AppFonts.titleTypeface());
        toggleLabel.setTypeface(AppFonts.primaryTypeface());
        // SRC_IN paints the tint only where the icon is opaque, so the icon keeps its shape.
        int iconColor = AppContext.get().getResources().getColor(ColorIds.icon_tint);
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        backButton.setColorFilter(porterDuffColorFilter);
        applyButton.setColorFilter(porterDuffColorFilter);
        parallaxSwitch.setOnCheckedChangeListener(this::onSwitchChanged);
        toggleLabel.setOnClickListener(this::onToggleClicked);
        applyButton.setOnClickListener(this::onApplyClicked);
        backButton.setOnClickListener(this::onBackClicked);
    }

    /**
     * Actually sets the system wallpaper via WallpaperManager.
     * This performs heavy blending operations, so it should be called on a background thread.
     */
    private void setWallpaper() {
        try {
            Bitmap finalBitmap = composeBitmap();
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(AppContext.get());
            // Any failure, including an I/O error from setBitmap, is only printed below. The
            // activity has already finished, so there is no feedback to the user.
            wallpaperManager.setBitmap(finalBitmap);
            // setBitmap has finished with the bitmap once it returns, so it is freed here.
            if (finalBitmap != null) {
                finalBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the size of the recycler view items so that 3.4 items fit the list width.
     * Sets the item width in the adapter based on current RecyclerView width.
     */
    private void updateItemSize(float spacing) {
        // Three gaps are subtracted, and about 3.4 items share the rest. For example, width 1080
        // and spacing 24 give (1080 - 72) / 3.4 = 296.
        int width = (int) ((optionList.getWidth() - 3 * spacing) / 3.4f);
        // A zero width means the list was not measured yet, so 300 px is used instead.
        if (width == 0) width = 300;
        styleAdapter.setItemWidth(width);
    }

    /**
     * Callback when a style item is selected in the list.
     * Persists the selection preference and scrolls to the item.
     *
     * @param view Unused; the adapter passes null.
     */
    private void onStyleSelected(View view) {
        // The selection is saved on every pick and again in onResume.
        prefs.setValue("background_style_v3", StyleAdapter.getSelectedIndex());
        if (optionList.getLayoutManager() != null) {
            optionList.getLayoutManager().smoothScrollToPosition(optionList, null, StyleAdapter.getSelectedIndex());
        }
    }

    /**
     * Updates the adapter with the custom bitmap state and notifies data set changed.
     * MUST be called on UI thread.
     */
    private void refreshAdapter(boolean isCustomImage) {
        styleAdapter.setCustomBitmap(isCustomImage, customBitmap);
        styleAdapter.notifyDataSetChanged();
    }

    /**
     * Processes the parallax switch state change.
     * Updates global settings, creates/destroys the custom bitmap,
     * and updates the UI adapter.
     */
    private void updateParallax(boolean isCustomImage) {
        AppSettings.parallaxEnabled.set(isCustomImage);
        if (isCustomImage) {
            Bitmap old = customBitmap;
            customBitmap = createCustomBitmap();
            // The adapter may still hold the old bitmap until refreshAdapter runs. bind checks
            // isRecycled and shows nothing rather than drawing freed memory.
            if (old != null && !old.isRecycled()) {
                old.recycle();
            }
        } else customBitmap = null;
        runOnUiThread(() -> refreshAdapter(isCustomImage));
    }

    /**
     * Callback for the parallax switch.
     */
    private void onSwitchChanged(CompoundButton v, boolean isCustomImage) {
        // createCustomBitmap runs off the UI thread. The single worker keeps rapid toggles in
        // order.
        worker.execute(() -> updateParallax(isCustomImage));
    }

    /**
     * Callback for toggling the parallax label.
     */
    private void onToggleClicked(View v) {
        // Flipping the switch fires onSwitchChanged, so a label tap follows the same path as a
        // switch tap.
        parallaxSwitch.setChecked(!parallaxSwitch.isChecked());
    }

    /**
     * Callback when the "Apply" button is pressed.
     * Starts the background process for setting the wallpaper.
     */
    private void onApplyClicked(View v) {
        applyWallpaperAsync();
    }

    /**
     * Callback when the back button is pressed.
     */
    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Launches an interstitial ad and closes the activity.
     */
    @Override
    protected void launchInterstitialAndFinish() {
        super.launchInterstitialAndFinish();
        Intent intent = new Intent(this, DisplayInterstitialActivity.class);
        intent.putExtra("source", "image");
        intent.putExtra("resultFor", resultMode);
        startActivity(intent);
        finish();
    }

    /**
     * Creates the custom bitmap to be overlaid on the styled wallpaper.
     * Implementation depends on where the image comes from.
     */
    protected abstract Bitmap createCustomBitmap();

    /**
     * Blends the selected style bitmap with the additional custom bitmap if needed.
     *
     * @return The combined Bitmap.
     */
    protected abstract Bitmap blendBitmaps(Bitmap styleBitmap, @Nullable Bitmap customBitmap, boolean useParallax);

    /**
     * Sets the visibility of the shared loading/overlay view.
     */
    public void setOverlayVisibility(int visibility) {
        if (overlayView == null) {
            overlayView = findViewById(IdRes.loading_overlay);
        }
        if (overlayView != null) {
            overlayView.setVisibility(visibility);
        }
    }

    /**
     * Restores the switch state based on saved settings and triggers parallax bitmap load.
     */
    protected void restoreSwitchState() {
        boolean useParallax = AppSettings.parallaxEnabled.get();
        // If this changes the switch state, the listener also queues updateParallax. That builds
        // the bitmap again on the worker, whereas this method builds it on the caller's thread.
        parallaxSwitch.setChecked(useParallax);
        if (useParallax) {
            Bitmap old = customBitmap;
            customBitmap = createCustomBitmap();
            if (old != null && !old.isRecycled()) {
                old.recycle();
            }
        } else customBitmap = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // isExternalStorageManager exists only from Android 11 (R), hence the version check. A
            // toast reports when access for request 2296 was not granted.
            if (requestCode == 2296) {
                if (!Environment.isExternalStorageManager()) {
                    Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. Views must exist before bindViews. prefs must be set before
        // setupOptionList passes it to the adapter. optionList is assigned in bindViews.
        setContentView(LayoutIds.activity_simple);
        initWindow();
        initPreferences();
        bindViews();
        setupOptionList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The overlay covers the screen while paused and is hidden again on resume.
        setOverlayVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setOverlayVisibility(View.GONE);
        // Saves the shared selection again, in case another screen changed it.
        prefs.setValue("background_style_v3", StyleAdapter.getSelectedIndex());
    }
}
