/*
 * Wraps small Android UI helpers as static calls: typefaces built from system font families by
 * name, HTML strings shown in a TextView, short toasts, and opening an app's store page. None of
 * the methods keep state, so callers may use them in any order from the main thread.
 */
package core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

/** The app's system typefaces (no font files), HTML text, toasts and the store page. */
public final class AppFonts {

    public static Typeface primaryTypeface() {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface titleTypeface() {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }

    public static Typeface secondaryTypeface() {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    /**
     * Legacy mode puts a blank line between block elements such as paragraphs.
     */
    public static void setHtml(TextView view, String html) {
        view.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The x and y offsets count from the top edge and the horizontal centre, so (0, 0) puts the
     * toast at the top middle.
     */
    public static void showToastAt(Activity activity, String message, int x, int y) {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, x, y);
        toast.show();
    }

    public static void openStorePage(Activity activity, String packageName) {
        try {
            // Tries the market scheme first; when no app handles it, the same package id opens in
            // the browser.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
