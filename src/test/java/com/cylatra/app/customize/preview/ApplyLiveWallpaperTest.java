/*
 * Robolectric tests that follow the apply path from the customize screen through the interstitial
 * to the preview screen, and check which wallpaper intents the preview starts. The first test
 * clicks Customize's Apply and rebuilds each started intent as the next activity, carrying the
 * flow forward by hand. The second test covers the onApply preference flag and the fallback
 * intents used when only a generic picker resolves. Both tests share static choice state in
 * AdManager and AppSettings, which is why the @Before hook resets the slots before each one.
 */
package com.cylatra.app.customize.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.cylatra.app.ads.DisplayInterstitialActivity;
import com.cylatra.app.customize.CustomizeActivity;
import com.cylatra.wallpaperengine.WallpaperImplementation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.R;
import config.AdManager;
import core.AppSettings;
import core.Preference;

/**
 * The qualifiers pin a 360x640 dp screen at xhdpi, so layouts and view ids resolve the same way on
 * every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ApplyLiveWallpaperTest {

    @Before
    public void freshChoices() {
        // The static defaultSlot is cleared by reflection, and the current slot is cleared through
        // its setter, so values such as background_style_v3 written by one test cannot satisfy the
        // other test's assertions; the field name must match AdManager's field or setStaticField
        // throws.
        ReflectionHelpers.setStaticField(AdManager.class, "defaultSlot", null);
        AdManager.setCurrentSlot(null);
    }

    /** Customize's Apply → interstitial → preview, which opens the chooser once; its Apply and a theme style open it again. */
    @Test
    public void applyOpensLiveWallpaperChooser() throws Exception {
        CustomizeActivity customize = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
        View apply = customize.findViewById(R.id.apply_button);
        // The test waits for Apply to get its click listener by draining the main looper, up to
        // 100 rounds of 50 ms (about 5 s); if no listener arrives, the click starts nothing and
        // the next line fails on a null intent.
        for (int i = 0; i < 100 && !apply.hasOnClickListeners(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        apply.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees a
        // given launch only once.
        Intent interstitial = shadowOf(customize).getNextStartedActivity();
        assertEquals(DisplayInterstitialActivity.class.getName(), interstitial.getComponent().getClassName());
        assertEquals("customize", interstitial.getStringExtra("source"));

        // The interstitial finishes as soon as it is set up and has already started the preview,
        // whose intent is rebuilt here as the next screen.
        Activity ad = Robolectric.buildActivity(DisplayInterstitialActivity.class, interstitial).setup().get();
        assertTrue(ad.isFinishing());
        Intent preview = shadowOf(ad).getNextStartedActivity();
        assertEquals(CustomizePreviewActivity.class.getName(), preview.getComponent().getClassName());

        CustomizePreviewActivity screen = Robolectric.buildActivity(CustomizePreviewActivity.class, preview).setup().get();
        // The default of true makes this pass only when the key exists and is false, showing that
        // opening the preview cleared the flag.
        assertFalse(Preference.getPreferences().getBoolean("onApply", true));
        assertChooser(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.apply_button).performClick();
        // Apply on the preview starts the chooser for a result, so the intent is read from the
        // for-result queue; getNextStartedActivity would return null here.
        assertChooser(shadowOf(screen).getNextStartedActivityForResult().intent);

        // theme3 stores themeStyle 3 but background_style_v3 2 in both slots, and the second test
        // shows theme1 giving 0, so the stored index is the theme number minus one.
        screen.findViewById(R.id.theme3).performClick();
        assertEquals(3, (int) AppSettings.themeStyle.get());
        assertEquals(2, AdManager.getCurrent().getValue("background_style_v3"));
        assertEquals(2, AdManager.getDefault().getValue("background_style_v3"));
        assertChooser(shadowOf(screen).getNextStartedActivity());
    }

    /** The preview opens nothing without the flag or with a saved style; without a live-wallpaper picker the fallbacks open. */
    @Test
    public void previewFlagAndFallbacks() {
        // Built without onApply set, the preview starts nothing.
        assertEquals(null, shadowOf(Robolectric.buildActivity(CustomizePreviewActivity.class).setup().get()).getNextStartedActivity());
        // With a saved style of 2 and onApply true, the preview still starts nothing, yet it
        // clears the flag.
        AppSettings.themeStyle.set(2);
        Preference.getPreferences().edit().putBoolean("onApply", true).commit();
        CustomizePreviewActivity screen = Robolectric.buildActivity(CustomizePreviewActivity.class).setup().get();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertFalse(Preference.getPreferences().getBoolean("onApply", true));

        // A fake activity answers both fallback actions with the default category;
        // checkActivities(true) then makes Robolectric reject intents that do not resolve,
        // including the unregistered ACTION_CHANGE_LIVE_WALLPAPER, so the code's fallbacks are
        // what get started.
        ComponentName picker = new ComponentName("com.android.wallpaper.livepicker", "Picker");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(picker);
        for (String action : new String[] {WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, Intent.ACTION_CHOOSER}) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(screen.getPackageManager()).addIntentFilterForActivity(picker, filter);
        }
        shadowOf(screen.getApplication()).checkActivities(true);
        screen.findViewById(R.id.theme1).performClick();
        assertEquals(0, AdManager.getCurrent().getValue("background_style_v3"));
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        screen.findViewById(R.id.apply_button).performClick();
        // Apply's fallback is a chooser that wraps ACTION_SET_WALLPAPER in EXTRA_INTENT, unlike
        // theme1, which starts ACTION_LIVE_WALLPAPER_CHOOSER directly.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    /**
     * Passes only for ACTION_CHANGE_LIVE_WALLPAPER aimed at this app's WallpaperImplementation
     * component, so a chooser for any other wallpaper service fails.
     */
    private static void assertChooser(Intent intent) {
        assertNotNull(intent);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        ComponentName service = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), WallpaperImplementation.class), service);
    }
}
