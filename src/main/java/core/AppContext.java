package core;

import android.app.Application;
import android.content.Context;

/** Holds the application Context and the screen size last seen by the settings screen. */
public final class AppContext {
    private static Context context;
    public static int screenWidth, screenHeight;

    /**
     * This must run before any get(). Until then, get() returns null and lookups through it fail.
     */
    public static void init(Application application) {
        context = application;
    }

    public static Context get() {
        return context;
    }

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }
}
