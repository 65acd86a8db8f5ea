package logging;

import android.util.Log;

/** The app's log lines, written to Logcat. */
public final class AppLogger {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void info(String message) {
        Log.i("AppLogger", message);
    }
}
