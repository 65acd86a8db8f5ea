package app.dialog;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import base.BaseActivity;

import analytics.Analytics;

import com.cylatra.app.gdpr.GDPRShortActivity;

import config.AdManager;

import res.IdRes;
import res.LayoutIds;

import core.AppSettings;

/**
 * Rating dialog with five star views. Stars 1 to 3 go to mainListener and stars 4 and 5 go to
 * extraListener, which matches the threshold of 4 used by showRatingPrompt.
 */
public class Navigator extends ConfirmDialog {

    private ImageView notNowButton;
    private ImageView neverButton;
    private ImageView rateButton;
    private ImageView laterButton;
    private ImageView closeButton;
    protected View.OnClickListener extraListener;
    protected View.OnClickListener mainListener;

    /**
     * The first two listeners become the positive and negative listeners. A high star leads to the
     * store prompt and a low star leads to the feedback form.
     */
    public static void showRatingDialog(final Activity activity)
    {
        showDefaultRatingDialog(activity, view -> doNothing(view), view -> setNeverAskAgain(view), view -> onRateStoreClicked(activity, view), view -> onFeedbackClicked(activity, view));
    }

    public static void showRatingPrompt(Activity activity, int stars)
    {
        // A rating of 4 or 5 leads to the store prompt, and any lower value leads to feedback.
        if(stars >= 4)
       {
           RateStoreDialog.showRateStoreDialog(activity);
       }
        else
       {
           FeedbackDialog.showFeedbackDialog(activity);
       }
    }

    /** Saves the chosen style (ids start at 1, options at 0), then opens the wallpaper chooser. */
    public static void openStyle(Activity activity, int styleId)
    {
        AdManager.getCurrent().setValue("background_style_v3", styleId - 1);
        openDefault(activity);
    }

    public static void openDefault(Activity activity)
    {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity.getPackageName(), "com.cylatra.wallpaperengine.WallpaperImplementation"));
        try
        {
            activity.startActivity(intent);
        }
        catch (android.content.ActivityNotFoundException e)
        {
            activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
        }
    }

    public static void openGdpr(Activity activity)
    {
        activity.startActivity(new Intent(activity, GDPRShortActivity.class));
    }

    private void dismissIfShowing()
    {
        // getDialog() is null before the dialog is created and after it is destroyed, so both
        // checks are needed.
        if(getDialog() != null && getDialog().isShowing())
       {
           getDialog().dismiss();
       }
    }

    private static void doNothing(View view)
    {

    }
    private static void setNeverAskAgain(View view)
    {
        AppSettings.neverAskAgain.set(true);
    }

    private static void onRateStoreClicked(Activity activity, View view)
    {
        Analytics.logHighRating();
        RateStoreDialog.showRateStoreDialog(activity);
    }
    private static void onFeedbackClicked(Activity activity, View view) {
        Analytics.logLowRating();
        FeedbackDialog.showFeedbackDialog(activity);
    }


    private static void showRatingFragment(final BaseActivity activity, String title, String subtitle, String btn1, final View.OnClickListener l1, String btn2, final View.OnClickListener l2, View.OnClickListener extra, View.OnClickListener main_listener) {
        FragmentManager ft = null;
        try {


            ft = activity.getSupportFragmentManager();
            Navigator navigator = createRatingDialog(title, subtitle, btn1, l1, btn2, l2, extra, main_listener);
            // All rating, confirm and input dialogs share the tag "fragment_dialog", so a lookup
            // by tag cannot tell them apart.
            navigator.show(ft, "fragment_dialog");
        } catch (Exception e) {
            // If show fails, for example after the activity state is saved, the error is printed
            // and no dialog appears.
            e.printStackTrace();
        }
    }

    // Each star stores its rating (1 to 5) before the listener runs
    private void onNotNowClicked(View.OnClickListener listener, View view)
    {
        Analytics.logOneStar();
        AppSettings.ratingStars.set(1);
        // The listener runs while this dialog is still showing. The store prompt it can open reads
        // ratingStars for its subtitle and analytics, so the value must already be set.
        if(listener != null) { listener.onClick(view); };
        dismissIfShowing();
    }

    private void onNeverAskClicked(View.OnClickListener listener, View view)
    {
        Analytics.logTwoStars();
        AppSettings.ratingStars.set(2);
        if(listener != null) { listener.onClick(view); };
        dismissIfShowing();
    }

    private void onRateClicked(View.OnClickListener listener, View view)
    {
        Analytics.logThreeStars();
        AppSettings.ratingStars.set(3);
        if(listener != null) { listener.onClick(view); };
        dismissIfShowing();
    }

    private void onLaterClicked(View.OnClickListener listener, View view)
    {
        Analytics.logFourStars();
        AppSettings.ratingStars.set(4);
        if(listener != null) { listener.onClick(view); };
        dismissIfShowing();
    }

    private void onCloseClicked(View.OnClickListener listener, View view)
    {
        Analytics.logFiveStars();
        AppSettings.ratingStars.set(5);
        if(listener != null) { listener.onClick(view); };
        dismissIfShowing();
    }


    public static void showRatingOnUiThread(Context context, final String title, final String subtitle, final String btn1, final View.OnClickListener l1, final String btn2, final View.OnClickListener l2, View.OnClickListener extra, View.OnClickListener main_listener) {
        if (context != null && context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) context;
            if (activity.isFinishing()) {
                return;
            }

            // runOnUiThread runs at once when the caller is on the UI thread and posts otherwise.
            // A context that is null or not a BaseActivity shows nothing.
            activity.runOnUiThread(() -> showRatingFragment(activity, title, subtitle, btn1, l1, btn2, l2, extra, main_listener));
        }
    }

    public static void showDefaultRatingDialog(Context context, View.OnClickListener l1, View.OnClickListener l2, View.OnClickListener extra, View.OnClickListener main){
        showRatingOnUiThread(context, "Do you like our app?", "Sorry to interrupt. Can you take a second to rate our app?",  "NOT NOW", l1, "DON'T ASK AGAIN", l2, extra, main );
    }

    public static Navigator createRatingDialog(String title, String subtitle, String button1, View.OnClickListener listener1, String button2, View.OnClickListener listener2, View.OnClickListener extra, View.OnClickListener main_listener) {
        // Listeners live in fields, so they come back null if the system recreates the fragment.
        // Only the Bundle strings survive.
        final Navigator f = new Navigator();
        f.positiveListener = listener1;
        f.negativeListener = listener2;
        f.extraListener = extra;
        f.mainListener = main_listener;
        // These keys must match the ones read in ConfirmDialog.onViewCreated.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", subtitle);
        args.putString("yes", button1);
        args.putString("no", button2);
        f.setArguments(args);
        return f;
    }

    private void bindFirstButtons(final View.OnClickListener listener) {

            notNowButton.setOnClickListener(view -> onNotNowClicked(listener, view));
            neverButton.setOnClickListener(view -> onNeverAskClicked(listener, view));
            rateButton.setOnClickListener(view -> onRateClicked(listener, view));

    }

    private void bindSecondButtons(final View.OnClickListener listener) {

            laterButton.setOnClickListener(view -> onLaterClicked(listener, view));
            closeButton.setOnClickListener(view -> onCloseClicked(listener, view));

    }


    @Override
    public int getLayoutId() {
        return LayoutIds.ratingDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        // super binds the title, message and buttons from the arguments before the stars are
        // looked up.
        super.onViewCreated(view, state);

        notNowButton = view.findViewById(IdRes.ratingStar1);
        neverButton = view.findViewById(IdRes.ratingStar2);
        rateButton = view.findViewById(IdRes.ratingStar3);
        laterButton = view.findViewById(IdRes.ratingStar4);
        closeButton = view.findViewById(IdRes.ratingStar5);

        // Both groups are rebound on every view creation. A star with a null listener still stores
        // its rating and dismisses.
        bindSecondButtons(extraListener);
        bindFirstButtons(mainListener);
    }
}
