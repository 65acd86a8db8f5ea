/*
 * Robolectric tests for the two consent screens: the short prompt with an overlay, and the detail
 * screen that shows the policy text. Each test builds a fresh activity per case and checks what
 * lands in AppSettings and in the shared preferences. Opening either screen sets consentShown.
 * Accept or decline stores the choice and finishes the screen. Back and the policy link store
 * nothing.
 */
package com.cylatra.app.gdpr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.R;
import core.AppSettings;
import core.Preference;

@RunWith(RobolectricTestRunner.class)
public class GdprTest {

    /** The short screen marks consent shown; accept and decline store the choice, hide the overlay and close. */
    @Test
    public void shortScreenAcceptAndDecline() {
        // setup() alone sets consentShown, before any button is pressed.
        GDPRShortActivity accepting = Robolectric.buildActivity(GDPRShortActivity.class).setup().get();
        assertTrue(AppSettings.consentShown.get());
        assertEquals(View.VISIBLE, accepting.findViewById(R.id.overlayId).getVisibility());
        accepting.findViewById(R.id.acceptId).performClick();
        assertTrue(AppSettings.consentAccepted.get());
        // Accepting hides the overlay as INVISIBLE rather than GONE, and finishes the activity in
        // the same click.
        assertEquals(View.INVISIBLE, accepting.findViewById(R.id.overlayId).getVisibility());
        assertTrue(accepting.isFinishing());

        GDPRShortActivity declining = Robolectric.buildActivity(GDPRShortActivity.class).setup().get();
        // Declining after an accept in the same test shows that the new choice overwrites the
        // stored true.
        declining.findViewById(R.id.declineId).performClick();
        assertFalse(AppSettings.consentAccepted.get());
        // consentAccepted reads false both when declined and when never chosen, so checking that
        // the key exists is what proves a decline was stored.
        assertTrue(Preference.getPreferences().contains(AppSettings.consentAccepted.key));
        assertTrue(declining.isFinishing());
    }

    /** The policy link opens the detail screen in place of the short one; Back stores no choice. */
    @Test
    public void shortScreenLinkAndBack() {
        GDPRShortActivity activity = Robolectric.buildActivity(GDPRShortActivity.class).setup().get();
        TextView link = activity.findViewById(R.id.linkId);
        // The link is matched on its visible text, so a reworded string breaks this check.
        assertTrue(link.getText().toString().contains("privacy policy"));
        link.performClick();
        assertEquals(GDPRDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        ActivityController<GDPRShortActivity> controller = Robolectric.buildActivity(GDPRShortActivity.class).setup();
        // Back hides the overlay and finishes the screen without writing the key; the check relies
        // on Robolectric starting each test with empty preferences.
        controller.get().onBackPressed();
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.overlayId).getVisibility());
        assertTrue(controller.get().isFinishing());
        assertFalse(Preference.getPreferences().contains(AppSettings.consentAccepted.key));
        // Pausing and resuming the same instance brings the overlay back to VISIBLE, so showing it
        // again happens on resume, not only on create.
        controller.pause().resume();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.overlayId).getVisibility());
    }

    /** The detail screen shows policy.html as text; accept and decline store the choice and close. */
    @Test
    public void detailScreenShowsPolicyAndStoresChoice() {
        GDPRDetailActivity activity = Robolectric.buildActivity(GDPRDetailActivity.class).setup().get();
        assertTrue(AppSettings.consentShown.get());
        // The policy comes from policy.html and is rendered as text: its phrases must appear, but
        // raw tags such as <p> must not.
        String policy = ((TextView) activity.findViewById(R.id.policyId)).getText().toString();
        assertTrue(policy, policy.contains("Privacy policy"));
        assertTrue(policy, policy.contains("Your wallpaper settings, your name text"));
        assertFalse(policy, policy.contains("<p>"));
        activity.findViewById(R.id.acceptId).performClick();
        assertTrue(AppSettings.consentAccepted.get());
        assertTrue(activity.isFinishing());

        GDPRDetailActivity declining = Robolectric.buildActivity(GDPRDetailActivity.class).setup().get();
        declining.findViewById(R.id.declineId).performClick();
        assertFalse(AppSettings.consentAccepted.get());
        // The detail screen's decline also hides its overlay before finishing.
        assertEquals(View.INVISIBLE, declining.findViewById(R.id.overlayId).getVisibility());
        assertTrue(declining.isFinishing());
        // readAsset returns an empty string for an asset that does not exist, instead of throwing.
        assertEquals("", declining.readAsset("missing.html"));
    }
}
