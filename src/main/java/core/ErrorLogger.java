/*
 * Sends caught errors, with their stack traces, to Logcat under one tag.
 */
package core;

import android.util.Log;

/** Reports caught errors to Logcat. */
public final class ErrorLogger {

    public static void init() {
        Log.i("ErrorLogger", "errors go to Logcat");
    }

    public static void log(Throwable error) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        Log.e("ErrorLogger", String.valueOf(error.getMessage()), error);
    }
}
