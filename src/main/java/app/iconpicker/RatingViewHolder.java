/*
 * Drives a row of five star images that show and set the stored rating in AppSettings.ratingStars.
 * Tapping a star stores its rating, logs it, fills the stars up to it and opens the rating prompt.
 * A shared-preferences listener redraws the stars when the stored count changes elsewhere. Taps do
 * nothing until bind has run, since bind attaches the click and preference listeners and draws the
 * current count.
 */
package app.iconpicker;

import app.dialog.Navigator;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import res.DrawableRes;
import res.IdRes;
import res.LayoutIds;

import analytics.Analytics;
import core.AppSettings;
import core.Preference;

public class RatingViewHolder extends RecyclerView.ViewHolder {

    private static final int emptyStarIcon = DrawableRes.ic_star_empty;
    private static final int filledStarIcon = DrawableRes.ic_star_filled;

    public ImageView firstStar;
    public ImageView secondStar;
    public ImageView thirdStar;
    public ImageView fourthStar;
    public ImageView fifthStar;
    public ImageView[] stars;

    public RatingViewHolder(View itemView) {
        super(itemView);
        firstStar = itemView.findViewById(IdRes.star_1);
        secondStar = itemView.findViewById(IdRes.star_2);
        thirdStar = itemView.findViewById(IdRes.star_3);
        fourthStar = itemView.findViewById(IdRes.star_4);
        fifthStar = itemView.findViewById(IdRes.star_5);
        // Array order fixes the mapping: index x is the star for a rating of x + 1.
        stars = new ImageView[]{ firstStar, secondStar, thirdStar, fourthStar, fifthStar };
    }

    public static RatingViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(LayoutIds.item_rating, parent, false);
        return new RatingViewHolder(itemView);
    }

    private void onStarClicked(int value, Activity activity, View view) {
        AppSettings.ratingStars.set(value+1);
        Analytics.logRating(AppSettings.ratingStars.get());
        highlightStars(value+1);
        Navigator.showRatingPrompt(activity, value + 1);
    }

    /**
     * Kept in a field so it stays reachable as long as the holder, since SharedPreferences holds
     * its listeners only weakly. A null key is skipped before comparing, and a stored count of 0
     * leaves the stars as drawn.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if(key == null) {
                return;
            }
            if(key.equalsIgnoreCase(AppSettings.ratingStars.key)) {
                if(AppSettings.ratingStars.get() != 0) {
                    highlightStars(AppSettings.ratingStars.get());
                }
            }
        }
    };

    /**
     * Fills starCount stars from the left and empties the rest, so 3 gives three filled and two
     * empty; starCount has to lie between 0 and the number of stars.
     */
    private void highlightStars(int starCount) {
        for(int x = 0; x < starCount; x++) {
            stars[x].setImageResource(filledStarIcon);
        }
        for(int x = starCount; x < stars.length; x++) {
            stars[x].setImageResource(emptyStarIcon);
        }
    }

    public void bind(final Activity activity) {
        // Unregistering first means rebinding the same holder does not add the listener a second
        // time.
        Preference.getPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);
        Preference.getPreferences().registerOnSharedPreferenceChangeListener(preferenceListener);
        highlightStars(AppSettings.ratingStars.get());
        for(int x= 0; x < stars.length; x++) {
            final int xCopy = x;
            stars[x].setOnClickListener((view) -> onStarClicked(xCopy, activity, view));
        }
    }
}
