package tracking;

import android.app.Activity;

import com.cylatra.app.ads.AdProvider;

/**
 * Stand-in for the ad network's interstitials: no ad SDK is in the build, so show() reports the
 * ad finished at once.
 */
public enum AppTracker {
    INSTANCE, CUSTOMIZE, IMAGE;

    public interface OnFinishedListener {
        void onFinished(AdProvider provider);
    }

    private OnFinishedListener listener;

    public void setOnFinishedListener(OnFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * Calls the listener at once with ADMOB, so callers go on as if an ad had closed. Without a
     * listener nothing happens.
     */
    public void show(Activity activity) {
        if (listener != null) {
            listener.onFinished(AdProvider.ADMOB);
        }
    }

    public void release() {
        listener = null;
    }

    public void onActivityResumed(Activity activity) {
    }
}
