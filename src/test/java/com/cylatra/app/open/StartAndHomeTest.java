/*
 * Robolectric tests of the launcher and the home screen, SettingsActivity. Each test writes the
 * static AppSettings values it needs before building the activity, because the activity reads them
 * while it is being set up. The tests then check which screen was started, using the intents that
 * the shadows recorded, and what the settings, views and dialogs hold afterwards. Some steps are
 * posted to the main looper, so the looper is idled or its clock moved forward before each check
 * that depends on them.
 */
package com.cylatra.app.open;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cylatra.app.customize.CustomizeActivity;
import com.cylatra.app.gdpr.GDPRDetailActivity;
import com.cylatra.app.gdpr.GDPRShortActivity;
import com.cylatra.app.imagewallpaper.ApplyImageWallpaperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.R;
import app.dialog.MessageDialog;
import core.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    /**
     * Polls for up to 5000 ms and idles the main looper between checks, so a start that the
     * launcher posts still gets recorded. On timeout it returns null, and the caller then fails
     * with a NullPointerException when it reads the component.
     */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return intent;
    }

    /**
     * Expects the start to be recorded already and throws if none was. Each call takes one
     * recorded start off the shadow, so each click below is checked right after it happens.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Rounds the current time down to a whole day since the epoch, which is midnight UTC because
     * epoch millis carry no time zone. For example, 1.5 days' worth of millis gives 1 day, which
     * is 86,400,000 ms.
     */
    private static long today() {
        return TimeUnit.DAYS.toMillis(TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()));
    }

    /** Without stored consent the launcher opens the short GDPR screen and stays in the back stack. */
    @Test
    public void launcherWithoutConsentOpensGdpr() throws Exception {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent intent = awaitStarted(activity);
        assertEquals(GDPRShortActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    /** With consent already shown the launcher goes straight to the home screen and finishes. */
    @Test
    public void launcherWithConsentOpensSettings() throws Exception {
        // Set before the build so that the launcher's onCreate sees the consent as already given.
        AppSettings.consentShown.set(true);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent intent = awaitStarted(activity);
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Home counts the launch, stores the install day and each button opens its screen or dialog. */
    @Test
    public void homeCountersAndButtons() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Only this one launch has run, so the count is 1, and the stored day count is 0 because
        // the install date is today.
        assertEquals(1, (int) AppSettings.launchCount.get());
        assertEquals(today(), (long) AppSettings.installDate.get());
        assertEquals(0, (int) AppSettings.storedDays.get());
        assertFalse(AppSettings.firstLaunch.get());

        // The customize click also sets the customized flag, which is checked next.
        activity.customizeButton.performClick();
        assertEquals(CustomizeActivity.class.getName(), started(activity));
        assertTrue(AppSettings.customized.get());
        activity.setWallpaperButton.performClick();
        assertEquals(ApplyImageWallpaperActivity.class.getName(), started(activity));
        activity.findViewById(R.id.text_privacy).performClick();
        assertEquals(GDPRShortActivity.class.getName(), started(activity));

        activity.findViewById(R.id.text_how_to).performClick();
        // Lets any work that the click posted run before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MessageDialog);
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        // The message is passed as the failure text, so a failing run shows what the dialog said.
        assertTrue(message, message.contains("\"" + activity.getString(R.string.wallpaper_name) + "\""));
    }

    /** Days since install are counted in whole UTC days; a new day resets the day counter, the same day keeps it. */
    @Test
    public void countersAcrossDays() {
        // Install date three days back, with a stale stored day count of 1 and a day counter of 7.
        AppSettings.installDate.set(today() - TimeUnit.DAYS.toMillis(3));
        AppSettings.storedDays.set(1);
        AppSettings.dayCounter.set(7);
        AppSettings.launchCount.set(4);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Setup recomputes the stored days as 3, which differs from 1, so the day counter resets
        // to 0. The launch count goes from 4 to 5, and the install date that was already set is
        // kept.
        assertEquals(3, (int) AppSettings.storedDays.get());
        assertEquals(0, (int) AppSettings.dayCounter.get());
        assertEquals(5, (int) AppSettings.launchCount.get());
        assertEquals(today() - TimeUnit.DAYS.toMillis(3), (long) AppSettings.installDate.get());

        // Recreating on the same day leaves the stored days at 3, so this counter of 2 survives
        // while the launch count reaches 6.
        AppSettings.dayCounter.set(2);
        controller.recreate();
        assertEquals(3, (int) AppSettings.storedDays.get());
        assertEquals(2, (int) AppSettings.dayCounter.get());
        assertEquals(6, (int) AppSettings.launchCount.get());
    }

    /** On a short screen both buttons shrink evenly so that they and eight margins fit the container. */
    @Test
    @Config(qualifiers = "w360dp-h400dp-mdpi")
    public void buttonsShrinkOnShortScreen() {
        // At mdpi one dp is one pixel. If the container were 300 px and the eight margins 64 px,
        // each button would get (300 − 64) / 2 = 118 px.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int container = activity.findViewById(R.id.button_container).getHeight();
        float spacing = activity.getResources().getDimension(R.dimen.button_margin) * 8;
        // Confirms that the screen really is too short, so the shrinking path is the one being
        // tested.
        assertTrue(container < 2 * 72 + spacing);
        assertEquals((int) ((container - spacing) / 2), activity.customizeButton.getLayoutParams().height);
        assertEquals((int) ((container - spacing) / 2), activity.setWallpaperButton.getLayoutParams().height);
    }

    /** The splash appears after two seconds; the overlay shows when home is left other than by its buttons; overlay mode swaps "how to" for the policy link. */
    @Test
    public void splashOverlayAndOverlayMode() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.splash).getVisibility());
        // Moves the looper's fake clock ahead two seconds so that a delayed show of the splash
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
        View overlay = activity.findViewById(R.id.overlay);
        assertEquals(View.GONE, overlay.getVisibility());
        // A pause without a button click shows the overlay, and the resume hides it again.
        controller.pause();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        controller.resume();
        assertEquals(View.GONE, overlay.getVisibility());
        // Leaving through a home button marks the pause as intended, so the overlay stays hidden.
        activity.setWallpaperButton.performClick();
        controller.pause();
        assertEquals(View.GONE, overlay.getVisibility());

        // Set while paused, so the resume applies overlay mode to the links.
        AppSettings.overlayMode.set(1);
        controller.resume();
        assertEquals(View.GONE, activity.findViewById(R.id.text_how_to).getVisibility());
        View detail = activity.findViewById(R.id.text_gdpr_detail);
        assertEquals(View.VISIBLE, detail.getVisibility());
        detail.performClick();
        assertEquals(GDPRDetailActivity.class.getName(), started(activity));
    }
}
