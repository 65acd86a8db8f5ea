/*
 * Shows a five-star rating dialog built on ConfirmDialog, and holds static helpers that open
 * follow-up dialogs, the live wallpaper picker and a consent screen. createRatingDialog keeps the
 * two ConfirmDialog button listeners, plus one listener for low stars and one for high stars.
 * onViewCreated lets ConfirmDialog fill the title, message and buttons, then binds the stars. A
 * star click logs and saves the count in AppSettings.ratingStars, runs its listener and then
 * dismisses, so later dialogs can read that count.
 */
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
 * Rating dialog with five star views. Stars 1 to 3 go to lowRatingListener and stars 4 and 5 go to
 * highRatingListener, which matches the threshold of 4 used by showRatingPrompt.
 */
public class Navigator extends ConfirmDialog {

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    /**
     * Runs for star 4 or 5 after the count is saved. It may be null.
     */
    protected View.OnClickListener highRatingListener;
    protected View.OnClickListener lowRatingListener;

    public static void showRatingDialog(final Activity activity)
    {
        // NOT NOW only dismisses, and DON'T ASK AGAIN sets neverAskAgain. Stars 4 and 5 log and
        // open RateStoreDialog, while stars 1 to 3 log and call FeedbackDialog. Nothing shows
        // unless the activity is a BaseActivity.
        showDefaultRatingDialog(activity, view -> doNothing(view), view -> setNeverAskAgain(view), view -> onRateStoreClicked(activity, view), view -> onFeedbackClicked(activity, view));
    }

    public static void showRatingPrompt(Activity activity, int stars)
    {
        // Any value below 4, including zero or a negative number, goes to FeedbackDialog. For
        // example, 3 gives feedback and 4 gives the store prompt.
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
        // styleId 1 is saved as 0, and passing 0 would save -1.
        AdManager.getCurrent().setValue("background_style_v3", styleId - 1);
        openDefault(activity);
    }

    public static void openDefault(Activity activity)
    {
        // First asks for a preview of this package's own wallpaper service by component name. If
        // no activity handles that, it opens the general live wallpaper chooser instead.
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

    /**
     * Works on the underlying Dialog, and does nothing when it is missing or not showing.
     */
    private void dismissIfShowing()
    {
        if(getDialog() != null && getDialog().isShowing())
       {
           getDialog().dismiss();
       }
    }

    private static void doNothing(View view)
    {

    }
    /**
     * Only records the choice. The dialog itself is closed by ConfirmDialog's button handling
     * before this runs.
     */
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


    /**
     * Same pattern as the other dialogs: shown under the tag fragment_dialog, with exceptions
     * printed and no dialog shown.
     */
    private static void showRatingFragment(final BaseActivity activity, String title, String subtitle, String positiveText, final View.OnClickListener positiveListener, String negativeText, final View.OnClickListener negativeListener, View.OnClickListener highRating, View.OnClickListener lowRating) {
        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Navigator dialog = createRatingDialog(title, subtitle, positiveText, positiveListener, negativeText, negativeListener, highRating, lowRating);
            dialog.show(fragmentManager, "fragment_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Each star stores its rating (1 to 5) before the listener runs
    private void onStar1Clicked(View.OnClickListener listener, View view)
    {
        // Unlike the ConfirmDialog buttons, the listener runs before dismiss, so a follow-up
        // dialog opens while this one is still up.
        Analytics.logOneStar();
        AppSettings.ratingStars.set(1);
        if(listener != null) { listener.onClick(view); }
        dismissIfShowing();
    }

    private void onStar2Clicked(View.OnClickListener listener, View view)
    {
        Analytics.logTwoStars();
        AppSettings.ratingStars.set(2);
        if(listener != null) { listener.onClick(view); }
        dismissIfShowing();
    }

    private void onStar3Clicked(View.OnClickListener listener, View view)
    {
        Analytics.logThreeStars();
        AppSettings.ratingStars.set(3);
        if(listener != null) { listener.onClick(view); }
        dismissIfShowing();
    }

    private void onStar4Clicked(View.OnClickListener listener, View view)
    {
        Analytics.logFourStars();
        AppSettings.ratingStars.set(4);
        if(listener != null) { listener.onClick(view); }
        dismissIfShowing();
    }

    private void onStar5Clicked(View.OnClickListener listener, View view)
    {
        Analytics.logFiveStars();
        AppSettings.ratingStars.set(5);
        if(listener != null) { listener.onClick(view); }
        dismissIfShowing();
    }


    /**
     * Only a non-finishing BaseActivity gets the dialog. A plain Activity passed in from
     * showRatingDialog shows nothing.
     */
    public static void showRatingOnUiThread(Context context, final String title, final String subtitle, final String positiveText, final View.OnClickListener positiveListener, final String negativeText, final View.OnClickListener negativeListener, View.OnClickListener highRating, View.OnClickListener lowRating) {
        if (context != null && context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) context;
            if (activity.isFinishing()) {
                return;
            }

            activity.runOnUiThread(() -> showRatingFragment(activity, title, subtitle, positiveText, positiveListener, negativeText, negativeListener, highRating, lowRating));
        }
    }

    public static void showDefaultRatingDialog(Context context, View.OnClickListener positiveListener, View.OnClickListener negativeListener, View.OnClickListener highRating, View.OnClickListener lowRating){
        // The positive button reads NOT NOW and the negative one DON'T ASK AGAIN. Each runs its
        // matching listener after ConfirmDialog dismisses.
        showRatingOnUiThread(context, "Do you like our app?", "Sorry to interrupt. Can you take a second to rate our app?",  "NOT NOW", positiveListener, "DON'T ASK AGAIN", negativeListener, highRating, lowRating);
    }

    public static Navigator createRatingDialog(String title, String subtitle, String button1, View.OnClickListener listener1, String button2, View.OnClickListener listener2, View.OnClickListener highRating, View.OnClickListener lowRating) {
        final Navigator dialog = new Navigator();
        dialog.positiveListener = listener1;
        dialog.negativeListener = listener2;
        dialog.highRatingListener = highRating;
        dialog.lowRatingListener = lowRating;
        Bundle args = new Bundle();
        args.putString("title", title);
        // The subtitle is stored under the message key, so ConfirmDialog shows it in the message
        // view.
        args.putString("message", subtitle);
        args.putString("yes", button1);
        args.putString("no", button2);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Stars 1 to 3 share lowRatingListener, but each lambda still saves its own count.
     */
    private void bindLowStars(final View.OnClickListener listener) {

            star1.setOnClickListener(view -> onStar1Clicked(listener, view));
            star2.setOnClickListener(view -> onStar2Clicked(listener, view));
            star3.setOnClickListener(view -> onStar3Clicked(listener, view));

    }

    private void bindHighStars(final View.OnClickListener listener) {

            star4.setOnClickListener(view -> onStar4Clicked(listener, view));
            star5.setOnClickListener(view -> onStar5Clicked(listener, view));

    }


    @Override
    public int getLayoutId() {
        return LayoutIds.ratingDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        // super finds and fills the title, message and buttons, and hides any button with null
        // text. The star views come from the rating layout.
        super.onViewCreated(view, state);

        star1 = view.findViewById(IdRes.ratingStar1);
        star2 = view.findViewById(IdRes.ratingStar2);
        star3 = view.findViewById(IdRes.ratingStar3);
        star4 = view.findViewById(IdRes.ratingStar4);
        star5 = view.findViewById(IdRes.ratingStar5);

        // The listeners come from fields set by createRatingDialog. A null listener still saves
        // the count and dismisses.
        bindHighStars(highRatingListener);
        bindLowStars(lowRatingListener);
    }
}
