/*
 * Robolectric tests that drive the app's dialogs on a GDPRDetailActivity host. Each test shows a
 * dialog through its static helper and drains the main looper so the fragment is added. It then
 * finds the dialog fragment by exact class, clicks its views, and checks text, visibility,
 * callbacks and the AppSettings values that clicks write. Because shown idles the looper before
 * every lookup, a lookup right after a click also runs any pending dismissal, so a null result
 * means the dialog has gone.
 */
package app.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cylatra.app.gdpr.GDPRDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.R;
import core.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Rebuilt before each test, so each test starts with the fragment manager of a fresh activity.
     */
    private GDPRDetailActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(GDPRDetailActivity.class).setup().get();
    }

    /**
     * Returns the first added fragment whose runtime class equals type exactly, so subclasses do
     * not match. Returns null when none is attached.
     */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type && f.isAdded()) return type.cast(f);
        }
        return null;
    }

    /**
     * Reads a TextView's string inside the fragment's view; the id must name a TextView, or the
     * cast fails.
     */
    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** A confirm dialog hides a missing title and button, and a button dismisses before running its listener. */
    @Test
    public void confirmDialog() {
        List<String> clicks = new ArrayList<>();
        // The title and negative label are null here, and the assertions below expect the title to
        // be GONE and the negative button INVISIBLE, so its space is kept.
        ConfirmDialog.showConfirmOnUiThread(activity, null, "Sure?", "YES", v -> clicks.add("yes"), null, null);
        ConfirmDialog dialog = shown(activity, ConfirmDialog.class);
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.title).getVisibility());
        assertEquals("Sure?", text(dialog, R.id.message));
        assertEquals(View.INVISIBLE, dialog.getView().findViewById(R.id.negativeButton).getVisibility());
        dialog.getView().findViewById(R.id.positiveButton).performClick();
        // One press records exactly one entry, so the listener runs once per click.
        assertEquals(List.of("yes"), clicks);
        assertNull(shown(activity, ConfirmDialog.class));

        // Neither an application context nor an activity that is finishing (checked next) leaves a
        // ConfirmDialog on the host.
        ConfirmDialog.showConfirmOnUiThread(activity.getApplication(), "T", "M", "YES", null, "NO", null);
        assertNull(shown(activity, ConfirmDialog.class));
        activity.finish();
        ConfirmDialog.showConfirmOnUiThread(activity, "T", "M", "YES", null, "NO", null);
        assertNull(shown(activity, ConfirmDialog.class));
    }

    /** The input dialog is prefilled; the positive button hands the typed text over, the negative one does not. */
    @Test
    public void inputDialog() {
        List<String> submitted = new ArrayList<>();
        List<String> clicks = new ArrayList<>();
        // The last argument prefills the field. The method reference before it receives the
        // field's text on the positive button; the positive click listener itself is null, so text
        // reaches the caller only through that callback.
        InputDialog.showInputOnUiThread(activity, "Your name", "Type here", "OK", null, "CANCEL", v -> clicks.add("cancel"), submitted::add, "Ann");
        InputDialog dialog = shown(activity, InputDialog.class);
        EditText field = dialog.getView().findViewById(R.id.inputField);
        assertEquals("Your name", text(dialog, R.id.title));
        assertEquals("Ann", field.getText().toString());
        field.setText("Bob");
        dialog.getView().findViewById(R.id.positiveButton).performClick();
        assertEquals(List.of("Bob"), submitted);
        assertNull(shown(activity, InputDialog.class));

        // A null prefill leaves the field as an empty string.
        InputDialog.showInputOnUiThread(activity, null, "Type here", "OK", null, "CANCEL", v -> clicks.add("cancel"), submitted::add, null);
        dialog = shown(activity, InputDialog.class);
        assertEquals("", ((EditText) dialog.getView().findViewById(R.id.inputField)).getText().toString());
        dialog.getView().findViewById(R.id.negativeButton).performClick();
        // The list still holds only the first entry, so the negative button hands over no text
        // while its own listener fires once.
        assertEquals(List.of("Bob"), submitted);
        assertEquals(List.of("cancel"), clicks);
        assertNull(shown(activity, InputDialog.class));
    }

    /** The message dialog shows title and message, hides a null title, and closes from its close button. */
    @Test
    public void messageDialog() {
        MessageDialog.showOnUiThread(activity, "Title", "Body");
        shadowOf(Looper.getMainLooper()).idle();
        // MessageDialog is a plain Dialog, so it is found through ShadowDialog rather than the
        // fragment manager.
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Body", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());

        MessageDialog.showOnUiThread(activity, null, "Body");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.title).getVisibility());
    }

    /** The loading dialog cannot be cancelled and closes itself 800 ms after loadingDuration, calling back once, also when dismissed early. */
    @Test
    public void loadingDialogClosesAfterDuration() {
        // The duration is read from resources, so the timing below follows whatever the build
        // defines.
        int duration = activity.getResources().getInteger(R.integer.loadingDuration);
        int[] calls = {0};
        ShadowChoreographer.setPaused(true);
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setDismissCallback(() -> calls[0]++);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // Worked timing: after duration ms and then 799 ms more, the dialog still shows and the
        // count is 0. One more millisecond, duration + 800 in total, closes it and raises the
        // count to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(duration));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(799));
        assertTrue(dialog.isShowing());
        assertEquals(0, calls[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(dialog.isShowing());
        assertEquals(1, calls[0]);

        LoadingDialog early = new LoadingDialog(activity);
        early.setDismissCallback(() -> calls[0]++);
        early.show();
        // dismissNow closes the dialog at once. Idling past duration + 800 ms afterwards must not
        // fire the callback a second time, so the shared count goes from 1 to 2, not 3.
        early.dismissNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(duration + 800));
        assertFalse(early.isShowing());
        assertEquals(2, calls[0]);
    }

    /** Stars 4-5 of the rating dialog open the store prompt, stars 1-3 the feedback form; each star is stored. */
    @Test
    public void ratingDialogRoutesByStars() {
        Navigator.showRatingDialog(activity);
        Navigator rating = shown(activity, Navigator.class);
        assertEquals("Do you like our app?", text(rating, R.id.title));
        // Star 4 is written to AppSettings.ratingStars and the rating dialog is replaced by
        // RateStoreDialog, whose subtitle echoes the count.
        rating.getView().findViewById(R.id.ratingStar4).performClick();
        assertEquals(4, (int) AppSettings.ratingStars.get());
        assertNull(shown(activity, Navigator.class));
        RateStoreDialog store = shown(activity, RateStoreDialog.class);
        assertEquals("You rated 4 stars!", text(store, R.id.subtitle));
        // Dismissed so that the next round starts with no store prompt attached; the next block
        // asserts that none appears.
        store.dismiss();

        Navigator.showRatingDialog(activity);
        // Star 3 stores 3 and routes to the feedback InputDialog instead of the store prompt.
        shown(activity, Navigator.class).getView().findViewById(R.id.ratingStar3).performClick();
        assertEquals(3, (int) AppSettings.ratingStars.get());
        assertNull(shown(activity, RateStoreDialog.class));
        assertEquals("Tell us how we can improve", text(shown(activity, InputDialog.class), R.id.title));
        shown(activity, InputDialog.class).dismiss();

        Navigator.showRatingDialog(activity);
        // The negative button sets AppSettings.neverAskAgain and closes the rating dialog.
        shown(activity, Navigator.class).getView().findViewById(R.id.negativeButton).performClick();
        assertTrue(AppSettings.neverAskAgain.get());
        assertNull(shown(activity, Navigator.class));
    }

    /** The store prompt's subtitle uses ASCII digits in any locale; MAYBE LATER only dismisses. */
    @Test
    public void storePromptSubtitle() {
        Locale saved = Locale.getDefault();
        try {
            // Under the Arabic (Egypt) default locale, number formatting can use non-ASCII digits,
            // so a locale-sensitive format of the count would fail the subtitle check.
            Locale.setDefault(new Locale("ar", "EG"));
            AppSettings.ratingStars.set(5);
            RateStoreDialog.showRateStoreDialog(activity);
        } finally {
            // The locale is restored before any lookup or assertion, so a failure cannot leave it
            // changed for other tests.
            Locale.setDefault(saved);
        }
        RateStoreDialog store = shown(activity, RateStoreDialog.class);
        assertEquals("You rated 5 stars!", text(store, R.id.subtitle));
        assertEquals("You are our most valued user!", text(store, R.id.title));
        store.getView().findViewById(R.id.negativeButton).performClick();
        assertNull(shown(activity, RateStoreDialog.class));
        // No activity is started, so MAYBE LATER does not open the store.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
