/*
 * Robolectric tests of the rating row inside CustomizeActivity's option grid, on a fixed 360 by
 * 640 dp xhdpi screen. ratingRow waits for the grid's adapter, scrolls to the first row of view
 * type 8 and returns its RatingViewHolder. The tests click its stars and follow the dialogs that
 * open, each found by exact class through shown. Stars are compared by the drawable resource they
 * were created from, and the rating is read from AppSettings.ratingStars.
 */
package app.iconpicker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.app.customize.CustomizeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.R;
import app.dialog.ConfirmDialog;
import app.dialog.InputDialog;
import app.dialog.RateStoreDialog;
import core.AppSettings;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RatingRowTest {

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type && f.isAdded()) return type.cast(f);
        }
        return null;
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s in all, while the adapter is still unset. The scan
     * that follows expects a row of type 8 to exist.
     */
    private static RatingViewHolder ratingRow(CustomizeActivity activity) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int position = 0;
        while (grid.getAdapter().getItemViewType(position) != 8) position++;
        // Scrolling and idling lays out the row, so findViewHolderForAdapterPosition returns a
        // bound holder.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (RatingViewHolder) grid.findViewHolderForAdapterPosition(position);
    }

    /**
     * The resource id the drawable was created from is what tells the filled and empty star icons
     * apart.
     */
    private static int starIcon(ImageView star) {
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    /** Five stars in the grid's rating row lead to the store prompt, whose RATE button opens the store page. */
    @Test
    public void fiveStarsOpenStorePage() throws InterruptedException {
        CustomizeActivity activity = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
        RatingViewHolder row = ratingRow(activity);
        // stars is zero-based, so index 4 is the fifth star and stores 5.
        row.stars[4].performClick();
        assertEquals(5, (int) AppSettings.ratingStars.get());
        assertEquals(R.drawable.ic_star_filled, starIcon(row.stars[4]));

        RateStoreDialog prompt = shown(activity, RateStoreDialog.class);
        assertEquals("You rated 5 stars!", ((TextView) prompt.getView().findViewById(R.id.subtitle)).getText().toString());
        // RATE starts an ACTION_VIEW intent on the store-scheme Uri for the package and closes the
        // prompt.
        prompt.getView().findViewById(R.id.positiveButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.cylatra.app"), intent.getData());
        assertNull(shown(activity, RateStoreDialog.class));
    }

    /** Two stars lead to the feedback form; sending it shows the thank-you dialog. */
    @Test
    public void twoStarsSendFeedback() throws InterruptedException {
        CustomizeActivity activity = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
        RatingViewHolder row = ratingRow(activity);
        // Index 1 is the second star. It stores 2, stars up to it fill while index 2 stays empty,
        // and a rating this low routes to the feedback InputDialog.
        row.stars[1].performClick();
        assertEquals(2, (int) AppSettings.ratingStars.get());
        assertEquals(R.drawable.ic_star_filled, starIcon(row.stars[1]));
        assertEquals(R.drawable.ic_star_empty, starIcon(row.stars[2]));
        assertNull(shown(activity, RateStoreDialog.class));

        InputDialog feedback = shown(activity, InputDialog.class);
        ((EditText) feedback.getView().findViewById(R.id.inputField)).setText("More colours please");
        // Sending replaces the form with a ConfirmDialog that has only a positive button; its
        // negative button is INVISIBLE.
        feedback.getView().findViewById(R.id.positiveButton).performClick();
        ConfirmDialog thanks = shown(activity, ConfirmDialog.class);
        assertNull(shown(activity, InputDialog.class));
        assertTrue(((TextView) thanks.getView().findViewById(R.id.message)).getText().toString().startsWith("We have received your message"));
        assertEquals(View.INVISIBLE, thanks.getView().findViewById(R.id.negativeButton).getVisibility());
    }

    /** The row repaints its stars when the stored rating changes elsewhere, ignoring a reset to 0. */
    @Test
    public void rowFollowsStoredRating() throws InterruptedException {
        CustomizeActivity activity = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
        RatingViewHolder row = ratingRow(activity);
        assertEquals(R.drawable.ic_star_empty, starIcon(row.stars[0]));
        // The row repaints as soon as the setting changes, with no looper idle: stars through
        // index 2 fill and index 3 stays empty.
        AppSettings.ratingStars.set(3);
        assertEquals(R.drawable.ic_star_filled, starIcon(row.stars[2]));
        assertEquals(R.drawable.ic_star_empty, starIcon(row.stars[3]));
        // A reset to 0 keeps the three filled stars from before.
        AppSettings.ratingStars.set(0);
        assertEquals(R.drawable.ic_star_filled, starIcon(row.stars[2]));
    }

    /** Without a store app the store page opens on the web. */
    @Test
    public void storePageFallsBackToWeb() {
        CustomizeActivity activity = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
        // With checkActivities on, starting an intent that nothing resolves fails. Only the https
        // store page gets a resolver here, so openStorePage has to fall back to that web Uri.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cylatra.app"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        core.AppFonts.openStorePage(activity, "com.cylatra.app");
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
