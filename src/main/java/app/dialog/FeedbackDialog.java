package app.dialog;

import android.app.Activity;

import analytics.Analytics;

/**
 * Feedback form shown after a low rating: the sent text goes to analytics and a thank-you follows.
 */
public class FeedbackDialog {

    public static void showFeedbackDialog(final Activity activity) {
        // Neither button gets a listener; analytics and the thank-you run only from the text
        // callback.
        InputDialog.showInputOnUiThread(activity, "Tell us how we can improve", "Your feedback", "SEND", null, "CANCEL", null, text -> {
            Analytics.logFeedback(text);
            ConfirmDialog.showFeedbackThanks(activity);
        }, null);
    }
}
