/*
 * Tests DataLoader's list loading and icon loading against PromoServer. Each load records its
 * answer in a list, with null marking a fallback. It also checks that the callback runs on the
 * main looper, where waitUntil lets posted results run. The server is stopped after each test, and
 * the kept list is cleared where a test needs none.
 */
package crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {
    /**
     * Answers in arrival order; null stands for onFallback.
     */
    private final List<String> answers = new ArrayList<>();

    @After
    public void stopServer() {
        PromoServer.stop();
    }

    /**
     * Waits for one answer more than before this call, so consecutive calls line up with
     * consecutive list entries.
     */
    private void loadAndWait() throws InterruptedException {
        int before = answers.size();
        DataLoader.load(new DataLoader.LoadCallback<String>() {
            @Override
            public void onLoaded(String data) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answers.add(data);
            }

            @Override
            public void onFallback() {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answers.add(null);
            }
        });
        PromoTestUtil.waitUntil(() -> answers.size() > before);
    }

    /** The list is kept once loaded (later loads answer with it with the server down); with none kept and no server the callback falls back. */
    @Test
    public void listIsKeptOnceLoaded() throws Exception {
        PromoTestUtil.forgetList();
        PromoServer.start();
        // The first load fetches the list from the server and keeps it.
        loadAndWait();
        assertTrue(answers.get(0).contains("com.example.remote.three"));
        PromoServer.stop();
        // With the server stopped, the kept list answers the second load unchanged.
        loadAndWait();
        assertEquals(answers.get(0), answers.get(1));
        PromoTestUtil.forgetList();
        // With nothing kept and no server, the third load falls back.
        loadAndWait();
        assertNull(answers.get(2));
    }

    /** A failed icon download leaves the view and the app's kept icon unchanged. */
    @Test
    public void failedIconDownloadChangesNothing() throws Exception {
        PromoServer.start();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        Drawable placeholder = new ColorDrawable(0xFF00FF00);
        view.setImageDrawable(placeholder);
        RemoteApp app = new RemoteApp("market://details?id=com.cylatra.app", null, "remote_self.png");
        DataLoader.loadIcon("https://assets.example/inapp/cross_promo/icon/remote_self.png", view, app);
        loadAndWait();
        // The view still holds the same placeholder object, and no bitmap was stored on the app.
        assertSame(placeholder, view.getDrawable());
        assertNull(app.iconBitmap);
    }
}
