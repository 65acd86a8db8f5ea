/*
 * Asks a user who rated highly to leave a review on the store page, as a ConfirmDialog with an
 * extra subtitle line. showRateStorePrompt builds the subtitle from the saved star count. Its
 * positive button goes to onRateStoreConfirmed, which logs an event by that count and opens the
 * store page, while the negative button only dismisses. createRateStoreDialog puts the subtitle
 * under its own key, which onViewCreated reads after ConfirmDialog has bound the rest.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import base.BaseActivity;

import analytics.Analytics;

import java.util.Locale;

import res.IdRes;
import res.LayoutIds;

import core.AppContext;
import core.AppFonts;
import core.AppSettings;

public class RateStoreDialog extends ConfirmDialog{

    private TextView subtitleView;

    public static void showRateStoreDialog(final Activity activity)
    {
        // The lambda captures the activity, so the store page is opened from it after the dialog
        // is dismissed.
        showRateStorePrompt(activity, view -> onRateStoreConfirmed(activity, view));
    }

    private static void onRateStoreConfirmed(Activity activity, View view)
    {
        // Reads the count saved by a Navigator star click. Counts 4 and 5 get their own events,
        // and every other value gets the other-rating event.
        int stars = AppSettings.ratingStars.get();
        if(stars == 4)
        {
            Analytics.logStoreFromFourStars();
        }
        else
        if(stars == 5)
        {
            Analytics.logStoreFromFiveStars();
        }
        else
        {
            Analytics.logStoreFromOtherRating();
        }

        // Opens the store page for this app's own package name.
        AppFonts.openStorePage(activity, AppContext.get().getPackageName());
    }

    /**
     * Same pattern as the other dialogs: shown under the tag fragment_dialog, with exceptions
     * printed and no dialog shown.
     */
    private static void showRateStoreFragment(final BaseActivity activity, String title, String subtitle, String message, String positiveText, final View.OnClickListener positiveListener, String negativeText, final View.OnClickListener negativeListener) {
        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            RateStoreDialog dialog = createRateStoreDialog(title, subtitle, message, positiveText, positiveListener, negativeText, negativeListener);
            dialog.show(fragmentManager, "fragment_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only a non-finishing BaseActivity shows the dialog. showRateStoreDialog passes a plain
     * Activity, so any other kind of activity sees nothing.
     */
    public static void showRateStoreOnUiThread(Context context, final String title, final String subtitle, final String message, final String positiveText, final View.OnClickListener positiveListener, final String negativeText, final View.OnClickListener negativeListener) {
        if (context != null && context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) context;
            if (activity.isFinishing()) {
                return;
            }

            activity.runOnUiThread(() -> showRateStoreFragment(activity, title, subtitle, message, positiveText, positiveListener, negativeText, negativeListener));
        }
    }

    public static void showRateStorePrompt(Context context,  View.OnClickListener listener){
        // Locale.US fixes the digit format. For example, a saved count of 5 gives You rated 5
        // stars!
        String stars = String.format(Locale.US,"You rated %d stars!", AppSettings.ratingStars.get());
        // The negative listener is null, so MAYBE LATER only dismisses.
        showRateStoreOnUiThread(context, "You are our most valued user!", stars, "Would you take a moment to leave a review on Play Store and tell us about your favorite features?", "RATE ON STORE", listener, "MAYBE LATER", null);
    }

    public static RateStoreDialog createRateStoreDialog(String title, String subtitle, String message, String button1, View.OnClickListener listener1, String button2, View.OnClickListener listener2) {
        final RateStoreDialog dialog = new RateStoreDialog();
        dialog.positiveListener = listener1;
        dialog.negativeListener = listener2;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("subtitle", subtitle);
        args.putString("message", message);
        args.putString("yes", button1);
        args.putString("no", button2);
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public int getLayoutId() {
        return LayoutIds.rateStoreDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);

        // The subtitle view comes from this dialog's layout. super.onViewCreated has already put
        // the message key's text into the message view.
        subtitleView = view.findViewById(IdRes.subtitle);
        subtitleView.setTypeface(AppFonts.secondaryTypeface());


        // Without arguments, the subtitle keeps whatever text the layout gives it.
        if (getArguments() == null) {
            return;
        }

        String subtitle = getArguments().getString("subtitle", null);

        subtitleView.setText(subtitle);

    }
}
