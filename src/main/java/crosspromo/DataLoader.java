package crosspromo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.R;
import app.http.HttpGetRequest;
import app.http.HttpResponse;
import core.AppContext;
import logging.AppLogger;

/**
 * Fetches the cross-promo app list (JSON) and the app icons from the promo server; the list is
 * kept once loaded.
 */
public class DataLoader {

    public interface LoadCallback<T> {
        void onLoaded(T data);

        void onFallback();
    }

    /**
     * One thread runs the tasks in order, so a later load() finds the list kept by an earlier
     * successful fetch and does not fetch again.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * volatile because loadAll can run on the calling thread as well as on the executor.
     */
    private static volatile String json;

    /**
     * Fetches the list on the calling thread and keeps it; a failed fetch keeps nothing.
     */
    public static void loadAll() {
        try {
            String url = AppContext.get().getString(R.string.promo_list_url);
            HttpResponse response = new HttpGetRequest(url, new HashMap<>()).execute();
            // A non-200 response or a null body leaves the kept list as it was.
            if (response.getCode() == HttpURLConnection.HTTP_OK && response.getContent() != null)
                json = response.getContent();
        } catch (IOException e) {
            AppLogger.getInstance().info("Promo list not loaded: " + e);
        }
    }

    /**
     * Fetches the list unless it is kept, then calls back on the main thread: onLoaded with the
     * JSON, or onFallback when there is none. A null callback only fetches.
     */
    public static void load(final LoadCallback<String> callback) {
        executor.execute(() -> {
            if (json == null) loadAll();
            // The value is read once here so the callback on the main thread sees this value.
            final String data = json;
            if (callback == null) return;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (data != null) callback.onLoaded(data);
                else callback.onFallback();
            });
        });
    }

    /**
     * Downloads the icon, keeps it in app.iconBitmap and shows it in view; a failed download
     * leaves both unchanged.
     */
    public static void loadIcon(final String url, final ImageView view, final RemoteApp app) {
        executor.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                AppLogger.getInstance().info("Promo icon not loaded: " + e);
            }
            // decodeStream returns null for data it cannot decode, and nothing is posted then.
            if (bitmap == null) return;
            final Bitmap icon = bitmap;
            // The view and app.iconBitmap are only touched on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                app.iconBitmap = icon;
                view.setImageBitmap(icon);
            });
        });
    }
}
