/*
 * Robolectric tests of the option grid in CustomizeActivity. Each test opens the screen and waits
 * until the adapter lists its rows, including type 9 promo cells. It then scrolls to rows by key
 * and option and clicks their holders. The checks cover what AdManager's current slot stores,
 * which positions the adapter reports as changed, and side effects such as dialogs, intents, saved
 * backgrounds and media players. AdManager's cached slots are cleared by reflection before each
 * test, and ShadowMediaPlayer accepts any source and records each player it creates.
 */
package com.cylatra.app.customize;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.base.BackgroundManager;
import com.cylatra.base.BackgroundManager.BackgroundSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.iconpicker.ButtonViewHolder;
import app.iconpicker.CategoryGroup;
import app.iconpicker.FontViewHolder;
import app.iconpicker.IconCatalog;
import app.iconpicker.IconEntry;
import app.iconpicker.IconListAdapter;
import app.iconpicker.IconViewHolder;
import app.iconpicker.PromoViewHolder;
import app.iconpicker.SliderViewHolder;
import app.iconpicker.TextEditViewHolder;
import imagepicker.CameraActivity;
import me.tankery.permission.PermissionRequestActivity;

import config.AdManager;
import config.AdSlot;
import config.StyleUtils;
import core.AppSettings;
import res.DrawableRes;
import res.IdRes;
import settings.OptionCounts;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CustomizeGridTest {
    private CustomizeActivity activity;
    private RecyclerView grid;
    private IconListAdapter adapter;
    /**
     * Start positions from onItemRangeChanged, in call order, collected by the observer that show
     * registers.
     */
    private final List<Integer> changed = new ArrayList<>();
    /**
     * Shadow of every MediaPlayer created, in creation order.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Both static slot fields are set to null before each test, so the slot a test reads is
        // not an object an earlier test wrote to.
        for (String field : new String[] {"defaultSlot", "currentSlot"}) {
            java.lang.reflect.Field f = AdManager.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        }
        // Giving every data source a default MediaInfo lets shadow players be prepared and started
        // without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private void open() throws Exception {
        show(Robolectric.buildActivity(CustomizeActivity.class).setup().get());
    }

    /**
     * Waits until the adapter exists and lists a type 9 row. The observer is added only after
     * that, so changes made while loading are not recorded.
     */
    private void show(CustomizeActivity started) throws Exception {
        activity = started;
        grid = activity.findViewById(IdRes.recycler_view);
        await(() -> grid.getAdapter() != null && types().contains(9));
        adapter = (IconListAdapter) grid.getAdapter();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                changed.add(start);
            }
        });
    }

    private List<Integer> types() {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) types.add(grid.getAdapter().getItemViewType(i));
        return types;
    }

    /**
     * Polls every 10 ms, idling the main looper each time, and fails with "timed out" after 5 s of
     * wall-clock time.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * findItemPositions gives a key's option cells in option order, so get(option) is the cell for
     * that option index.
     */
    private int cell(String key, int option) {
        return adapter.findItemPositions(key).get(option);
    }

    /**
     * Slider rows have view type 15. The loop has no bound and expects the key to exist.
     */
    private int slider(String key) {
        for (int i = 0; ; i++) {
            if (adapter.getItemViewType(i) == 15 && adapter.getEntryAt(i).getKey().equals(key)) return i;
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T holder(int position) {
        grid.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return (T) grid.findViewHolderForAdapterPosition(position);
    }

    private List<ShadowMediaPlayer> playing() {
        List<ShadowMediaPlayer> playing = new ArrayList<>();
        for (ShadowMediaPlayer player : players) if (player.getState() == ShadowMediaPlayer.State.STARTED) playing.add(player);
        return playing;
    }

    /**
     * The slot into which the grid writes each choice.
     */
    private static AdSlot slot() {
        return AdManager.getCurrent();
    }

    /**
     * Writes a 40 × 60 PNG, creating parent folders, so the file decodes as an image.
     */
    private static File writeImage(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Clicks the add-image button for one option of background_add_v3 and returns the next
     * activity started for a result. The tests use option 1 for the gallery and option 0 for the
     * camera.
     */
    private ShadowActivity.IntentForResult pick(int option) {
        ButtonViewHolder add = holder(cell("background_add_v3", option));
        add.button.performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Tapping a colour option stores its index, and the old and new cells are redrawn. */
    @Test
    public void iconTapStoresOptionAndRedrawsOldAndNewCells() throws Exception {
        open();
        int old = cell("yourname_color_v3", 0);
        int chosen = cell("yourname_color_v3", 3);
        IconViewHolder cell = holder(chosen);
        cell.iconView.performClick();

        assertEquals(3, slot().getValue("yourname_color_v3"));
        // Exactly two change notifications, in this order: the previous choice (option 0), then
        // option 3.
        assertEquals(Arrays.asList(old, chosen), changed);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, ((IconViewHolder) holder(chosen)).overlay.getVisibility());
        assertEquals(View.INVISIBLE, ((IconViewHolder) holder(old)).overlay.getVisibility());
    }

    /** A slider stores a 0..1 fraction, a font row its index, the text row the dialog's text (not on DISCARD). */
    @Test
    public void sliderFontAndTextRowsStoreTheirValues() throws Exception {
        open();
        SliderViewHolder size = holder(slider("yourname_size_v4"));
        assertEquals(50, size.seekBar.getProgress());
        // The value is stored as progress / 100, so 37 becomes 0.37.
        size.seekBar.setProgress(37);
        // Setting progress alone stores nothing; the write happens in onStopTrackingTouch, which
        // is called directly here.
        shadowOf(size.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(size.seekBar);
        assertEquals(0.37f, (Float) slot().getValue("yourname_size_v4"), 1e-6);

        FontViewHolder font = holder(cell("yourname_typeface_v3", 2));
        font.label.performClick();
        assertEquals(2, slot().getValue("yourname_typeface_v3"));

        int textRow = cell("yourname_text_v3", 0);
        TextEditViewHolder text = holder(textRow);
        assertEquals(View.VISIBLE, text.addButton.getVisibility());
        // Each pair is the text to type and the button to press. SAVE stores its text, and DISCARD
        // then leaves the stored value at the saved text.
        for (String[] typed : new String[][] {{"Anna", "SAVE"}, {"Bob", "DISCARD"}}) {
            text.itemView.performClick();
            shadowOf(getMainLooper()).idle();
            // The input dialog is found by its "fragment_dialog" tag.
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog");
            ((TextView) dialog.getView().findViewById(IdRes.inputField)).setText(typed[0]);
            int button = typed[1].equals("SAVE") ? IdRes.positiveButton : IdRes.negativeButton;
            assertEquals(typed[1], ((TextView) dialog.getView().findViewById(button)).getText().toString());
            dialog.getView().findViewById(button).performClick();
            shadowOf(getMainLooper()).idle();
            // The holder is fetched again after each dialog, because the row may have been rebound
            // to another holder.
            text = holder(textRow);
        }
        assertEquals("Anna", slot().getValue("yourname_text_v3"));
        // Once text is saved, the row shows it as its title and the add button gives way to the
        // edit button.
        assertEquals("Anna", text.titleText.getText().toString());
        assertEquals(View.VISIBLE, text.editButton.getVisibility());
        assertEquals(View.GONE, text.addButton.getVisibility());
    }

    /** Choosing a background style also redraws the option cells of its dependents (layers, frame). */
    @Test
    public void backgroundStyleTapRedrawsItsDependents() throws Exception {
        open();
        IconViewHolder style = holder(cell("background_style_v3", 2));
        style.iconView.performClick();

        assertEquals(2, slot().getValue("background_style_v3"));
        // Expected order: the old and new style cells, then every layers cell, then every frame
        // cell.
        List<Integer> expected = new ArrayList<>(Arrays.asList(cell("background_style_v3", 0), cell("background_style_v3", 2)));
        expected.addAll(adapter.findItemPositions("background_layers_v3"));
        expected.addAll(adapter.findItemPositions("background_frame_v3"));
        // Six dependent cells across layers and frame together.
        assertEquals(6, expected.size() - 2);
        assertEquals(expected, changed);
    }

    /** Option and promo cells take one of three columns, other rows the full width; promo cells are padded to whole rows with per-column margins. */
    @Test
    public void spanSizesPadPromoCellsAndSetColumnMargins() throws Exception {
        open();
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        List<Integer> types = types();
        // These view types span one of the three columns; every other type spans all three.
        List<Integer> narrow = Arrays.asList(2, 3, 4, 5, 6, 9, 10, 12);
        for (int i = 0; i < types.size(); i++) {
            assertEquals("row " + i + " type " + types.get(i), narrow.contains(types.get(i)) ? 1 : 3,
                    layout.getSpanSizeLookup().getSpanSize(i));
        }
        // The grid starts with a type 14 row, the type that also opens each category below,
        // followed by types 0 and 3.
        assertEquals(Arrays.asList(14, 0, 3), types.subList(0, 3));
        for (CategoryGroup category : IconCatalog.getCatalog().subList(0, 5)) {
            for (IconEntry entry : category.getEntries()) {
                // For the first five categories, each key has one cell per option that
                // OptionCounts reports for it.
                assertEquals(entry.getKey(), OptionCounts.getInstance().getCount(entry.getKey()), adapter.findItemPositions(entry.getKey()).size());
            }
        }
        assertTrue(types.containsAll(Arrays.asList(12, 13, 15, 6, 8, 1, 11)));

        // The promo block runs from the first type 10 cell to the last type 9 cell. Its length
        // must be a multiple of 3, so it ends on a whole row.
        int locked = types.indexOf(10);
        int cells = types.lastIndexOf(9) - locked + 1;
        assertEquals(0, cells % 3);
        Map<Integer, String> marginsOfColumn = new HashMap<>();
        for (int i = locked; i < locked + cells; i++) {
            PromoViewHolder promo = holder(i);
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) promo.itemView.getLayoutParams();
            // Span indices cycle 0, 1, 2 from the block start. Each column's margins must match in
            // every row, and the three columns must differ from each other.
            assertEquals((i - locked) % 3, params.getSpanIndex());
            ViewGroup.MarginLayoutParams icon = (ViewGroup.MarginLayoutParams) promo.icon.getLayoutParams();
            String margins = params.leftMargin + "," + params.rightMargin + "/" + icon.leftMargin + "," + icon.rightMargin;
            String before = marginsOfColumn.put(params.getSpanIndex(), margins);
            if (before != null) assertEquals("column " + params.getSpanIndex(), before, margins);
        }
        assertEquals(3, new java.util.HashSet<>(marginsOfColumn.values()).size());
    }

    /** A category thumbnail scrolls the grid to that category's first row and highlights it; bad positions map to 0. */
    @Test
    public void thumbnailScrollsGridToItsCategory() throws Exception {
        open();
        List<CategoryGroup> catalog = IconCatalog.getCatalog();
        assertEquals(catalog.size(), activity.thumbnailViews.size());
        // Category 2 opens with a type 14 row, and the row just before it belongs to category 1.
        int first = adapter.findFirstItemOfCategory(2);
        assertEquals(14, adapter.getItemViewType(first));
        assertEquals(1, adapter.getCategoryIndexAt(first - 1));

        activity.thumbnailViews.get(2).performClick();
        // Three seconds of looper time let the smooth scroll settle.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(first, ((GridLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(DrawableRes.thumbnail_background_selected,
                shadowOf(activity.thumbnailViews.get(2).getBackground()).getCreatedFromResId());
        assertEquals(DrawableRes.thumbnail_background,
                shadowOf(activity.thumbnailViews.get(0).getBackground()).getCreatedFromResId());

        // findCategoryPosition adds its offset to the category's first row: first + 4.
        assertEquals(first + 4, adapter.findCategoryPosition(catalog.get(2), 4));
        // An unknown category, a category index past the end, and positions -1 or the item count
        // all map to 0.
        assertEquals(0, adapter.findCategoryPosition(new CategoryGroup("none", null), 4));
        assertEquals(0, adapter.findFirstItemOfCategory(catalog.size()));
        assertEquals(0, adapter.getCategoryIndexAt(-1));
        assertEquals(0, adapter.getCategoryIndexAt(adapter.getItemCount()));
    }

    /** Preview hides the grid, thumbnails and panel (showing the style chooser when no preview was seen); Edit or Back restores them. */
    @Test
    public void previewHidesPanelAndEditOrBackRestoresIt() throws Exception {
        open();
        View controls = activity.findViewById(IdRes.controls_root);
        // With PREVIEW_SETTING 0 the controls show and the Edit button restores the panel. With 1
        // they stay hidden and Back restores it, which must not finish the activity.
        for (int previewSetting : new int[] {0, 1}) {
            AppSettings.PREVIEW_SETTING.set(previewSetting);
            activity.previewButton.performClick();
            assertEquals("Edit", activity.previewButton.getText().toString());
            assertEquals(View.GONE, grid.getVisibility());
            assertEquals(View.GONE, activity.thumbnailContainer.getVisibility());
            assertEquals(View.GONE, activity.editorPanel.getVisibility());
            assertEquals(previewSetting == 0 ? View.VISIBLE : View.GONE, controls.getVisibility());
            if (previewSetting == 0) activity.previewButton.performClick();
            else activity.onBackPressed();
            assertEquals("Preview", activity.previewButton.getText().toString());
            assertEquals(View.VISIBLE, grid.getVisibility());
            assertEquals(View.VISIBLE, activity.thumbnailContainer.getVisibility());
            assertEquals(View.VISIBLE, activity.editorPanel.getVisibility());
            assertEquals(View.GONE, controls.getVisibility());
        }
        assertFalse(activity.isFinishing());
    }

    /** A gallery image picked through the add-image button is saved and chosen; a long press on it deletes it. */
    @Test
    public void pickedGalleryImageIsSavedChosenAndDeletedOnLongPress() throws Exception {
        grantStorage();
        open();
        // With permission already granted, the gallery option goes straight to ACTION_GET_CONTENT.
        Intent gallery = pick(1).intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File image = writeImage(new File(activity.getCacheDir(), "picked.png"));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        // The picked image becomes one gallery background and is chosen as style option 5, the
        // cell added after the five existing ones.
        await(() -> BackgroundManager.getSourceCount(BackgroundSource.GALLERY) == 1
                && Integer.valueOf(5).equals(slot().getValue("background_style_v3")));
        assertEquals(BackgroundSource.GALLERY, BackgroundManager.resolveEntry(5).source);
        await(() -> adapter.findItemPositions("background_style_v3").size() == 6);

        IconViewHolder own = holder(cell("background_style_v3", 5));
        // performLongClick returns true only when a handler consumed the press.
        assertTrue(own.iconView.performLongClick());
        // Deleting the image brings the gallery count back to 0, the style back to option 0, and
        // the style cells back to five.
        await(() -> BackgroundManager.getSourceCount(BackgroundSource.GALLERY) == 0
                && Integer.valueOf(0).equals(slot().getValue("background_style_v3")));
        await(() -> adapter.findItemPositions("background_style_v3").size() == 5);
    }

    /** A long press on an asset or a daily background is refused with a toast and deletes nothing. */
    @Test
    public void assetAndDailyBackgroundsAreNotDeleted() throws Exception {
        // The file is written before opening, so the screen lists it; the test long-presses it as
        // option 5.
        File daily = writeImage(new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "daily_backgrounds"), "d0"));
        open();
        String[] toasts = {"We cannot delete default images", "We cannot delete purchased wallpapers at this time"};
        // Option 1 is an asset background and option 5 the daily one, and each refusal shows its
        // own toast.
        int[] options = {1, 5};
        for (int i = 0; i < 2; i++) {
            IconViewHolder cell = holder(cell("background_style_v3", options[i]));
            cell.iconView.performLongClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(daily.exists());
        assertEquals(6, BackgroundManager.getTotalCount());
    }

    /** The gallery first asks for storage permission (a refusal toasts); the camera's image is saved as a camera background. */
    @Test
    public void galleryAsksPermissionFirstAndCameraSavesCameraImage() throws Exception {
        open();
        // Without storage permission, the gallery option first starts PermissionRequestActivity
        // with request code 1106.
        ShadowActivity.IntentForResult permission = pick(1);
        assertEquals(PermissionRequestActivity.class.getName(), permission.intent.getComponent().getClassName());
        assertEquals(1106, permission.requestCode);
        // A cancelled result toasts and starts nothing. After the permission is granted, an OK
        // result goes on to the gallery picker.
        shadowOf(activity).receiveResult(permission.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Allow permission for storage access!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        grantStorage();
        shadowOf(activity).receiveResult(permission.intent, Activity.RESULT_OK, null);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        Intent camera = pick(0).intent;
        // Built with the intent from pick(0), CameraActivity asks for ACTION_IMAGE_CAPTURE with an
        // output Uri. The test then writes the PNG into it, standing in for the camera.
        CameraActivity cameraScreen = Robolectric.buildActivity(CameraActivity.class, camera).create().get();
        Intent capture = shadowOf(cameraScreen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        try (OutputStream out = activity.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cameraScreen).receiveResult(capture, Activity.RESULT_OK, null);
        // The camera screen's result code and intent are handed back to the customize screen as
        // its activity result.
        shadowOf(activity).receiveResult(camera, shadowOf(cameraScreen).getResultCode(), shadowOf(cameraScreen).getResultIntent());
        await(() -> BackgroundManager.getSourceCount(BackgroundSource.CAMERA) == 1
                && Integer.valueOf(5).equals(slot().getValue("background_style_v3")));
        // The captured image counts as a camera background, not a gallery one.
        assertEquals(0, BackgroundManager.getSourceCount(BackgroundSource.GALLERY));
    }

    /** Choosing a touch sound plays its raw resource at the stored volume. */
    @Test
    public void choosingTouchSoundPlaysIt() throws Exception {
        open();
        FontViewHolder sound = holder(cell("magictouch_sound_v3", 2));
        sound.label.performClick();

        assertEquals(2, slot().getValue("magictouch_sound_v3"));
        List<ShadowMediaPlayer> playing = playing();
        // Exactly one started player, playing option 2's raw resource.
        assertEquals(1, playing.size());
        assertEquals(DataSource.toDataSource(StyleUtils.soundUri(2)), playing.get(0).getDataSource());
        // 0.5 is the volume the slot holds when the sound is chosen.
        assertEquals(0.5f, playing.get(0).getLeftVolume(), 1e-6);
    }

    /** The live preview keeps drawing and takes up a new touch sound (a second player) even when the screen resumed before its views were bound. */
    @Test
    public void previewTakesUpChoicesWhenResumedBeforeViewsAreBound() throws Exception {
        CustomizeActivity started;
        // The activity is built and resumed while this thread holds the AdManager class monitor,
        // so any code that synchronizes on it elsewhere waits until setup is done.
        synchronized (AdManager.class) {
            started = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
            shadowOf(getMainLooper()).idle();
        }
        show(started);
        FontViewHolder sound = holder(cell("magictouch_sound_v3", 3));
        sound.label.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        DataSource chosen = DataSource.toDataSource(StyleUtils.soundUri(3));
        assertEquals(2, players.stream().filter(player -> player.getDataSource().equals(chosen)).count());
    }

    /** Releasing the volume slider stores the volume and replays the sound at it; the "no sound" option plays nothing. */
    @Test
    public void volumeSliderReplaysSoundAndNoSoundPlaysNothing() throws Exception {
        // Sound 1 is set on the default slot before opening, so the screen starts with it chosen.
        AdManager.getDefault().setValue("magictouch_sound_v3", 1);
        open();
        SliderViewHolder volume = holder(slider("magictouch_volume_v4"));
        volume.seekBar.setProgress(80);
        // Releasing the slider stores 80 / 100 = 0.8 and plays sound 1 once at that volume on both
        // channels.
        shadowOf(volume.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(volume.seekBar);

        assertEquals(0.8f, (Float) slot().getValue("magictouch_volume_v4"), 1e-6);
        assertEquals(1, playing().size());
        assertEquals(DataSource.toDataSource(StyleUtils.soundUri(1)), playing().get(0).getDataSource());
        assertEquals(0.8f, playing().get(0).getRightVolume(), 1e-6);

        FontViewHolder none = holder(cell("magictouch_sound_v3", 0));
        int created = players.size();
        none.label.performClick();
        assertEquals(0, slot().getValue("magictouch_sound_v3"));
        // Option 0 stores 0 and creates no new player.
        assertEquals(created, players.size());
    }
}
