/*
 * Drives the customize screen: a row of category thumbnails sits above a three-column grid of
 * catalog entries, with Preview/Edit and Apply buttons. Work is split between one background
 * executor and the main-thread handler. onCreate queues initPreferences on the executor, which
 * posts initializeScreen; that binds views and listeners through the handler, while
 * loadCategoryItems wires entry callbacks off the main thread and posts one addThumbnail per
 * category, then buildThumbnailGrid. Because each UI step is posted to the same handler in order,
 * views are bound before thumbnails are built, and the grid is built after every thumbnail exists.
 * Adding or deleting a background goes through saveBackgroundStyle on the executor, which updates
 * the stored style and posts a scroll back to the background category.
 */
package com.cylatra.app.customize;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.base.BackgroundManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import analytics.Analytics;

import app.wallpaper2.ThemeSelectorActivity;

import app.iconpicker.CategoryGroup;
import app.iconpicker.IconCatalog;
import app.iconpicker.IconEntry;
import app.iconpicker.IconListAdapter;

import backup.BackgroundBackup;

import core.AppContext;
import core.AppFonts;
import core.AppSettings;
import core.Preference;

import config.AdManager;
import config.StyleUtils;

/**
 * This activity allows users to customize the look of their background surface view
 */
public abstract class CustomizeBaseActivity extends ThemeSelectorActivity {

	/**
	 * Supplies the grid's span sizes from the adapter, holding it through a WeakReference so the
	 * layout manager does not keep the adapter reachable on its own.
	 */
	private static class AdapterSpanLookup extends GridLayoutManager.SpanSizeLookup {
		private WeakReference<IconListAdapter> adapterRef;

		AdapterSpanLookup(IconListAdapter adapter){
			adapterRef = new WeakReference<IconListAdapter>(adapter);
		}

		@Override
		public int getSpanSize(int position) {
			return  adapterRef.get().getSpanSize(position);
		}
	}

	/**
	 * Holds one view per catalog category in catalog order, filled by addThumbnail on the handler,
	 * so a thumbnail's index equals its category index.
	 */
	protected final List<View> thumbnailViews = new ArrayList<>();
	protected LinearLayout thumbnailContainer;
	protected Button applyButton;
	protected Button previewButton;
	protected View editorPanel;
	protected ConstraintLayout rootLayout;

	private View loadingView;
	private IconListAdapter adapter;
	private RecyclerView recyclerView;

	/**
	 * A single worker runs tasks one at a time in submission order, so saves and style updates
	 * from quick successive adds or deletes never overlap.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	protected Handler handler = new Handler();

	/**
	 * -1 means there is no style to restore; restoreBackgroundStyle applies any other value once
	 * and resets it.
	 */
	private int pendingBackgroundStyle = -1;
	/**
	 * -1 means no thumbnail is highlighted; highlightThumbnail compares against this to skip
	 * repeated selections.
	 */
	private int selectedIndex = -1;

	/**
	 * Looks up the loading view on first use; if the layout has none, the call does nothing.
	 */
	public void setLoadingVisibility(int visibility) {
		if (loadingView == null) loadingView = findViewById(res.IdRes.loading_view);
		if (loadingView != null) loadingView.setVisibility(visibility);
	}

	/**
	 * initViews posts bindViews before bindClickListeners is posted here, so the buttons are found
	 * before listeners are attached to them.
	 */
	private void initializeScreen() {
		registerForAds();
		initViews();
		handler.post(this::bindClickListeners);
		executor.execute(this::loadCategoryItems);
	}

	/**
	 * Runs on the executor; only the listener registration happens here, and the screen setup is
	 * handed back to the main thread.
	 */
	private void initPreferences() {
		adSlot = AdManager.getCurrent();
		Preference.getPreferences().registerOnSharedPreferenceChangeListener(prefListener);
		handler.post(this::initializeScreen);
	}

	@Override
	protected void onImageReady(Context context, Bitmap image, BackgroundManager.BackgroundSource source) {
		executor.execute(() -> {
			saveBackgroundAndReport(image, source);
		});
	}

	/**
	 * Receives either a positive new total from saveBackgroundAndReport or a negated position from
	 * deleteBackground; saveBackgroundStyle tells them apart by sign.
	 */
	protected void reportBackgroundTotal(int totalBackgroundCount) {
		Log.d("TAG", "total backgrounds in app update preference " + totalBackgroundCount);
		executor.execute(() -> {
			saveBackgroundStyle(totalBackgroundCount);
		});
	}

	@Override
	protected void initViews() {
		super.initViews();
		handler.post(this::bindViews);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a granted permission, 1105 retries the camera pick and 1106 the gallery pick. A
		// refusal on either code falls through to the toast, and other request codes return
		// silently.
		if (requestCode == 1105) {
			if (resultCode == RESULT_OK) {
				pickFromCamera();
				return;
			}
		} else if (requestCode == 1106) {
			if (resultCode == RESULT_OK) {
				pickFromGallery();
				return;
			}
		} else {
			return;
		}
		Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		// While the grid is hidden, the screen is in preview mode, so Back returns to editing
		// instead of leaving.
		if (recyclerView != null && recyclerView.getVisibility() != View.VISIBLE) {
			previewButton.callOnClick();
		} else {
			Analytics.trackBackPressed();
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(res.LayoutIds.activity_customize);
		executor.execute(this::initPreferences);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The loading overlay covers the screen while paused; onResume hides it again after
		// queuing the style restore.
		setLoadingVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		Analytics.trackScreen(this);
		super.onResume();
		refreshStyleAsync();
		setLoadingVisibility(View.GONE);
	}

	private void loadCategoryItems() {
		// Each entry key is compared with string resources to attach the matching callback; null
		// entries, null keys and unmatched keys get none.
		for (int i = 0; i < IconCatalog.getCatalog().size(); i++) {
			for (IconEntry item : (IconCatalog.getCatalog().get(i)).getEntries()) {
				if (item == null || item.getKey() == null) continue;
				if (item.getKey().equals(AppContext.get().getResources().getString(res.StringIds.entry_background))) {
					item.setOnDeleteListener(this::requestDelete);
				} else if (item.getKey().equals(getResources().getString(res.StringIds.entry_add_image))) {
					item.setOnActionListener((position) -> postEntryAction(item, position));
				} else if (item.getKey().equals(getResources().getString(res.StringIds.entry_touch_sound)) || item.getKey().equals(getResources().getString(res.StringIds.entry_touch_volume))) {
					item.setOnActionListener(this::onSoundRequest);
				}
			}
			// Copies the loop index so the posted lambda captures this category's position rather
			// than the changing counter.
			int thumbnailPosition = i;
			handler.post(() -> addThumbnail(thumbnailPosition));
		}
		// Posted after every addThumbnail call, so the grid builder sees the full thumbnail list.
		handler.post(this::buildThumbnailGrid);
	}

	private void requestDelete(int position) {
		handler.post(() -> deleteBackground(position));
	}

	private void deleteBackground(int position) {
		BackgroundManager.BackgroundEntry backgroundEntry = BackgroundManager.resolveEntry(position);
		if (backgroundEntry != null) {
			String violationMessage = "";
			// Only camera and gallery backgrounds are removed, and they are reported as the
			// negated position; deleting position 3 reports -3. Daily and all other sources only
			// show a toast.
			switch (backgroundEntry.source) {
				case CAMERA:
				case GALLERY:
					BackgroundManager.deleteBackground(backgroundEntry);
					reportBackgroundTotal(-position);
					return;
				case DAILY:
					violationMessage = "We cannot delete purchased wallpapers at this time";
					break;
				default:
					violationMessage = "We cannot delete default images";
					break;
			}

			AppFonts.showToast(CustomizeBaseActivity.this, violationMessage);

		}
	}

	private void postEntryAction(IconEntry entry, int position) {
		handler.post(() -> handleEntryAction(position, entry));
	}

	private void handleEntryAction(int position, IconEntry entry) {
		// Action position 0 opens the camera and 1 the gallery, each logging the entry's label
		// when it has one; other positions do nothing.
		switch (position) {
			case 0:
				//analytics
				if (entry.getLabel() != null) {
					Analytics.setLabel(entry.getLabel());
					Analytics.logAction();
				}
				pickFromCamera();
				break;
			case 1:
				if (entry.getLabel() != null) {
					Analytics.setLabel(entry.getLabel());
					Analytics.logAction();
				}
				pickFromGallery();
				break;
		}
	}

	private void bindViews() {
		rootLayout = findViewById(res.IdRes.root_layout);
		thumbnailContainer = findViewById(res.IdRes.thumbnail_container);
		recyclerView = findViewById(res.IdRes.recycler_view);
		applyButton = findViewById(res.IdRes.apply_button);
		previewButton = findViewById(res.IdRes.preview_button);
		editorPanel = findViewById(res.IdRes.editor_panel);

		applyButton.setTypeface(AppFonts.primaryTypeface());
		previewButton.setTypeface(AppFonts.primaryTypeface());
	}

	private void bindClickListeners() {
		previewButton.setOnClickListener(view -> togglePreview(view));
		applyButton.setOnClickListener(view -> onApplyClick(view));
	}

	private void togglePreview(View unused) {
		// A button reading "Preview" switches to preview mode, hiding all editing panels. There, a
		// PREVIEW_SETTING of 0 or less shows the controls and returns early, and any larger value
		// falls through to hide them. A button reading anything else returns to editing and hides
		// the controls.
		boolean buttonStateToggled = previewButton.getText().equals("Preview");
		if (buttonStateToggled) {
			thumbnailContainer.setVisibility(View.GONE);
			recyclerView.setVisibility(View.GONE);
			editorPanel.setVisibility(View.GONE);
			previewButton.setText("Edit");
			if (AppSettings.PREVIEW_SETTING.get() <= 0) {
				setControlsVisible(true);
				return;
			}
		} else {
			thumbnailContainer.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.VISIBLE);
			editorPanel.setVisibility(View.VISIBLE);
			previewButton.setText("Preview");
		}
		setControlsVisible(false);
	}

	private void buildThumbnailGrid() {
		thumbnailContainer.removeAllViews();
		ConstraintSet constraintSet = new ConstraintSet();
		constraintSet.clone(rootLayout);
		// With three or fewer thumbnails, the container's bottom is tied to the bottom of
		// thumbnail_anchor; with four or more, it is tied to the top of preview_button instead.
		int anchor = thumbnailViews.size() <= 3 ? res.IdRes.thumbnail_anchor : res.IdRes.preview_button;
		int anchorSide = thumbnailViews.size() <= 3 ? ConstraintSet.BOTTOM : ConstraintSet.TOP;
		constraintSet.connect(res.IdRes.thumbnail_container, ConstraintSet.BOTTOM, anchor, anchorSide, 0);
		constraintSet.applyTo(rootLayout);
		addThumbnailViews();
		// Starts with the first category highlighted; the scroll listener below keeps the
		// highlight in step afterward.
		selectThumbnail(0);

		final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
		adapter = new IconListAdapter(this, adSlot);

		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);

		// Maps the first visible grid item to its category index and highlights that thumbnail, so
		// the row follows the grid while it scrolls.
		RecyclerView.OnScrollListener selectionListener = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView instance, int state) {
				super.onScrollStateChanged(instance, state);
			}

			@Override
			public void onScrolled(RecyclerView instance, int dx, int dy) {
				super.onScrolled(instance, dx, dy);
				int position = layoutManager.findFirstVisibleItemPosition();
				if (CustomizeBaseActivity.this.adapter != null) {
					int thumbnailIndex = CustomizeBaseActivity.this.adapter.getCategoryIndexAt(position);
					CustomizeBaseActivity.this.selectThumbnail(thumbnailIndex);
				}
			}
		};

		recyclerView.addOnScrollListener(selectionListener);
		recyclerView.setLayoutManager(layoutManager);
		// The categories are set and the recycler attached before the span lookup is installed,
		// since the lookup asks the adapter for sizes.
		adapter.setCategories(IconCatalog.getCatalog());
		adapter.attachRecyclerView(recyclerView);
		layoutManager.setSpanSizeLookup(new AdapterSpanLookup(adapter));
	}

	private void addThumbnailViews() {
		for (int i = 0; i < thumbnailViews.size(); i++) {
			View thumbnail = thumbnailViews.get(i);
			thumbnailContainer.addView(thumbnail);
			// Places a weight-1 spacer between neighbouring thumbnails only, so 4 thumbnails get 3
			// equal gaps and no gap at the ends.
			if (i != thumbnailViews.size() - 1) {
				Space s = new Space(this);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(1, 0, 1f);
				s.setLayoutParams(p);
				thumbnailContainer.addView(s);
			}
		}
	}

	private void addThumbnail(final int position) {
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		// Inflated without attaching; addThumbnailViews adds it to the container when the grid is
		// built.
		View thumbnail = inflater.inflate(res.LayoutIds.item_thumbnail, thumbnailContainer, false);
		// The reset is posted rather than run inline, so the default background and tint are
		// applied on a later handler turn.
		resetThumbnailAsync(thumbnail);
		CategoryGroup category = IconCatalog.getCatalog().get(position);
		ImageView icon = thumbnail.findViewById(res.IdRes.thumbnail_icon);
		category.loadIcon(icon);
		//Add to array list
		thumbnailViews.add(thumbnail);
		thumbnail.setOnClickListener(view -> onThumbnailClicked(position, view));
	}

	private void onThumbnailClicked(int position, View v) {
		Analytics.trackThumbnailClick();
		recyclerView.setVisibility(View.VISIBLE);
		previewButton.setText("Preview");
		if (adapter != null) {
			// A thumbnail tap reveals the grid and scrolls it to the first item of that category.
			scrollRecycler(adapter.findFirstItemOfCategory(position));
		}
	}

	private void onApplyClick(View unused) {
		showInterstitial();
	}

	private void onSoundRequest(int unused) {
		playMagicTouchSound();
	}

	private void selectThumbnail(int index) {
		handler.post(() -> highlightThumbnail(index));
	}

	private void highlightThumbnail(int index) {
		int lastSelectedIndex = selectedIndex;
		selectedIndex = index;

		// Reselecting the current index returns before any animation, so a scroll within one
		// category does not restart the effect.
		if (lastSelectedIndex == selectedIndex)
			return;
		final int viewBgColor = getResources().getColor(res.ColorIds.thumbnail_tint);
		final int selectedColor = getResources().getColor(res.ColorIds.thumbnail_tint_selected);

		//Ensure thumbnails loaded
		while (thumbnailViews.size() < lastSelectedIndex || thumbnailViews.size() < index)
			continue;

		// The previous thumbnail shrinks from 1.25 to 1.0 and fades to the normal tint, while the
		// new one grows to 1.25 and fades to the selected tint, both over 200 ms.
		if (lastSelectedIndex != -1) {
			View thumbnail = thumbnailViews.get(lastSelectedIndex);
			thumbnail.setBackgroundResource(res.DrawableRes.thumbnail_background);
			startThumbnailAnimation(thumbnail, 200, 1.25f, 1.0f, selectedColor, viewBgColor);
		}

		if (index != -1) {
			View thumbnail = thumbnailViews.get(index);
			thumbnail.setBackgroundResource(res.DrawableRes.thumbnail_background_selected);
			startThumbnailAnimation(thumbnail, 200, 1.0f, 1.25f, viewBgColor, selectedColor);
		}

	}

	private void resetThumbnailAsync(View thumbnail) {
		handler.post(() -> resetThumbnail(thumbnail));
	}

	private void resetThumbnail(View thumbnail) {
		ImageView icon = thumbnail.findViewById(res.IdRes.thumbnail_icon);
		thumbnail.setBackgroundResource(res.DrawableRes.thumbnail_background);
		icon.setColorFilter(getResources().getColor(res.ColorIds.thumbnail_tint), PorterDuff.Mode.SRC_ATOP);
	}

	private void startThumbnailAnimation(View thumbnail, int duration, float fromScale, float toScale, int startColor, int endColor) {
		handler.post(() -> animateThumbnail(fromScale, toScale, duration, thumbnail, startColor, endColor));
	}

	private void refreshStyleAsync() {
		executor.execute(this::restoreSavedStyle);
	}

	private void restoreSavedStyle() {
		handler.post(this::restoreBackgroundStyle);
	}

	private void restoreBackgroundStyle() {
		// Writes the pending style into adSlot and scrolls the grid to that offset inside the
		// background category, found by case-insensitive name.
		if (pendingBackgroundStyle != -1) {
			adSlot.setValue("background_style_v3", pendingBackgroundStyle);

			for (int i = 0; i < IconCatalog.getCatalog().size(); i++) {
				CategoryGroup category = IconCatalog.getCatalog().get(i);
				if (category.getName().equalsIgnoreCase(getString(res.StringIds.category_background))) {
					int offset = pendingBackgroundStyle;
					handler.post(() -> {
						scrollToCategory(category, offset);
					});
					break;
				}
			}
			// Cleared after use, so a later resume does not repeat the restore.
			pendingBackgroundStyle = -1;
		}
	}

	private void scrollToCategory(CategoryGroup category, int offset) {
		if (adapter != null) {
			scrollRecycler(adapter.findCategoryPosition(category, offset));
		}
	}

	private void saveBackgroundStyle(int lastBackgroundStyle) {
		// Updates the stored count for the key in both the default and the current AdManager
		// record to the current total, then records a range in BackgroundBackup and commits it.
		int chosenStyle = (Integer) adSlot.getValue("background_style_v3");
		AdManager.getDefault().setCount("background_style_v3", BackgroundManager.getTotalCount());
		adSlot.setCount("background_style_v3", BackgroundManager.getTotalCount());

		BackgroundBackup.setRange("background_style_v3", StyleUtils.styleCount() - 1, Integer.MAX_VALUE);
		BackgroundBackup.commit();

		// Non-negative values are one-based; negative values mark a removed entry
		int offset = lastBackgroundStyle;
		// An added background reporting a total of 5 yields offset 4, the newest entry.
		if (lastBackgroundStyle >= 0) offset = lastBackgroundStyle - 1;
		// Deleting the chosen style's position resets the offset to 0. Otherwise, a deletion
		// leaves a negative offset, and the stored value is left unchanged.
		if (-lastBackgroundStyle == chosenStyle)
			offset = 0;

		if (offset >= 0) {
			adSlot.setValue("background_style_v3", offset);
		}

		int finalOffset = offset;
		handler.post(() -> scrollToStyleOffset(finalOffset));
	}

	/**
	 * Refreshes the adapter, finds the background category index by name, falling back to 0, and
	 * scrolls to that category's first item plus the offset.
	 */
	private void scrollToStyleOffset(int offset) {
		if (adapter != null) adapter.refresh();

		int position = 0;
		for (int i = 0; i < IconCatalog.getCatalog().size(); i++) {
			CategoryGroup category = IconCatalog.getCatalog().get(i);
			if (category.getName().equalsIgnoreCase(getString(res.StringIds.category_background))) {
				position = i;
				break;
			}
		}
		if (adapter != null) scrollRecycler(adapter.findFirstItemOfCategory(position) + offset);
	}

	private void playMagicTouchSound() {
		String uriString = StyleUtils.soundUri((Integer) adSlot.getValue("magictouch_sound_v3"));
		// An empty URI means no sound is configured, and a null player means it could not be
		// created; either case returns without playing.
		if ("".equals(uriString)) return;
		MediaPlayer player = MediaPlayer.create(AppContext.get(), Uri.parse(uriString));
		if (player == null) return;
		float volume = StyleUtils.volume(((Float) adSlot.getValue("magictouch_volume_v4")));
		player.setVolume(volume, volume);
		// The player releases itself when playback completes, so no reference is kept here.
		player.setOnCompletionListener(MediaPlayer::release);
		player.start();
	}

	private void scrollRecycler(int position) {
		handler.post(() -> smoothScrollTo(position));
	}

	/**
	 * SNAP_TO_START aligns the target item with the top of the list. An IllegalArgumentException
	 * thrown while starting the scroll is printed, and the scroll is skipped.
	 */
	private void smoothScrollTo(int position) {
		RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this) {
			@Override
			protected int getVerticalSnapPreference() {
				return LinearSmoothScroller.SNAP_TO_START;
			}
		};
		smoothScroller.setTargetPosition(position);
		try {
			recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the executor; the total returned by the save is passed on, which queues
	 * saveBackgroundStyle behind it.
	 */
	private void saveBackgroundAndReport(Bitmap image, BackgroundManager.BackgroundSource source) {
		int newTotalBackgrounds = BackgroundManager.saveBackground(image, source);
		reportBackgroundTotal(newTotalBackgrounds);
	}

	/**
	 * Scales about the view's centre, and setFillAfter keeps the end scale after the animation
	 * ends. The tint is interpolated channel by channel with ArgbEvaluator over the same duration.
	 */
	private static void animateThumbnail(float fromScale, float toScale, int duration, View thumbnail, int startColor, int endColor) {
		Animation scaler = new ScaleAnimation(
				fromScale,
				toScale,
				fromScale,
				toScale,
				Animation.RELATIVE_TO_SELF,
				0.5f,
				Animation.RELATIVE_TO_SELF,
				0.5f);
		scaler.setFillAfter(true);
		scaler.setDuration(duration);
		thumbnail.startAnimation(scaler);
		ImageView icon = thumbnail.findViewById(res.IdRes.thumbnail_icon);
		//start color animation
		ValueAnimator valueAnimator = new ValueAnimator();
		valueAnimator.setIntValues(startColor, endColor);
		valueAnimator.setEvaluator(new ArgbEvaluator());
		valueAnimator.addUpdateListener(animator -> applyAnimatedTint(icon, animator));
		valueAnimator.setDuration(duration);
		valueAnimator.start();
	}

	private static void applyAnimatedTint(ImageView icon, ValueAnimator animator) {
		int color = (int) animator.getAnimatedValue();
		icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}
}
