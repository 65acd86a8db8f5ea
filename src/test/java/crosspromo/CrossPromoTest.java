/*
 * Robolectric tests of the promo cells in CustomizeActivity's grid. Each test waits until promo
 * cells (view type 9) follow the locked cell (view type 10), then scrolls to the end so that every
 * cell has a bound holder. The tests check the icons and the intents that clicks start. One test
 * runs with PromoServer serving the app list and icons. The other runs with no server and
 * DataLoader's kept list cleared, so the cells use the local resource apps. The server is stopped
 * after every test.
 */
package crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.app.customize.CustomizeActivity;
import com.cylatra.app.featured.FeaturedActivity;
import com.cylatra.app.gdpr.GDPRDetailActivity;

import java.io.FileInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.R;
import app.iconpicker.PrivacyViewHolder;
import app.iconpicker.PromoViewHolder;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrossPromoTest {
    private CustomizeActivity activity;
    private RecyclerView grid;

    @After
    public void stopServer() {
        PromoServer.stop();
    }

    /**
     * The wait ends only once the adapter has placed promo cells after the locked cell. It returns
     * the locked position, which the cell positions below are counted from.
     */
    private int openGridAtPromo() throws InterruptedException {
        activity = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
        grid = activity.findViewById(res.IdRes.recycler_view);
        PromoTestUtil.waitUntil(() -> grid.getAdapter() != null && lockedPosition() >= 0
                && grid.getAdapter().getItemViewType(lockedPosition() + 1) == 9);
        int last = grid.getAdapter().getItemCount() - 1;
        // A holder exists only for a position that has been laid out, so the grid is scrolled to
        // its last item first.
        grid.scrollToPosition(last);
        PromoTestUtil.waitUntil(() -> grid.findViewHolderForAdapterPosition(last) != null);
        return lockedPosition();
    }

    /**
     * First position whose view type is 10, or -1 while there is none.
     */
    private int lockedPosition() {
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (grid.getAdapter().getItemViewType(i) == 10) return i;
        }
        return -1;
    }

    private PromoViewHolder cell(int position) {
        return (PromoViewHolder) grid.findViewHolderForAdapterPosition(position);
    }

    /**
     * The click must start an ACTION_VIEW intent whose data is exactly this link.
     */
    private void assertOpens(View view, String link) {
        view.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(link), intent.getData());
    }

    /** With the server up the promo cells show its apps (ours left out) with downloaded icons and open their links; the "more" cell and the privacy row open their screens. */
    @Test
    public void promoCellsShowServerApps() throws Exception {
        PromoServer.start();
        int locked = openGridAtPromo();
        String[] names = {"one", "two", "three"};
        // The three app cells follow the locked cell and are followed by one more cell. Then comes
        // one more type-9 cell and the type-11 cell, the latter at locked + 6, which is the
        // privacy row clicked below.
        assertEquals(9, grid.getAdapter().getItemViewType(locked + names.length + 2));
        assertEquals(11, grid.getAdapter().getItemViewType(locked + names.length + 3));
        for (int i = 0; i < names.length; i++) {
            PromoViewHolder cell = cell(locked + 1 + i);
            // Icons download in the background, so this waits until the drawable has a bitmap.
            PromoTestUtil.waitUntil(() -> ((BitmapDrawable) cell.icon.getDrawable()).getBitmap() != null);
            Bitmap served = BitmapFactory.decodeStream(
                    new FileInputStream("stubs/server/www/inapp/cross_promo/icon/remote_" + names[i] + ".png"));
            assertTrue(served.sameAs(((BitmapDrawable) cell.icon.getDrawable()).getBitmap()));
            // Server apps carry the referrer icon_apps_server, while local apps carry
            // icon_apps_local.
            assertOpens(cell.overlayIcon, "market://details?id=com.example.remote." + names[i]
                    + "&referrer=utm_source%3Dicon_apps_server");
        }
        // This cell's icon is hidden.
        assertEquals(View.GONE, cell(locked + 4).icon.getVisibility());

        ShadowActivity shadow = shadowOf(activity);
        // The locked cell's icon opens the featured screen.
        cell(locked).icon.performClick();
        assertEquals(FeaturedActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        ((PrivacyViewHolder) grid.findViewHolderForAdapterPosition(locked + 6)).linkLabel.performClick();
        assertEquals(GDPRDetailActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /** Without the server the promo cells show the local apps from the resource arrays with their drawables. */
    @Test
    public void promoCellsFallBackToLocalApps() throws Exception {
        // No server is started and the kept list is cleared, so loading falls back to the local
        // apps.
        PromoTestUtil.forgetList();
        int locked = openGridAtPromo();
        int[] icons = {R.drawable.promo_app_one, R.drawable.promo_app_two, R.drawable.promo_app_three};
        String[] names = {"one", "two", "three"};
        for (int i = 0; i < names.length; i++) {
            PromoViewHolder cell = cell(locked + 1 + i);
            assertNotNull(cell);
            // Shows that the drawable was created from this resource.
            assertEquals(icons[i], shadowOf(cell.icon.getDrawable()).getCreatedFromResId());
            assertOpens(cell.icon, "market://details?id=com.example.promo." + names[i]
                    + "&referrer=utm_source%3Dicon_apps_local");
        }
    }
}
