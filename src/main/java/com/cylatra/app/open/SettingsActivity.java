/*
 * Main screen after launch. onCreate updates persisted launch statistics and wallpaper-launch
 * analytics, inflates the layout, reveals the splash view after two seconds and wires the buttons
 * in initViews. onResume shows the set-wallpaper button or hides it, and picks the how-to text or
 * the GDPR detail link, according to a resource flag and the overlay mode; it then hides the
 * overlay. onPause shows the overlay again unless one of the two navigation buttons caused the
 * pause, which the navigating flag records.
 */
package com.cylatra.app.open;

import app.dialog.MessageDialog;
import app.dialog.Navigator;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.app.customize.CustomizeActivity;
import com.cylatra.app.gdpr.GDPRDetailActivity;
import com.cylatra.app.imagewallpaper.ApplyImageWallpaperActivity;

import analytics.Analytics;

import crosspromo.DataLoader;
import data.DateLogger;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import res.BoolIds;
import res.ColorIds;
import res.DimenRes;
import res.IdRes;
import res.LayoutIds;
import res.StringIds;

import overlay.OverlayBaseActivity;

import registry.AdRegistry;

import core.AppContext;
import core.AppFonts;
import core.AppSettings;
import core.Preference;

public class SettingsActivity extends OverlayBaseActivity {
	private View splashView;
	private View overlay;
	private ImageView overlayImageView;
	private TextView titleText;
	private TextView howToText;
	private TextView privacyText;
	private TextView gdprDetailText;
	private ImageView iconLeft;
	private ImageView iconRight;
	public Button customizeButton;
	public Button setWallpaperButton;
	private Handler handler = new Handler();
	private View buttonContainer;
	
	/**
	 * Set by the wallpaper and customize clicks so that the next onPause leaves the overlay
	 * hidden; every onPause clears it.
	 */
	private boolean navigating = false;
	
	private void onSetWallpaperClick(View v) {
		navigating = true;
		openApplyWallpaper();
	}
	
	private void onCustomizeClick(View v) {
		navigating = true;
		// The customized flag is stored before the ad is requested and the customize screen is
		// opened.
		AppSettings.customized.set(true);
		Analytics.logCustomizeClick();
		Analytics.showAd(this);
		openCustomize();
	}
	
	protected void openCustomize() {
		startActivity(new Intent(this, CustomizeActivity.class));
	}
	
	protected void openApplyWallpaper() {
		startActivity(new Intent(this, ApplyImageWallpaperActivity.class));
	}
	
	private void onHowToClick(View v) {
		String stepPrefix = "\uD83D\uDD30 ";
		MessageDialog.showOnUiThread(this, "How to apply", stepPrefix + "Tap SET WALLPAPER the first time you open the app\n\n"
				+ stepPrefix + "Configure the live wallpaper\n\n"
				+ stepPrefix + "Tap SAVE; we will show you an ad to keep the app free to download and customize\n\n"
				+ stepPrefix + "Tap APPLY, then confirm your live wallpaper\n\n"
				+ stepPrefix + "RATE US and leave a feedback\n\n"
				+ "\n"
				+ "If the above does not work, try the following: "
				+ "Home -> Menu -> Wallpapers -> Live Wallpapers "
				+ "-> Select \"" + AppContext.get().getResources().getString(StringIds.wallpaper_name) + "\".");
	}
	
	private void onPrivacyClick(View v) {
		openGdprConsent();
	}
	
	private void onGdprDetailClick(View v) {
		startActivity(new Intent(this, GDPRDetailActivity.class));
	}
	
	@Override
	public void setOverlayVisibility(int visibility) {
		super.setOverlayVisibility(visibility);
		
		Log.d("TAG", "appopen update overlay state:::   " + ((View.GONE == visibility) + "" + "   -   " + ((visibility == View.VISIBLE)+"")));
		
		// When the field is still unset, the view is looked up again; before the layout is set,
		// that lookup yields null and only a log line is written.
		if (overlay == null) overlay = findViewById(IdRes.overlay);
		
		if (overlay != null) {
			Log.d("TAG", "appopen overlay is not null");
			overlay.setVisibility(visibility);
		}
		else Log.d("TAG", "appopen overlay is NULLLLLLL");
		
		
	}
	
	@Override
	public void showSplash() {
		super.showSplash();
		splashView.setVisibility(View.VISIBLE);
	}
	
	private void adjustButtonHeights() {
		int containerHeight = buttonContainer.getHeight();
		int buttonHeight = customizeButton.getHeight();
		// Spacing counts two button margins for each of four gaps. Example: a 600 px container,
		// 280 px buttons and a 10 px margin give a spacing of 80; 560 + 80 exceeds 600, so each
		// button becomes (600 - 80) / 2 = 260 px. Buttons that already fit are left as they are.
		float spacing = getResources().getDimension(DimenRes.button_margin) * 2 * 4;
		if (2 * buttonHeight + spacing > containerHeight) {
			float newHeight = (containerHeight - spacing) / 2;
			setButtonHeight(customizeButton, newHeight);
			setButtonHeight(setWallpaperButton, newHeight);
		}
	}
	
	private void setButtonHeight(Button button, float height) {
		ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
		layoutParams.height = (int) height;
		button.setLayoutParams(layoutParams);
		button.invalidate();
		button.requestLayout();
	}
	
	private void showContent() {
		// The splash starts INVISIBLE in onCreate and is made visible by the two-second delayed
		// post.
		splashView.setVisibility(View.VISIBLE);
	}
	
	private void hideOverlay(View v) {
		overlay.setVisibility(View.GONE);
	}
	
	protected void initViews() {
		customizeButton = findViewById(IdRes.button_customize);
		setWallpaperButton = findViewById(IdRes.button_set_wallpaper);
		howToText = findViewById(IdRes.text_how_to);
		privacyText = findViewById(IdRes.text_privacy);
		iconLeft = findViewById(IdRes.icon_left);
		iconRight = findViewById(IdRes.icon_right);
		gdprDetailText = findViewById(IdRes.text_gdpr_detail);
		setWallpaperButton.setTypeface(AppFonts.primaryTypeface());
		customizeButton.setTypeface(AppFonts.primaryTypeface());
		howToText.setTypeface(AppFonts.primaryTypeface());
		privacyText.setTypeface(AppFonts.primaryTypeface());
		gdprDetailText.setTypeface(AppFonts.primaryTypeface());
		
		setWallpaperButton.setOnClickListener(v -> {
			onSetWallpaperClick(v);
		});
		customizeButton.setOnClickListener(v -> {
			onCustomizeClick(v);
		});
		howToText.setOnClickListener(v -> {
			onHowToClick(v);
		});
		privacyText.setOnClickListener(v -> {
			onPrivacyClick(v);
		});
		gdprDetailText.setOnClickListener(v -> onGdprDetailClick(v));
		
		DataLoader.load(null);
		
		// Posting defers the check until the container has been laid out, so getHeight returns
		// measured sizes instead of 0. buttonContainer must already be assigned, which onCreate
		// does before calling initViews.
		buttonContainer.post(() -> adjustButtonHeights());
	}
	
	@Override
	public void onBackPressed() {
		Analytics.logBack();
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.trackScreen(this);
		
		AppSettings.firstLaunch.set(false);
		Analytics.logAppOpen();
		AppSettings.launchCount.set(AppSettings.launchCount.get() + 1);
		
		Preference<Long> installDate = AppSettings.installDate;
		// -1 marks an unset install date; the stored value is cut down to the start of the current
		// UTC day in milliseconds.
		if (installDate.get() == -1) {
			long currentDays = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
			long currentDaysMillis = TimeUnit.DAYS.toMillis(currentDays);
			installDate.set(currentDaysMillis);
		}
		
		// Check when the app was opened the first time and count out the days
		long installDateMillis = installDate.get();
		long currentDays = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
		long currentDaysMillis = TimeUnit.DAYS.toMillis(currentDays);
		
		// Both values sit on day boundaries, so the division yields whole days since install.
		// Example: install on epoch day 100 and today on day 103 give 3 days.
		int storedDays = (int) ((currentDaysMillis - installDateMillis) / 1000 / 60 / 60 / 24);
		Preference<Integer> daysCounter = AppSettings.storedDays;
		
		// The day counter is reset to 0 only when the number of days since install differs from
		// the number stored last.
		if (storedDays != daysCounter.get()) {
			daysCounter.set(storedDays);
			AppSettings.dayCounter.set(0);
		}
		
		boolean startedFromWallpaper = getIntent().getBooleanExtra("start_from_wallpaper", false);
		if (startedFromWallpaper) Analytics.logWallpaperLaunch();
		
		// This is a one-shot flag: it is cleared here, so the wallpaper start and the date are
		// logged once for each time it is set.
		if (AppSettings.openedFromWallpaper.get()) {
			AppSettings.openedFromWallpaper.set(false);
			Analytics.logWallpaperStart();
			// A failure while logging the date is printed and does not stop onCreate.
			try {
				logTodayDate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Must come before the findViewById calls below, which return null until the layout is
		// set.
		setContentView(LayoutIds.activity_settings);
		
		splashView = findViewById(IdRes.splash);
		splashView.setVisibility(View.INVISIBLE);
		buttonContainer = findViewById(IdRes.button_container);
		handler.postDelayed(() -> {
			showContent();
		}, 2000);
		
		overlay = findViewById(IdRes.overlay);
		titleText = findViewById(IdRes.title);

		overlayImageView = findViewById(IdRes.overlay_image);
		
		int overlayTint = AppContext.get().getResources().getColor(ColorIds.overlay_tint);
		PorterDuffColorFilter overlayTintFilter = new PorterDuffColorFilter(overlayTint, PorterDuff.Mode.SRC_IN);
		overlayImageView.setColorFilter(overlayTintFilter);
		titleText.setTypeface(AppFonts.titleTypeface());
		
		overlay.setOnClickListener(v -> {
			hideOverlay(v);
		});
		
		initViews();
		
		// The registry gets only a weak reference, so it does not by itself keep the activity
		// alive.
		AdRegistry.INSTANCE.register(new WeakReference<>(this), null);
	}
	
	private void openGdprConsent() {
		Analytics.logGdprOpen();
		Navigator.openGdpr(this);
	}
	
	private void logTodayDate() {
		TimeZone gmtPlus2 = TimeZone.getTimeZone("Europe/Helsinki");
		// The date is taken in the Europe/Helsinki time zone, whatever the device's zone is.
		Calendar calendar = Calendar.getInstance(gmtPlus2);
		
		int year = calendar.get(Calendar.YEAR);
// 		Note: January is 0
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		// The format is a zero-padded four-digit year, then a two-digit month and day, separated
		// by dots; Locale.US keeps the digits ASCII.
		String date = String.format(Locale.US, "%04d.%02d.%02d", year, month, day);
		DateLogger.log(date);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		Log.d("TAG", "appopen update overlay onpause");
		
		// Leaving by another route, such as the Home button, shows the overlay. The flag is
		// cleared so that only the pause right after a navigation click is skipped.
		if (! navigating) setOverlayVisibility(View.VISIBLE);
		navigating = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Analytics.trackScreen(this);
		
		if (! getResources().getBoolean(BoolIds.set_wallpaper_enabled)) {
			setWallpaperButton.setVisibility(View.GONE);
		}
		else {
			setWallpaperButton.setVisibility(View.VISIBLE);
		}
		
		// Mode 0 shows the how-to text and its icons; any other value shows the GDPR detail link
		// instead.
		if (AppSettings.overlayMode.get() == 0) {
			howToText.setVisibility(View.VISIBLE);
			iconLeft.setVisibility(View.VISIBLE);
			iconRight.setVisibility(View.VISIBLE);
			gdprDetailText.setVisibility(View.GONE);
		}
		else {
			howToText.setVisibility(View.GONE);
			iconLeft.setVisibility(View.GONE);
			iconRight.setVisibility(View.GONE);
			gdprDetailText.setVisibility(View.VISIBLE);
		}
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		AppContext.setScreenSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
		
		Log.d("TAG", "appopen update overlay onresume");
		
		// Pairs with onPause: the overlay shown when leaving is hidden again on return.
		setOverlayVisibility(View.GONE);
		
	}
}
