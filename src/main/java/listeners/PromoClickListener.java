package listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import analytics.Analytics;

/**
 * Opens a promoted app's link (its store page) when clicked.
 */
public class PromoClickListener implements View.OnClickListener {

    private final String link;
    private final Activity activity;

    /**
     * link must be a URI the system can open with ACTION_VIEW, such as a store or web link.
     */
    public PromoClickListener(String link, Activity activity, boolean remote, Analytics.Source source) {
        this.link = link;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // The stored activity starts the intent, not the clicked view's context.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            // no app handles the link (e.g. no store app)
        }
    }
}
