/*
 * Robolectric tests for the featured-apps screen, which loads a promo list from the local
 * PromoServer into a staggered grid. The first test starts the server, waits for cells to appear,
 * clicks each one to check its store intent, and then checks the back icon. The second test makes
 * the load fail and expects an empty adapter. The server is stopped after every test.
 */
package com.cylatra.app.featured;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.iconpicker.PromoViewHolder;
import crosspromo.PromoServer;
import crosspromo.PromoTestUtil;
import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeaturedActivityTest {

    /**
     * The server is stopped even when a test fails, so a server left running cannot feed the next
     * test's load.
     */
    @After
    public void stopServer() {
        PromoServer.stop();
    }

    /** The server's apps, less our own, fill a two-column grid whose cells open their store links (no crash without a store app); the back icon leaves. */
    @Test
    public void listsServerAppsInTwoColumns() throws Exception {
        PromoServer.start();
        FeaturedActivity activity = Robolectric.buildActivity(FeaturedActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(ViewIds.recyclerId);
        // The list arrives asynchronously, so the test polls until the adapter exists and at least
        // one cell is laid out; findViewHolderForAdapterPosition returns null for cells that have
        // not been laid out.
        PromoTestUtil.waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0);

        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        String[] ids = {"com.example.remote.one", "com.example.remote.two", "com.example.remote.three"};
        for (int i = 0; i < ids.length; i++) {
            ((PromoViewHolder) grid.findViewHolderForAdapterPosition(i)).icon.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse("market://details?id=" + ids[i]), intent.getData());
        }
        // With activity checks on and no store app registered, the market intent cannot resolve;
        // the click is expected to start nothing rather than throw.
        shadowOf(activity.getApplication()).checkActivities(true);
        ((PromoViewHolder) grid.findViewHolderForAdapterPosition(0)).icon.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The toolbar's back icon finishes the screen.
        activity.findViewById(ViewIds.iconId).performClick();
        assertTrue(activity.isFinishing());
    }

    /** When the list cannot be loaded, the grid gets an empty adapter. */
    @Test
    public void loadFailureShowsEmptyList() throws Exception {
        // With the list made unloadable, only the adapter's presence is awaited, since no cells
        // will ever be laid out.
        PromoTestUtil.forgetList();
        FeaturedActivity activity = Robolectric.buildActivity(FeaturedActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(ViewIds.recyclerId);
        PromoTestUtil.waitUntil(() -> grid.getAdapter() != null);

        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(0, grid.getChildCount());
    }
}
