package registry;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad network's registry: no ad SDK is in the build, so it only keeps weak
 * references to the screens that asked for ads.
 */
public enum AdRegistry {
    INSTANCE;

    /**
     * Weak references let registered screens be garbage-collected, and cleared entries stay in the
     * list.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public void register(WeakReference<Activity> activity, Runnable callback) {
        activities.add(activity);
    }
}
